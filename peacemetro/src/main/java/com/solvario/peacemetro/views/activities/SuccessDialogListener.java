/*
 * Confirm callback of an event form's success dialog. It closes the dialog, posts a "FinishEvent"
 * message on the default EventBus, and finishes the form.
 */
package com.solvario.peacemetro.views.activities;

import android.app.Activity;

import com.solvario.peacemetro.model.event.EventMessage;
import com.solvario.peacemetro.views.controls.ConfirmDialog;
import com.solvario.peacemetro.views.controls.ConfirmDialogOnListenner;

import de.greenrobot.event.EventBus;

/** OK on the "已提交!" dialog of an event form: the dialog and the form close, and "FinishEvent" closes the step screens. */
public class SuccessDialogListener implements ConfirmDialogOnListenner {

    private final Activity form;

    SuccessDialogListener(Activity form) {
        this.form = form;
    }

    @Override
    public void confirmOnClick(ConfirmDialog dialog) {
        dialog.dismiss();
        // Any activity registered on the default bus can react to this message by closing itself.
        EventBus.getDefault().post(new EventMessage("FinishEvent"));
        form.finish();
    }
}
