/*
 * Passes device events through to the DeviceEventListener set with setDelegate. Callers can keep
 * the proxy from getInstance while the real listener is swapped or cleared, and each event goes to
 * whichever delegate is set when it arrives.
 */
package com.baidu.push;

/**
 * 设备事件监听代理类，用于sdk内部透传 DeviceEventListener
 *
 */
public class DeviceEventListenerProxy implements DeviceEventListener {
	public static boolean logEnabled = true;
	private static DeviceEventListenerProxy instance = null;
	private DeviceEventListener delegate = null;
	public DeviceEventListener getDelegate() {
		if(delegate != null) {
			return delegate;
		} else {
			return null;
		}
	}
	public void setDelegate(DeviceEventListener delegate) {
		this.delegate = delegate;
	}
	public synchronized static DeviceEventListenerProxy getInstance() {
		if(instance == null) {
			synchronized (DeviceEventListenerProxy.class) {
				instance = new DeviceEventListenerProxy();
			}
		}
		return instance;
	}
	public DeviceEventListenerProxy() {
		super();
	}
	@Override
	public void onDeviceEvent(String uid, int iResultCode) {
		DeviceEventListener listener = getDelegate();
		// After setDelegate(null), arriving events are discarded and are not kept for a later
		// delegate.
		if(listener != null) {
			listener.onDeviceEvent(uid, iResultCode);
		}
	}
}
