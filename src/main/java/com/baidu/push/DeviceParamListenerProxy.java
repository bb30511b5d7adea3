package com.baidu.push;

/**
 * 设备参数监听代理类，用于sdk内部透传 DeviceParamListener
 *
 */
public class DeviceParamListenerProxy implements DeviceParamListener {
	public static boolean logEnabled = true;
	private static DeviceParamListenerProxy instance = null;
	/**
	 * Null until setDelegate is called; all three callbacks are then dropped without notice.
	 */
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
	/**
	 * One shared proxy, created on first call.
	 */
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

	@Override
	public void onDeviceParamValue(String uid, int iResultCode, int value) {
		// iResultCode arrives in the interface's addDevice parameter; the proxy inspects neither
		// value.
		DeviceParamListener listener = getDelegate();
		if(listener != null) {
			listener.onDeviceParamValue(uid, iResultCode, value);
		}
	}

	@Override
	public void onDeviceParamFull(String uid, int channel, int mountType, int angle90Degree, int flip, int autoSwitchNightLight, int nightLightValue, int addDeviceStatus) {
		// All eight values are forwarded in declared order; swapping two int arguments still
		// compiles, so the order must match the interface.
		DeviceParamListener listener = getDelegate();
		if(listener != null) {
			listener.onDeviceParamFull(uid, channel, mountType, angle90Degree, flip, autoSwitchNightLight, nightLightValue, addDeviceStatus);
		}
	}
}
