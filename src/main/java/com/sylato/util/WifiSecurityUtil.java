/*
 * Turns a Wi-Fi scan result's capabilities string into a numeric security code.
 */
package com.sylato.util;

import android.net.wifi.ScanResult;

public class WifiSecurityUtil {
	public static int getWifiSecurityMode(ScanResult apInfo){
		String caps = apInfo.capabilities;
		DebugLog.logDebug("getWifiSecurity  SECURITY_MODE apInfo.capabilities:"+caps);

		if(caps.isEmpty()){
			return 5;
		}

		// WEP is tested first, so a string naming both WEP and WPA gives 2.
		if(caps.contains("WEP")){
			return 2;
		}
		else if(caps.contains("WPA") || caps.contains("WPA2") || caps.contains("WPS")){
			return 4;
		}
		else{
			return 0;
		}

	}
}
