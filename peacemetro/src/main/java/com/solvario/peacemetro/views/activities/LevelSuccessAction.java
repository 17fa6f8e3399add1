/*
 * Passes each LevelResponse from MainActivity's levels request to MainActivity.updateLevel without
 * reading it. The private constructor leaves create as the only factory.
 */
package com.solvario.peacemetro.views.activities;

import com.solvario.peacemetro.model.bean.LevelResponse;

import rx.functions.Action1;

/** onNext of MainActivity's levels request: calls MainActivity.updateLevel. */
final class LevelSuccessAction implements Action1<LevelResponse> {
    private final MainActivity activity;

    private LevelSuccessAction(MainActivity activity) {
        this.activity = activity;
    }

    static Action1<LevelResponse> create(MainActivity activity) {
        return new LevelSuccessAction(activity);
    }

    @Override
    public void call(LevelResponse response) {
        activity.updateLevel(response);
    }
}
