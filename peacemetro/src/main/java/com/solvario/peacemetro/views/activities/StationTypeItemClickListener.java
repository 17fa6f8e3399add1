/*
 * Click listener for EventCommitActivity0's station-type popup. The chosen label is only shown in
 * the field and no other form state is set, so the field's text carries the choice.
 */
package com.solvario.peacemetro.views.activities;

import android.widget.TextView;

import java.util.ArrayList;

/** A picked place type (车站 or 列车车厢) goes into the station-type field of EventCommitActivity0. */
public class StationTypeItemClickListener extends FormPopupListener {

    private final EventCommitActivity0 form;
    private final ArrayList<String> items;

    StationTypeItemClickListener(EventCommitActivity0 form, TextView field, ArrayList<String> items) {
        super(field);
        this.form = form;
        this.items = items;
    }

    @Override
    void closePopup() {
        form.stationTypePopup = dismiss(form.stationTypePopup);
    }

    @Override
    void pick(int position) {
        // position must index the same list the popup displays.
        field.setText(items.get(position));
    }
}
