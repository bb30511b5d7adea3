/*
 * Forwards the three device-parameter callbacks to the DeviceParamListener set with setDelegate,
 * with values unchanged and in their original argument order. Code that keeps the instance from
 * getInstance sees a later setDelegate call take effect from the next callback on.
 */
package com.baidu.push;

/**
 * 设备参数监听代理类，用于sdk内部透传 DeviceParamListener
 *
 */
public class DeviceParamListenerProxy implements DeviceParamListener {
	public static boolean logEnabled = true;
	private static DeviceParamListenerProxy instance = null;
	private DeviceParamListener delegate = null;
    public DeviceParamListener getDelegate() {
		if(delegate != null) {
			return delegate;
		} else {
			return null;
		}
	}
	public void setDelegate(DeviceParamListener delegate) {
		this.delegate = delegate;
	}
	public synchronized static DeviceParamListenerProxy getInstance() {
		if(instance == null) {
			synchronized (DeviceParamListenerProxy.class) {
				instance = new DeviceParamListenerProxy();
			}
		}
		return instance;
	}
	public DeviceParamListenerProxy() {
		super();
	}

	@Override
	public void onDeviceParam(String uid, int iResultCode) {
		DeviceParamListener listener = getDelegate();
		if(listener != null) {
			listener.onDeviceParam(uid, iResultCode);
		}
	}

	/**
	 * startCheckMin keeps the hundredths-of-a-degree form the interface declares, so 3650 reaches
	 * the delegate as 3650, not 36.5.
	 */
	@Override
	public void onDeviceParamValue(String uid, int startCheckMin, int sensitivity) {
		DeviceParamListener listener = getDelegate();
		if(listener != null) {
			listener.onDeviceParamValue(uid, startCheckMin, sensitivity);
		}
	}

	/**
	 * All eight ints go through in declaration order, and swapping two of them here would still
	 * compile while handing the delegate the wrong settings.
	 */
	@Override
	public void onDeviceParamFull(String uid, int threshold, int startCheckMin, int sensitivity, int lightAlarm, int feverAlarm, int voiceAlarm, int unit) {
		DeviceParamListener listener = getDelegate();
		if(listener != null) {
			listener.onDeviceParamFull(uid, threshold, startCheckMin, sensitivity, lightAlarm, feverAlarm, voiceAlarm, unit);
		}
	}
}
