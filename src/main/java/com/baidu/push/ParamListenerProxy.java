/*
 * Forwards parameter lists, made of a uid, a mode, a count and a ParamInfo array, to the
 * ParamListener set with setDelegate. It also holds public mode numbers for callers. Nothing is
 * logged, whatever logEnabled holds.
 */
package com.baidu.push;

import com.sylato.bean.ParamInfo;

/**
 * 设备参数监听代理类，用于sdk内部透传 ParamListener
 * 
 */
public class ParamListenerProxy implements ParamListener {
	/**
	 * defaultMode is 0x03, the same value as modeThree. All these fields are public and non-final,
	 * so any code can change them at runtime.
	 */
	public static int defaultMode = 0x03;
	public static int modeNone = 0;
	public static int modeOne = 1;
	public static int modeTwo = 2;
	public static int modeThree = 3;
	public static int modeFour = 4;
	public static int modeFive = 5;
	public static int modeSix = 6;
	
	public static boolean logEnabled = true;
	private static ParamListenerProxy instance = null;
	private ParamListener delegate = null;
    public ParamListener getDelegate() {
		if(delegate != null) {
			return delegate;
		} else {
			return null;
		}
	}
	public void setDelegate(ParamListener delegate) {
		this.delegate = delegate;
	}
	public synchronized static ParamListenerProxy getInstance() {
		if(instance == null) {
			synchronized (ParamListenerProxy.class) {
				instance = new ParamListenerProxy();
			}
		}
		return instance;
	}
	public ParamListenerProxy() {
		super();
	}

	@Override
	public void onParamList(String uid, int mode, int length, ParamInfo[] params) {
		// length and params are passed on without either being checked.
		ParamListener listener = getDelegate();
		if(listener != null) {
			listener.onParamList(uid, mode, length, params);
		}
	}
}
