package com.clj.ble;

import com.clj.fastble.data.BleDevice;

/**
 * BleHelper under the obfuscated name that the hotspot screen calls: c() the helper, a() the
 * device it is connected to, f() its state query.
 */
public class a_2 {
    private static final a_2 instance = new a_2();

    public static a_2 c() {
        return instance;
    }

    public BleDevice a() {
        return BleHelper.getInstance().getDevice();
    }

    public void f() {
        BleHelper.getInstance().sendQuery();
    }
}
