/*
 * Static helpers that convert between epoch milliseconds, date-time strings and second counts for
 * display. Formatting methods build a new SimpleDateFormat per call and use either the device
 * default zone or a zone ID the caller passes; the Calendar some of them load first only carries
 * the instant, so its own zone never changes the output. The long-returning parse methods give 0
 * instead of throwing when the text does not match. The second-count methods split a duration or a
 * seconds-of-day value into hours, minutes and seconds padded through unitFormat, and the utc_
 * variants first shift the value by a zone offset.
 */
package com.sylato.util;

import android.annotation.SuppressLint;
import android.text.format.DateFormat;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

@SuppressLint("SimpleDateFormat")
public class DateUtils {
	/**
	 * Computed in int arithmetic and then widened to long; 86,400,000 still fits in an int, so
	 * nothing overflows.
	 */
	public static final long ONE_DAY =  24*60*60*1000;  
	public static final long ONE_HOUR = 60*60*1000;  
	public static final long ONE_MIN = 60*1000;  
	public static final long ONE_SEC = 1000;  
	
	public static final String SIMPLE_FORMAT = "yyyy/MM/dd";
	public static final String SIMPLE_FORMAT2 = "yyyy-MM-dd";
	public static final String SIMPLE_FORMAT_OSS = "yyyyMMdd";
	public static final String ALL_FORMAT = "yyyy-MM-dd HH:mm:ss";
	public static final String ALL_FORMAT12HOUR = "yyyy-MM-dd hh:mm:ss aaa";
	public static final String ALL_FORMAT_NODATE = "HH:mm:ss";
	/**
	 * One SimpleDateFormat per thread, because the class keeps parse state in the instance and is
	 * not thread-safe; it uses the default zone and locale and is read only by ComparisonDateSize.
	 */
	private static ThreadLocal<SimpleDateFormat> mDateFormatThreadLocal = new ThreadLocal<SimpleDateFormat>() {  
	    @Override  
	    protected SimpleDateFormat initialValue() {  
	        return new SimpleDateFormat("HH:mm");  
	    }  
	};
	
	/**
	 * Formats the current instant in the default zone with Chinese locale symbols; an invalid
	 * pattern throws inside the try and leaves the empty string as the result.
	 */
	public static String getStringTime(String format){
		String sTime="";
		try {
		        SimpleDateFormat sdf = new SimpleDateFormat(format,Locale.CHINA);
		        Date date = new Date();
		        sTime = sdf.format(date);
		} catch (Exception e) { 
			e.printStackTrace();
		}
		return sTime;
	}
	/**
	 * 获取当前时间
	 */
	public static String getStringTime(){
		return 	getStringTime(ALL_FORMAT);
	}
	/*
	 * 时间转字符串
	 */
	public static String getStringTime(long time,String format) {
		// Unlike the no-time overload, an invalid pattern here throws to the caller.
		SimpleDateFormat sdf = new SimpleDateFormat(format,Locale.CHINA);
		Date date = new Date(time);
		return sdf.format(date);
	}
	/*
	 * 时间转字符串
	 */
	public static String getStringTime(long time) {
		SimpleDateFormat sdf = new SimpleDateFormat(ALL_FORMAT,Locale.CHINA);
		Date date = new Date(time);
		return sdf.format(date);
	}
	/**
	 * 时间转long
	 * @param pattern  时间格式
	 * @param date 时间字符串
	 */
	public static long getLongTime(String pattern, String date) {
		// Stays 0 if parsing fails, including for null text; the text is read as wall-clock time
		// in the device default zone.
		long time = 0;
		try {
			time = new SimpleDateFormat(pattern).parse(date).getTime();
		} catch (Exception e) {
		}
		return time;
	}
	public static long getLongTime(String pattern, String date,String time_zone) {
		long time = 0;
		try {
			new SimpleDateFormat(ALL_FORMAT).setTimeZone(TimeZone.getTimeZone(time_zone));
			// The same text gives different instants per zone: "08:00" read in UTC+8 is 8 hours
			// earlier than read in UTC. An unknown zone ID falls back to GMT, as
			// TimeZone.getTimeZone does.
			SimpleDateFormat sd=new SimpleDateFormat(pattern);
			sd.setTimeZone(TimeZone.getTimeZone(time_zone));
			time =sd.parse(date).getTime();
		} catch (Exception e) {
		}
		return time;
	}
	public static String getSimpleTime(String date) {
		// Input must match ALL_FORMAT; unparsable input becomes 0 and so prints the epoch's date
		// in the default zone instead of failing.
		long time = getLongTime(ALL_FORMAT, date);
		Date d = new Date(time);
		SimpleDateFormat simpleFormat = new SimpleDateFormat(SIMPLE_FORMAT);
		return simpleFormat.format(d);
	}

