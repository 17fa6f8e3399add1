package com.solvario.peacemetro.views.activities;

import com.solvario.peacemetro.model.bean.LevelResponse;

import rx.functions.Action1;

/** onNext of MainActivity's levels request: calls MainActivity.updateLevel. */
final class dz implements Action1<LevelResponse> {
    private final MainActivity activity;

    private dz(MainActivity activity) {
        this.activity = activity;
    }

    static Action1<LevelResponse> a(MainActivity activity) {
        return new dz(activity);
    }

    @Override
    public void call(LevelResponse response) {
        activity.updateLevel(response);
    }
}
