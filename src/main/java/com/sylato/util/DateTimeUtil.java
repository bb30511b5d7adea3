package com.sylato.util;

/**
 * Date-and-time texts, through DateUtils.
 */
public class DateTimeUtil {

    /** The moment in milliseconds as "yyyy-MM-dd HH:mm:ss". */
    public static String formatDateTime(long timeMs) {
        return DateUtils.getStringTime(timeMs);
    }
}
