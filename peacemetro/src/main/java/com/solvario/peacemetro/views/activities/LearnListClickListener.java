/*
 * Forwards the learning tile's click, with its view, to MainActivity.onLearnListClick. The private
 * constructor leaves create as the only factory.
 */
package com.solvario.peacemetro.views.activities;

import android.view.View;

/** Click listener of MainActivity's learning tile: calls MainActivity.onLearnListClick. */
final class LearnListClickListener implements View.OnClickListener {
    private final MainActivity activity;

    private LearnListClickListener(MainActivity activity) {
        this.activity = activity;
    }

    static View.OnClickListener create(MainActivity activity) {
        return new LearnListClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        activity.onLearnListClick(view);
    }
}
