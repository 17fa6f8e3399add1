/*
 * Hands clicks on MainActivity's settings icon to onSettingsClick together with the clicked view.
 * The constructor is private, so create is the only way in.
 */
package com.solvario.peacemetro.views.activities;

import android.view.View;

/** Click listener of MainActivity's settings icon: calls MainActivity.onSettingsClick. */
final class SettingsClickListener implements View.OnClickListener {
    private final MainActivity activity;

    private SettingsClickListener(MainActivity activity) {
        this.activity = activity;
    }

    static View.OnClickListener create(MainActivity activity) {
        return new SettingsClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        activity.onSettingsClick(view);
    }
}
