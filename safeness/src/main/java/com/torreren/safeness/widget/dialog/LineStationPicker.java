package com.torreren.safeness.widget.dialog;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.torreren.safeness.model.basic.LinesModel;
import com.torreren.safeness.model.basic.StationModel;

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
    private final List<String[]> stationNames;

    /** stationNames.get(i) are the station names of line i. */
    public LineStationPicker(Context context, String[] lineNames, List<String[]> stationNames, final OnPickListener listener) {
        super(context);
        this.stationNames = stationNames;
        linePicker = new NumberPicker(context);
        stationPicker = new NumberPicker(context);
        addView(linePicker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(stationPicker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        linePicker.setMaxValue(lineNames.length - 1);
        linePicker.setDisplayedValues(lineNames);
        linePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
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
        linePicker.setValue(lineIndex);
        showStations(lineIndex, stationIndex);
    }

    private void showStations(int lineIndex, int stationIndex) {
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
