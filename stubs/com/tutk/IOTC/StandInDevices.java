/*
 * Part of the camera SDK stand-in (com.tutk.IOTC is not served by any registry): the devices it
 * plays. Each device keeps its settings in memory, by uid; replies are posted to the main thread
 * a moment after the command, as a real device's would arrive.
 */
package com.tutk.IOTC;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

final class StandInDevices {
    private static final Map<String, Map<String, Object>> settings = new HashMap<String, Map<String, Object>>();

    private StandInDevices() {
    }

    /** The settings of the device with this uid; a new device starts with none. */
    static synchronized Map<String, Object> of(String uid) {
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
}
