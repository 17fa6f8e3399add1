package com.solvario.peacemetro.views.activities;

import rx.functions.Action1;

/** onError of MainActivity's levels request: calls MainActivity.ignoreError. */
final class LevelErrorAction implements Action1<Throwable> {
    private LevelErrorAction() {
    }

    static Action1<Throwable> create() {
        return new LevelErrorAction();
    }

    @Override
    public void call(Throwable error) {
        MainActivity.ignoreError(error);
    }
}
