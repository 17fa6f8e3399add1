/*
 * Wraps MyPresentsListEditActivity.onDeleteError as an RxJava onError callback, so the failure's
 * Throwable goes straight to that method.
 */
package com.solvario.peacemetro.views.activities;

import rx.functions.Action1;

/** Deleting the selected items failed. */
final class BatchDeleteErrorAction {

    private BatchDeleteErrorAction() {
    }

    static Action1<Throwable> create(MyPresentsListEditActivity activity) {
        return activity::onDeleteError;
    }
}
