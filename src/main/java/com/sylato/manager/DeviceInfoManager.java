package com.sylato.manager;

import com.sylato.manager.listener.DeviceInfoListener;

/**
 * Hands the device settings the device reports to the one listener that the showing screen set;
 * with none set, nobody hears it.
 */
public class DeviceInfoManager {
    private static DeviceInfoManager instance;
    private DeviceInfoListener listener;

    public static synchronized DeviceInfoManager getInstance() {
        if (instance == null) {
            instance = new DeviceInfoManager();
        }
        return instance;
    }

    public void setListener(DeviceInfoListener listener) {
        this.listener = listener;
    }

    public DeviceInfoListener getListener() {
        return listener;
    }
}
