/*
 * Shows two NumberPicker wheels side by side, one over line names and one over the station names
 * of the shown line. forLines flattens the lines into name arrays and finds the starting indexes.
 * The private constructor wires the wheels, and select and showStations keep the station wheel's
 * range in step with the chosen line. Callers read the result through getLineIndex and
 * getStationIndex.
 */
package com.torreren.safeness.widget.dialog;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.torreren.safeness.event.vo.LineVO;
import com.torreren.safeness.event.vo.StationVO;
import com.torreren.safeness.model.basic.LinesModel;
import com.torreren.safeness.model.basic.StationModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Two wheels side by side: the lines, and the stations of the line turned to. Turning either
 * reports the new choice to the OnPickListener (if any).
 */
public class LineStationPicker extends LinearLayout {

    /** The answer of a station picker dialog. */
    public interface LineStationListener {
        void onStationSelected(LinesModel line, StationModel station);

        void onCancel();
    }

    public interface OnPickListener {
        void onPicked(int lineIndex, int stationIndex);
    }

    private final NumberPicker linePicker;
    private final NumberPicker stationPicker;
    /**
     * Holds one array of station names per line, in line order, indexed by the line wheel's value.
     */
    private final List<String[]> stationNames;

    /** A picker over these lines, turned to the station of those ids (else the first station). */
    public static LineStationPicker forLines(Context context, List<LineVO> lines, String lineId, String stationId,
                                             OnPickListener listener) {
        String[] lineNames = new String[lines.size()];
        List<String[]> stationNames = new ArrayList<>();
        int lineIndex = 0;
        int stationIndex = 0;
        // Every station of every line is checked, so with a repeated pair of ids the last one
        // wins; with no match both indexes stay 0.
        for (int i = 0; i < lines.size(); i++) {
            lineNames[i] = lines.get(i).lineName;
            String[] names = new String[lines.get(i).stations.size()];
            for (int j = 0; j < names.length; j++) {
                StationVO s = lines.get(i).stations.get(j);
                names[j] = s.stationName;
                if (lines.get(i).lineId.equals(lineId) && s.stationId.equals(stationId)) {
                    lineIndex = i;
                    stationIndex = j;
                }
            }
            stationNames.add(names);
        }
        LineStationPicker picker = new LineStationPicker(context, lineNames, stationNames, listener);
        picker.select(lineIndex, stationIndex);
        return picker;
    }

    /** stationNames.get(i) are the station names of line i. */
    private LineStationPicker(Context context, String[] lineNames, List<String[]> stationNames, final OnPickListener listener) {
        super(context);
        this.stationNames = stationNames;
        linePicker = new NumberPicker(context);
        stationPicker = new NumberPicker(context);
        addView(linePicker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(stationPicker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        // The wheel's range is 0 to count - 1, each value being an index into lineNames.
        linePicker.setMaxValue(lineNames.length - 1);
        linePicker.setDisplayedValues(lineNames);
        linePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Changing line resets the station wheel to the new line's first station and
                // reports station index 0.
                showStations(newVal, 0);
                if (listener != null) {
                    listener.onPicked(newVal, 0);
                }
            }
        });
        stationPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (listener != null) {
                    listener.onPicked(linePicker.getValue(), newVal);
                }
            }
        });
        showStations(0, 0);
    }

    public void select(int lineIndex, int stationIndex) {
        // NumberPicker.setValue does not call the change listener, so select reports nothing to
        // the OnPickListener.
        linePicker.setValue(lineIndex);
        showStations(lineIndex, stationIndex);
    }

    private void showStations(int lineIndex, int stationIndex) {
        // Clearing the names before changing the range keeps the wheel from formatting values past
        // the old line's name array, e.g. when moving from a 4-station line to a 10-station one.
        stationPicker.setDisplayedValues(null);
        stationPicker.setMaxValue(stationNames.get(lineIndex).length - 1);
        stationPicker.setDisplayedValues(stationNames.get(lineIndex));
        stationPicker.setValue(stationIndex);
    }

    public int getLineIndex() {
        return linePicker.getValue();
    }

    public int getStationIndex() {
        return stationPicker.getValue();
    }
}
