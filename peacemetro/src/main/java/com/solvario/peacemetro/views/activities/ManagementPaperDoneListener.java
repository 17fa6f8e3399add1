/*
 * Forwards the done click, with its view, to ManagementPaperActivity.onDoneClick. The constructor
 * is private, so create is the only way to build one.
 */
package com.solvario.peacemetro.views.activities;

import android.view.View;

/** ManagementPaperActivity's 完成 click: calls onDoneClick. */
final class ManagementPaperDoneListener implements View.OnClickListener {
    private final ManagementPaperActivity activity;

    private ManagementPaperDoneListener(ManagementPaperActivity activity) {
        this.activity = activity;
    }

    static View.OnClickListener create(ManagementPaperActivity activity) {
        return new ManagementPaperDoneListener(activity);
    }

    @Override
    public void onClick(View view) {
        activity.onDoneClick(view);
    }
}
