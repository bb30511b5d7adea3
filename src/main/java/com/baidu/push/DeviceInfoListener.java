package com.baidu.push;

import com.sylato.bean.SensorEvent;

/**
 * Both callbacks reach the one listener set on DeviceInfoListenerProxy.
 */
public interface DeviceInfoListener {
	/**
	 * 获取设备信息
	 *
	 * @param sensorEvent 设备信息
	 * @param isOK 是否获取成功
	 */
	void onDeviceInfo(SensorEvent sensorEvent, boolean isOK);

	/**
	 * 获取设备信息更新
	 *
	 * @param sensorEvent 更新设备信息
	 * @param isOK 设备信息是否更新成功
	 */
	void onDeviceInfoUpdate(SensorEvent sensorEvent, boolean isOK);
}
