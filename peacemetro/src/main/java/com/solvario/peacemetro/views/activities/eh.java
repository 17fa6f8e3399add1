package com.solvario.peacemetro.views.activities;

import android.view.View;

/** Click listener of MainActivity's sign-in button: calls MainActivity.onSigninClick. */
final class eh implements View.OnClickListener {
    private final MainActivity activity;

    private eh(MainActivity activity) {
        this.activity = activity;
    }

    static View.OnClickListener a(MainActivity activity) {
        return new eh(activity);
    }

    @Override
    public void onClick(View view) {
        activity.onSigninClick(view);
    }
}
