/*
 * Closes the hint popup on any click. For EventCommitActivity it clears popupWindow, and for
 * EventCommitActivity0 it clears classifyPopup; which constructor ran decides which form is
 * non-null. Unlike FormPopupListener, it leaves the field's background unchanged.
 */
package com.solvario.peacemetro.views.activities;

import android.view.View;

/** Tapping the hint text (device / carriage number) of an event form closes the hint popup. */
public class HintClickListener implements View.OnClickListener {

    private final EventCommitActivity form;
    private final EventCommitActivity0 form0;

    HintClickListener(EventCommitActivity form) {
        this.form = form;
        this.form0 = null;
    }

    HintClickListener(EventCommitActivity0 form0) {
        this.form = null;
        this.form0 = form0;
    }

    @Override
    public void onClick(View v) {
        if (form != null) {
            form.popupWindow = FormPopupListener.dismiss(form.popupWindow);
        } else {
            form0.classifyPopup = FormPopupListener.dismiss(form0.classifyPopup);
        }
    }
}
