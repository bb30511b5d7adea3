/*
 * Stand-in for the camera SDK's channel manager of NVRs and their channels (com.tutk.IOTC is not
 * served by any registry). It plays the device: each command reads or changes the device's
 * settings kept by StandInDevices, and its answer reaches the listener the screen registered,
 * asynchronously.
 */
package com.tutk.IOTC;

import com.sylato.base.BaseActivity;

public class CPPPPChannelManagement {
    private static CPPPPChannelManagement instance;
    private BaseActivity.DeviceCallback deviceCallback;
    private BaseActivity.DataCallback dataCallback;

    public static synchronized CPPPPChannelManagement getInstance() {
        if (instance == null) {
            instance = new CPPPPChannelManagement();
        }
        return instance;
    }

    /** Opens the session to the NVR; the stand-in's NVR is always reachable. */
    public void StartPPPP(String server, String uid, String user, String password, String extra) {
        StandInDevices.of(uid).put("connected", Boolean.TRUE);
    }

    public void setCallBack_GSetSystemParmCallbackResult(BaseActivity.DeviceCallback callback) {
        deviceCallback = callback;
    }

    public void setCallBack_GSetSystemParmCallbackResult(BaseActivity.DataCallback callback) {
        dataCallback = callback;
    }

    /**
     * A 433 command (8454: create a defence area) to a channel of the NVR (negative: the NVR
     * itself); the reply reaches onData433Received.
     */
    public void Write433Data(final String uid, int cmd, byte[] data, int length, int channel) {
        final StandInDevices.Reply433 reply = StandInDevices.write433(uid, channel, cmd, data, length);
        StandInDevices.reply(new Runnable() {
            @Override
            public void run() {
                if (deviceCallback != null) {
                    deviceCallback.onData433Received(uid, reply.data, reply.cmd, reply.edit,
                            reply.allCounts, reply.saveIndex, 1, 0, reply.channel);
                }
            }
        });
    }

    /** Asks for a channel's recording schedule; it reaches onRecordTimeParamResult. */
    public void GetRecordTimeParam(final String uid, int recordType, int channel) {
        final byte[] schedule = StandInDevices.recordTime(uid, channel);
        StandInDevices.reply(new Runnable() {
            @Override
            public void run() {
                if (dataCallback != null) {
                    dataCallback.onRecordTimeParamResult(uid, schedule, schedule.length);
                }
            }
        });
    }

    public void SetRecordTimeParam(String uid, byte[] schedule, int length, int channel) {
        StandInDevices.setRecordTime(uid, channel, schedule, length);
    }
}
