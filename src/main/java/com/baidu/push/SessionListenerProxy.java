/*
 * Forwards the four session callbacks to the SessionListener set with setDelegate, and each method
 * checks for a delegate on its own call. Mode and status arrive as single booleans, while data
 * arrives as a SessionInfo or a raw byte array, each paired with a result flag. No callback logs,
 * and with no delegate every one is dropped.
 */
package com.baidu.push;

import com.sylato.bean.SessionInfo;

/**
 * 状态监听代理类，用于sdk内部透传 SessionListener
 * 
 */
public class SessionListenerProxy implements SessionListener {
	public static boolean logEnabled = true;
	private static SessionListenerProxy instance = null;
	private SessionListener delegate = null;
	public SessionListener getDelegate() {
		if(delegate != null) {
			return delegate;
		} else {
			return null;
		}
	}
	public void setDelegate(SessionListener delegate) {
		this.delegate = delegate;
	}
	public synchronized static SessionListenerProxy getInstance() {
		if(instance == null) {
			synchronized (SessionListenerProxy.class) {
				instance = new SessionListenerProxy();
			}
		}
		return instance;
	}
	public SessionListenerProxy() {
		super();
	}
	@Override
	public void onSessionFlag(boolean p2pMode) {
		SessionListener listener = getDelegate();
		if(listener != null) {
			listener.onSessionFlag(p2pMode);
		}
	}
	@Override
	public void onSessionStatus(boolean sessionOnline) {
		SessionListener listener = getDelegate();
		if(listener != null) {
			listener.onSessionStatus(sessionOnline);
		}
	}
	@Override
	public void onSessionData(SessionInfo sessionInfo, boolean sessionResult) {
		SessionListener listener = getDelegate();
		if(listener != null) {
			listener.onSessionData(sessionInfo, sessionResult);
		}
	}
	@Override
	public void onSessionBytes(byte[] bytes, boolean sessionResult) {
		// The byte array is passed on as the same reference, so any changes the delegate makes are
		// visible to the caller.
		SessionListener listener = getDelegate();
		if(listener != null) {
			listener.onSessionBytes(bytes, sessionResult);
		}
	}
	
}
