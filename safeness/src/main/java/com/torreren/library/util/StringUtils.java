/*
 * A null-or-empty test and a year-month label; isEmpty treats a string of one space as not empty.
 */
package com.torreren.library.util;

/**
 * Text helpers.
 */
public class StringUtils {

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /** "2024年3月", or "3月" when year is -1; month is 1-based. */
    public static String formatYearMonth(int year, int month) {
        return (year == -1 ? "" : year + "年") + month + "月";
    }
}
