/*
 * Stand-in for FastBle's notification callback (com.clj.fastble is not served by any registry).
 */
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

public abstract class BleNotifyCallback {
    /** Notifications are on. */
    public abstract void onNotifySuccess();

    public abstract void onNotifyFailure(BleException exception);

    /** The characteristic changed to data. */
    public abstract void onCharacteristicChanged(byte[] data);
}
