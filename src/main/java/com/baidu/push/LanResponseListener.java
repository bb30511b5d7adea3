/*
 * Receives LAN response headers keyed by device uid, and IP notices.
 */
package com.baidu.push;

import com.tutk.IOTC.TCPsLanTcpResponseMsgHead;

public interface LanResponseListener {
	void onLanResponse(String uid, TCPsLanTcpResponseMsgHead data);
	void onLanNotice(String ip);
}
