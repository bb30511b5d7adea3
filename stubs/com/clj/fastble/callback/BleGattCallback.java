/*
 * Stand-in for FastBle's connection callback (com.clj.fastble is not served by any registry).
 */
package com.clj.fastble.callback;

import android.bluetooth.BluetoothGatt;

import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;

public abstract class BleGattCallback {
    /** Connecting starts. */
    public abstract void onStartConnect();

    /** The connection failed. */
    public abstract void onConnectFail(BleDevice device, BleException exception);

    /** Connected, with the device's services discovered. */
    public abstract void onConnectSuccess(BleDevice device, BluetoothGatt gatt, int status);

    /** A connection ended; isActiveDisConnected when the app ended it. */
    public abstract void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status);
}
