/*
 * An RxJava onNext callback that passes each VersionResponse unchanged to
 * MainActivity.handleVersion, so the reply is handled in the activity; only create builds an
 * instance.
 */
package com.solvario.peacemetro.views.activities;

import com.solvario.peacemetro.model.bean.VersionResponse;

import rx.functions.Action1;

/** onNext of MainActivity's points request (the version check): calls MainActivity.handleVersion. */
final class VersionSuccessAction implements Action1<VersionResponse> {
    private final MainActivity activity;

    private VersionSuccessAction(MainActivity activity) {
        this.activity = activity;
    }

    static Action1<VersionResponse> create(MainActivity activity) {
        return new VersionSuccessAction(activity);
    }

    @Override
    public void call(VersionResponse response) {
        activity.handleVersion(response);
    }
}
