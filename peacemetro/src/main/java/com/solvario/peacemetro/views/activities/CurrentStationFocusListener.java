/*
 * When the current-station list loses focus, FormPopupListener calls closePopup, which dismisses
 * EventCommitActivity0's currentStationPopup and sets it to null.
 */
package com.solvario.peacemetro.views.activities;

import android.widget.TextView;

/** Closes the current-station popup of EventCommitActivity0 when its list loses focus. */
public class CurrentStationFocusListener extends FormPopupListener {

    private final EventCommitActivity0 form;

    CurrentStationFocusListener(EventCommitActivity0 form, TextView field) {
        super(field);
        this.form = form;
    }

    @Override
    void closePopup() {
        form.currentStationPopup = dismiss(form.currentStationPopup);
    }
}
