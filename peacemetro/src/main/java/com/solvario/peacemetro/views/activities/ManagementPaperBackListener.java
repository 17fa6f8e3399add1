/*
 * Forwards the back click, with its view, to ManagementPaperActivity.onBackClick. The constructor
 * is private, so create is the only way to build one.
 */
package com.solvario.peacemetro.views.activities;

import android.view.View;

/** ManagementPaperActivity's 返回 click: calls onBackClick. */
final class ManagementPaperBackListener implements View.OnClickListener {
    private final ManagementPaperActivity activity;

    private ManagementPaperBackListener(ManagementPaperActivity activity) {
        this.activity = activity;
    }

    static View.OnClickListener create(ManagementPaperActivity activity) {
        return new ManagementPaperBackListener(activity);
    }

    @Override
    public void onClick(View view) {
        activity.onBackClick(view);
    }
}
