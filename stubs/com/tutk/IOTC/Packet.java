/*
 * Stand-in for the camera SDK's Packet helper (com.tutk.IOTC is not served by any registry):
 * little-endian conversions between numbers and bytes, as the app's parsers call them.
 */
package com.tutk.IOTC;

public class Packet {

    public static int byteArrayToInt_Little(byte[] data, int offset) {
        return (data[offset] & 0xFF) | (data[offset + 1] & 0xFF) << 8
                | (data[offset + 2] & 0xFF) << 16 | (data[offset + 3] & 0xFF) << 24;
    }

    public static short byteArrayToShort_Little(byte[] data, int offset) {
        return (short) ((data[offset] & 0xFF) | (data[offset + 1] & 0xFF) << 8);
    }

    public static byte[] intToByteArray_Little(int value) {
        return new byte[] {(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)};
    }

    public static byte[] shortToByteArray_Little(short value) {
        return new byte[] {(byte) value, (byte) (value >> 8)};
    }
}
