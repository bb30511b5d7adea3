/*
 * Relays device-information results and updates, each a SensorEvent with a success flag, to the
 * DeviceInfoListener held as delegate. Both callbacks read the delegate afresh and forward only
 * when one is set, so a listener installed between two events receives the second but not the
 * first.
 */
package com.baidu.push;

import com.sylato.bean.SensorEvent;

public class DeviceInfoListenerProxy implements DeviceInfoListener {
	public static boolean logEnabled = true;
	private static DeviceInfoListenerProxy instance = null;
	private DeviceInfoListener delegate = null;
	public DeviceInfoListener getDelegate() {
		if(delegate != null) {
			return delegate;
		} else {
			return null;
		}
	}
	public void setDelegate(DeviceInfoListener delegate) {
		this.delegate = delegate;
	}
	public synchronized static DeviceInfoListenerProxy getInstance() {
		if(instance == null) {
			synchronized (DeviceInfoListenerProxy.class) {
				instance = new DeviceInfoListenerProxy();
			}
		}
		return instance;
	}
	public DeviceInfoListenerProxy() {
		super();
	}
	@Override
	public void onDeviceInfo(SensorEvent sensorEvent, boolean isOK) {
		DeviceInfoListener listener = getDelegate();
		if(listener != null) {
			listener.onDeviceInfo(sensorEvent, isOK);
		}
	}

	@Override
	public void onDeviceInfoUpdate(SensorEvent sensorEvent, boolean isOK) {
		// Follows the same drop-on-null rule as onDeviceInfo, and the two methods share no other
		// state.
		DeviceInfoListener listener = getDelegate();
		if(listener != null) {
			listener.onDeviceInfoUpdate(sensorEvent, isOK);
		}
	}
}
