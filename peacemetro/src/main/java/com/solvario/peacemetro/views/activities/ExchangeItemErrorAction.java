/*
 * Returns a method reference that sends the exchange's Throwable to
 * MyPresentsListEditActivity.onRequestError.
 */
package com.solvario.peacemetro.views.activities;

import rx.functions.Action1;

/** Exchanging a selected item failed. */
final class ExchangeItemErrorAction {

    private ExchangeItemErrorAction() {
    }

    static Action1<Throwable> create(MyPresentsListEditActivity activity) {
        return activity::onRequestError;
    }
}
