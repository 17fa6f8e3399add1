/*
 * Forwards the head image click, with its view, to MainActivity.onInfoChangeClick. The constructor
 * is private, so instances come only from create.
 */
package com.solvario.peacemetro.views.activities;

import android.view.View;

/** Click listener of MainActivity's head image: calls MainActivity.onInfoChangeClick. */
final class InfoChangeClickListener implements View.OnClickListener {
    private final MainActivity activity;

    private InfoChangeClickListener(MainActivity activity) {
        this.activity = activity;
    }

    static View.OnClickListener create(MainActivity activity) {
        return new InfoChangeClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        activity.onInfoChangeClick(view);
    }
}
