/*
 * Part of the camera SDK stand-in (com.tutk.IOTC is not served by any registry): the head of a
 * response a camera sends over its LAN TCP stream, parsed from its little-endian bytes: start
 * code (0), response command (4) and payload length (8); frmData holds the payload.
 */
package com.tutk.IOTC;

import android.util.Log;

public class TCPsLanTcpResponseMsgHead {
    public int startCode;
    public int enResponseCmd;
    public int udataLen;
    public byte[] frmData;

    /** Parses head; frmData gets udataLen bytes, the first received of them taken from data. */
    public TCPsLanTcpResponseMsgHead(byte[] head, byte[] data, int received) {
        startCode = Packet.byteArrayToInt_Little(head, 0);
        enResponseCmd = Packet.byteArrayToInt_Little(head, 4);
        udataLen = Packet.byteArrayToInt_Little(head, 8);
        frmData = new byte[Math.max(udataLen, 0)];
        System.arraycopy(data, 0, frmData, 0, Math.min(received, frmData.length));
    }

    public void logString() {
        Log.d("TCPsLanTcpResponseMsgHead", "startCode=" + Integer.toHexString(startCode) + " cmd="
                + Integer.toHexString(enResponseCmd) + " udataLen=" + udataLen);
    }
}
