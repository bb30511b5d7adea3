/*
 * Stand-in for FastBle's BleDevice (com.clj.fastble is not served by any registry): a scanned
 * Bluetooth LE device.
 */
package com.clj.fastble.data;

public class BleDevice {
}
