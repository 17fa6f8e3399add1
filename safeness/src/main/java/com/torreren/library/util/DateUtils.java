/*
 * Parses and formats dates with a new Chinese-locale SimpleDateFormat on each call, so no
 * formatter is shared between threads. It also works out the first and last day of a month and a
 * month's length.
 */
package com.torreren.library.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting and month helpers.
 */
public class DateUtils {

    public static Date parse(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
        } catch (ParseException e) {
            // Text that does not match the pattern gives null rather than an exception.
            return null;
        }
    }

    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    public static String formatNow(String pattern) {
        return format(new Date(), pattern);
    }

    /** First day of the date's month, "yyyy-MM-dd". */
    public static String getMonthStart(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return format(calendar.getTime(), "yyyy-MM-dd");
    }

    /** Last day of the date's month, "yyyy-MM-dd". */
    public static String getMonthEnd(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // getActualMaximum follows the calendar: a date in February 2023 gives 2023-02-28.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return format(calendar.getTime(), "yyyy-MM-dd");
    }

    /** Days of a month given as java.util.Date does: year - 1900 and a 0-based month. */
    public static int getDaysOfMonth(int dateYear, int month0) {
        Calendar calendar = Calendar.getInstance();
        // clear drops the current time, so only the year, month and day set below count; example:
        // 124 and 1 make February 2024, which has 29 days.
        calendar.clear();
        calendar.set(dateYear + 1900, month0, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }
}
