/*
 * Relays the ten user-account callbacks (apply, list, temporary login and code, delete, edit, new
 * login, exit, app covered, QR-code timeout) to the UserListener set with setDelegate. Each method
 * reads the delegate once, and when it is null the event is dropped. Eight methods log through
 * DebugLog.logDebug before forwarding when logEnabled is true. onTempCode and onLoginAccount
 * instead forward first and then log through DebugLog.logTip.
 */
package com.baidu.push;

import com.sylato.bean.UserInfo;
import com.sylato.bean.TempUserInfo;
import com.sylato.util.DebugLog;

/**
 * 用户的回调
 * 
 */
public class UserListenerProxy implements UserListener {
	public static boolean logEnabled = true;
	private static UserListenerProxy instance = null;
	private UserListener delegate = null;
    public UserListener getDelegate() {
		if(delegate != null) {
			return delegate;
		} else {
			return null;
		}
	}
	public void setDelegate(UserListener delegate) {
		this.delegate = delegate;
	}
	public synchronized static UserListenerProxy getInstance() {
		if(instance == null) {
			synchronized (UserListenerProxy.class) {
				instance = new UserListenerProxy();
			}
		}
		return instance;
	}
	public UserListenerProxy() {
		super();
	}

	@Override
	public void onUserList(UserInfo info, boolean isOK) {
		UserListener listener = getDelegate();
		if(listener != null) {
			if(UserListenerProxy.logEnabled) {
				DebugLog.logDebug(getClass().getSimpleName(), "回调 getUserListback");
			}
			listener.onUserList(info, isOK);
		} else {
			DebugLog.logDebug(getClass().getSimpleName(), "回调 getUserListback is null");
		}
	}

	@Override
	public void onUserDeleted(boolean isOK) {
		UserListener listener = getDelegate();
		if(listener != null) {
			if(UserListenerProxy.logEnabled) {
				DebugLog.logDebug(getClass().getSimpleName(), "回调 delUserback");
			}
			listener.onUserDeleted(isOK);
		}
	}

	@Override
	public void onUserEdited(boolean isOK) {
		UserListener listener = getDelegate();
		if(listener != null) {
			if(UserListenerProxy.logEnabled) {
				DebugLog.logDebug(getClass().getSimpleName(), "回调 editUserback");
			}
			listener.onUserEdited(isOK);
		}
	}

	@Override
	public void onUserApply(UserInfo info) {
		UserListener listener = getDelegate();
		if(listener != null) {
			if(UserListenerProxy.logEnabled) {
				DebugLog.logDebug(getClass().getSimpleName(), "回调 applyforLoginbackSHUI");
			}
			listener.onUserApply(info);
		}
	}

	@Override
	public void onTempCode(String tempCode, int iValid) {
		UserListener listener = getDelegate();
		if(listener != null) {
			// The delegate runs before the log line, so an exception thrown by the delegate skips
			// the log.
			listener.onTempCode(tempCode, iValid);
			if(logEnabled) {
				DebugLog.logTip(getClass().getSimpleName(), "临时Code = " + tempCode);
			}
		}

	}

	@Override
	public void onLoginAccount(TempUserInfo userInfo, boolean isOK) {
		UserListener listener = getDelegate();
		if(listener != null) {
			// The log reads userInfo.getUserName() after the delegate returns, so a null userInfo
			// with logging on throws NullPointerException after the delegate has already handled
			// the call.
			listener.onLoginAccount(userInfo, isOK);
			if(logEnabled) {
				DebugLog.logTip(getClass().getSimpleName(), "临时登录帐号 = " + userInfo.getUserName());
			}
		}
	}

	@Override
	public void onUserExit(boolean isOK) {
		UserListener listener = getDelegate();
		if(listener != null) {
			if(UserListenerProxy.logEnabled) {
				DebugLog.logDebug(getClass().getSimpleName(), "回调 exitUser = " + isOK);
			}
			listener.onUserExit(isOK);
		}
	}

	/**
	 * The flag is named isError here but isOK in the interface, and it reaches the delegate
	 * unchanged whichever meaning callers give it.
	 */
	@Override
	public void onQrCodeTimeout(boolean isError) {
		UserListener listener = getDelegate();
		if(listener != null) {
			if(UserListenerProxy.logEnabled) {
				DebugLog.logDebug(getClass().getSimpleName(), "回调 qrCodeTimeOut = " + isError);
			}
			listener.onQrCodeTimeout(isError);
		}
	}

	@Override
	public void onNewUserLogin() {
		UserListener listener = getDelegate();
		if(listener != null) {
			if(UserListenerProxy.logEnabled) {
				DebugLog.logDebug(getClass().getSimpleName(), "回调 newUserLoginSuccess");
			}
			listener.onNewUserLogin();
		}
		
	}

	@Override
	public void onAppCovered() {
		UserListener listener = getDelegate();
		if(listener != null) {
			if(UserListenerProxy.logEnabled) {
				DebugLog.logDebug(getClass().getSimpleName(), "回调 applicationCovered");
			}
			listener.onAppCovered();
		}
	}
}
