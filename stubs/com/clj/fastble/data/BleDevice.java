/*
 * Stand-in for FastBle's BleDevice (com.clj.fastble is not served by any registry): a scanned
 * Bluetooth LE device.
 */
package com.clj.fastble.data;

import android.bluetooth.BluetoothDevice;

public class BleDevice {
    private final BluetoothDevice device;

    public BleDevice(BluetoothDevice device) {
        this.device = device;
    }

    /** The name it advertises, or null. */
    public String getName() {
        return device.getName();
    }

    public BluetoothDevice getDevice() {
        return device;
    }
}
