package com.sylato.push;

import com.sylato.UbiaApplication;
import com.sylato.util.DeviceModelUtil;
import com.xiaomi.mipush.sdk.MiPushClient;

/**
 * The push subscriptions of the devices: each device is a push tag (a topic), named by its uid.
 * JPush builds keep their tags through JPushInterface; the others subscribe through MiPushClient.
 */
public class PushTagManager {
    private static PushTagManager instance;

    public static synchronized PushTagManager getInstance() {
        if (instance == null) {
            instance = new PushTagManager();
        }
        return instance;
    }

    /** Stops the pushes of the device. */
    public void removeDevice(String uid) {
        if (!DeviceModelUtil.usesJPush()) {
            MiPushClient.unsubscribe(UbiaApplication.getContext(), uid, null);
        }
    }
}
