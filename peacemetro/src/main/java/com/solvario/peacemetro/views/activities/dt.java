package com.solvario.peacemetro.views.activities;

import rx.functions.Action1;

/** onError of one of MainActivity's requests: calls MainActivity.ignoreError. */
final class dt implements Action1<Throwable> {
    private dt() {
    }

    static Action1<Throwable> a() {
        return new dt();
    }

    @Override
    public void call(Throwable error) {
        MainActivity.ignoreError(error);
    }
}
