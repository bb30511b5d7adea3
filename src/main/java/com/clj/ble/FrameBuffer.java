/*
 * Collects received bytes in a growable array and cuts out frames laid out as 0x6A, a length byte
 * counting the whole frame, and a closing checksum. append adds bytes at the end. extractFrame
 * takes at most one frame per call and drops the bytes before it. consume removes bytes from the
 * front.
 */
package com.clj.ble;

import com.sylato.util.DebugLog;
import com.sylato.util.StringUtils;

public class FrameBuffer {
    private byte[] buffer = new byte[1280];
    private int size;

    public int getSize() {
        return size;
    }

    public void append(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return;
        }
        int newSize = size + bytes.length;
        if (newSize <= buffer.length) {
            System.arraycopy(bytes, 0, buffer, size, bytes.length);
            size += bytes.length;
        } else {
            // Grows by half again until the capacity is strictly larger than needed. With 1280
            // slots, 1200 used and 200 added, 1400 is needed, so the capacity becomes 1920. The
            // buffer never shrinks.
            int expectSize = buffer.length;
            while (expectSize <= newSize) {
                expectSize *= 1.5;
            }
            byte[] tmpArray = new byte[expectSize];

            System.arraycopy(buffer, 0, tmpArray, 0, size);

            buffer = tmpArray;
            System.arraycopy(bytes, 0, buffer, size, bytes.length);
            size += bytes.length;
        }
    }

    /**
     * Null means either too few bytes for the frame so far, with nothing removed, or a bad length
     * or checksum, with those bytes removed. Another call can therefore still yield a frame. For
     * 11 6A 03 96, the start is at 1 and the length 3 fits, so 6A 03 96 is returned and four bytes
     * are consumed.
     */
    public byte[] extractFrame() {
        byte[] newCmd = null;
        int startIndex = 0;

        // look for the 0x6A frame start within the first 1280 bytes
        int searchLimit = Math.min(size, 1280);
        for (startIndex = 0; startIndex < searchLimit; startIndex++) {

            if (buffer[startIndex] == (byte) 0x6A)
                break;
        }

        if (startIndex + 1 < size) {
            byte currenCmdIndicatedLength = buffer[startIndex + 1];
            // The length byte is signed, so lengths above 127 are refused; they and a zero length
            // drop the start byte, so the search goes on past it.
            if (currenCmdIndicatedLength < 1) {
                consume(startIndex + 1);
            } else if (currenCmdIndicatedLength <= size - startIndex) {
                newCmd = new byte[currenCmdIndicatedLength];
                System.arraycopy(buffer, startIndex, newCmd, 0,
                        currenCmdIndicatedLength);
                consume(startIndex + currenCmdIndicatedLength);
                boolean checkBoolean = verifyChecksum(newCmd);
                DebugLog.logDebug("Check Data:"
                        + StringUtils.bytesToString(newCmd, newCmd.length)
                        + "  checkBoolean:" + checkBoolean);
                if (!checkBoolean) {
                    newCmd = null;
                    return newCmd;
                }
            }
        }
        return newCmd;
    }


    public void consume(int length) {
        if (length <= 0 || length > size) {
            return;
        }
        System.arraycopy(buffer, length, buffer, 0, size - length);
        size -= length;
    }

    /**
     * A one-byte array has no bytes before its checksum, so it passes only when that byte is FF.
     */
    public static boolean verifyChecksum(byte[] val) {


        if (val == null || val.length < 1) {
            return false;
        } else {
            byte checkData = 0;
            for (int i = 0; i < val.length - 1; i++) {
                checkData = (byte) (checkData ^ val[i]);
            }


            return val[val.length - 1] == (byte) ~checkData;
        }
    }
}
