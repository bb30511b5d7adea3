package com.sylato.util;

/**
 * Time texts and windows, through DateUtils.
 */
public class TimeFormatUtils {

    /** Whether the time of day now lies in the "HH:mm" window, both ends included. */
    public static boolean isInTimeRange(String start, String end) {
        return DateUtils.ComparisonDateSize(start, end);
    }

    /** The time of day of the moment in milliseconds, as "HH:mm:ss". */
    public static String formatTime(long timeMs) {
        return DateUtils.getStringTime(timeMs, DateUtils.ALL_FORMAT_NODATE);
    }

    /** Seconds since midnight as "HH:mm", e.g. 30600 gives "08:30". */
    public static String formatTime(int seconds) {
        return DateUtils.localSecToTimeNoSec(seconds);
    }

    /** The id of the phone's time zone, e.g. "Europe/Berlin". */
    public static String getTimeZoneId() {
        return java.util.TimeZone.getDefault().getID();
    }
}
