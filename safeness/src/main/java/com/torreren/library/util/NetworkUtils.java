/*
 * Reads the app's version name and code from its own package record and the device's ANDROID_ID,
 * and sizes a dialog window.
 */
package com.torreren.library.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * The app's version and the phone's identity.
 */
public class NetworkUtils {

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The checked exception is wrapped unchecked, so callers of the version getters need
            // no try block.
            throw new IllegalStateException(e);
        }
    }

    public static String getVersionName(Context context) {
        return packageInfo(context).versionName;
    }

    public static int getVersionCode(Context context) {
        return packageInfo(context).versionCode;
    }

    /** The phone's id (ANDROID_ID), which the web pages take as vosId. */
    public static String getVosId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** A dialog window centred, 80% of the screen wide. */
    public static void initDialogWindow(Window window) {
        WindowManager.LayoutParams params = window.getAttributes();
        // Example: a 1080-pixel-wide screen gives a width of 864.
        params.width = (int) (window.getContext().getResources().getDisplayMetrics().widthPixels * 0.8f);
        params.gravity = Gravity.CENTER;
        // Setting the attributes back is what applies the change to the window.
        window.setAttributes(params);
    }
}
