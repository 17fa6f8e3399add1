/*
 * Forwards clicks on MainActivity's points row to onPointSelectClick, passing the clicked view
 * unchanged. The private constructor makes create the only way to get an instance.
 */
package com.solvario.peacemetro.views.activities;

import android.view.View;

/** Click listener of MainActivity's points row: calls MainActivity.onPointSelectClick. */
final class PointSelectClickListener implements View.OnClickListener {
    private final MainActivity activity;

    private PointSelectClickListener(MainActivity activity) {
        this.activity = activity;
    }

    static View.OnClickListener create(MainActivity activity) {
        return new PointSelectClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        activity.onPointSelectClick(view);
    }
}
