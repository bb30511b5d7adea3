/*
 * Relays network-gateway results to the NetGateListener set as delegate: settings writes, device
 * IP information, last-update state, and a general result with a message. Each method fetches the
 * delegate and does nothing if it is null; otherwise it may log and then forwards the same
 * arguments. Three callbacks log when logEnabled is true, and onNetGateResult forwards without
 * logging.
 */
package com.baidu.push;

import android.util.Log;

import com.sylato.bean.CameraSettings;
import com.sylato.util.DebugLog;

/**
 * internal netgate listener proxy for sdk
 * 
 */
public class NetGateListenerProxy implements NetGateListener {
	public static boolean logEnabled = true;
	private static NetGateListenerProxy instance = null;
	private NetGateListener delegate = null;
	public NetGateListener getDelegate() {
		if(delegate != null) {
			return delegate;
		} else {
			return null;
		}
	}
	public void setDelegate(NetGateListener delegate) {
		this.delegate = delegate;
	}
	public synchronized static NetGateListenerProxy getInstance() {
		if(instance == null) {
			synchronized (NetGateListenerProxy.class) {
				instance = new NetGateListenerProxy();
			}
		}
		return instance;
	}
	public NetGateListenerProxy() {
		super();
	}
	/**
	 * The second argument, named json here, is handed on unchanged as the listener's message
	 * string.
	 */
	@Override
	public void onNetGateResult(boolean result, String json) {
		NetGateListener listener = getDelegate();
		if(listener != null) {
			listener.onNetGateResult(result, json);
		}
	}
	@Override
	public void onNetGateLastUpdate(boolean reqResult, boolean meetUpRate) {
		NetGateListener listener = getDelegate();
		if(listener != null) {
			// This callback writes through android.util.Log at info level instead of DebugLog.
			if(logEnabled){
				Log.i(getClass().getSimpleName(), "回调 getNetGateLastUpdateState reqSuccess = " + reqResult + " , updateSuccess = " + meetUpRate);
			}
			listener.onNetGateLastUpdate(reqResult, meetUpRate);
		}
	}
    @Override
    public void onDevIpInfo(CameraSettings settings) {
		NetGateListener listener = getDelegate();
		if(listener != null) {
			// With logging on, six fields of settings are read before forwarding, so a null
			// settings throws NullPointerException and the delegate never receives the call.
			if(logEnabled) {
				DebugLog.logTip(getClass().getSimpleName(), "getDevIpAndType " 
						+ "ipAddress = " + settings.channel + ", subNetMask = " + settings.brightness 
						+ ", gateway = " + settings.timeoutSec + ", dns = " + settings.startHour
						+ ", fgDhcp = " + settings.enabled + ", iCurLinkType = " + settings.priority);
			}
			listener.onDevIpInfo(settings);
		}
	}
	@Override
	public void onNetWorkInfoSet(boolean reqResult) {
		NetGateListener listener = getDelegate();
		if(listener != null) {
			if(logEnabled) {
				DebugLog.logTip(getClass().getSimpleName(), "setNetWorkInfo result = " + reqResult);
			}
			listener.onNetWorkInfoSet(reqResult);
		}
	}
}
