/*
 * Focus listener for the direction field; its only task is closing EventCommitActivity's shared
 * popupWindow.
 */
package com.solvario.peacemetro.views.activities;

import android.widget.TextView;

/** Closes the direction (next station) popup of EventCommitActivity when its list loses focus. */
public class OrientationFocusListener extends FormPopupListener {

    private final EventCommitActivity form;

    OrientationFocusListener(EventCommitActivity form, TextView field) {
        super(field);
        this.form = form;
    }

    @Override
    void closePopup() {
        // The value dismiss returns is stored back into the form, so the form's popup reference
        // always matches it.
        form.popupWindow = dismiss(form.popupWindow);
    }
}
