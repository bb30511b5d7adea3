/*
 * Stand-in for FastBle's manager (com.clj.fastble is not served by any registry), under the
 * obfuscated names that BleHelper calls: it scans, connects, turns notifications on and off and
 * writes over Android's Bluetooth LE (BluetoothLeScanner, BluetoothGatt). Its callbacks run on the
 * thread on which Android reports the event. It logs nothing, connects once and waits as long as
 * Android does, so the log, reconnect and time-out settings change nothing.
 */
package com.clj.fastble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;

import com.clj.fastble.b.e;
import com.clj.fastble.b.j;
import com.clj.fastble.b.l;
import com.clj.fastble.data.BleDevice;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class a_2 {
    /** The descriptor that turns a characteristic's notifications on and off. */
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static a_2 instance;
    private Application context;
    private com.clj.fastble.d.b_2 scanRule = new com.clj.fastble.d.b_2.a_2().a();
    private ScanCallback scanCallback;
    private j scanListener;
    private final List<BleDevice> found = new ArrayList<BleDevice>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** The connected devices' links, by address. */
    private final Map<String, BluetoothGatt> gatts = new ConcurrentHashMap<String, BluetoothGatt>();
    /** Addresses whose disconnection the app asked for. */
    private final Set<String> closing = ConcurrentHashMap.newKeySet();
    /** The write and notification callbacks, by address and characteristic. */
    private final Map<String, l> writes = new ConcurrentHashMap<String, l>();
    private final Map<String, e> notifies = new ConcurrentHashMap<String, e>();
    private final Runnable scanEnd = new Runnable() {
        @Override
        public void run() {
            k();
        }
    };

    public static synchronized a_2 a() {
        if (instance == null) {
            instance = new a_2();
        }
        return instance;
    }

    /** The application that connections are made with. */
    public void a(Application application) {
        context = application;
    }

    public a_2 a(boolean enableLog) {
        return this;
    }

    public a_2 a(int reconnectCount, long reconnectInterval) {
        return this;
    }

    public a_2 a(long connectTimeout) {
        return this;
    }

    public a_2 a(int operateTimeout) {
        return this;
    }

    public void a(com.clj.fastble.d.b_2 rule) {
        scanRule = rule;
    }

    /** Scans; the scan ends after the rule's time-out, or at k() when it has none. */
    public void a(final j callback) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            callback.a(false);
            return;
        }
        k();
        found.clear();
        scanListener = callback;
        scanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                BleDevice device = new BleDevice(result.getDevice());
                callback.a(device);
                for (BleDevice known : found) {
                    if (known.getDevice().equals(result.getDevice())) {
                        return;
                    }
                }
                found.add(device);
                callback.b(device);
            }
        };
        callback.a(true);
        adapter.getBluetoothLeScanner().startScan(scanCallback);
        if (scanRule.scanTimeout > 0) {
            handler.postDelayed(scanEnd, scanRule.scanTimeout);
        }
    }

    /** Ends the scan; its callback hears the devices found. */
    public void k() {
        handler.removeCallbacks(scanEnd);
        if (scanCallback == null) {
            return;
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter.isEnabled()) {
            adapter.getBluetoothLeScanner().stopScan(scanCallback);
        }
        scanCallback = null;
        scanListener.a(new ArrayList<BleDevice>(found));
    }

    /** Asks a connected device for a connection priority; false when not connected. */
    public boolean a(BleDevice device, int priority) {
        BluetoothGatt gatt = gatts.get(device.getDevice().getAddress());
        return gatt != null && gatt.requestConnectionPriority(priority);
    }

    /** Connects; the device counts as connected once its services are discovered. */
    public BluetoothGatt a(final BleDevice device, final com.clj.fastble.b.b_2 callback) {
        final String address = device.getDevice().getAddress();
        callback.a();
        return device.getDevice().connectGatt(context, scanRule.autoConnect, new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    gatt.discoverServices();
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    gatt.close();
                    if (gatts.remove(address) != null) {
                        callback.a(closing.remove(address), device, gatt, status);
                    } else {
                        callback.a(device, new com.clj.fastble.c.a_2(status, "connection failed"));
                    }
                }
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    gatts.put(address, gatt);
                    callback.a(device, gatt, status);
                } else {
                    gatt.disconnect();
                }
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                l listener = writes.remove(address + characteristic.getUuid());
                if (listener != null && status == BluetoothGatt.GATT_SUCCESS) {
                    listener.a(1, 1, characteristic.getValue());
                } else if (listener != null) {
                    listener.a(new com.clj.fastble.c.a_2(status, "write failed"));
                }
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
                e listener = notifies.get(address + descriptor.getCharacteristic().getUuid());
                if (listener != null && status == BluetoothGatt.GATT_SUCCESS) {
                    listener.a();
                } else if (listener != null) {
                    listener.a(new com.clj.fastble.c.a_2(status, "notify failed"));
                }
            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                e listener = notifies.get(address + characteristic.getUuid());
                if (listener != null) {
                    listener.a(characteristic.getValue());
                }
            }
        });
    }

    public boolean b(BleDevice device) {
        return device != null && gatts.containsKey(device.getDevice().getAddress());
    }

    /** Ends the device's connection; its connection callback hears it. */
    public void c(BleDevice device) {
        BluetoothGatt gatt = device == null ? null : gatts.get(device.getDevice().getAddress());
        if (gatt != null) {
            closing.add(device.getDevice().getAddress());
            gatt.disconnect();
        }
    }

    /** Ends every connection. */
    public void n() {
        for (Map.Entry<String, BluetoothGatt> connection : gatts.entrySet()) {
            closing.add(connection.getKey());
            connection.getValue().disconnect();
        }
    }

    /** Ends the scan and closes every link, with no more callbacks. */
    public void o() {
        k();
        for (BluetoothGatt gatt : gatts.values()) {
            gatt.close();
        }
        gatts.clear();
        closing.clear();
        writes.clear();
        notifies.clear();
    }

    /** Turns on the characteristic's notifications; each change reaches callback's a(byte[]). */
    public void a(BleDevice device, String service, String characteristic, e callback) {
        BluetoothGattCharacteristic found = characteristic(device, service, characteristic);
        BluetoothGatt gatt = device == null ? null : gatts.get(device.getDevice().getAddress());
        if (found == null || !gatt.setCharacteristicNotification(found, true)) {
            callback.a(new com.clj.fastble.c.a_2(-1, "no notifications from " + characteristic));
            return;
        }
        notifies.put(device.getDevice().getAddress() + found.getUuid(), callback);
        BluetoothGattDescriptor config = found.getDescriptor(CLIENT_CONFIG);
        if (config == null) {
            callback.a();
            return;
        }
        config.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        gatt.writeDescriptor(config);
    }

    /** Turns them off again; false when there is no such characteristic or connection. */
    public boolean a(BleDevice device, String service, String characteristic) {
        BluetoothGattCharacteristic found = characteristic(device, service, characteristic);
        if (found == null) {
            return false;
        }
        BluetoothGatt gatt = gatts.get(device.getDevice().getAddress());
        notifies.remove(device.getDevice().getAddress() + found.getUuid());
        BluetoothGattDescriptor config = found.getDescriptor(CLIENT_CONFIG);
        if (config != null) {
            config.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            gatt.writeDescriptor(config);
        }
        return gatt.setCharacteristicNotification(found, false);
    }

    /** Writes data to the characteristic; callback hears it written, or why not. */
    public void a(BleDevice device, String service, String characteristic, byte[] data, l callback) {
        BluetoothGattCharacteristic found = characteristic(device, service, characteristic);
        if (found == null) {
            callback.a(new com.clj.fastble.c.a_2(-1, "not connected to " + characteristic));
            return;
        }
        String key = device.getDevice().getAddress() + found.getUuid();
        writes.put(key, callback);
        found.setValue(data);
        if (!gatts.get(device.getDevice().getAddress()).writeCharacteristic(found) && writes.remove(key) != null) {
            callback.a(new com.clj.fastble.c.a_2(-1, "write refused"));
        }
    }

    private BluetoothGattCharacteristic characteristic(BleDevice device, String service, String characteristic) {
        BluetoothGatt gatt = device == null ? null : gatts.get(device.getDevice().getAddress());
        BluetoothGattService found = gatt == null ? null : gatt.getService(UUID.fromString(service));
        return found == null ? null : found.getCharacteristic(UUID.fromString(characteristic));
    }
}
