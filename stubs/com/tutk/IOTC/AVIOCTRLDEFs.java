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

    /**
     * A Wi-Fi network a camera sees (36 bytes): char[32] SSID, NUL-padded, then one byte each of
     * signal (percent), enctype (0 invalid, 1 none, 2 WEP, 3/4 WPA TKIP/AES, 5/6 WPA2 TKIP/AES),
     * mode and status.
     */
    public static class SWifiAp {
        public final String ssid;
        public final int signal;
        public final int enctype;
        public final int mode;
        public final int status;

        public SWifiAp(byte[] ssid, byte signal, byte enctype, byte mode, byte status) {
            this.ssid = text(ssid, 0, 32);
            this.signal = signal & 0xFF;
            this.enctype = enctype & 0xFF;
            this.mode = mode & 0xFF;
            this.status = status & 0xFF;
        }

        public static int getTotalSize() {
            return 36;
        }

        byte[] toBytes() {
            byte[] data = new byte[getTotalSize()];
            byte[] name = ssid.getBytes();
            System.arraycopy(name, 0, data, 0, Math.min(name.length, 32));
            data[32] = (byte) signal;
            data[33] = (byte) enctype;
            data[34] = (byte) mode;
            data[35] = (byte) status;
            return data;
        }

        /** The SSID, as a list of networks shows it. */
        @Override
        public String toString() {
            return ssid;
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
