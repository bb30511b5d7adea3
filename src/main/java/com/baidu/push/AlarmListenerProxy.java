/*
 * Relays alarm-state callbacks (uid, channel, on/off flag) to the AlarmListener last passed to
 * setDelegate, through the shared proxy that getInstance creates on first use. When no delegate is
 * set, calls are dropped and nothing is logged.
 */
package com.baidu.push;

import com.sylato.util.DebugLog;

public class AlarmListenerProxy implements AlarmListener {
	public static boolean logEnabled = true;
	private static AlarmListenerProxy instance = null;
	private AlarmListener delegate = null;
	public AlarmListener getDelegate() {
		if(delegate != null) {
			return delegate;
		} else {
			return null;
		}
	}
	public void setDelegate(AlarmListener delegate) {
		this.delegate = delegate;
	}
	public synchronized static AlarmListenerProxy getInstance() {
		if(instance == null) {
			synchronized (AlarmListenerProxy.class) {
				instance = new AlarmListenerProxy();
			}
		}
		return instance;
	}
	public AlarmListenerProxy() {
		super();
	}
	@Override
	public void onAlarmState(String uid, int channel, boolean isOpen) {
		AlarmListener listener = getDelegate();
		if(listener != null) {
			// Logging runs before forwarding, and only when logEnabled is true.
			if(logEnabled){
				DebugLog.logTip(getClass().getSimpleName(), "get alarm state uid = " + uid + " , channel = " + channel + " , isAlarm = " + isOpen);
			}
			listener.onAlarmState(uid, channel, isOpen);
		}
	}
}
