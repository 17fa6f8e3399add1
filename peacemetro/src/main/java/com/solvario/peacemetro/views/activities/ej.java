package com.solvario.peacemetro.views.activities;

import android.view.View;

/** ManagementPaperActivity's 完成 click: calls onDoneClick. */
final class ej implements View.OnClickListener {
    private final ManagementPaperActivity activity;

    private ej(ManagementPaperActivity activity) {
        this.activity = activity;
    }

    static View.OnClickListener a(ManagementPaperActivity activity) {
        return new ej(activity);
    }

    @Override
    public void onClick(View view) {
        activity.onDoneClick(view);
    }
}
