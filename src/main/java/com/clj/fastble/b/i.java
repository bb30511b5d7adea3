package com.clj.fastble.b;

import com.clj.fastble.data.BleDevice;

/**
 * Hears BleHelper: a device found (6), connected (5), a connection failed (-1) or ended (-2), or
 * Bluetooth off (-3, with no device).
 */
public interface i {
    void a(int code, BleDevice device);
}
