package com.solvario.peacemetro.views.activities;

import android.view.View;

/** Click listener of MainActivity's notice tile: calls MainActivity.onNoticeClick. */
final class ec implements View.OnClickListener {
    private final MainActivity activity;

    private ec(MainActivity activity) {
        this.activity = activity;
    }

    static View.OnClickListener a(MainActivity activity) {
        return new ec(activity);
    }

    @Override
    public void onClick(View view) {
        activity.onNoticeClick(view);
    }
}
