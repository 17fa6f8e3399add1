package com.solvario.peacemetro.views.activities;

import com.solvario.peacemetro.model.bean.VersionResponse;

import rx.functions.Action1;

/** onNext of MainActivity's points request: calls MainActivity.handleVersion. */
final class du implements Action1<VersionResponse> {
    private final MainActivity activity;

    private du(MainActivity activity) {
        this.activity = activity;
    }

    static Action1<VersionResponse> a(MainActivity activity) {
        return new du(activity);
    }

    @Override
    public void call(VersionResponse response) {
        activity.handleVersion(response);
    }
}
