/*
 * Holds one ConfirmDialog and, on click, passes it with the clicked view to MainActivity's static
 * dismissDialog. No activity reference is kept, and create is the only way to build an instance.
 */
package com.solvario.peacemetro.views.activities;

import android.view.View;

import com.solvario.peacemetro.views.controls.ConfirmDialog;

/** Version dialog's dismiss button in MainActivity: calls MainActivity.dismissDialog. */
final class VersionDialogDismissListener implements View.OnClickListener {
    private final ConfirmDialog dialog;

    private VersionDialogDismissListener(ConfirmDialog dialog) {
        this.dialog = dialog;
    }

    static View.OnClickListener create(ConfirmDialog dialog) {
        return new VersionDialogDismissListener(dialog);
    }

    @Override
    public void onClick(View view) {
        MainActivity.dismissDialog(dialog, view);
    }
}
