package com.solvario.peacemetro.views.activities;

import rx.functions.Action1;

/** onError of MainActivity's volunteer info request: calls MainActivity.ignoreError. */
final class VolunteerInfoErrorAction implements Action1<Throwable> {
    private VolunteerInfoErrorAction() {
    }

    static Action1<Throwable> create() {
        return new VolunteerInfoErrorAction();
    }

    @Override
    public void call(Throwable error) {
        MainActivity.ignoreError(error);
    }
}
