package com.sylato.util;

import android.os.Handler;
import android.os.Looper;

import com.keeper.keeperplus.R;
import com.sylato.client.CameraClient;
import com.sylato.fragment.DeviceManager;
import com.sylato.manager.callback.DeviceAddListener;

/**
 * Adds devices to the user's account and tells the listening screen the outcome, on the main
 * thread as an answer arrives. The account's devices are the stored ones (CameraClient).
 */
public class AppManager {
    private static AppManager instance;
    /** Text of the last failed add. */
    public static int addDeviceError = R.string.SheXiangJiGuanLianShiB;
    private DeviceAddListener listener;

    public static synchronized AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void setListener(DeviceAddListener listener) {
        this.listener = listener;
    }

    /** Stores the device; refused when one with its uid is held already, or the store fails. */
    public void addDevice(final String uid, String password, String name, int type) {
        boolean held = DeviceManager.isDeviceAdded(uid);
        final boolean added = !held
                && CameraClient.getInstance().addDevice(name, uid, name, password, "admin", password, 3, 0, 0, 0, 0,
                        0, 1, 0, 0, type, "", "") != -1;
        if (!added) {
            addDeviceError = held ? R.string.GaiSheYingJiYiCunZQSRLYGBH : R.string.SheXiangJiGuanLianShiB;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onDeviceAdded(uid, added);
                }
            }
        });
    }
}
