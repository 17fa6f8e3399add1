package com.solvario.peacemetro.views.activities;

import rx.functions.Action1;

/** onError of MainActivity's points request (the version check): calls MainActivity.ignoreError. */
final class VersionErrorAction implements Action1<Throwable> {
    private VersionErrorAction() {
    }

    static Action1<Throwable> create() {
        return new VersionErrorAction();
    }

    @Override
    public void call(Throwable error) {
        MainActivity.ignoreError(error);
    }
}
