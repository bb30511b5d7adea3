package com.baidu.push;

/**
 * 频道事件监听接口
 * 
 */
public interface ChannelListener {
	/**
	 * @param uid 设备uid值
	 * @param iResultCode 命令返回code
	 */
	public void onChannelEvent(String uid, int iResultCode);
}
