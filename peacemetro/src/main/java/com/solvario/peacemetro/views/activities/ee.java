package com.solvario.peacemetro.views.activities;

import android.view.View;

/** Click listener of MainActivity's event trace tile: calls MainActivity.onEventListClick. */
final class ee implements View.OnClickListener {
    private final MainActivity activity;

    private ee(MainActivity activity) {
        this.activity = activity;
    }

    static View.OnClickListener a(MainActivity activity) {
        return new ee(activity);
    }

    @Override
    public void onClick(View view) {
        activity.onEventListClick(view);
    }
}
