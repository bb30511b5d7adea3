/*
 * Robolectric tests for DateUtils: reading and writing dates in a named or default zone, turning
 * second and millisecond counts into clock texts, moving a UTC time of day into a local one,
 * comparing HH:mm windows and finding a zone in a list of labels. Some calls read the JVM default
 * zone, so tests set it and restoreZone puts the saved zone back after each test.
 */
package com.sylato.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class DateUtilsTest {
    /**
     * Captured when the test instance is built, before any test changes the default.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void timesAreReadAndWrittenInTheGivenZone() {
        long t = DateUtils.getLongTime(DateUtils.ALL_FORMAT, "2024-03-05 22:20:30", "GMT+08:00");
        // 22:20:30 at GMT+08:00 is 14:20:30 UTC, which is 1709648430 seconds after the epoch; the
        // result is in milliseconds.
        assertEquals(1709648430000L, t);
        assertEquals("2024-03-05 22:20:30", DateUtils.getLocalTime_All(t, "GMT+08:00"));
        // The same instant at GMT-05:00 is 09:20:30, written on the 12-hour clock.
        assertEquals("2024-03-05 09:20:30 AM", DateUtils.getLocalTime_All12(t, "GMT-05:00"));
        // Ten hours later is 00:20:30 the next day at GMT+08:00, so the date rolls over to the
        // 6th.
        assertEquals("2024-03-06", DateUtils.getLocalTime(t + 10 * DateUtils.ONE_HOUR, "GMT+08:00"));
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
        assertEquals("2024/03/05", DateUtils.getSimpleTime("2024-03-05 22:20:30"));
        assertEquals(t, DateUtils.getLongTimeDefault("2024-03-05 22:20:30"));
        // Start and end are in seconds and differ by 86399, so the end is the day's last second,
        // not the next midnight.
        assertEquals(86399, DateUtils.getTheDayEndTime(2024, 3, 5) - DateUtils.getTheDayStartTime(2024, 3, 5));
        // Unparsable text gives 0 or an empty string instead of an exception.
        assertEquals(0, DateUtils.getLongTime(DateUtils.ALL_FORMAT, "not a date"));
        assertEquals("", DateUtils.getStringTime("qq"));
    }

    @Test
    public void durationsReadAsClockTexts() {
        assertEquals("01:02:05", DateUtils.secToTime(3725));
        // 360000 s is 100 hours, which is expected to read as 00:00:00 rather than as a
        // three-digit hour.
        assertEquals("00:00:00", DateUtils.secToTime(360000));
        assertEquals("1H 5s", DateUtils.SecToTimeLongHMSNoZeor(3605));
        assertEquals("01H 05s", DateUtils.SecToTimeLongHMS(3605));
        assertEquals("01:05", DateUtils.secToTimeMinuteAndSecond(65, false));
        // 119 s is 1 min 59 s, cut down to whole minutes.
        assertEquals("00:01", DateUtils.localSecToTimeNoSec(119));
        // The expected values show rounding up to whole minutes, with 0 ms still counting as one.
        assertEquals(1, DateUtils.getMinByMs(0));
        assertEquals(2, DateUtils.getMinByMs(60001));
        assertEquals(2, DateUtils.getMinByMs(120000));
        // 5430000 ms is 1 h 30 min 30 s, shown as hours and minutes; 307000 ms is 5 min 7 s, shown
        // as minutes and seconds; a negative value gives zeros.
        assertEquals("01时30分", DateUtils.formatCouponRemainTime(5430000));
        assertEquals("05分07秒", DateUtils.formatCouponRemainTime(307000));
        assertEquals("00分00秒", DateUtils.formatCouponRemainTime(-5));
    }

    @Test
    public void aUtcTimeOfDayWrapsIntoTheLocalDay() {
        // 57600 s is 16:00 UTC; adding eight hours reaches 24:00, which wraps to midnight.
        assertEquals("00:00:00", DateUtils.utc_SecToTime(57600, "GMT+08:00"));
        // 01:00 UTC less five hours is -4:00, which wraps back to 20:00.
        assertEquals("20:00:00", DateUtils.utc_SecToTime(3600, "GMT-05:00"));
        TimeZone.setDefault(TimeZone.getTimeZone("GMT-05:00"));
        assertEquals("20:00:00", DateUtils.utc_SecToTime(3600));
        assertEquals("20:00", DateUtils.utc_SecToTimeNoSec(3600));
    }

    @Test
    public void windowsAndZoneNames() {
        // True when the first HH:mm comes before the second; unparsable text gives false.
        assertTrue(DateUtils.ComparisonDateSize("00:00", "23:59"));
        assertFalse(DateUtils.ComparisonDateSize("23:59", "00:00"));
        assertFalse(DateUtils.ComparisonDateSize("soon", "23:59"));
        String[] zones = {"(GMT+00:00) Z", "(GMT-05:00) A", "(GMT+08:00) B", "(GMT+11:00) C"};
        // The offset is matched against the "(GMT±hh:00)" prefix of each label; 3 matches none and
        // gives index 0.
        assertEquals(1, DateUtils.getTimeZoneIndex(zones, -5));
        assertEquals(2, DateUtils.getTimeZoneIndex(zones, 8));
        assertEquals(3, DateUtils.getTimeZoneIndex(zones, 11));
        assertEquals(0, DateUtils.getTimeZoneIndex(zones, 3));
    }
}
