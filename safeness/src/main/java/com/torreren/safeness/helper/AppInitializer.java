/*
 * Feeds the device's position into SessionManager's in-memory location. init() seeds it once from
 * the newest last known fix of the enabled providers, and start() registers this object for
 * ongoing updates. Both catch SecurityException, so without location permission the session keeps
 * its previous values. Each getInstance or with call builds a new object, so the object that
 * start() is called on is the registered listener.
 */
package com.torreren.safeness.helper;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.torreren.safeness.logic.manager.SessionManager;

/**
 * Starts what needs the granted permissions: the phone's location, kept in the session for the
 * reports and shift sign-ins.
 */
public class AppInitializer implements LocationListener {

    private final LocationManager locationManager;

    private AppInitializer(Context context) {
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public static AppInitializer getInstance(Context context) {
        return new AppInitializer(context);
    }

    public static AppInitializer with(Context context) {
        return getInstance(context);
    }

    /** Takes the newest last known location of the providers, if any. */
    public AppInitializer init() {
        try {
            Location best = null;
            // getProviders(true) lists only enabled providers, and the fix with the largest
            // getTime wins; for example, a network fix from 10 seconds ago beats a GPS fix from 5
            // minutes ago.
            for (String provider : locationManager.getProviders(true)) {
                Location last = locationManager.getLastKnownLocation(provider);
                if (last != null && (best == null || last.getTime() > best.getTime())) {
                    best = last;
                }
            }
            if (best != null) {
                onLocationChanged(best);
            }
        } catch (SecurityException e) {
            // no location permission: the location stays unknown
        }
        return this;
    }

    /** Follows the location from now on. */
    public void start() {
        try {
            for (String provider : locationManager.getProviders(true)) {
                // Asks for updates no more often than every 60000 ms (one minute) and 100 m of
                // movement, delivered on the main thread's Looper.
                locationManager.requestLocationUpdates(provider, 60000L, 100f, this, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            // no location permission: the location stays unknown
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Only latitude and longitude are kept; the fix's time, accuracy and provider are dropped.
        SessionManager.setLocation(location.getLatitude(), location.getLongitude());
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
