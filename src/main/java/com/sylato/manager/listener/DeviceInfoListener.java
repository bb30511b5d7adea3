package com.sylato.manager.listener;

import com.sylato.bean.Device;

/**
 * Hears a device's reported settings (volume, body parameters and measuring window arrive in
 * onDeviceInfo, with the device they were written to).
 */
public interface DeviceInfoListener {
    void onDeviceInfo(Device device);

    void onFlagChanged(boolean bQueryingDeviceInfo);

    void onValuesChanged(int volume, int zoom);

    void onEnabledChanged(boolean bEnabled);

    void onModeChanged(int mode, int product_id);

    void onItemChanged(String uid, boolean change);
}
