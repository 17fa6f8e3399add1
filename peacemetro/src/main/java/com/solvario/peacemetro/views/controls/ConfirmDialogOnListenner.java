/*
 * Callback that ConfirmDialog.onClick invokes with the dialog after a confirm tap, before
 * dismissing.
 */
package com.solvario.peacemetro.views.controls;

/**
 * Called when the confirm button of a ConfirmDialog is tapped.
 */
public interface ConfirmDialogOnListenner {
    void confirmOnClick(ConfirmDialog confirmDialog);
}
