/*
 * Maps a device model string to a display name by substring tests; fixed names for models 47 and
 * 58 take priority over the model string.
 */
package com.sylato.util;

import com.keeper.keeperplus.R;
import com.sylato.UbiaApplication;

public class ProductNameUtil {

	/**
	 * Matching is by substring, so "XC151" counts through "C15"; model must be non-null.
	 */
	public static boolean isKnownModel(String model){
		if (model.contains("SAS1") 
				|| model.contains("C15") 
				|| model.contains("C14") 
				|| model.contains("C13") 
				|| model.contains("C12")
				|| model.contains("C31")
				|| model.contains("C32")) {
			return true;
		}

		return false;
	}


	/**
	 * Models C31 and C32 and unmatched strings all keep the SheXiangJi default; the
	 * DeviceModelUtil checks decide before the model is read.
	 */
	public static String getProductName(String model){
		String name =  UbiaApplication.getInstance().getString(R.string.SheXiangJi);

		//判断设备型号是否为 model 47
		if (DeviceModelUtil.isModel47()) {
			name = "Brightcam";
			return name;
		}

		//判断设备型号是否为 modelonly58
		if (DeviceModelUtil.isModel58Only()) {
			name = "RD4000";
			return name;
		}
		

		if (model.contains("SAS1")) {
			name =  UbiaApplication.getInstance().getString(R.string.ZhiNengMenSuo);
		}else if(model.contains("C15") || model.contains("C14") || model.contains("C13") || model.contains("C12")){
			name =  UbiaApplication.getInstance().getString(R.string.ZhiNengMenLing);
		}else if(model.contains("C31")){
			name =  UbiaApplication.getInstance().getString(R.string.SheXiangJi);
		}else if(model.contains("C32")){
			name =  UbiaApplication.getInstance().getString(R.string.SheXiangJi);
		}
		return name;
	}
}
