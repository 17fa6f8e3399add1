/*
 * When the next-station list loses focus, FormPopupListener calls closePopup, which dismisses
 * EventCommitActivity0's nextStationPopup and sets it to null.
 */
package com.solvario.peacemetro.views.activities;

import android.widget.TextView;

/** Closes the next-station popup of EventCommitActivity0 when its list loses focus. */
public class NextStationFocusListener extends FormPopupListener {

    private final EventCommitActivity0 form;

    NextStationFocusListener(EventCommitActivity0 form, TextView field) {
        super(field);
        this.form = form;
    }

    @Override
    void closePopup() {
        form.nextStationPopup = dismiss(form.nextStationPopup);
    }
}
