package com.sylato.event.listener;

import com.sylato.bean.Device;

import java.util.List;

/**
 * The same listener as com.sylato.manager.callback.DeviceAddListener, under the method names some
 * screens use; AppManager tells it through those of the other.
 */
public interface DeviceAddListener extends com.sylato.manager.callback.DeviceAddListener {
    void onDeviceListLoaded(List<Device> deviceList);

    void onDeviceStateChanged(String deviceId, boolean status);

    void onConnectionChanged(boolean isConnected);

    void onAddDeviceResult(String deviceId, boolean success);

    void onModifyDeviceResult(String deviceId, boolean success);

    @Override
    default void onDeviceAdded(String uid, boolean oKFlag) {
        onAddDeviceResult(uid, oKFlag);
    }

    @Override
    default void onDeviceStatusChanged(String uid, boolean status) {
        onDeviceStateChanged(uid, status);
    }

    @Override
    default void onDeviceFound(String uid, boolean fgProbe) {
    }

    @Override
    default void onSearchFinished(boolean fgProbe) {
    }
}
