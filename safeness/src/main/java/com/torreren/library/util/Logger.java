/*
 * Writes info or debug lines to Logcat; String.valueOf turns a null message into the text null.
 */
package com.torreren.library.util;

import android.util.Log;

/**
 * Debug log lines.
 */
public class Logger {

    public static void log(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
