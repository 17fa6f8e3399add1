package com.solvario.peacemetro.views.activities;

import android.view.View;

/** Click listener of MainActivity's point store tile: calls MainActivity.onExchangeClick. */
final class ef implements View.OnClickListener {
    private final MainActivity activity;

    private ef(MainActivity activity) {
        this.activity = activity;
    }

    static View.OnClickListener a(MainActivity activity) {
        return new ef(activity);
    }

    @Override
    public void onClick(View view) {
        activity.onExchangeClick(view);
    }
}
