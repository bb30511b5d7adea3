package com.sylato;

import cn.jpush.android.api.JPushInterface;

import com.sylato.util.DeviceModelUtil;

/**
 * Starts the services the app's handlers call, for when a push starts the process.
 */
public class AppInitializer {

    /** Starts the build's push service now; JPush needs it before its tags are changed. */
    public static void initImmediately() {
        if (DeviceModelUtil.usesJPush()) {
            JPushInterface.init(UbiaApplication.getContext());
        }
    }
}
