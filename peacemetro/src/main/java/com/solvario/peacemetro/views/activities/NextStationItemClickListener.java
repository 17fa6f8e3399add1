/*
 * Handles a tap in EventCommitActivity0's next-station popup; items must match the popup's rows by
 * position.
 */
package com.solvario.peacemetro.views.activities;

import android.widget.TextView;

import com.solvario.peacemetro.data.bean.StationInfo;

import java.util.ArrayList;

/** A picked station becomes the event's next station (id and name) in EventCommitActivity0. */
public class NextStationItemClickListener extends FormPopupListener {

    private final EventCommitActivity0 form;
    private final ArrayList<StationInfo> items;

    NextStationItemClickListener(EventCommitActivity0 form, TextView field, ArrayList<StationInfo> items) {
        super(field);
        this.form = form;
        this.items = items;
    }

    @Override
    void closePopup() {
        form.nextStationPopup = dismiss(form.nextStationPopup);
    }

    @Override
    void pick(int position) {
        StationInfo station = items.get(position);
        // The station code is stored as nextStationId, whereas the current-station picker keeps it
        // as stationCode.
        form.nextStationId = station.getStationCode();
        form.nextStationName = station.getStationName();
        field.setText(station.getStationName());
    }
}
