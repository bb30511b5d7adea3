/*
 * Stand-in for FastBle's error (com.clj.fastble is not served by any registry): why a Bluetooth
 * LE operation failed, with Android's status code where it gave one.
 */
package com.clj.fastble.exception;

public class BleException {
    private final int code;
    private final String description;

    public BleException(int code, String description) {
        this.code = code;
        this.description = description;
    }

    @Override
    public String toString() {
        return description + " (status " + code + ")";
    }
}
