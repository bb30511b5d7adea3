/*
 * Part of the camera SDK stand-in (com.tutk.IOTC is not served by any registry): a camera's
 * answer to the LAN search, parsed from the reply datagram. The reply is
 *   0  u16 0x1234 (little-endian)  2  u8 0xBB (search answer)  3  u8 0
 *   4  char[32] UID, zero-terminated
 *  36  u8 1 when the device is a camera
 * and the camera's IP is the datagram's sender.
 */
package com.tutk.IOTC;

import android.os.Parcel;
import android.os.Parcelable;

import java.net.DatagramPacket;

public class LanSearchResult implements Parcelable {
    public String UID;
    public String IP;
    /** Held in the device list already; picked in the list; the device is a camera. */
    public boolean isCheck;
    public boolean isSelect;
    public boolean iscamera;
    private int fgSupportCamera;

    public LanSearchResult(DatagramPacket packet) {
        byte[] data = packet.getData();
        int offset = packet.getOffset();
        int end = offset + 4;
        while (end < offset + 36 && end < offset + packet.getLength() && data[end] != 0) {
            end++;
        }
        UID = new String(data, offset + 4, end - offset - 4);
        IP = packet.getAddress().getHostAddress();
        fgSupportCamera = packet.getLength() > 36 ? data[offset + 36] & 0xFF : 0;
    }

    public int getFgSupportCamera() {
        return fgSupportCamera;
    }

    private LanSearchResult(Parcel in) {
        UID = in.readString();
        IP = in.readString();
        fgSupportCamera = in.readInt();
        isCheck = in.readInt() == 1;
        isSelect = in.readInt() == 1;
        iscamera = in.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(UID);
        out.writeString(IP);
        out.writeInt(fgSupportCamera);
        out.writeInt(isCheck ? 1 : 0);
        out.writeInt(isSelect ? 1 : 0);
        out.writeInt(iscamera ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<LanSearchResult> CREATOR = new Parcelable.Creator<LanSearchResult>() {
        @Override
        public LanSearchResult createFromParcel(Parcel in) {
            return new LanSearchResult(in);
        }

        @Override
        public LanSearchResult[] newArray(int size) {
            return new LanSearchResult[size];
        }
    };
}
