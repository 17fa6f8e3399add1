/*
 * Focus listener for EventCommitActivity0's station-type field. It closes that form's
 * stationTypePopup and stores dismiss's result back into it.
 */
package com.solvario.peacemetro.views.activities;

import android.widget.TextView;

/** Closes the station-type popup of EventCommitActivity0 when its list loses focus. */
public class StationTypeFocusListener extends FormPopupListener {

    private final EventCommitActivity0 form;

    StationTypeFocusListener(EventCommitActivity0 form, TextView field) {
        super(field);
        this.form = form;
    }

    @Override
    void closePopup() {
        form.stationTypePopup = dismiss(form.stationTypePopup);
    }
}
