/*
 * Passes each NoticeListResponse from MainActivity's request to MainActivity.handleNotices. It
 * holds only the activity, and since the constructor is private, create is the only factory.
 */
package com.solvario.peacemetro.views.activities;

import com.solvario.peacemetro.model.bean.NoticeListResponse;

import rx.functions.Action1;

/** onNext of MainActivity's sign-in status request: calls MainActivity.handleNotices. */
final class NoticeBadgeSuccessAction implements Action1<NoticeListResponse> {
    private final MainActivity activity;

    private NoticeBadgeSuccessAction(MainActivity activity) {
        this.activity = activity;
    }

    static Action1<NoticeListResponse> create(MainActivity activity) {
        return new NoticeBadgeSuccessAction(activity);
    }

    @Override
    public void call(NoticeListResponse response) {
        activity.handleNotices(response);
    }
}
