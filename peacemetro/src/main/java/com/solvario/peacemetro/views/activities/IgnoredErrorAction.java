/*
 * Keeps no state. create returns a fresh instance whose call passes the Throwable to the static
 * MainActivity.ignoreError.
 */
package com.solvario.peacemetro.views.activities;

import rx.functions.Action1;

/** onError of the MainActivity requests whose failure is ignored: calls MainActivity.ignoreError. */
final class IgnoredErrorAction implements Action1<Throwable> {
    private IgnoredErrorAction() {
    }

    static Action1<Throwable> create() {
        return new IgnoredErrorAction();
    }

    @Override
    public void call(Throwable error) {
        MainActivity.ignoreError(error);
    }
}
