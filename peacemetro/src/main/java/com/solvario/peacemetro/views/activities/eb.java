package com.solvario.peacemetro.views.activities;

import android.view.View;

/** Click listener of MainActivity's points row: calls MainActivity.onPointSelectClick. */
final class eb implements View.OnClickListener {
    private final MainActivity activity;

    private eb(MainActivity activity) {
        this.activity = activity;
    }

    static View.OnClickListener a(MainActivity activity) {
        return new eb(activity);
    }

    @Override
    public void onClick(View view) {
        activity.onPointSelectClick(view);
    }
}
