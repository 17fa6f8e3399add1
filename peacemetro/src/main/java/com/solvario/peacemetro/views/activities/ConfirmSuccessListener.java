/*
 * Only binds SuccessDialogListener to EventCommitActivity; all behavior comes from that parent.
 */
package com.solvario.peacemetro.views.activities;

/** OK on the "已提交!" dialog of EventCommitActivity: the dialog and the form close, and "FinishEvent" closes the step screens. */
public class ConfirmSuccessListener extends SuccessDialogListener {

    ConfirmSuccessListener(EventCommitActivity form) {
        super(form);
    }
}
