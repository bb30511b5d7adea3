/*
 * Stand-in for FastBle's scan callback (com.clj.fastble is not served by any registry).
 */
package com.clj.fastble.callback;

import com.clj.fastble.data.BleDevice;

import java.util.List;

public abstract class BleScanCallback {
    /** Whether the scan started (false while Bluetooth is off). */
    public abstract void onScanStarted(boolean success);

    /** Each advertisement heard. */
    public void onLeScan(BleDevice bleDevice) {
    }

    /** A device heard for the first time in this scan. */
    public abstract void onScanning(BleDevice bleDevice);

    /** The scan ended: the devices it found. */
    public abstract void onScanFinished(List<BleDevice> bleDevices);
}
