/*
 * Reports the session mode, online status, and session data, given either as a SessionInfo or as
 * raw bytes with a result flag.
 */
package com.baidu.push;

import com.sylato.bean.SessionInfo;

public interface SessionListener {
    public void onSessionFlag(boolean p2pMode);
    public void onSessionStatus(boolean sessionOnline);
    public void onSessionData(SessionInfo sessionInfo, boolean sessionResult);
	public void onSessionBytes(byte[] bytes, boolean sessionResult);
}
