package com.baidu.push;

/**
 * The proxy passes its channel value in unchanged.
 */
public interface AlarmListener {
	/**
	 * 报警状态监听器
	 *
	 * @param uid uid
	 * @param channel 频道值
	 * @param isOpen 报警状态
	 */
	void onAlarmState(String uid, int channel, boolean isOpen);
}
