/*
 * Wraps one private SharedPreferences file in static typed readers and writers. Every write
 * changes a single key and commits it with apply, and every read goes through prefs.
 */
package com.solvario.peacemetro.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preferences file ("uuid", "usernameId", "isSubmitEventDisabled", "isSign", "isVerify", ...).
 */
public final class PreferenceUtil {

    public static final String NAME = "peacemetro";

    private PreferenceUtil() {
    }

    private static SharedPreferences prefs(Context context) {
        // Android caches the instance per file name, so calling this on each read or write is
        // cheap.
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /** Stores a Boolean, Integer, Long, Float or (any other value as) String. */
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Any other type, Double or Short for instance, is stored as its toString text; a null
            // value removes the key, because putString with null does that.
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply updates memory at once and writes to disk in the background, so a following get
        // already sees the new value.
        editor.apply();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static int getInt(Context context, String key, int defValue) {
        // Reading a key stored under another type, such as one written by put as a String, throws
        // ClassCastException.
        return prefs(context).getInt(key, defValue);
    }

    public static long getLong(Context context, String key) {
        // A missing key reads as 0.
        return getLongWithDefault(context, key, 0L);
    }

    public static long getLongWithDefault(Context context, String key, long defValue) {
        return prefs(context).getLong(key, defValue);
    }

    /** The stored string, or "" when there is none. */
    public static String get(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static String getString(Context context, String key) {
        return get(context, key);
    }
}
