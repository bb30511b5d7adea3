/*
 * Part of the camera SDK stand-in (com.tutk.IOTC is not served by any registry): an NVR's answer
 * to the 24-byte LAN search, parsed from the reply bytes. The reply repeats the request's 24-byte
 * head (byte 0 0x68, byte 4 0x09), then
 *  24  char[32] UID, zero-terminated
 *  56  char[16] IP as text ("192.168.1.20"), zero-terminated
 */
package com.tutk.IOTC;

public class LanSerchNVRResult {
    public String UID;
    public String IP;
    /** Held in the device list already; picked in the list. */
    public boolean isCheck;
    public boolean isSelect;

    public LanSerchNVRResult(byte[] data) {
        UID = text(data, 24, 32);
        IP = text(data, 56, 16);
    }

    private static String text(byte[] data, int offset, int size) {
        int end = offset;
        while (end < offset + size && end < data.length && data[end] != 0) {
            end++;
        }
        return new String(data, offset, end - offset);
    }
}
