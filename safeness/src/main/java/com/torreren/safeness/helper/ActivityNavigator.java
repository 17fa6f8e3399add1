/*
 * Starts activities from a given activity with an explicit Intent; open and start do the same
 * thing, and openRegister also passes the register kind as the int extra "registerType" for
 * RegisterActivity to read.
 */
package com.torreren.safeness.helper;

import android.app.Activity;
import android.content.Intent;

import com.torreren.safeness.user.activity.RegisterActivity;

/**
 * Opens screens.
 */
public class ActivityNavigator {

    public static void open(Activity activity, Class<?> screen) {
        activity.startActivity(new Intent(activity, screen));
    }

    /**
     * Same as open: the screen starts with no extras.
     */
    public static void start(Activity activity, Class<?> screen) {
        open(activity, screen);
    }

    /** RegisterActivity for a kind: 1 staff volunteer, 2 volunteer, -1 cooperating party. */
    public static void openRegister(Activity activity, int registerType) {
        activity.startActivity(new Intent(activity, RegisterActivity.class).putExtra("registerType", registerType));
    }
}
