/*
 * Stand-in for FastBle's connection callback (com.clj.fastble is not served by any registry).
 */
package com.clj.fastble.b;

import android.bluetooth.BluetoothGatt;

import com.clj.fastble.data.BleDevice;

public abstract class b_2 {
    /** Connecting starts. */
    public abstract void a();

    /** The connection failed. */
    public abstract void a(BleDevice device, com.clj.fastble.c.a_2 exception);

    /** Connected, with the device's services discovered. */
    public abstract void a(BleDevice device, BluetoothGatt gatt, int status);

    /** A connection ended; isActiveDisConnected when the app ended it. */
    public abstract void a(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status);
}
