/*
 * Returns a reference to the static MyNoticeActivity.handleError, so any Throwable is handled
 * without an activity instance.
 */
package com.solvario.peacemetro.views.activities;

import rx.functions.Action1;

/** MyNoticeActivity's notice list error: handleError. */
final class NoticeErrorAction {
    private NoticeErrorAction() {
    }

    static Action1<Throwable> create() {
        return MyNoticeActivity::handleError;
    }
}
