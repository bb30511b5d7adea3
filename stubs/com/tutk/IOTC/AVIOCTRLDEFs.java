/*
 * Stand-in for the camera SDK's io-control structures (com.tutk.IOTC is not served by any
 * registry): each nested class packs and parses its record's bytes.
 */
package com.tutk.IOTC;

public class AVIOCTRLDEFs {

    /** One video stream of a device. */
    public static class SStreamDef {
    }

    /** A defence area (alarm zone): short index at 0, bytes 4-35 the name, NUL-padded. */
    public static class sDefenceAreaInfoType {
        public static final int SIZE = 36;

        /** The record of area index with this name; a name is cut at 32 bytes. */
        public static byte[] parsesDefenceAreaInfoType(short index, byte[] name) {
            byte[] data = new byte[SIZE];
            System.arraycopy(Packet.shortToByteArray_Little(index), 0, data, 0, 2);
            System.arraycopy(name, 0, data, 4, Math.min(name.length, 32));
            return data;
        }
    }

    /**
     * A sensor or defence-area edit request of the 433 commands: int edit command, int content
     * size, int record index, int record count (16 bytes), then the content.
     */
    public static class SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT {
        public static final int HEADER_SIZE = 16;

        public static byte[] parseContent(int editCmd, int size, int saveIndex, int allCounts,
                byte[] content) {
            byte[] data = new byte[HEADER_SIZE + size];
            int[] header = {editCmd, size, saveIndex, allCounts};
            for (int i = 0; i < header.length; i++) {
                System.arraycopy(Packet.intToByteArray_Little(header[i]), 0, data, i * 4, 4);
            }
            System.arraycopy(content, 0, data, HEADER_SIZE, Math.min(size, content.length));
            return data;
        }
    }

    /** One sensor as a device lists it (40 bytes): byte 0 its index, bytes 4-35 its name. */
    public static class sSensorInfoType {
        private final int bSensorIndex;
        private final String name;

        public sSensorInfoType(byte[] data) {
            bSensorIndex = data[0] & 0xFF;
            name = text(data, 4, 32);
        }

        public int getbSensorIndex() {
            return bSensorIndex;
        }

        public String getName() {
            return name;
        }
    }

    /** An alarm-zone record; the schedule screens add 20 to its size: the 64-byte schedule. */
    public static class SMsgAVIoctrlAlarmZoneInfoStruct {
        public static int AlarmZoneInfoStructSize() {
            return 44;
        }
    }

    /** The NUL-padded text of at most max bytes at offset. */
    static String text(byte[] data, int offset, int max) {
        int end = offset;
        while (end < offset + max && end < data.length && data[end] != 0) {
            end++;
        }
        return new String(data, offset, end - offset);
    }
}
