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
	 * The proxy supplies its iResultCode argument here as addDevice.
	 */
	void onDeviceParamValue(String uid, int addDevice, int value);

	/**
	 * Eight int parameters; callers must keep this exact order.
	 */
	void onDeviceParamFull(String uid, int channel, int mountType, int angle90Degree, int flip,
						   int autoSwitchNightLight, int nightLightValue, int addDeviceStatus);
}
