package com.solvario.peacemetro.views.activities;

import com.solvario.peacemetro.model.bean.NoticeListResponse;

import rx.functions.Action1;

/** onNext of MainActivity's sign-in status request: calls MainActivity.handleNotices. */
final class dm implements Action1<NoticeListResponse> {
    private final MainActivity activity;

    private dm(MainActivity activity) {
        this.activity = activity;
    }

    static Action1<NoticeListResponse> a(MainActivity activity) {
        return new dm(activity);
    }

    @Override
    public void call(NoticeListResponse response) {
        activity.handleNotices(response);
    }
}
