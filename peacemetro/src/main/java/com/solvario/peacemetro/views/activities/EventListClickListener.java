/*
 * Forwards the click and its view to MainActivity.onEventListClick. The constructor is private, so
 * create is the only way in, and each call returns a new listener.
 */
package com.solvario.peacemetro.views.activities;

import android.view.View;

/** Click listener of MainActivity's event trace tile: calls MainActivity.onEventListClick. */
final class EventListClickListener implements View.OnClickListener {
    private final MainActivity activity;

    private EventListClickListener(MainActivity activity) {
        this.activity = activity;
    }

    static View.OnClickListener create(MainActivity activity) {
        return new EventListClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        activity.onEventListClick(view);
    }
}
