package com.solvario.peacemetro.views.activities;

import com.solvario.peacemetro.model.bean.EventListResponse;

import rx.functions.Action1;

/** onNext of MainActivity's events request: calls MainActivity.updateEventState. */
final class ds implements Action1<EventListResponse> {
    private final MainActivity activity;

    private ds(MainActivity activity) {
        this.activity = activity;
    }

    static Action1<EventListResponse> a(MainActivity activity) {
        return new ds(activity);
    }

    @Override
    public void call(EventListResponse response) {
        activity.updateEventState(response);
    }
}
