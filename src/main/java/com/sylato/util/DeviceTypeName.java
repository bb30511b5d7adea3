/*
 * Maps a device name to a display label and tells whether it is a low-power model. Two app-wide
 * checks in DeviceModelUtil override the name; otherwise substrings of the name choose a localized
 * string resource.
 */
package com.sylato.util;

import com.keeper.keeperplus.R;
import com.sylato.UbiaApplication;

public class DeviceTypeName {
	
	public static String getDeviceModeName(String DeviceName){
			String UID_Mode;
			if(DeviceModelUtil.isSineojiName()){
				UID_Mode = "Sineoji";
			}else{
				if(DeviceModelUtil.isModel58Only()){
					UID_Mode = "RD4000";
				} else {
					// Substring tests, so "SAS1" or "C15" anywhere in the name match; DeviceName
					// is read only when neither model check holds, and a null name then throws.
					if(DeviceName.contains("SAS1")){
						UID_Mode = UbiaApplication.getInstance().getString(R.string.ZhiNengMenSuo);
					}else if(DeviceName.contains("C15")||DeviceName.contains("C14")
							||DeviceName.contains("C13")||DeviceName.contains("C12")){
						UID_Mode = UbiaApplication.getInstance().getString(R.string.ZhiNengMenLing);
					}else if(DeviceName.contains("C31")){
						UID_Mode = UbiaApplication.getInstance().getString(R.string.SheXiangJi);
					}else if(DeviceName.contains("C32")){
						UID_Mode = UbiaApplication.getInstance().getString(R.string.SheXiangJi);
					}else {
						UID_Mode = UbiaApplication.getInstance().getString(R.string.SheXiangJi);
					}
				}
			}
			return UID_Mode;
	}
	public static boolean isLowPowerDevice(String DeviceName){
		// Same substrings as the labels above, plus C31 and C32.
		return DeviceName.contains("SAS1")||DeviceName.contains("C15")
		||DeviceName.contains("C14")||DeviceName.contains("C13")||DeviceName.contains("C12")
		||DeviceName.contains("C31")||DeviceName.contains("C32");
	}
}
