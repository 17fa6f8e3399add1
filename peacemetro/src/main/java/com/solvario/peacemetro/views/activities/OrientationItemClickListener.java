/*
 * Turns a station picked in EventCommitActivity's direction popup into the form's next-station
 * values and the field's text. The popup closes through the form's shared popupWindow.
 */
package com.solvario.peacemetro.views.activities;

import android.widget.TextView;

import com.solvario.peacemetro.data.bean.StationInfo;

import java.util.ArrayList;

/** A picked station becomes the direction, the event's next station (id and name), in EventCommitActivity. */
public class OrientationItemClickListener extends FormPopupListener {

    private final EventCommitActivity form;
    private final ArrayList<StationInfo> items;

    /**
     * items must be the same list the popup shows, in the same order, because pick reads it by the
     * clicked position.
     */
    OrientationItemClickListener(EventCommitActivity form, TextView field, ArrayList<StationInfo> items) {
        super(field);
        this.form = form;
        this.items = items;
    }

    @Override
    void closePopup() {
        form.popupWindow = dismiss(form.popupWindow);
    }

    @Override
    void pick(int position) {
        StationInfo station = items.get(position);
        // The station code goes into nextStationId, while the name is both stored and shown in the
        // field.
        form.nextStationId = station.getStationCode();
        form.nextStationName = station.getStationName();
        field.setText(station.getStationName());
    }
}
