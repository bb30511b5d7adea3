/*
 * Stand-in for the camera SDK's channel manager of single cameras (com.tutk.IOTC is not served by
 * any registry). It plays the device: each command reads or changes the device's settings kept
 * by StandInDevices, and its answer reaches the listener the screen registered, asynchronously.
 */
package com.tutk.IOTC;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.baidu.push.DeviceParamListenerProxy;
import com.sylato.DeviceCallbacks;
import com.sylato.UbiaApplication;
import com.sylato.base.BaseActivity;
import com.sylato.bean.Device;
import com.sylato.fragment.DeviceManager;
import com.sylato.manager.DeviceInfoManager;
import com.sylato.manager.SettingNotifier;
import com.sylato.manager.SettingResultManager;
import com.sylato.manager.listener.DeviceInfoListener;
import com.sylato.manager.listener.SettingNotifyListener;
import com.sylato.manager.listener.SettingResultListener;
import com.sylato.util.NetworkAddressHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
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

    /**
     * Opens the session to the camera, unless it is not online (its setting "online" is false, as
     * IOTCAPIs reads it). As the session opens, the camera reports into the held Device its 4G
     * card (settings "iccid", "provider", "rssi", "signalLevel", "cardAttachState" and
     * "invalidCardState"; a new camera has no card) and whether it has the volume and the
     * body-width controls ("volumeEnabled", "bodyEnabled"; a new camera has both).
     */
    public void StartPPPP(String server, String uid, String user, String password, String extra) {
        if (Boolean.FALSE.equals(StandInDevices.of(uid).get("online"))) {
            return;
        }
        StandInDevices.of(uid).put("connected", Boolean.TRUE);
        final Device device = DeviceManager.getDevice(uid);
        if (device == null) {
            return;
        }
        final String iccid = text(uid, "iccid");
        final String provider = text(uid, "provider");
        final int rssi = setting(uid, "rssi", 0);
        final int signalLevel = setting(uid, "signalLevel", 0);
        final int cardAttachState = setting(uid, "cardAttachState", 0);
        final int invalidCardState = setting(uid, "invalidCardState", 1);
        final int volumeEnabled = setting(uid, "volumeEnabled", 1);
        final int bodyEnabled = setting(uid, "bodyEnabled", 1);
        StandInDevices.reply(new Runnable() {
            @Override
            public void run() {
                device.iccid = iccid;
                device.provider = provider;
                device.rssi = rssi;
                device.signalLevel = signalLevel;
                device.cardAttachState = cardAttachState;
                device.invalidCardState = invalidCardState;
                device.volumeEnabled = volumeEnabled;
                device.bodyEnabled = bodyEnabled;
            }
        });
    }

    private static String text(String uid, String key) {
        Object value = StandInDevices.of(uid).get(key);
        return value == null ? "" : (String) value;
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

    // Camera Wi-Fi setting (CameraWifiSettingActivity). A camera in AP mode has its own Wi-Fi
    // ("apSsid") and answers the LAN search only of a phone that has joined it. It sees the
    // networks in "wifiAps" (a List of AVIOCTRLDEFs.SWifiAp) and joins one of them ("wifiSsid",
    // "wifiPassword"), leaving AP mode. Its io-control replies reach the Handler the screen
    // registered as messages of the reply's type with its bytes under "data".

    private Handler ioCtrlHandler;

    public void setIOCtrlHandler(Handler handler) {
        ioCtrlHandler = handler;
    }

    /** The cameras in AP mode on the phone's Wi-Fi. */
    public st_LanSearchInfo[] searchLan() {
        String ssid = new NetworkAddressHelper(UbiaApplication.getContext()).getSsid();
        List<String> uids = StandInDevices.withSetting("apSsid", ssid);
        st_LanSearchInfo[] found = new st_LanSearchInfo[uids.size()];
        for (int i = 0; i < found.length; i++) {
            found[i] = new st_LanSearchInfo(uids.get(i));
        }
        return found;
    }

    private static List<AVIOCTRLDEFs.SWifiAp> wifiAps(String uid) {
        List<AVIOCTRLDEFs.SWifiAp> aps = (List<AVIOCTRLDEFs.SWifiAp>) StandInDevices.of(uid).get("wifiAps");
        return aps == null ? new ArrayList<AVIOCTRLDEFs.SWifiAp>() : aps;
    }

    /** Reply 833: the int count (little-endian), then a SWifiAp record for each network seen. */
    public void getWifiApList(String uid) {
        List<AVIOCTRLDEFs.SWifiAp> aps = wifiAps(uid);
        int size = AVIOCTRLDEFs.SWifiAp.getTotalSize();
        byte[] data = new byte[4 + aps.size() * size];
        System.arraycopy(Packet.intToByteArray_Little(aps.size()), 0, data, 0, 4);
        for (int i = 0; i < aps.size(); i++) {
            System.arraycopy(aps.get(i).toBytes(), 0, data, 4 + i * size, size);
        }
        answerIOCtrl(833, data);
    }

    /**
     * Reply 835: int result (0 joined, -1 refused), 4 bytes reserved. The camera joins only a
     * network it sees, with a password of 8 characters at least for WPA and WPA2, 5 for WEP.
     */
    public void setWifi(String uid, String ssid, String password) {
        int result = -1;
        for (AVIOCTRLDEFs.SWifiAp ap : wifiAps(uid)) {
            int least = ap.enctype >= 3 ? 8 : ap.enctype == 2 ? 5 : 0;
            if (ap.ssid.equals(ssid) && password.length() >= least) {
                Map<String, Object> device = StandInDevices.of(uid);
                device.put("wifiSsid", ssid);
                device.put("wifiPassword", password);
                device.remove("apSsid");
                result = 0;
                break;
            }
        }
        answerIOCtrl(835, Arrays.copyOf(Packet.intToByteArray_Little(result), 8));
    }

    private void answerIOCtrl(final int type, final byte[] data) {
        StandInDevices.reply(new Runnable() {
            @Override
            public void run() {
                if (ioCtrlHandler != null) {
                    Message msg = ioCtrlHandler.obtainMessage(type);
                    Bundle bundle = new Bundle();
                    bundle.putByteArray("data", data);
                    msg.setData(bundle);
                    ioCtrlHandler.sendMessage(msg);
                }
            }
        });
    }

    /** The camera's hardware info: the screen that asks (UIDDeivceLanSearchActivity) hears no answer. */
    public void getHarewareInfo(String uid) {
    }

    // Adding a camera over Bluetooth LE (YiLianApConnectActivity).

    /** Puts a camera in the SDK's list, with its name and login; no answer. */
    public void AddCameraItem(String name, String uid, String user, String password) {
        Map<String, Object> device = StandInDevices.of(uid);
        device.put("name", name);
        device.put("user", user);
        device.put("password", password);
    }
}
