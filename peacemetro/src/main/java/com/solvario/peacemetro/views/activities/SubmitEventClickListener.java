/*
 * Hands clicks on MainActivity's report event button to onSubmitClick together with the clicked
 * view. The constructor is private, so create is the only way in.
 */
package com.solvario.peacemetro.views.activities;

import android.view.View;

/** Click listener of MainActivity's report event button: calls MainActivity.onSubmitClick. */
final class SubmitEventClickListener implements View.OnClickListener {
    private final MainActivity activity;

    private SubmitEventClickListener(MainActivity activity) {
        this.activity = activity;
    }

    static View.OnClickListener create(MainActivity activity) {
        return new SubmitEventClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        activity.onSubmitClick(view);
    }
}
