package com.solvario.peacemetro.views.activities;

import android.view.View;

/** Click listener of MainActivity's head image: calls MainActivity.onInfoChangeClick. */
final class dw implements View.OnClickListener {
    private final MainActivity activity;

    private dw(MainActivity activity) {
        this.activity = activity;
    }

    static View.OnClickListener a(MainActivity activity) {
        return new dw(activity);
    }

    @Override
    public void onClick(View view) {
        activity.onInfoChangeClick(view);
    }
}
