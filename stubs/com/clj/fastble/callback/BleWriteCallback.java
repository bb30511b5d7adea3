/*
 * Stand-in for FastBle's write callback (com.clj.fastble is not served by any registry).
 */
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

public abstract class BleWriteCallback {
    /** Written: the stand-in writes each packet whole, so current and total are 1. */
    public abstract void onWriteSuccess(int current, int total, byte[] justWrite);

    public abstract void onWriteFailure(BleException exception);
}
