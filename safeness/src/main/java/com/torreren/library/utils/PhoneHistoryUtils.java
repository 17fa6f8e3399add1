/*
 * Keeps the list as one comma-joined string in private SharedPreferences. getPhoneList splits it
 * into a new mutable list, and savePhone reads that list, moves the given number to the front and
 * writes it back.
 */
package com.torreren.library.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Phone numbers that logged in on this phone, newest first, each once.
 */
public class PhoneHistoryUtils {

    private static final String PREFS = "phone_history";
    private static final String KEY = "phones";

    public static List<String> getPhoneList(Context context) {
        String saved = prefs(context).getString(KEY, "");
        List<String> phones = new ArrayList<>();
        // A missing or empty entry gives an empty list rather than a list holding one empty
        // string.
        if (!TextUtils.isEmpty(saved)) {
            phones.addAll(Arrays.asList(saved.split(",")));
        }
        return phones;
    }

    public static void savePhone(Context context, String phone) {
        List<String> phones = getPhoneList(context);
        // Removing the number before inserting it at index 0 keeps each number once. Saving "b" to
        // "a,b,c" gives "b,a,c"; apply writes the change in the background.
        phones.remove(phone);
        phones.add(0, phone);
        prefs(context).edit().putString(KEY, TextUtils.join(",", phones)).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
