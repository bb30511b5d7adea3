/*
 * Part of the camera SDK stand-in (com.tutk.IOTC is not served by any registry): the devices it
 * plays. Each device keeps its settings in memory, by uid; replies are posted to the main thread
 * a moment after the command, as a real device's would arrive.
 */
package com.tutk.IOTC;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class StandInDevices {
    private static final Map<String, Map<String, Object>> settings = new HashMap<String, Map<String, Object>>();

    private StandInDevices() {
    }

    /** The settings of the device with this uid; a new device starts with none. */
    public static synchronized Map<String, Object> of(String uid) {
        Map<String, Object> device = settings.get(uid);
        if (device == null) {
            device = new HashMap<String, Object>();
            settings.put(uid, device);
        }
        return device;
    }

    static void reply(Runnable reply) {
        new Handler(Looper.getMainLooper()).postDelayed(reply, 20);
    }

    /**
     * Carries out a 433 edit request (SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT) on a channel of the
     * device: command 8454 with edit 6 adds a defence area named by the request, kept under
     * "defenceAreas@" + channel. Anything else is refused.
     */
    static synchronized Reply433 write433(String uid, int channel, int cmd, byte[] data, int length) {
        int header = AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.HEADER_SIZE;
        if (cmd != 8454 || length < header + AVIOCTRLDEFs.sDefenceAreaInfoType.SIZE
                || Packet.byteArrayToInt_Little(data, 0) != 6) {
            return new Reply433(cmd + 1, -1, 0, -1, new byte[0], -1);
        }
        List<String> areas = (List<String>) of(uid).get("defenceAreas@" + channel);
        if (areas == null) {
            areas = new ArrayList<String>();
            of(uid).put("defenceAreas@" + channel, areas);
        }
        String name = AVIOCTRLDEFs.text(data, header + 4, 32);
        areas.add(name);
        byte[] area = AVIOCTRLDEFs.sDefenceAreaInfoType.parsesDefenceAreaInfoType(
                (short) (areas.size() - 1), name.getBytes());
        return new Reply433(cmd + 1, 6, areas.size(), areas.size() - 1, area, Math.max(channel, 0));
    }

    /** A 433 reply: the reply command, edit command, record count and index, record, channel. */
    static final class Reply433 {
        final int cmd;
        final int edit;
        final int allCounts;
        final int saveIndex;
        final byte[] data;
        final int channel;

        Reply433(int cmd, int edit, int allCounts, int saveIndex, byte[] data, int channel) {
            this.cmd = cmd;
            this.edit = edit;
            this.allCounts = allCounts;
            this.saveIndex = saveIndex;
            this.data = data;
            this.channel = channel;
        }
    }

    /**
     * The recording schedule of a channel of the device, kept under "recordTime@" + channel: bytes
     * 4-51 are the half-hour slots, bit n of a slot for weekday n. A new device records always.
     */
    static synchronized byte[] recordTime(String uid, int channel) {
        byte[] schedule = (byte[]) of(uid).get("recordTime@" + channel);
        if (schedule == null) {
            schedule = new byte[64];
            Arrays.fill(schedule, 4, 52, (byte) 0x7F);
        }
        return schedule.clone();
    }

    static synchronized void setRecordTime(String uid, int channel, byte[] schedule, int length) {
        of(uid).put("recordTime@" + channel, Arrays.copyOf(schedule, length));
    }

    /** The uids of the devices whose setting key holds value. */
    static synchronized List<String> withSetting(String key, Object value) {
        List<String> uids = new ArrayList<String>();
        for (Map.Entry<String, Map<String, Object>> device : settings.entrySet()) {
            if (value != null && value.equals(device.getValue().get(key))) {
                uids.add(device.getKey());
            }
        }
        return uids;
    }
}
