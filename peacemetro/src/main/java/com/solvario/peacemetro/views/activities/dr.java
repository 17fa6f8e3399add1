package com.solvario.peacemetro.views.activities;

import android.view.View;

import com.solvario.peacemetro.views.controls.ConfirmDialog;

/** Version dialog's dismiss button in MainActivity: calls MainActivity.dismissDialog. */
final class dr implements View.OnClickListener {
    private final ConfirmDialog dialog;

    private dr(ConfirmDialog dialog) {
        this.dialog = dialog;
    }

    static View.OnClickListener a(ConfirmDialog dialog) {
        return new dr(dialog);
    }

    @Override
    public void onClick(View view) {
        MainActivity.dismissDialog(dialog, view);
    }
}
