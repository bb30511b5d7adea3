/*
 * Passes CommandResult callbacks and their managerData flag to the ResultListener set with
 * setDelegate. getInstance creates the shared proxy on its first call while holding the class
 * lock, so two threads asking at the same time get the same object.
 */
package com.baidu.push;

import com.sylato.bean.CommandResult;

/**
 * 命令结果监听代理类，用于sdk内部透传 ResultListener
 * 
 */
public class ResultListenerProxy implements ResultListener {
	public static boolean logEnabled = true;
	private static ResultListenerProxy instance = null;
	private ResultListener delegate = null;
	public ResultListener getDelegate() {
		if(delegate != null) {
			return delegate;
		} else {
			return null;
		}
	}
	public void setDelegate(ResultListener delegate) {
		this.delegate = delegate;
	}
	public synchronized static ResultListenerProxy getInstance() {
		if(instance == null) {
			synchronized (ResultListenerProxy.class) {
				instance = new ResultListenerProxy();
			}
		}
		return instance;
	}
	public ResultListenerProxy() {
		super();
	}
	@Override
	public void onResultData(CommandResult result, boolean managerData) {
		// With no delegate set, the result is discarded.
		ResultListener listener = getDelegate();
		if(listener != null) {
			listener.onResultData(result, managerData);
		}
	}
}
