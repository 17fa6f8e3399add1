/*
 * On focus loss this closes the line popup: EventCommitActivity's shared popupWindow or
 * EventCommitActivity0's linePopup, depending on which constructor ran. The field is dismissed and
 * set to null, then FormPopupListener resets the arrow.
 */
package com.solvario.peacemetro.views.activities;

import android.widget.TextView;

/** Closes the line popup of an event form when its list loses focus. */
public class LineFocusListener extends FormPopupListener {

    private final EventCommitActivity form;
    private final EventCommitActivity0 form0;

    LineFocusListener(EventCommitActivity form, TextView field) {
        super(field);
        this.form = form;
        this.form0 = null;
    }

    LineFocusListener(EventCommitActivity0 form0, TextView field) {
        super(field);
        this.form = null;
        this.form0 = form0;
    }

    @Override
    void closePopup() {
        if (form != null) {
            form.popupWindow = dismiss(form.popupWindow);
        } else {
            form0.linePopup = dismiss(form0.linePopup);
        }
    }
}
