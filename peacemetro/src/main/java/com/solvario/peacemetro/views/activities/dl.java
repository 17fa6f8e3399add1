package com.solvario.peacemetro.views.activities;

import android.view.View;

/** Click listener of MainActivity's settings icon: calls MainActivity.onSettingsClick. */
final class dl implements View.OnClickListener {
    private final MainActivity activity;

    private dl(MainActivity activity) {
        this.activity = activity;
    }

    static View.OnClickListener a(MainActivity activity) {
        return new dl(activity);
    }

    @Override
    public void onClick(View view) {
        activity.onSettingsClick(view);
    }
}
