package com.torreren.safeness.helper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.content.ContextCompat;

import com.torreren.safeness.logic.manager.SessionManager;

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
        Location location = lastKnownLocation();
        if (location != null) {
            SessionManager.setLocation(location.getLatitude(), location.getLongitude());
        }
        callback.onSelected(-1, null, null);
    }

    private Location lastKnownLocation() {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }
}
