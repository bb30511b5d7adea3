/*
 * Stand-in for FastBle's hex helper (com.clj.fastble is not served by any registry): bytes as
 * hex text for the log.
 */
package com.clj.fastble.utils;

public class HexUtil {
    /** The bytes as two hex digits each, separated by spaces when spaced is true; "" for none. */
    public static String formatHexString(byte[] data, boolean spaced) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; data != null && i < data.length; i++) {
            if (spaced && i > 0) {
                text.append(' ');
            }
            text.append(String.format("%02x", data[i] & 0xFF));
        }
        return text.toString();
    }
}
