/*
 * Forwards channel events, each a device uid and a result code, to whichever ChannelListener was
 * last passed to setDelegate. getInstance lazily builds one shared proxy under the class lock, but
 * the constructor is public, so other instances with their own delegate can exist.
 */
package com.baidu.push;

/**
 * channel event listener proxy class
 * 
 */
public class ChannelListenerProxy implements ChannelListener {
	public static boolean logEnabled = true;
	private static ChannelListenerProxy instance = null;
	private ChannelListener delegate = null;
	public ChannelListener getDelegate() {
		if(delegate != null) {
			return delegate;
		} else {
			return null;
		}
	}
	public void setDelegate(ChannelListener delegate) {
		this.delegate = delegate;
	}
	public synchronized static ChannelListenerProxy getInstance() {
		if(instance == null) {
			synchronized (ChannelListenerProxy.class) {
				instance = new ChannelListenerProxy();
			}
		}
		return instance;
	}
	public ChannelListenerProxy() {
		super();
	}
	@Override
	public void onChannelEvent(String uid, int iResultCode) {
		// The delegate is read once into a local, so the null check and the call use the same
		// reference even if setDelegate runs in between.
		ChannelListener listener = getDelegate();
		if(listener != null) {
			listener.onChannelEvent(uid, iResultCode);
		}
	}
}
