package com.torreren.safeness.widget.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torreren.safeness.AppApplication;
import com.torreren.safeness.model.basic.LinesModel;
import com.torreren.safeness.model.home.CarriageServiceModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's small dialogs.
 */
public class DialogHelper {

    /**
     * Picks a line and station of the basic data, starting at the route's start (isSetStart) or
     * end station; 确定 reports the choice, 取消 and back report a cancel.
     */
    public static AlertDialog showStationPicker(Activity activity, CarriageServiceModel model,
                                                final LineStationPicker.LineStationListener listener) {
        final List<LinesModel> lines = new Gson().fromJson(new Gson().toJson(AppApplication.getInstance2().getLines()),
                new TypeToken<List<LinesModel>>() {
                }.getType());
        String[] lineNames = new String[lines.size()];
        List<String[]> stationNames = new ArrayList<>();
        String lineId = model.isSetStart ? model.startLineId : model.endLineId;
        String stationId = model.isSetStart ? model.startStationId : model.endStationId;
        int lineIndex = 0;
        int stationIndex = 0;
        for (int i = 0; i < lines.size(); i++) {
            lineNames[i] = lines.get(i).lineName;
            String[] names = new String[lines.get(i).stations.size()];
            for (int j = 0; j < names.length; j++) {
                names[j] = lines.get(i).stations.get(j).stationName;
                if (lines.get(i).lineId.equals(lineId) && lines.get(i).stations.get(j).stationId.equals(stationId)) {
                    lineIndex = i;
                    stationIndex = j;
                }
            }
            stationNames.add(names);
        }
        final LineStationPicker picker = new LineStationPicker(activity, lineNames, stationNames, null);
        picker.select(lineIndex, stationIndex);
        return new AlertDialog.Builder(activity)
                .setView(picker)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LinesModel line = lines.get(picker.getLineIndex());
                        listener.onStationSelected(line, line.stations.get(picker.getStationIndex()));
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onCancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        listener.onCancel();
                    }
                })
                .show();
    }
}
