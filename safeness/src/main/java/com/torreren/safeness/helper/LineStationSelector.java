/*
 * locate() refreshes the session location from the last known fixes through AppInitializer.init().
 * It then calls the callback at once, on the calling thread, with -1 and null names.
 */
package com.torreren.safeness.helper;

import android.app.Activity;

/**
 * Finds where the user is for a report: the device's last known position is kept in the session
 * (the report sends it). The basic data has no station positions, so no line and station can be
 * told from it: the callback then gets no names and the report screen uses its default station.
 */
public class LineStationSelector {

    public interface LineStationSelectCallback {
        void onSelected(int lineId, String lineName, String stationName);
    }

    private final Activity activity;

    public LineStationSelector(Activity activity) {
        this.activity = activity;
    }

    public void locate(Activity activity, LineStationSelectCallback callback) {
        AppInitializer.with(this.activity).init();
        // -1 and null are the only values ever passed here, so callers must handle the case with
        // no line and no station.
        callback.onSelected(-1, null, null);
    }
}
