/*
 * Focus listener for the station field. It closes EventCommitActivity's popupWindow, the same one
 * the direction field uses, and stores dismiss's result back.
 */
package com.solvario.peacemetro.views.activities;

import android.widget.TextView;

/** Closes the station popup of EventCommitActivity when its list loses focus. */
public class StationFocusListener extends FormPopupListener {

    private final EventCommitActivity form;

    StationFocusListener(EventCommitActivity form, TextView field) {
        super(field);
        this.form = form;
    }

    @Override
    void closePopup() {
        form.popupWindow = dismiss(form.popupWindow);
    }
}
