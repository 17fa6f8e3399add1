/*
 * Keeps only the application's next-station records that match the line and station in the
 * arguments, and makes each one a NumberPicker row labelled with the next station and its
 * terminal. The title and the callback's onValueChanged follow the picker's row. The right button
 * turns the chosen record into two StationVO objects, the next station and the terminal, while the
 * left button hands back the argument station. With no matching record the title is empty, and
 * confirming acts as cancelling.
 */
package com.torreren.safeness.event.report.dialog;

import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.NumberPicker;

import com.torreren.safeness.AppApplication;
import com.torreren.safeness.event.vo.LineVO;
import com.torreren.safeness.event.vo.StationVO;
import com.torreren.safeness.model.basic.NextStationsModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the direction of travel from the report's line and station: each choice is a next station
 * with the last station of that direction (the basic data's next stations). The right button
 * confirms the next and the last station.
 */
public class NextStationDialog extends ReportDialog {

    public interface NextStationCallback {
        void onValueChanged(DialogFragment dialog, String title);

        void onCancel(DialogFragment dialog, StationVO station);

        void onConfirm(DialogFragment dialog, StationVO next, StationVO last);
    }

    private NextStationCallback callback;
    /**
     * Row i of the picker is choices.get(i). The names list is filled in the same loop, so labels
     * and records stay at matching positions.
     */
    private final List<NextStationsModel> choices = new ArrayList<>();
    private NumberPicker picker;

    public void setCallback(NextStationCallback callback) {
        this.callback = callback;
    }

    @Override
    protected View getContentView() {
        LineVO line = (LineVO) getArguments().getSerializable("line");
        StationVO station = (StationVO) getArguments().getSerializable("station");
        List<String> names = new ArrayList<>();
        for (NextStationsModel next : AppApplication.getInstance().getNextStations()) {
            if (next.lineId.equals(line.lineId) && next.curStationId.equals(station.stationId)) {
                choices.add(next);
                names.add(next.nextStationName + "（开往" + next.terminalStationName + "）");
            }
        }
        picker = new NumberPicker(getActivity());
        // Skipped when nothing matches, which leaves the picker's default range with no labels;
        // showChoice and onRightClick check choices before reading it. With three matches the
        // range is 0 to 2.
        if (!choices.isEmpty()) {
            picker.setMaxValue(choices.size() - 1);
            picker.setDisplayedValues(names.toArray(new String[0]));
        }
        picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker p, int oldVal, int newVal) {
                showChoice();
            }
        });
        return picker;
    }

    @Override
    public void onStart() {
        super.onStart();
        showChoice();
    }

    private void showChoice() {
        // Reads the label of the current row; for example, row 1 gives the label built for
        // choices.get(1).
        String title = choices.isEmpty() ? "" : picker.getDisplayedValues()[picker.getValue()];
        setTitle(title);
        if (callback != null) {
            callback.onValueChanged(this, title);
        }
    }

    /**
     * Builds a bare StationVO from a record's ids and name; only these three fields are set.
     */
    private static StationVO station(String lineId, String stationId, String stationName) {
        StationVO vo = new StationVO();
        vo.lineId = lineId;
        vo.stationId = stationId;
        vo.stationName = stationName;
        return vo;
    }

    @Override
    protected void onLeftClick() {
        callback.onCancel(this, (StationVO) getArguments().getSerializable("station"));
    }

    @Override
    protected void onRightClick() {
        if (choices.isEmpty()) {
            onLeftClick();
            return;
        }
        NextStationsModel next = choices.get(picker.getValue());
        callback.onConfirm(this, station(next.lineId, next.nextStationId, next.nextStationName),
                station(next.lineId, next.terminalStationId, next.terminalStationName));
    }
}
