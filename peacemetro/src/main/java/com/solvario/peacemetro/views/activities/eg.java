package com.solvario.peacemetro.views.activities;

import android.view.View;

/** Click listener of MainActivity's report event button: calls MainActivity.onSubmitClick. */
final class eg implements View.OnClickListener {
    private final MainActivity activity;

    private eg(MainActivity activity) {
        this.activity = activity;
    }

    static View.OnClickListener a(MainActivity activity) {
        return new eg(activity);
    }

    @Override
    public void onClick(View view) {
        activity.onSubmitClick(view);
    }
}
