package com.solvario.peacemetro.views.activities;

import android.view.View;

/** Click listener of MainActivity's learning tile: calls MainActivity.onLearnListClick. */
final class ed implements View.OnClickListener {
    private final MainActivity activity;

    private ed(MainActivity activity) {
        this.activity = activity;
    }

    static View.OnClickListener a(MainActivity activity) {
        return new ed(activity);
    }

    @Override
    public void onClick(View view) {
        activity.onLearnListClick(view);
    }
}
