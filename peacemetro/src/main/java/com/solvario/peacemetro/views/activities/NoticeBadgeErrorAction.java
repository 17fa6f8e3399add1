package com.solvario.peacemetro.views.activities;

import rx.functions.Action1;

/** onError of MainActivity's sign-in status request: calls MainActivity.ignoreError. */
final class NoticeBadgeErrorAction implements Action1<Throwable> {
    private NoticeBadgeErrorAction() {
    }

    static Action1<Throwable> create() {
        return new NoticeBadgeErrorAction();
    }

    @Override
    public void call(Throwable error) {
        MainActivity.ignoreError(error);
    }
}
