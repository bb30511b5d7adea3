/*
 * Holds one event-log entry from a device, with its alarm time in seconds, type code, sensor
 * index, an optional temperature or lock user name, and transaction fields. Each byte-array
 * constructor reads a little-endian record and resolves the display label once through
 * AlarmTextUtil. setDate derives the month and day fields from the alarm time, and JudgeDate turns
 * them into a weekday name. compareTo sorts entries by time, and getTypeName and
 * getShowTemperature render type 56 as a temperature.
 */
package com.sylato.bean;

import android.content.Context;
import android.graphics.Bitmap;

import com.keeper.keeperplus.R;
import com.tutk.IOTC.Packet;
import com.sylato.UbiaApplication;
import com.sylato.util.DateUtils;
import com.sylato.util.AlarmTextUtil;
import com.sylato.util.DebugLog;
import com.sylato.util.DeviceModelUtil;
import com.sylato.util.StringUtils;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class DoorBellLog implements Serializable, Comparable<DoorBellLog>
{
	private byte bSensorIndex;
	public int bAlarmType;
	public long dwAlarmTime;
	public int year;
	public int month;
	public String day;
	public String dateString;
	public int mDay;
	public String UID;
	public boolean isRead;
	/**
	 * Transient, so it is dropped on serialization, and weak, so the bitmap can be collected at
	 * any time; callers must check both the reference and get() for null.
	 */
	public transient WeakReference<Bitmap> bitmap;
	public String userName = "";
	public String mImageLogUrl="";
	public boolean isNvr;
	/**
	 * Copied from dwAlarmTime by every constructor that takes a time and by setDwAlarmTime.
	 */
	public long mDbDwAlarmTime;
	public long mMsgID;
	public int saveIndex = -1;
	public int utc_ms;
	public int packet_index = 0;
	private String fileImgCloudPath;
	public int transcationStatus;
	// 交易tag类型
	public int transactionTagType;
	// 交易id
	public int transcationID;
	// 交易金额
	public int transactionAmount;
	// 交易tag
	public byte[] transactionTag = new byte[16];
	// pos配置类型
	public byte[] posType = new byte[16];
	// 记录类型
	public String typeName = "";
	public int capture;

	public boolean isFever;
	public float mTemperatureValue;
	/**
	 * Defaults to true, so temperatures show in ℃ unless the two-argument byte constructor passes
	 * false.
	 */
	public boolean isSHD = true;

	public boolean isFingerLockLog;
	public int nDArea;



	/**
	 * Leaves typeName empty and bAlarmType 0 until setters are called.
	 */
	public DoorBellLog(){

	}

	public DoorBellLog(byte sensorIndex, byte type, int time){
		this.bSensorIndex = sensorIndex;
		this.bAlarmType = type & 0xff;
		this.dwAlarmTime = time;
		this.mDbDwAlarmTime = dwAlarmTime;
		typeName = AlarmTextUtil.getEventMessage(UbiaApplication.context, bAlarmType, "");
	}
	/**
	 * Needs at least 8 bytes: byte 0 is the sensor index, byte 1 the type, bytes 2-3 the
	 * temperature and bytes 4-7 the time in seconds.
	 */
	public DoorBellLog(byte[] bytes){
		this.bSensorIndex = bytes[0];
		this.bAlarmType = bytes[1] & 0xff;
		this.dwAlarmTime = Packet.byteArrayToInt_Little(bytes, 4);
		this.mDbDwAlarmTime = dwAlarmTime;
		short temperature = Packet.byteArrayToShort_Little(bytes,2);

		// Bit 15 is the fever flag and the low 15 bits are hundredths of a degree, so 0x8E74 gives
		// isFever true and 3700/100 = 37.0.
		this.isFever = (temperature>>>15 & 1) == 1;
		this.mTemperatureValue = (temperature & 0x7fff)/100f;
		typeName = AlarmTextUtil.getEventMessage(UbiaApplication.context, bAlarmType, "");
		DebugLog.logDebug("this.bAlarmType:"+bAlarmType+ "  dwAlarmTime:"+dwAlarmTime);
	}

	public DoorBellLog(byte[] bytes,boolean isShd){
		this.bSensorIndex = bytes[0];
		this.bAlarmType = bytes[1] & 0xff;
		this.dwAlarmTime = Packet.byteArrayToInt_Little(bytes, 4);
		this.mDbDwAlarmTime = dwAlarmTime;
		short temperature = Packet.byteArrayToShort_Little(bytes,2);

		this.isFever = (temperature>>>15 & 1) == 1;
		this.mTemperatureValue = (temperature & 0x7fff)/100f;
		this.isSHD = isShd;
		typeName = AlarmTextUtil.getEventMessage(UbiaApplication.context, bAlarmType, "");
		DebugLog.logDebug("this.bAlarmType:"+bAlarmType+ "  dwAlarmTime:"+dwAlarmTime);
	}

	/**
	 * Needs at least 40 bytes: bytes 0-3 are the time, byte 4 the type (shifted by 999 when
	 * is05xPro is set), byte 7 the sensor index and bytes 8-39 the user name.
	 */
	public DoorBellLog(byte[] bytes,boolean isFingerLockLog,boolean is05xPro){
		this.dwAlarmTime = Packet.byteArrayToInt_Little(bytes, 0);
		if(is05xPro){
			bAlarmType = (bytes[4] & 0xff) +999;
		}else {
			bAlarmType = bytes[4] & 0xff;
		}
		this.bSensorIndex = bytes[7];
		this.isFingerLockLog = isFingerLockLog;
		byte[] temp = new byte[32];
		System.arraycopy(bytes, 8, temp, 0, temp.length);
		userName = StringUtils.getStringFromByte(temp);

		typeName = AlarmTextUtil.getEventMessage(UbiaApplication.context, bAlarmType, "");
		DebugLog.logDebug("this.bAlarmType:"+bAlarmType+ "  dwAlarmTime:"+dwAlarmTime);
	}

	public void toStringLog(){
		DebugLog.logDebug("this.bAlarmType:"+bAlarmType+ "  dwAlarmTime:"+dwAlarmTime+"  transcationStatus:"+transcationStatus+
				"  transactionTagType:"+transactionTagType+"  transcationID:"+transcationID+"  transactionAmount:"+transactionAmount+
				"  transactionTag:"+StringUtils.getStringFromByte(transactionTag)+"  posType:"+StringUtils.getStringFromByte(posType));

	}

	public byte getbSensorIndex(){
		return bSensorIndex;
	}

	public void setbSensorIndex(byte bSensorIndex){
		this.bSensorIndex = bSensorIndex;
	}

	public int getbAlarmType(){
		return bAlarmType;
	}

	public String getbAlarmTypeString(Context context) {

		return AlarmTextUtil.getEventMessage(context,getbAlarmType(),"");
	}

	/**
	 * typeName is not recomputed here, while getbAlarmTypeString looks up the current type.
	 */
	public void setbAlarmType(int bAlarmType){
		this.bAlarmType = bAlarmType;

	}

	public long getDwAlarmTimeL(){
		return  this.dwAlarmTime;
	}

	/**
	 * Narrows the long time to int.
	 */
	public int getDwAlarmTime(){
		return (int)this.dwAlarmTime;
	}

	public long getDwAlarmTimeLong() {
		return this.dwAlarmTime;
	}

	public void setDwAlarmTime(int dwAlarmTime){
		this.dwAlarmTime = dwAlarmTime;
		this.mDbDwAlarmTime = dwAlarmTime;
		DebugLog.logDebug("this.bAlarmType:"+bAlarmType+ "  dwAlarmTime:"+dwAlarmTime);
	}

	public void setFileImgCloudPath(String filePath) {
		fileImgCloudPath = filePath;
	}

	public String getFileImgCloudPath() {
		return fileImgCloudPath;
	}

	// Newest alarm first
	@Override
	public int compareTo(DoorBellLog another) {
		// For example, this at 200 and another at 100 give a difference of 100 and return -1, so
		// the later entry sorts first.
		long difference = dwAlarmTime - another.dwAlarmTime;
		if(difference>=1){
			return -1;
		}else if(difference<0){
			return 1;
		}else {
			return 0;
		}

	}
	/**
	 * Fills the date fields from the alarm time.
	 *
	 * @return the formatted date
	 */

	public String setDate() {
		// Converts seconds to milliseconds for DateUtils.
		long time = dwAlarmTime * 1000;
		String monthText = "";

		// Only this branch sets year and mDay, which JudgeDate needs; otherwise those fields keep
		// their previous values.
		if (DeviceModelUtil.isYilianModel()) {
			dateString = DateUtils.getLocalTime2(time);
			year = Integer.parseInt(StringUtils.substring(dateString, 0, 4));
			String dayStr = StringUtils.substring(dateString, 8,
					dateString.length());
			if (dayStr.startsWith("0")) {
				dayStr = StringUtils.substring(dayStr, 1, dayStr.length());
			}
			mDay = Integer.parseInt(dayStr);
		} else {
			dateString = DateUtils.getLocalTime(time);
		}
		// Reads the month from characters 5-7 and the day from character 8 onward; the leading
		// zero is stripped so that parseInt gets a plain number.
		monthText = StringUtils.substring(dateString, 5, 7);
		if (monthText.startsWith("0")) {
			monthText = StringUtils.substring(monthText, 1, monthText.length());
		}
		month = Integer.parseInt(monthText);
		day = StringUtils.substring(dateString, 8, dateString.length());
		return dateString;
	}

	/**
	 * Returns dwAlarmTime narrowed to int and formatted by DateUtils.utc_SecToTimeNoSec.
	 */
	public String getTime(){
		String time=null;
		int timeZone = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000;
		int utc_secs = ((int) dwAlarmTime + timeZone) % 86400;
		int utc_minutes = utc_secs / 60 % 60;
		int utc_hour= utc_secs / 3600 * 3600+utc_minutes*60;
		int ams=46740;
		if(utc_hour>ams){
			time =DateUtils.utc_SecToTimeNoSec((int) dwAlarmTime );
		}else{
			time =DateUtils.utc_SecToTimeNoSec((int) dwAlarmTime );
		}

		return time;
	}
	public String JudgeDate() {
		String[] mWeek;
		if(UbiaApplication.isChinaSetting()){
			// The weekday array is indexed by Calendar.DAY_OF_WEEK values 1-7, and index 0 is
			// unused.
			mWeek = DateFormatSymbols.getInstance(Locale.CHINA).getWeekdays(); //get date in week
		}else{
			mWeek = DateFormatSymbols.getInstance(Locale.ENGLISH).getWeekdays(); //get date in week
		}
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, year);
		// Calendar months are zero-based, while the month field runs from 1 to 12.
		calendar.set(Calendar.MONTH, month - 1);
		calendar.set(Calendar.DAY_OF_MONTH, mDay);
		return mWeek[calendar.get(Calendar.DAY_OF_WEEK)];
	}
	public String getTypeName(){
		String typeName = "";
		// For type 56 the label is built from the decoded temperature: ℃ when isSHD is set,
		// otherwise StringUtils.getTemperatureFS, followed by the fever or normal text. Other
		// types return the label resolved at construction.
		if(bAlarmType==56){
			if(isFever){
				typeName=mTemperatureValue+"℃"+" "+UbiaApplication.context.getString(R.string.FaRe);
				if(!isSHD){
					typeName = StringUtils.getTemperatureFS(mTemperatureValue)+" "+UbiaApplication.context.getString(R.string.FaRe);
				}
			}else{
				typeName=mTemperatureValue+"℃"+" "+UbiaApplication.context.getString(R.string.TiWenZhengChang);
				if(!isSHD){
					typeName = StringUtils.getTemperatureFS(mTemperatureValue)+" "+UbiaApplication.context.getString(R.string.TiWenZhengChang);
				}
			}
		}else{
			typeName = this.typeName;
		}
		return typeName;
	}
	public String getShowTemperature(){
		String temperature = "";
		// For type 56 this gives only the temperature text, in the same format as getTypeName;
		// other types return the stored label.
		if(bAlarmType==56){
			if(isFever){
				temperature=isSHD?(mTemperatureValue+"℃"):StringUtils.getTemperatureFS(mTemperatureValue);
			}else{
				temperature=isSHD?(mTemperatureValue+"℃"):StringUtils.getTemperatureFS(mTemperatureValue);
			}
		}else{
			temperature = this.typeName;
		}
		return temperature;
	}
}
