/*
 * Static WiFi helpers for the connect guide. They map a signal value to one of four drawables,
 * read the current SSID, and check whether a device can be reached by uid through IOTCAPIs
 * sessions. No state is kept between calls.
 */
package com.sylato.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;

import com.keeper.keeperplus.R;
import com.sylato.IOTC.IOTCAPIs;

/**
 * WiFi的辅助类
 * 
 */
public final class WifiHelper {
	/**
	 * wifi信号值转换成信号图标
	 * @param rssi wifi信号值
	 * @return 信号图标资源
	 */
	public static int getWifiSignalRes(int rssi) {
		int res = R.drawable.guide_connect_step03_wifi_signal04;
		// calculateSignalLevel with 4 levels returns 0–3; levels 3, 2 and 1 map to signal03, 02
		// and 01, and level 0 keeps signal04.
		int level = android.net.wifi.WifiManager.calculateSignalLevel(rssi, 4); 
		DebugLog.logVerbose("","getWifiLevelRes:"+rssi+"    level:"+level);
		switch (level) {
		case 3:
			res = R.drawable.guide_connect_step03_wifi_signal03;
			break;
		case 2:
			res = R.drawable.guide_connect_step03_wifi_signal02;
			break;
		case 1:
			res = R.drawable.guide_connect_step03_wifi_signal01;
			break;
		default:
			break;
		}
		return res;
	}
	
	/**
	 * Bands the input in steps of 25: below 25 gives signal04, 25–49 signal01, 50–74 signal02, and
	 * 75 or more signal03; for example, 60 gives signal02.
	 */
	public static int getWifiSignalResByRssi(int signal) {
	    int res;
	    int level = Math.abs(signal / 25);
	    DebugLog.logVerbose("getWifiLevelRes","getWifiLevelRes:"+signal+"    level:"+level);
	    if(signal < 25){
	    	res = R.drawable.guide_connect_step03_wifi_signal04;
	    }else if(signal < 50){
	    	res = R.drawable.guide_connect_step03_wifi_signal01;
	    }else if(signal < 75){
	    	res = R.drawable.guide_connect_step03_wifi_signal02;
	    }else{
	    	res = R.drawable.guide_connect_step03_wifi_signal03;
	    }
	    return res;
	}
	
	/**
	 * 查询设备是否在线，最多尝试两次
	 * @param uid
	 * @return
	 */
	public static boolean isDeviceOnline(String uid){
		boolean reStatus = false;
		int session=-1;
		int ret=0;
		// At most two tries; each takes a fresh session id after the previous session is closed.
		for(int i=0; i<2; i++){
			if(session >= 0)
				IOTCAPIs.UBIC_Session_Close(session);
			session = IOTCAPIs.UBIC_Get_SessionID();
			ret = IOTCAPIs.UBIC_Connect_ByUID_Parallel2(uid, session, 0);
			// A non-negative result or -49 ends the retries and counts as online.
			if(ret >= 0 || ret == -49)
				break;
			// Also runs after a failed second try, so a fully failed check blocks for at least 6
			// seconds plus the connect time.
			SystemClock.sleep(3000);
		}
		// The last session is closed whatever the outcome; a failed first one is closed before
		// the second try.
		IOTCAPIs.UBIC_Session_Close(session);
		reStatus = ret >= 0 || ret == -49;
		DebugLog.logDebug("设备网络查询  "+(reStatus?"在网":"不在网")+" ret:"+ret);
	
		return reStatus;
	}

	/**
	 * 获取当前WiFi的SSID
	 * @param mContext
	 * @return
	 */
	public static String getCurrentWifiSsid(Context mContext){
		 WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		 ConnectivityManager connectivityManager = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		 NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
	     String lastWifiSsid = "";
	     // Switches WiFi on as a side effect when it is off, before reading the connection info.
	     if(!wifiManager.isWifiEnabled()){
	    	 wifiManager.setWifiEnabled(true);
	     }
	    
	     WifiInfo wifiInfo = wifiManager.getConnectionInfo();
	     // WifiInfo.getSSID wraps a UTF-8 network name in double quotes, so callers get the quoted
	     // form.
	     lastWifiSsid = wifiInfo.getSSID();
	     
	     return lastWifiSsid;
	}

	/**
	 * Uses the same four levels as getWifiSignalRes in the opposite order: level 3 maps to
	 * door_wifi_01, and level 0 keeps door_wifi_04.
	 */
	public static int getDoorWifiSignalRes(int rssi) {
		int res=R.drawable.door_wifi_04;
		int level = android.net.wifi.WifiManager.calculateSignalLevel(rssi, 4); 
		switch (level) {
			case 3:
				res = R.drawable.door_wifi_01;
				break;
			case 2:
				res = R.drawable.door_wifi_02;
				break;
			case 1:
				res = R.drawable.door_wifi_03;
				break;
		}
		return res;
	}

}
