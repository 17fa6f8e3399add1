/*
 * One class serves both event forms. Each constructor sets one form and leaves the other null, and
 * closePopup uses that to pick which popup field to dismiss and clear.
 */
package com.solvario.peacemetro.views.activities;

import android.widget.TextView;

/** Closes the toilet-type popup of an event form when its list loses focus. */
public class ClassifyFocusListener extends FormPopupListener {

    private final EventCommitActivity form;
    private final EventCommitActivity0 form0;

    ClassifyFocusListener(EventCommitActivity form, TextView field) {
        super(field);
        this.form = form;
        this.form0 = null;
    }

    ClassifyFocusListener(EventCommitActivity0 form0, TextView field) {
        super(field);
        this.form = null;
        this.form0 = form0;
    }

    @Override
    void closePopup() {
        if (form != null) {
            // EventCommitActivity's popupWindow is the same field that its line and hint listeners
            // clear.
            form.popupWindow = dismiss(form.popupWindow);
        } else {
            form0.classifyPopup = dismiss(form0.classifyPopup);
        }
    }
}
