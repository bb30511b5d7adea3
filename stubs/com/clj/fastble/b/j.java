/*
 * Stand-in for FastBle's scan callback (com.clj.fastble is not served by any registry).
 */
package com.clj.fastble.b;

import com.clj.fastble.data.BleDevice;

import java.util.List;

public abstract class j {
    /** Whether the scan started (false while Bluetooth is off). */
    public abstract void a(boolean success);

    /** Each advertisement heard. */
    public void a(BleDevice bleDevice) {
    }

    /** A device heard for the first time in this scan. */
    public abstract void b(BleDevice bleDevice);

    /** The scan ended: the devices it found. */
    public abstract void a(List<BleDevice> bleDevices);
}
