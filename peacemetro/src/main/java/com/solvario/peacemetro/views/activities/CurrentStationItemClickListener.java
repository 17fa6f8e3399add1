/*
 * Handles a tap in EventCommitActivity0's current-station popup and records the station in the
 * form.
 */
package com.solvario.peacemetro.views.activities;

import android.widget.TextView;

import com.solvario.peacemetro.data.bean.StationInfo;

import java.util.ArrayList;

/** A picked station becomes the event's current station (code and name) in EventCommitActivity0. */
public class CurrentStationItemClickListener extends FormPopupListener {

    private final EventCommitActivity0 form;
    private final ArrayList<StationInfo> items;

    CurrentStationItemClickListener(EventCommitActivity0 form, TextView field, ArrayList<StationInfo> items) {
        super(field);
        this.form = form;
        this.items = items;
    }

    @Override
    void closePopup() {
        form.currentStationPopup = dismiss(form.currentStationPopup);
    }

    @Override
    void pick(int position) {
        // items must be the list the popup shows, so that position maps to the same station. The
        // code and name go into the form's fields and the name into the anchor field;
        // FormPopupListener then closes the popup.
        StationInfo station = items.get(position);
        form.stationCode = station.getStationCode();
        form.stationName = station.getStationName();
        field.setText(station.getStationName());
    }
}
