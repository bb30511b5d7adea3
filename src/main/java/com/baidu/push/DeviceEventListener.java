/*
 * Callback for a device event: the device uid and a result code.
 */
package com.baidu.push;

public interface DeviceEventListener {
    public void onDeviceEvent(String uid, int iResultCode);
}
