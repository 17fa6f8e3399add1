package com.solvario.peacemetro.views.activities;

import com.solvario.peacemetro.model.bean.VersionResponse;

import rx.functions.Action1;

/** onNext of MainActivity's volunteer info request: calls MainActivity.handleVersion. */
final class do_ implements Action1<VersionResponse> {
    private final MainActivity activity;

    private do_(MainActivity activity) {
        this.activity = activity;
    }

    static Action1<VersionResponse> a(MainActivity activity) {
        return new do_(activity);
    }

    @Override
    public void call(VersionResponse response) {
        activity.handleVersion(response);
    }
}
