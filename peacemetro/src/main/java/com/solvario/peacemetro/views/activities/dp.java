package com.solvario.peacemetro.views.activities;

import rx.functions.Action1;

/** onError of one of MainActivity's requests: calls MainActivity.ignoreError. */
final class dp implements Action1<Throwable> {
    private dp() {
    }

    static Action1<Throwable> a() {
        return new dp();
    }

    @Override
    public void call(Throwable error) {
        MainActivity.ignoreError(error);
    }
}
