package com.baidu.push;

public interface DeviceParamListener {
	/**
	 * 设备参数
	 *
	 * @param uid uid
	 * @param iResultCode 设备参数
	 */
	void onDeviceParam(String uid, int iResultCode);

	/**
	 * The start-check minimum temperature, in hundredths of a degree Celsius, and the sensitivity.
	 */
	void onDeviceParamValue(String uid, int startCheckMin, int sensitivity);

	/**
	 * Eight int parameters; callers must keep this exact order.
	 */
	void onDeviceParamFull(String uid, int threshold, int startCheckMin, int sensitivity, int lightAlarm,
						   int feverAlarm, int voiceAlarm, int unit);
}
