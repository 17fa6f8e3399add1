/*
 * Handles a tap in the toilet-type popup of either event form. FormPopupListener first calls pick,
 * which copies the tapped option into the anchor field. It then calls closePopup, which dismisses
 * the form's popup and nulls its reference.
 */
package com.solvario.peacemetro.views.activities;

import android.widget.TextView;

import java.util.ArrayList;

/** A picked toilet type (男厕所, 女厕所, 无障碍厕所) goes into the event form's field. */
public class ClassifyItemClickListener extends FormPopupListener {

    private final EventCommitActivity form;
    private final EventCommitActivity0 form0;
    private final ArrayList<String> options;

    ClassifyItemClickListener(EventCommitActivity form, TextView field, ArrayList<String> options) {
        super(field);
        this.form = form;
        this.form0 = null;
        this.options = options;
    }

    ClassifyItemClickListener(EventCommitActivity0 form0, TextView field, ArrayList<String> options) {
        super(field);
        this.form = null;
        this.form0 = form0;
        this.options = options;
    }

    @Override
    void closePopup() {
        if (form != null) {
            form.popupWindow = dismiss(form.popupWindow);
        } else {
            form0.classifyPopup = dismiss(form0.classifyPopup);
        }
    }

    @Override
    void pick(int position) {
        // position must index options, the list the popup shows. Unlike the line and station
        // listeners, no form variable is set here; only the field's text records the choice.
        field.setText(options.get(position));
    }
}
