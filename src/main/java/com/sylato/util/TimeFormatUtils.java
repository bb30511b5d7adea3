package com.sylato.util;

/** Times of day for display. */
public class TimeFormatUtils {
    /** Seconds since midnight as "HH:mm", e.g. 30600 gives "08:30". */
    public static String formatTime(int seconds) {
        return DateUtils.localSecToTimeNoSec(seconds);
    }
}
