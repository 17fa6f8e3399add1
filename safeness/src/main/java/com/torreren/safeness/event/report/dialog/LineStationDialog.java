/*
 * Builds a line-and-station picker from the application's cached lines, starting at the "line" and
 * "station" arguments. Every pick is copied into the dialog title and into the callback's
 * onValueChanged. ReportDialog inserts the picker and routes its buttons here: left reports the
 * chosen line to onCancel, and right reports the line and station to onConfirm. The title, line
 * and station are all looked up by the indexes the picker holds, read against the same lines list
 * it was built from.
 */
package com.torreren.safeness.event.report.dialog;

import android.support.v4.app.DialogFragment;
import android.view.View;

import com.torreren.safeness.AppApplication;
import com.torreren.safeness.event.vo.LineVO;
import com.torreren.safeness.event.vo.StationVO;
import com.torreren.safeness.widget.dialog.LineStationPicker;

import java.util.List;

/**
 * Picks the line and station of a report from the basic data, starting at the arguments' "line"
 * and "station". The title shows the current choice; the right button confirms it.
 */
public class LineStationDialog extends ReportDialog {

    public interface LineStationCallback {
        void onValueChanged(DialogFragment dialog, String title);

        void onConfirm(DialogFragment dialog, LineVO line, StationVO station);

        void onCancel(DialogFragment dialog, LineVO line);
    }

    private LineStationCallback callback;
    private List<LineVO> lines;
    private LineStationPicker picker;

    public void setCallback(LineStationCallback callback) {
        this.callback = callback;
    }

    @Override
    protected View getContentView() {
        // Kept in a field because the picker's indexes are positions in this list, and showChoice
        // and both button handlers look up through it.
        lines = AppApplication.getInstance().getLines();
        LineVO line = (LineVO) getArguments().getSerializable("line");
        StationVO station = (StationVO) getArguments().getSerializable("station");
        picker = LineStationPicker.forLines(getActivity(), lines, line == null ? null : line.lineId,
                station == null ? null : station.stationId, new LineStationPicker.OnPickListener() {
                    @Override
                    public void onPicked(int lineIndex, int stationIndex) {
                        showChoice();
                    }
                });
        return picker;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs once the dialog is shown, so the title shows the starting choice before any pick.
        // titleView exists by then because onCreateDialog has already run.
        showChoice();
    }

    private void showChoice() {
        LineVO line = lines.get(picker.getLineIndex());
        // The title is the line name directly followed by the station name, with no separator.
        String title = line.lineName + line.stations.get(picker.getStationIndex()).stationName;
        setTitle(title);
        if (callback != null) {
            callback.onValueChanged(this, title);
        }
    }

    @Override
    protected void onLeftClick() {
        callback.onCancel(this, lines.get(picker.getLineIndex()));
    }

    @Override
    protected void onRightClick() {
        LineVO line = lines.get(picker.getLineIndex());
        callback.onConfirm(this, line, line.stations.get(picker.getStationIndex()));
    }
}
