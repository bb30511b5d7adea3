package com.clj.fastble.callback;

import com.clj.fastble.data.BleDevice;

/**
 * Hears BleHelper: a device found (6), connected (5), a connection failed (-1) or ended (-2), or
 * Bluetooth off (-3, with no device).
 */
public interface BleResultCallback {
    void onResult(int code, BleDevice device);
}
