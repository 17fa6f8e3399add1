/*
 * Passes each EventListResponse from MainActivity's events request to
 * MainActivity.updateEventState. It keeps only the activity, so all state changes happen there.
 * Instances come only from create.
 */
package com.solvario.peacemetro.views.activities;

import com.solvario.peacemetro.model.bean.EventListResponse;

import rx.functions.Action1;

/** onNext of MainActivity's events request: calls MainActivity.updateEventState. */
final class EventStateSuccessAction implements Action1<EventListResponse> {
    private final MainActivity activity;

    private EventStateSuccessAction(MainActivity activity) {
        this.activity = activity;
    }

    static Action1<EventListResponse> create(MainActivity activity) {
        return new EventStateSuccessAction(activity);
    }

    @Override
    public void call(EventListResponse response) {
        activity.updateEventState(response);
    }
}
