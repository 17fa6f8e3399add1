/*
 * Supplies MyPresentsListEditActivity.onRequestFailed as an RxJava error callback (an Action1 of
 * Throwable).
 */
package com.solvario.peacemetro.views.activities;

import rx.functions.Action1;

/** The edit list's reload failed. */
final class ReloadErrorAction {

    private ReloadErrorAction() {
    }

    static Action1<Throwable> create(MyPresentsListEditActivity activity) {
        return activity::onRequestFailed;
    }
}
