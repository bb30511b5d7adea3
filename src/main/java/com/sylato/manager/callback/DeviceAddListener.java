package com.sylato.manager.callback;

import com.sylato.bean.Device;

import java.util.List;

/**
 * Told by AppManager how the user's devices change: the list loaded, a device found or its
 * status changed, a search finished, and the outcome of an add.
 */
public interface DeviceAddListener {
    void onDeviceListLoaded(List<Device> deviceList);

    void onDeviceFound(String uid, boolean fgProbe);

    void onSearchFinished(boolean fgProbe);

    void onDeviceAdded(String uid, boolean oKFlag);

    void onDeviceStatusChanged(String uid, boolean status);
}
