/*
 * Stand-in for FastBle's manager (com.clj.fastble is not served by any registry), with the calls
 * that BleHelper makes: it scans, connects, turns notifications on and off and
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

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class BleManager {
    /** The descriptor that turns a characteristic's notifications on and off. */
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static BleManager instance;
    private Application context;
    private BleScanRuleConfig scanRule = new BleScanRuleConfig.Builder().build();
    private ScanCallback scanCallback;
    private BleScanCallback scanListener;
    private final List<BleDevice> found = new ArrayList<BleDevice>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** The connected devices' links, by address. */
    private final Map<String, BluetoothGatt> gatts = new ConcurrentHashMap<String, BluetoothGatt>();
    /** Addresses whose disconnection the app asked for. */
    private final Set<String> closing = ConcurrentHashMap.newKeySet();
    /** The write and notification callbacks, by address and characteristic. */
    private final Map<String, BleWriteCallback> writes = new ConcurrentHashMap<String, BleWriteCallback>();
    private final Map<String, BleNotifyCallback> notifies = new ConcurrentHashMap<String, BleNotifyCallback>();
    private final Runnable scanEnd = new Runnable() {
        @Override
        public void run() {
            cancelScan();
        }
    };

    public static synchronized BleManager getInstance() {
        if (instance == null) {
            instance = new BleManager();
        }
        return instance;
    }

    /** The application that connections are made with. */
    public void init(Application application) {
        context = application;
    }

    /**
     * FastBle keeps this flag and logs its Bluetooth steps when it is true.
     */
    public BleManager enableLog(boolean enableLog) {
        return this;
    }

    /**
     * FastBle retries a failed connection this many times, waiting reconnectInterval milliseconds
     * between tries.
     */
    public BleManager setReConnectCount(int reconnectCount, long reconnectInterval) {
        return this;
    }

    /**
     * FastBle gives up connecting after connectTimeout milliseconds and reports it through
     * onConnectFail.
     */
    public BleManager setConnectOverTime(long connectTimeout) {
        return this;
    }

    /**
     * FastBle fails a write or notify that gets no answer within operateTimeout milliseconds.
     */
    public BleManager setOperateTimeout(int operateTimeout) {
        return this;
    }

    public void initScanRule(BleScanRuleConfig rule) {
        scanRule = rule;
    }

    /** Scans; the scan ends after the rule's time-out, or at cancelScan() when it has none. */
    public void scan(final BleScanCallback callback) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            callback.onScanStarted(false);
            return;
        }
        cancelScan();
        found.clear();
        scanListener = callback;
        scanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                BleDevice device = new BleDevice(result.getDevice());
                callback.onLeScan(device);
                for (BleDevice known : found) {
                    if (known.getDevice().equals(result.getDevice())) {
                        return;
                    }
                }
                found.add(device);
                callback.onScanning(device);
            }
        };
        callback.onScanStarted(true);
        // FastBle filters results by the rule's service UUIDs, names and address; this scan passes
        // every advertisement through.
        adapter.getBluetoothLeScanner().startScan(scanCallback);
        if (scanRule.scanTimeout > 0) {
            handler.postDelayed(scanEnd, scanRule.scanTimeout);
        }
    }

    /** Ends the scan; its callback hears the devices found. */
    public void cancelScan() {
        handler.removeCallbacks(scanEnd);
        if (scanCallback == null) {
            return;
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter.isEnabled()) {
            adapter.getBluetoothLeScanner().stopScan(scanCallback);
        }
        scanCallback = null;
        scanListener.onScanFinished(new ArrayList<BleDevice>(found));
    }

    /** Asks a connected device for a connection priority; false when not connected. */
    public boolean requestConnectionPriority(BleDevice device, int priority) {
        BluetoothGatt gatt = gatts.get(device.getDevice().getAddress());
        return gatt != null && gatt.requestConnectionPriority(priority);
    }

    /** Connects; the device counts as connected once its services are discovered. */
    public BluetoothGatt connect(final BleDevice device, final BleGattCallback callback) {
        final String address = device.getDevice().getAddress();
        callback.onStartConnect();
        return device.getDevice().connectGatt(context, scanRule.autoConnect, new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    gatt.discoverServices();
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    gatt.close();
                    if (gatts.remove(address) != null) {
                        callback.onDisConnected(closing.remove(address), device, gatt, status);
                    } else {
                        callback.onConnectFail(device, new BleException(status, "connection failed"));
                    }
                }
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    gatts.put(address, gatt);
                    callback.onConnectSuccess(device, gatt, status);
                } else {
                    gatt.disconnect();
                }
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                BleWriteCallback listener = writes.remove(address + characteristic.getUuid());
                if (listener != null && status == BluetoothGatt.GATT_SUCCESS) {
                    // FastBle splits data longer than 20 bytes into packets by default and reports
                    // each one with its index and the packet count. Here the whole array goes out
                    // in one write.
                    listener.onWriteSuccess(1, 1, characteristic.getValue());
                } else if (listener != null) {
                    listener.onWriteFailure(new BleException(status, "write failed"));
                }
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
                BleNotifyCallback listener = notifies.get(address + descriptor.getCharacteristic().getUuid());
                if (listener != null && status == BluetoothGatt.GATT_SUCCESS) {
                    listener.onNotifySuccess();
                } else if (listener != null) {
                    listener.onNotifyFailure(new BleException(status, "notify failed"));
                }
            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                BleNotifyCallback listener = notifies.get(address + characteristic.getUuid());
                if (listener != null) {
                    listener.onCharacteristicChanged(characteristic.getValue());
                }
            }
        });
    }

    public boolean isConnected(BleDevice device) {
        return device != null && gatts.containsKey(device.getDevice().getAddress());
    }

    /** Ends the device's connection; its connection callback hears it. */
    public void disconnect(BleDevice device) {
        BluetoothGatt gatt = device == null ? null : gatts.get(device.getDevice().getAddress());
        if (gatt != null) {
            closing.add(device.getDevice().getAddress());
            gatt.disconnect();
        }
    }

    /** Ends every connection. */
    public void disconnectAllDevice() {
        for (Map.Entry<String, BluetoothGatt> connection : gatts.entrySet()) {
            closing.add(connection.getKey());
            connection.getValue().disconnect();
        }
    }

    /** Ends the scan and closes every link, with no more callbacks. */
    public void destroy() {
        cancelScan();
        for (BluetoothGatt gatt : gatts.values()) {
            gatt.close();
        }
        gatts.clear();
        closing.clear();
        writes.clear();
        notifies.clear();
    }

    /** Turns on the characteristic's notifications; each change reaches onCharacteristicChanged. */
    public void notify(BleDevice device, String service, String characteristic, BleNotifyCallback callback) {
        BluetoothGattCharacteristic found = characteristic(device, service, characteristic);
        BluetoothGatt gatt = device == null ? null : gatts.get(device.getDevice().getAddress());
        if (found == null || !gatt.setCharacteristicNotification(found, true)) {
            callback.onNotifyFailure(new BleException(-1, "no notifications from " + characteristic));
            return;
        }
        notifies.put(device.getDevice().getAddress() + found.getUuid(), callback);
        BluetoothGattDescriptor config = found.getDescriptor(CLIENT_CONFIG);
        if (config == null) {
            callback.onNotifySuccess();
            return;
        }
        config.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        gatt.writeDescriptor(config);
    }

    /** Turns them off again; false when there is no such characteristic or connection. */
    public boolean stopNotify(BleDevice device, String service, String characteristic) {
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
    public void write(BleDevice device, String service, String characteristic, byte[] data, BleWriteCallback callback) {
        BluetoothGattCharacteristic found = characteristic(device, service, characteristic);
        if (found == null) {
            callback.onWriteFailure(new BleException(-1, "not connected to " + characteristic));
            return;
        }
        String key = device.getDevice().getAddress() + found.getUuid();
        writes.put(key, callback);
        found.setValue(data);
        if (!gatts.get(device.getDevice().getAddress()).writeCharacteristic(found) && writes.remove(key) != null) {
            callback.onWriteFailure(new BleException(-1, "write refused"));
        }
    }

    private BluetoothGattCharacteristic characteristic(BleDevice device, String service, String characteristic) {
        BluetoothGatt gatt = device == null ? null : gatts.get(device.getDevice().getAddress());
        BluetoothGattService found = gatt == null ? null : gatt.getService(UUID.fromString(service));
        return found == null ? null : found.getCharacteristic(UUID.fromString(characteristic));
    }
}
