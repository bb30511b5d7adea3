package com.baidu.push;

import com.sylato.bean.CameraSettings;

/**
 * netgate listener interface
 * 
 */
public interface NetGateListener {
	/**
	 * set camera network info result
	 * 
	 * @param reqResult whether the request succeeded
	 */
	public void onNetWorkInfoSet(boolean reqResult);
	
	/**
	 * get network info result
	 * 
	 * @param settings CameraSettings camera network settings
	 */
	public void onDevIpInfo(CameraSettings settings);
	
	/**
	 * last update state of the netgate
	 * 
	 * @param reqResult whether the request succeeded
	 * @param meetUpRate whether the update succeeded
	 */
	public void onNetGateLastUpdate(boolean reqResult, boolean meetUpRate);


    /**
     * The proxy forwards both arguments unchanged and does not log this callback.
     */
    void onNetGateResult(boolean data, String message);
}
