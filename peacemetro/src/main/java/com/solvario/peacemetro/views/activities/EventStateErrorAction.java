package com.solvario.peacemetro.views.activities;

import rx.functions.Action1;

/** onError of MainActivity's events request: calls MainActivity.ignoreError. */
final class EventStateErrorAction implements Action1<Throwable> {
    private EventStateErrorAction() {
    }

    static Action1<Throwable> create() {
        return new EventStateErrorAction();
    }

    @Override
    public void call(Throwable error) {
        MainActivity.ignoreError(error);
    }
}
