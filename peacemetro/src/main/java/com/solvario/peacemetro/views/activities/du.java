package com.solvario.peacemetro.views.activities;

import com.solvario.peacemetro.model.bean.NoticeListResponse;

import rx.functions.Action1;

/** onNext of MainActivity's points request: calls MainActivity.handleNotices. */
final class du implements Action1<NoticeListResponse> {
    private final MainActivity activity;

    private du(MainActivity activity) {
        this.activity = activity;
    }

    static Action1<NoticeListResponse> a(MainActivity activity) {
        return new du(activity);
    }

    @Override
    public void call(NoticeListResponse response) {
        activity.handleNotices(response);
    }
}
