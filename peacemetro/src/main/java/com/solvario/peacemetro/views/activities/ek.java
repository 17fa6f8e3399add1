package com.solvario.peacemetro.views.activities;

import android.view.View;

/** ManagementPaperActivity's 返回 click: calls onBackClick. */
final class ek implements View.OnClickListener {
    private final ManagementPaperActivity activity;

    private ek(ManagementPaperActivity activity) {
        this.activity = activity;
    }

    static View.OnClickListener a(ManagementPaperActivity activity) {
        return new ek(activity);
    }

    @Override
    public void onClick(View view) {
        activity.onBackClick(view);
    }
}
