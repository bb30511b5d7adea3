package com.sylato.util;

import com.tutk.IOTC.Packet;

/**
 * Reads the result of a camera's reply to a set command: the int (little-endian) it starts
 * with, 0 when the camera took the setting.
 */
public class ResponseCodeParser {

    /** The reply's result code; -1 when the reply is too short to hold one. */
    public static int parseResultCode(byte[] data) {
        return data == null || data.length < 4 ? -1 : Packet.byteArrayToInt_Little(data, 0);
    }
}
