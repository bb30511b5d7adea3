/*
 * Stand-in for the camera SDK's channel manager of single cameras (com.tutk.IOTC is not served by
 * any registry). It plays the device: each command reads or changes the device's settings kept
 * by StandInDevices, and its answer reaches the listener the screen registered, asynchronously.
 */
package com.tutk.IOTC;

import com.sylato.DeviceCallbacks;
import com.sylato.base.BaseActivity;

public class CPPPPIPCChannelManagement {
    private static CPPPPIPCChannelManagement instance;
    private DeviceCallbacks.SystemParamCallback systemParamCallback;
    private BaseActivity.Callback callback;

    public static synchronized CPPPPIPCChannelManagement getInstance() {
        if (instance == null) {
            instance = new CPPPPIPCChannelManagement();
        }
        return instance;
    }

    /** Opens the session to the camera; the stand-in's camera is always reachable. */
    public void StartPPPP(String server, String uid, String user, String password, String extra) {
        StandInDevices.of(uid).put("connected", Boolean.TRUE);
    }

    public void setCallBack_GSetSystemParmCallbackResult(DeviceCallbacks.SystemParamCallback callback) {
        systemParamCallback = callback;
    }

    public void setCallBack_GSetSystemParmCallbackResult(BaseActivity.Callback callback) {
        this.callback = callback;
    }

    /** A 433 command (8454: create a defence area); the reply reaches callBack433Data. */
    public void Write433Data(final String uid, int cmd, byte[] data, int length) {
        final StandInDevices.Reply433 reply = StandInDevices.write433(uid, 0, cmd, data, length);
        StandInDevices.reply(new Runnable() {
            @Override
            public void run() {
                if (systemParamCallback != null) {
                    systemParamCallback.callBack433Data(uid, reply.data, reply.cmd, reply.edit,
                            reply.allCounts, reply.saveIndex, 1, 0, reply.channel);
                }
            }
        });
    }

    /** Asks for the camera's recording schedule; it reaches Callback.onDataReceived. */
    public void GetRecordTimeParam(final String uid, int recordType) {
        final byte[] schedule = StandInDevices.recordTime(uid, 0);
        StandInDevices.reply(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onDataReceived(uid, schedule, 0);
                }
            }
        });
    }

    public void SetRecordTimeParam(String uid, byte[] schedule, int length) {
        StandInDevices.setRecordTime(uid, 0, schedule, length);
    }
}
