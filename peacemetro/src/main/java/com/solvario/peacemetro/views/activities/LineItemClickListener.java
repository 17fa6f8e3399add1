/*
 * Handles a tap in the line popup of either form. pick copies the tapped line into the form.
 * FormPopupListener then closes the popup, either the shared popupWindow or linePopup, and resets
 * the field's arrow.
 */
package com.solvario.peacemetro.views.activities;

import android.widget.TextView;

import com.solvario.peacemetro.data.bean.Line;

import java.util.ArrayList;

/** A picked line goes into the event form: its id, name and stations, and the name into the line field. */
public class LineItemClickListener extends FormPopupListener {

    private final EventCommitActivity form;
    private final EventCommitActivity0 form0;
    private final ArrayList<Line> lines;

    LineItemClickListener(EventCommitActivity form, ArrayList<Line> lines, TextView field) {
        super(field);
        this.form = form;
        this.form0 = null;
        this.lines = lines;
    }

    LineItemClickListener(EventCommitActivity0 form0, ArrayList<Line> lines, TextView field) {
        super(field);
        this.form = null;
        this.form0 = form0;
        this.lines = lines;
    }

    @Override
    void closePopup() {
        if (form != null) {
            form.popupWindow = dismiss(form.popupWindow);
        } else {
            form0.linePopup = dismiss(form0.linePopup);
        }
    }

    @Override
    void pick(int position) {
        // lines must be in the popup's row order for position to match.
        Line line = lines.get(position);
        if (form != null) {
            form.lineId = line.getLineId();
            form.lineName = line.getLineName();
            // Both branches set the same three values, lineId, lineName and the line's stations;
            // only the field names differ. The line's stations replace the form's station list,
            // called stations here and stationList in EventCommitActivity0.
            form.stations = line.getStations();
        } else {
            form0.lineId = line.getLineId();
            form0.lineName = line.getLineName();
            form0.stationList = line.getStations();
        }
        field.setText(line.getLineName());
    }
}