	public static String getSimpleTime2(String date) {
		// Same flow as getSimpleTime; only the output separators are dashes instead of slashes.
		long time = getLongTime(ALL_FORMAT, date);
		Date d = new Date(time);
		SimpleDateFormat simpleFormat = new SimpleDateFormat(SIMPLE_FORMAT2);
		return simpleFormat.format(d);
	}

	public static String getLocalTime(long utcLong) {
		// The GMT calendar only carries the instant; the formatter's zone decides the printed
		// date, so one instant can print as different days in different zones.
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("gmt"));
		calendar.setTimeInMillis(utcLong);
		SimpleDateFormat formate = new SimpleDateFormat(SIMPLE_FORMAT2);
		formate.setTimeZone(TimeZone.getDefault());
		return formate.format(calendar.getTime());
	}
	public static String getLocalTime(long utcLong,String time_zone) {
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("gmt"));
		calendar.setTimeInMillis(utcLong);

		SimpleDateFormat formate = new SimpleDateFormat(SIMPLE_FORMAT2);
		// The caller's zone ID replaces the default; the rest matches the one-argument
		// getLocalTime.
		formate.setTimeZone(TimeZone.getTimeZone(time_zone));
		return formate.format(calendar.getTime());
	}
	public static String getAllFormatTime(long utcLong,String time_zone) {
		// Here the calendar is built in the target zone, but only its instant reaches format, so
		// the text equals getLocalTime_All with the same zone.
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(time_zone));
		calendar.setTimeInMillis(utcLong);
		SimpleDateFormat formate = new SimpleDateFormat(ALL_FORMAT);
		formate.setTimeZone(TimeZone.getTimeZone(time_zone));
		return formate.format(calendar.getTime());
	}
	public static String getLocalTime2(long utcLong) {
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("gmt"));
		calendar.setTimeInMillis(utcLong);
		SimpleDateFormat formate = new SimpleDateFormat(SIMPLE_FORMAT);
		formate.setTimeZone(TimeZone.getDefault());
		return formate.format(calendar.getTime());
	}
	/**
	 * Eight digits with no separators, in the default zone.
	 */
	public static String getLocalTimeOss(long utcLong) {
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("gmt"));
		calendar.setTimeInMillis(utcLong);
		SimpleDateFormat formate = new SimpleDateFormat(SIMPLE_FORMAT_OSS);
		formate.setTimeZone(TimeZone.getDefault());
		return formate.format(calendar.getTime());
	}
	public static String getLocalTime_All(long utcLong,String time_zone) {
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("gmt"));
		calendar.setTimeInMillis(utcLong);
		SimpleDateFormat formate = new SimpleDateFormat(ALL_FORMAT);
		formate.setTimeZone(TimeZone.getTimeZone(time_zone));
		return formate.format(calendar.getTime());
	}
	public static String getLocalTime_All12(long utcLong,String time_zone) {
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("gmt"));
		calendar.setTimeInMillis(utcLong);
		// English symbols make the aaa marker print AM or PM whatever the device locale; hh gives
		// hours 01 to 12.
		SimpleDateFormat formate = new SimpleDateFormat(ALL_FORMAT12HOUR,DateFormatSymbols.getInstance(Locale.ENGLISH));
		formate.setTimeZone(TimeZone.getTimeZone(time_zone));
		return formate.format(calendar.getTime());
	}
	public static String getLocalTime_All(long utcLong) {
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("gmt"));
		calendar.setTimeInMillis(utcLong);
		SimpleDateFormat formate = new SimpleDateFormat(ALL_FORMAT);
		formate.setTimeZone(TimeZone.getDefault());
		return formate.format(calendar.getTime());
	}
	public static String getLocalTime_AllNODate(long utcLong,String time_zone) {
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("gmt"));
		calendar.setTimeInMillis(utcLong);
		SimpleDateFormat formate = new SimpleDateFormat(ALL_FORMAT_NODATE);
		formate.setTimeZone(TimeZone.getTimeZone(time_zone));
		return formate.format(calendar.getTime());
	}
	public static String getLocalTime_AllNODate(long utcLong) {
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("gmt"));
		calendar.setTimeInMillis(utcLong);
		SimpleDateFormat formate = new SimpleDateFormat(ALL_FORMAT_NODATE);
		formate.setTimeZone(TimeZone.getDefault());
		return formate.format(calendar.getTime());
	}
	/**
	 * time为格式为yyyy-MM-dd HH:mm:ss
	 * */
	public static long getLongTimeDefault(String time) {
		// Same as getLongTime(ALL_FORMAT, time): default zone, 0 on failure.
		long timeLong = 0;
		try {
			timeLong = new SimpleDateFormat(ALL_FORMAT).parse(time).getTime();
		} catch (Exception e) {

		}
		return timeLong;
	}
	/**
	 * Rounds up to whole minutes with a floor of 1: 0 or any negative value gives 1, 90,000 gives
	 * 1 + 1 = 2, and 120,000 divides exactly to 2.
	 */
	public static int getMinByMs(long ms) {
		if (ms <= 60000) {
			return 1;
		} else {
			if (ms%ONE_MIN==0) {
				return (int)(ms/ONE_MIN);
			}else {
				return (int)(ms/ONE_MIN+1);
			}
		}
	}
	/**
	 * Pads one-digit values to two characters; larger values print as they are.
	 */
	private static String formatNumber(int number) {
		return number<10?("0"+number):String.valueOf(number);
	}
	/**
	 * 倒计时时间
	 * @param coverMs     毫秒
	 */
	public static String formatCouponRemainTime(long coverMs){
		// Negative remaining time is clamped to 0 so no part of the text is negative.
		coverMs = coverMs < 0 ? 0 : coverMs;
		String remaintTime;
		// Strictly over one hour shows hours and minutes with seconds dropped: 3,725,000 ms is 1
		// hour with 125,000 ms left, so "01时02分". Exactly 3,600,000 ms takes the other branch and
		// prints "60分00秒".
		if(coverMs > ONE_HOUR){
			int hour = (int)(coverMs/ONE_HOUR);
			long remainHourMs = coverMs%ONE_HOUR;
			remaintTime=formatNumber(hour)+"时"+formatNumber((int)(remainHourMs/ONE_MIN))+"分";
		}else{
			int min = (int)(coverMs/ONE_MIN);
			long remainMinMs = coverMs%ONE_MIN;
			remaintTime=formatNumber(min)+"分"+formatNumber((int)(remainMinMs/ONE_SEC))+"秒";
		}
		return remaintTime;
	}
	 /** 
     * 判断当前时间(HH:mm)是否在两个时间之间
     */ 
    public static boolean ComparisonDateSize(String time,String alerttime) {
        boolean flag=false;
    	long currTime=System.currentTimeMillis(); 
		// Thread-local instance, so concurrent callers each parse with their own formatter.
		SimpleDateFormat dateFormat = mDateFormatThreadLocal.get();
        try {  
        	 // HH:mm text parses to that clock time on the epoch day in the default zone, so all
        	 // three values compare as times within one day, both ends inclusive. A window whose
        	 // start is later than its end, such as 22:00 to 06:00, matches no time.
        	 Date starttime=dateFormat.parse(time);
	         Date endtime=dateFormat.parse(alerttime);
	         // The current time is reduced to HH:mm text and parsed back the same way, so its
	         // seconds are dropped and it lands on the same day as the bounds.
	         String curTime= DateFormat.format("HH:mm", currTime).toString();
	         Date now=dateFormat.parse(curTime);
             long start = starttime.getTime();
             long end = endtime.getTime();   
             long time1 = now.getTime();
            if(time1 >= start && time1 <= end){
	                flag = true;
            }  
        } catch (ParseException e) {  
            e.printStackTrace();  
        }  
        return flag;

    }
    /**
     * Two-digit padding for 0 to 9; negatives and values of 10 or more print unchanged.
     */
    public static String unitFormat(int i) {
 		String retStr = null;
 		if (i >= 0 && i < 10) {
 			retStr = "0" + Integer.toString(i);
 		} else {
 			retStr = "" + i;
 		}
 		return retStr;
 	}

 	/**
 	 * Formats seconds as HH:mm:ss: 3,725 gives 62 minutes, so hour 1, minute 2 and second 3,725 -
 	 * 3,600 - 120 = 5, i.e. "01:02:05". Zero or negative input, and 100 hours or more (360,000 s
 	 * and up), print "00:00:00".
 	 */
 	public static String secToTime(int time) {
 		String timeStr = null;
 		int hour = 0;
 		int minute = 0;
 		int second = 0;
 		if (time <= 0)
 			return "00:00:00";
 		else {
 			minute = time / 60;
 			if (minute < 60) {
 				second = time % 60;
 				timeStr = "00:" + unitFormat(minute) + ":" + unitFormat(second);
 			} else {
 				hour = minute / 60;
 				if (hour > 99)
 					return "00:00:00";
 				minute = minute % 60;
 				second = time - hour * 3600 - minute * 60;
 				timeStr = unitFormat(hour) + ":" + unitFormat(minute) + ":"
 						+ unitFormat(second);
 			}
 		}
 		return timeStr;
 	}
 	
 	/**
 	 * Zero parts are dropped: unitFormat of 0 is "00", and since minutes and seconds stay under 60
 	 * and hours at most 99, no other value contains "00". Each zero part becomes one space and the
 	 * rest print unpadded, so 65 gives "1M5s", 60 gives "1M " and 3,600 gives "1H  ".
 	 */
 	public static String SecToTimeLongHMSNoZeor(int time) {
 		String timeStr = null;
 		int hour = 0;
 		int minute = 0;
 		int second = 0;
 		if (time <= 0)
 			return "00:00:00";
 		else {
 			minute = time / 60;
 			if (minute < 60) {
 				second = time % 60;
 				timeStr = ((unitFormat(minute).contains("00")) ? " " : (minute+"M")) 
 						  + ((unitFormat(second).contains("00")) ? " " : (second+"s" ));
 			} else {
 				hour = minute / 60;
 				if (hour > 99)
 					return "00:00:00";
 				minute = minute % 60;
 				second = time - hour * 3600 - minute * 60;
 				timeStr = ((unitFormat(hour).contains("00")) ? " " : (hour+"H"))
 						+ ((unitFormat(minute).contains("00")) ? " " : (minute+"M"))
 						+ ((unitFormat(second).contains("00")) ? " " : (second+"s"));
 			}
 		}
 		return timeStr;
 	}
 	
 	/**
 	 * Same rules as SecToTimeLongHMSNoZeor, but non-zero parts are padded: 65 gives "01M05s".
 	 */
 	public static String SecToTimeLongHMS(int time) {
 		String timeStr = null;
 		int hour = 0;
 		int minute = 0;
 		int second = 0;
 		if (time <= 0)
 			return "00:00:00";
 		else {
 			minute = time / 60;
 			if (minute < 60) {
 				second = time % 60;
 				timeStr = ((unitFormat(minute).contains("00")) ? " " : (unitFormat(minute)+"M")) 
 						  + ((unitFormat(second).contains("00")) ? " " : (unitFormat(second)+"s" ));
 			} else {
 				hour = minute / 60;
 				if (hour > 99)
 					return "00:00:00";
 				minute = minute % 60;
 				second = time - hour * 3600 - minute * 60;
 				timeStr = ((unitFormat(hour).contains("00")) ? " " : (unitFormat(hour)+"H"))
 						+ ((unitFormat(minute).contains("00")) ? " " : (unitFormat(minute)+"M"))
 						+ ((unitFormat(second).contains("00")) ? " " : (unitFormat(second)+"s"));
 			}
 		}
 		return timeStr;
 	}

	/**
	 * Adds the zone's offset as it is right now, including any daylight saving, to a
	 * seconds-of-day value and wraps at 86,400. For example, 57,600 (16:00 UTC) in UTC+8 gives
	 * 86,400, which wraps to 0 and prints "00:00:00"; west of UTC it wraps back a day, so 3,600
	 * (01:00 UTC) in UTC-5 gives "20:00:00".
	 */
	public static String utc_SecToTime(int time, String time_zone) {
		TimeZone tz = TimeZone.getTimeZone(time_zone);
		// getOffset returns milliseconds for that instant, so dividing by 1000 gives seconds;
		// UTC+8 adds 28,800.
		long local_time=tz.getOffset(System.currentTimeMillis());
		time+=(local_time/1000);
		// Java's % keeps the sign of the dividend, so adding 86,400 and taking the remainder again
		// maps negative sums into 0 to 86,399.
		time=((time)%(60*60*24)+60*60*24)%(60*60*24);
		String timeStr = null;
		int hour = 0;
		int minute = 0;
		int second = 0;
		// After the wrap only an exact midnight is 0, and it prints the same text the normal path
		// would.
		if (time <= 0)
			return "00:00:00";
		else {
			minute = time / 60;
			if (minute < 60) {
				second = time % 60;
				timeStr = "00:" + unitFormat(minute) + ":" + unitFormat(second);
			} else {
				hour = minute / 60;
				if (hour > 99)
					return "00:00:00";
				minute = minute % 60;
				second = time - hour * 3600 - minute * 60;
				timeStr = unitFormat(hour) + ":" + unitFormat(minute) + ":"
						+ unitFormat(second);
			}
		}
		return timeStr;
	}

	public static String utc_SecToTime(int time) {
		// Same shift and wrap as the two-argument version, using the device default zone.
		TimeZone tz = TimeZone.getDefault();
		long local_time = tz.getOffset(System.currentTimeMillis());
		time+=(local_time/1000);
		time=((time)%(60*60*24)+60*60*24)%(60*60*24);
		String timeStr = null;
		int hour = 0;
		int minute = 0;
		int second = 0;
		if (time <= 0)
			return "00:00:00";
		else {
			minute = time / 60;
			if (minute < 60) {
				second = time % 60;
				timeStr = "00:" + unitFormat(minute) + ":" + unitFormat(second);
			} else {
				hour = minute / 60;
				if (hour > 99)
					return "00:00:00";
				minute = minute % 60;
				second = time - hour * 3600 - minute * 60;
				timeStr = unitFormat(hour) + ":" + unitFormat(minute) + ":"
						+ unitFormat(second);
			}
		}
		return timeStr;
	}

	/**
	 * HH:mm from a seconds count with seconds truncated: 3,725 gives "01:02"; zero, negative or
	 * 100 hours and more give "00:00".
	 */
	public static String localSecToTimeNoSec(int time) {
		String timeStr = null;
		int hour = 0;
		int minute = 0;
		int second = 0;
		if (time <= 0)
			return "00:00";
		else {
			minute = time / 60;
			if (minute < 60) {
				second = time % 60;
				timeStr = "00:" + unitFormat(minute);
			} else {
				hour = minute / 60;
				if (hour > 99)
					return "00:00";
				minute = minute % 60;
				second = time - hour * 3600 - minute * 60;
				timeStr = unitFormat(hour) + ":" + unitFormat(minute);
			}
		}
		return timeStr;
	}
	public static String utc_SecToTimeNoSec(int time) {
		// Default-zone shift and wrap as in utc_SecToTime, then the HH:mm layout of
		// localSecToTimeNoSec.
		TimeZone tz = TimeZone.getDefault();
		long local_time = tz.getOffset(System.currentTimeMillis());
		time+=(local_time/1000);
		time=((time)%(60*60*24)+60*60*24)%(60*60*24);
		String timeStr = null;
		int hour = 0;
		int minute = 0;
		int second = 0;
		if (time <= 0)
			return "00:00";
		else {
			minute = time / 60;
			if (minute < 60) {
				second = time % 60;
				timeStr = "00:" + unitFormat(minute);
			} else {
				hour = minute / 60;
				if (hour > 99)
					return "00:00";
				minute = minute % 60;
				second = time - hour * 3600 - minute * 60;
				timeStr = unitFormat(hour) + ":" + unitFormat(minute);
			}
		}
		return timeStr;
	}
	/**
	 * @param time 秒
	 * @param includeHour 是否在小时位显示00
	 */
	public static String secToTimeMinuteAndSecond(int time,boolean includeHour) {
		String timeStr = null;
		int hour = 0;
		int minute = 0;
		int second = 0;
		// includeHour only changes results below one hour: 125 gives "02:05" without it and
		// "00:02:05" with it; from 3,600 on the full HH:mm:ss is used, and the 100-hour cutoff
		// prints three parts either way.
		if (time <= 0)
			return includeHour?"00:00:00":"00:00";
		else {
			minute = time / 60;
			if (minute < 60) {
				second = time % 60;
				timeStr =includeHour?("00:" + unitFormat(minute) + ":" + unitFormat(second)):
									(unitFormat(minute) + ":" + unitFormat(second));
			} else {
				hour = minute / 60;
				if (hour > 99)
					return "00:00:00";
				minute = minute % 60;
				second = time - hour * 3600 - minute * 60;
				timeStr = unitFormat(hour) + ":" + unitFormat(minute) + ":"
						+ unitFormat(second);
			}
		}
		return timeStr;
	}
	/**
	 * 得到某天的开始时间(秒)
	 */
	public static int getTheDayStartTime(int startYear, int startMonth, int startDay) {
		// Month and day are not zero-padded, so a month of 3 produces "-3-"; the parser ignores
		// the pattern's digit count when fields are separated, so it still reads it. Midnight is
		// taken in the default zone, the milliseconds are cut to whole seconds and cast to int,
		// and a failed parse gives 0.
		return (int)(getLongTimeDefault(String.format("%d-%d-%d 00:00:00", startYear,startMonth,startDay))/1000);
	}
	/**
	 * 得到某天的结束时间(秒)
	 */
	public static int getTheDayEndTime(int startYear, int startMonth, int startDay) {
		// Last whole second of that day, with the same padding, zone and failure rules as
		// getTheDayStartTime.
		return (int)(getLongTimeDefault(String.format("%d-%d-%d 23:59:59", startYear,startMonth,startDay))/1000);
	}
	
	
	public static int getTimeZoneIndex(String[] zoneName, int zoneValue) {
		String fix;
		// Builds a signed two-digit key: 8 gives "+08", 10 gives "+10", -5 gives "-05", -11 gives
		// "-11"; zero gives just "00", which matches any name containing those two digits
		// anywhere.
		if (zoneValue>0) {
			fix = zoneValue>9?("+"+zoneValue):("+0"+zoneValue);
		}else if (zoneValue<0) {
			fix = zoneValue>-10?("-0"+Math.abs(zoneValue)):("-"+Math.abs(zoneValue));
		}else {
			fix = "00";
		}
		// The first matching name wins; with no match, or an empty array, index 0 is returned.
		for (int i = 0; i < zoneName.length; i++) {
			if (zoneName[i].contains(fix)) {
				return i;
			}
		}
		return 0;
	}

	public static String getCurrentTimeZone() {
		// Short name of the default zone in standard time (daylight flag false), in the default
		// locale.
		TimeZone tz = TimeZone.getDefault();
		String currentTimeZone = tz.getDisplayName(false,
				TimeZone.SHORT);
		return (currentTimeZone);
	}
	
}
