/*
 * Wraps MyNoticeActivity.handleNoticeList as an RxJava Action1, so the activity's method can serve
 * as the onNext callback of the notice list request.
 */
package com.solvario.peacemetro.views.activities;

import com.solvario.peacemetro.model.bean.NoticeListResponse;

import rx.functions.Action1;

/** MyNoticeActivity's notice list answer: handleNoticeList. */
final class NoticeSuccessAction {
    private NoticeSuccessAction() {
    }

    static Action1<NoticeListResponse> create(MyNoticeActivity activity) {
        return activity::handleNoticeList;
    }
}
