/*
 * Stand-in for the camera SDK's channel manager of single cameras (com.tutk.IOTC is not served by
 * any registry). It plays the device: each command reads or changes the device's settings kept
 * by StandInDevices, and its answer reaches the listener the screen registered, asynchronously.
 */
package com.tutk.IOTC;

import com.baidu.push.DeviceParamListenerProxy;
import com.sylato.DeviceCallbacks;
import com.sylato.base.BaseActivity;
import com.sylato.bean.Device;
import com.sylato.fragment.DeviceManager;
import com.sylato.manager.DeviceInfoManager;
import com.sylato.manager.SettingNotifier;
import com.sylato.manager.SettingResultManager;
import com.sylato.manager.listener.DeviceInfoListener;
import com.sylato.manager.listener.SettingNotifyListener;
import com.sylato.manager.listener.SettingResultListener;

import java.util.Map;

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

    // Temperature camera (TempertureWorkModeActivity). Temperatures are in hundredths of a degree
    // Celsius; a new camera has the factory settings that the screen's default buttons send back.
    // Its values are read out only for the devices the app holds (the SDK has no session with
    // others): temperature values through DeviceParamListenerProxy; volume, body width and
    // measuring window written to the held Device, which DeviceInfoManager's listener gets. A set
    // command is kept and taken (result 0) through the listener the screen hears for it.

    private static int setting(String uid, String key, int factory) {
        Object value = StandInDevices.of(uid).get(key);
        return value == null ? factory : (Integer) value;
    }

    public void getTemperatureInfo(final String uid) {
        if (DeviceManager.getDevice(uid) == null) {
            return;
        }
        final int threshold = setting(uid, "tpThreshold", 3730);
        final int startCheckMin = setting(uid, "tpStartCheckMin", 3450);
        final int sensitivity = setting(uid, "tpSensitivity", 2);
        final int light = setting(uid, "tpLight", 0);
        final int fever = setting(uid, "tpFever", 1);
        final int voice = setting(uid, "tpVoice", 0);
        final int unit = setting(uid, "tpUnit", 1);
        StandInDevices.reply(new Runnable() {
            @Override
            public void run() {
                DeviceParamListenerProxy proxy = DeviceParamListenerProxy.getInstance();
                proxy.onDeviceParamFull(uid, threshold, startCheckMin, sensitivity, light, fever, voice, unit);
                proxy.onDeviceParamValue(uid, startCheckMin, sensitivity);
            }
        });
    }

    public void setTemperatureThreshold(String uid, int threshold) {
        setTemperatureValue(uid, "tpThreshold", threshold);
    }

    public void setStartCheckMinTemperture(String uid, int minimum) {
        setTemperatureValue(uid, "tpStartCheckMin", minimum);
    }

    public void setTempertureSensitivity(String uid, int sensitivity) {
        setTemperatureValue(uid, "tpSensitivity", sensitivity);
    }

    private void setTemperatureValue(final String uid, String key, int value) {
        StandInDevices.of(uid).put(key, value);
        StandInDevices.reply(new Runnable() {
            @Override
            public void run() {
                DeviceParamListenerProxy.getInstance().onDeviceParam(uid, 0);
            }
        });
    }

    /**
     * The alarm actions and the unit: each of the four values is taken only where its mark (the
     * second to fifth of the six before them) is 1; the first and sixth mark nothing this camera
     * has.
     */
    public void setTemperatureInfo(String uid, int markFirst, int markLight, int markFever, int markVoice,
            int markUnit, int markLast, int light, int fever, int voice, int unit) {
        Map<String, Object> device = StandInDevices.of(uid);
        if (markLight == 1) {
            device.put("tpLight", light);
        }
        if (markFever == 1) {
            device.put("tpFever", fever);
        }
        if (markVoice == 1) {
            device.put("tpVoice", voice);
        }
        if (markUnit == 1) {
            device.put("tpUnit", unit);
        }
        StandInDevices.reply(new Runnable() {
            @Override
            public void run() {
                SettingResultListener listener = SettingResultManager.getInstance().getListener();
                if (listener != null) {
                    listener.onSettingResult(true);
                }
            }
        });
    }

    public void setTPVol(String uid, int volume) {
        setBodyValue(uid, "tpVolume", volume);
    }

    public void setBodyWidthLevel(String uid, int level) {
        setBodyValue(uid, "tpBodyWidth", level);
    }

    /** Measuring on (1) or off, and its window, start and end in seconds of the day. */
    public void setBodyTempMeasureTime(String uid, int enabled, int startTime, int endTime) {
        StandInDevices.of(uid).put("tpMeasureStart", startTime);
        StandInDevices.of(uid).put("tpMeasureEnd", endTime);
        setBodyValue(uid, "tpMeasureEnabled", enabled);
    }

    private void setBodyValue(final String uid, String key, int value) {
        StandInDevices.of(uid).put(key, value);
        StandInDevices.reply(new Runnable() {
            @Override
            public void run() {
                SettingNotifyListener listener = SettingNotifier.getInstance().getListener();
                if (listener != null) {
                    listener.onSettingNotify(uid, 0);
                }
            }
        });
    }

    public void getTPVol(String uid) {
        final Device device = DeviceManager.getDevice(uid);
        if (device == null) {
            return;
        }
        final int volume = setting(uid, "tpVolume", 256);
        StandInDevices.reply(new Runnable() {
            @Override
            public void run() {
                device.tpVolume = volume;
                answerDeviceInfo(device);
            }
        });
    }

    public void getBodyParmInfo(String uid) {
        final Device device = DeviceManager.getDevice(uid);
        if (device == null) {
            return;
        }
        final int width = setting(uid, "tpBodyWidth", 3);
        final int enabled = setting(uid, "tpMeasureEnabled", 0);
        final int start = setting(uid, "tpMeasureStart", 0);
        final int end = setting(uid, "tpMeasureEnd", 24 * 60 * 60 - 1);
        StandInDevices.reply(new Runnable() {
            @Override
            public void run() {
                device.bodyWidthLevel = width;
                device.measureEnabled = enabled;
                device.measureStartTime = start;
                device.measureEndTime = end;
                answerDeviceInfo(device);
            }
        });
    }

    private static void answerDeviceInfo(Device device) {
        DeviceInfoListener listener = DeviceInfoManager.getInstance().getListener();
        if (listener != null) {
            listener.onDeviceInfo(device);
        }
    }

    /** How long the camera stays awake, in seconds; kept, with no answer. */
    public void setSleepTime(String uid, int seconds) {
        StandInDevices.of(uid).put("sleepTime", seconds);
    }

    // Adding a camera through its own Wi-Fi (the hotspot and AP-mode screens). A camera whose uid
    // is not known yet is named by its address on its own Wi-Fi.

    /** Puts a camera in the SDK's list, with its name and login; no answer. */
    public void AddCameraItem(String name, String uid, String user, String password) {
        Map<String, Object> device = StandInDevices.of(uid);
        device.put("name", name);
        device.put("user", user);
        device.put("password", password);
    }

    /**
     * The home Wi-Fi the camera is to join. It takes a name of 1 to 32 bytes with no password (an
     * open network) or a WPA one of 8 to 63 characters; SettingResultManager's listener hears
     * whether it did.
     */
    public void setCameraWifi(String camera, String ssid, String password) {
        int nameBytes = ssid.getBytes().length;
        final boolean taken = nameBytes > 0 && nameBytes <= 32
                && (password.isEmpty() || password.length() >= 8 && password.length() <= 63);
        if (taken) {
            StandInDevices.of(camera).put("wifiSsid", ssid);
            StandInDevices.of(camera).put("wifiPassword", password);
        }
        StandInDevices.reply(new Runnable() {
            @Override
            public void run() {
                SettingResultListener listener = SettingResultManager.getInstance().getListener();
                if (listener != null) {
                    listener.onSettingResult(taken);
                }
            }
        });
    }
}
