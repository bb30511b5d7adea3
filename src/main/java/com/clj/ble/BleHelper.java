/*
 * Builds command frames for one BLE peripheral and writes them through FastBle's BleManager to
 * characteristic fff3 of service fff0, and reads notifications from fff4 of the same service.
 * Calls run in order. startScan sets up BleManager, and toggleScan checks location permission and
 * starts the scan. Scan results go to the BleResultCallback and can trigger connect, and a
 * successful connection stores the device that every later write targets. Heartbeat, keep-alive
 * and credential loops run on background threads and end when their flag is cleared or the link
 * drops. The static enabled flag is fixed when the singleton is made and gates scanning, release
 * and all sending.
 */
package com.clj.ble;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleResultCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.clj.fastble.utils.HexUtil;
import com.sylato.UbiaApplication;
import com.sylato.util.DebugLog;
import com.sylato.util.StringUtils;
import com.sylato.util.TaskExecutor;
import com.sylato.util.DeviceModelUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Singleton that drives the BLE link through FastBle's `BleManager`. Every outgoing frame shares one
 * layout: byte 0 is 0x6A, byte 1 is the total frame length, byte 3 is the command, and the last
 * byte is a checksum. The checksum is the bitwise NOT of the XOR of all bytes before it.
 */
public class BleHelper {
    /**
     * Set by getInstance when the singleton is created. While it is false, the scan, release, send
     * and start methods return without doing anything.
     */
    public static boolean enabled = false;

    /**
     * True after startNotify subscribes a listener, false after stopNotify or a null listener
     * unsubscribes while connected.
     */
    public boolean notifying = false;
    /**
     * Set only in onConnectSuccess and cleared by release. Every write and notify call targets it.
     * It is kept after a disconnect, so the send methods check isConnected(device) before writing.
     */
    private BleDevice device;
    /**
     * Substring a scanned device name must contain for that device to be connected at once from
     * onScanning. While it is empty, scanned devices are only reported, never connected.
     */
    private String nameFilter = "";
    public BleDevice getDevice() {
        return device;
    }

    UUID[] filterUuids = null;

    /**
     * Initialises BleManager with the application context. It sets 10 reconnect attempts 1000 ms
     * apart, a 20 s connect timeout and a 20 s operation timeout, then stores the scan rule. The
     * scan itself starts later through toggleScan.
     */
    public void startScan() {
        if(enabled) {
            DebugLog.logDebug(" onScanning     init:");
            BleManager.getInstance().init(UbiaApplication.getApplicationInstance());
            BleManager.getInstance()
                    .enableLog(true).setReConnectCount(10, 1000L)
                    .setConnectOverTime(20000L)
                    .setOperateTimeout(20000);

            startScanInternal();
        }
    }
    private static BleHelper instance;
    /**
     * Double-checked locking creates the one instance. enabled is decided only here, and it is
     * true only when both device-model checks pass, so later calls do not change it.
     */
    public static BleHelper getInstance() {
        if (instance == null) {
            synchronized (BleHelper.class) {
                if (instance == null) {
                    if(DeviceModelUtil.isModel58() && DeviceModelUtil.isAltModel58()) {
                        enabled = true;
                    } else {
                        enabled = false;
                    }
                    instance = new BleHelper();
                }
            }
        }
        return instance;
    }
    /**
     * Clears the heartbeat, keep-alive and credential flags first, then disconnects, cancels the
     * scan and destroys BleManager. Each loop sees its cleared flag only at its next check, after
     * its current sleep. Clearing callback and device afterwards means later results go nowhere
     * and later writes find no connected device.
     */
    public void release() {
        if(enabled) {
            DebugLog.logDebug(" destroy     uninit:");
            BleHelper.getInstance().stopHeartbeat();
            BleHelper.getInstance().stopKeepAlive();
            BleHelper.getInstance().setWriting(false);
            BleManager.getInstance().disconnect(device);
            BleManager.getInstance().cancelScan();
            BleManager.getInstance().disconnectAllDevice();
            BleManager.getInstance().destroy();
            BleManager.getInstance().stopNotify(device, "0000fff0-0000-1000-8000-00805f9b34fb", "0000fff4-0000-1000-8000-00805f9b34fb");
            callback = null;
            device = null;
        }
    }
    /**
     * Only stores a rule with auto-connect off and a zero timeout. The scan that uses it is
     * started in registerScanCallback.
     */
    private void startScanInternal() {
        BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder()
                .setAutoConnect(false)
                .setScanTimeOut(0L)
                .build();
        BleManager.getInstance().initScanRule(scanRuleConfig);
    }

    /**
     * Set from onScanStarted's success flag and set to true again on each scan result.
     */
    boolean scanning = false;

    /**
     * true runs the permission check and, when the permission is held, starts the scan. false
     * cancels any running scan. The activity is used only to check and request the permission.
     */
    public void toggleScan(boolean open,Activity ac) {
        if(enabled) {
            DebugLog.logDebug("BLEHelper onScanning     ac:"+ac);
            if (open) {
                requestPermissionsAndScan(ac);
            } else {
                BleManager.getInstance().cancelScan();
            }
        }
    }
    /**
     * Below Android 6.0 location permission is granted at install, so the scan starts at once.
     * From 6.0 on, a granted coarse-location permission starts the scan through
     * onPermissionGranted. A missing one is requested with code 2, and no scan is started here.
     */
    private void requestPermissionsAndScan(Activity ac) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            registerScanCallback();

        } else {
            String[] permissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION};
            List<String> permissionDeniedList = new ArrayList<>();
            for (String permission : permissions) {
                int permissionCheck = ContextCompat.checkSelfPermission(ac, permission);
                if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                    onPermissionGranted(permission);
                } else {
                    permissionDeniedList.add(permission);
                }
            }
            if (!permissionDeniedList.isEmpty()) {
                String[] deniedPermissions = permissionDeniedList.toArray(new String[permissionDeniedList.size()]);
                ActivityCompat.requestPermissions(ac, deniedPermissions, BleHelper.REQUEST_PERMISSION_REQUEST_CODE);

            }
            // Runs whether or not the permission was granted. A switched-off adapter is reported
            // to the callback as RESULT_DISABLED.
            final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (!bluetoothAdapter.isEnabled()) {
                if (callback != null) {
                    callback.onResult(RESULT_DISABLED, null);
                }
            }

        }
    }

    /**
     * Passed with the permission request so the activity's onRequestPermissionsResult can tell
     * this request's result apart.
     */
    private static final int REQUEST_PERMISSION_REQUEST_CODE = 2;
    /**
     * Only the fine and coarse location permissions start the scan. Any other name is ignored.
     */
    private void onPermissionGranted(String permission) {
        switch (permission) {
            case Manifest.permission.ACCESS_FINE_LOCATION:
            case Manifest.permission.ACCESS_COARSE_LOCATION:
                registerScanCallback();
                break;
            default:
                break;
        }
    }
    /**
     * Keeps the credential resend loops running. setWriting(false) or release ends them at the
     * next check.
     */
    boolean writing = false;


    /**
     * Subscribes the listener to characteristic fff4 of service fff0, and a null listener
     * unsubscribes instead. Nothing happens while no device is connected, so this belongs after
     * RESULT_CONNECTED.
     */
    public void startNotify(BleNotifyCallback lisener) {
        if (BleManager.getInstance().isConnected(device)) {
            if(lisener!=null) {
                BleManager.getInstance().notify(device, "0000fff0-0000-1000-8000-00805f9b34fb", "0000fff4-0000-1000-8000-00805f9b34fb", lisener);
                notifying = true;
            }
            else {
                stopNotify();
                notifying  = false;
            }
        }

    }
    /**
     * Unsubscribes only while connected. When the link is already down, notifying keeps its last
     * value.
     */
    public void stopNotify(){
        DebugLog.logDebug("BLEHelper","BLEHelper bleControlStopNotify");
        if (BleManager.getInstance().isConnected(device)) {
            BleManager.getInstance().stopNotify(device, "0000fff0-0000-1000-8000-00805f9b34fb", "0000fff4-0000-1000-8000-00805f9b34fb");
            notifying  = false;
        }
    }
    public void setWriting(boolean writing) {
        this.writing = writing;
    }

    /**
     * Builds a 73-byte frame with command 0x22. The user name's bytes go at 8 to 39 and the
     * password's at 40 to 71, and the checksum is at 72. Both strings are encoded with the
     * platform default charset, and each field is zero-padded when shorter. For example, a 5-byte
     * name fills 8 to 12 and leaves 13 to 39 zero.
     */
    public void sendCredentials(String userName, String password) {
        if(BleHelper.enabled) {
            final byte[] frame = new byte[73];

            frame[0] = (byte) 0x6A;
            frame[1] = (byte) frame.length;
            frame[3] = (byte) 0x22;

            byte[] uNameByte = userName.getBytes();
            byte[] pwdByte = password.getBytes();

            // At most 32 bytes are copied, so a long name stops at 39 and cannot spill into the
            // password field at 40.
            if (uNameByte.length < 32) {
                System.arraycopy(uNameByte, 0, frame, 8, uNameByte.length);
            } else {
                System.arraycopy(uNameByte, 0, frame, 8, 32);
            }
            if (pwdByte.length < 32) {
                System.arraycopy(pwdByte, 0, frame, 40, pwdByte.length);
            } else {
                System.arraycopy(pwdByte, 0, frame, 40, 32);
            }
            //校验位
            byte checkData = 0;
            // The last byte is still zero at this point, so XOR over the whole frame equals XOR
            // over the bytes before it.
            for (int i = 0; i < frame.length; i++) {
                checkData = (byte) (checkData ^ frame[i]);
            }
            frame[frame.length - 1] = (byte) ~checkData;

            // connected is read once and only decides whether the loop starts. Inside the loop the
            // live link is checked again each round.
            final boolean connected = BleManager.getInstance().isConnected(device);
            if (connected) {
                // Set before the thread starts so the loop condition holds on its first check.
                // Each call starts another thread, and all of them share this flag, so one
                // setWriting(false) ends every one.
                writing = true;

                // resend the frame every 3 seconds until stopped or disconnected
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The first write comes only after the first 3 s wait. A link that dropped
                        // during the wait ends the loop without writing.
                        while (connected && writing) {
                            SystemClock.sleep(3000);
                            if (!BleManager.getInstance().isConnected(device)) {
                                break;
                            }
                            DebugLog.logDebug("BLE",BleHelper.formatLog("Ble write>>>>>>>>>>>>>"));
                            BleManager.getInstance().write(device,
                                    "0000fff0-0000-1000-8000-00805f9b34fb",
                                    "0000fff3-0000-1000-8000-00805f9b34fb",
                                    frame
                                    , new BleWriteCallback() {

                                @Override
                                public void onWriteSuccess(int current, int total, final byte[] justWrite) {
                                    // the frame holds the credentials, so only its length is logged
                                    DebugLog.logError("BLE",(device != null ? device.getName() : "") + "  write data success, current data length:" + (justWrite != null ? justWrite.length : 0));
                                }

                                @Override
                                public void onWriteFailure(BleException exception) {
                                    DebugLog.logError("BLE",(device != null ? device.getName() : "") + " write data onWriteFailure, current  exception:" + exception.toString());

                                }
                            });
                        }

                    }
                });
                thread.start();
            }
        }
    }
    /**
     * Fills the checksum into the last byte of the caller's array, changing it in place, then
     * writes it. The XOR covers every byte including the last, so that byte must be zero on entry
     * for the result to match the frame layout. The array needs at least one byte. The write runs
     * on TaskExecutor after a 500 ms pause, so this method returns before it happens.
     */
    public void sendFrame(byte[] controlData) {
        if(BleHelper.enabled) {
            //校验位
            byte checkData = 0;
            for (int i = 0; i < controlData.length; i++) {
                checkData = (byte) (checkData ^ controlData[i]);
            }
            controlData[controlData.length - 1] = (byte) ~checkData;

            final boolean connected = BleManager.getInstance().isConnected(device);
            if (connected) {
                DebugLog.logError("BLE","going write data success, current data:" + HexUtil.formatHexString(controlData, true));
                final byte[] data = controlData;
                TaskExecutor.instance.execute(new Runnable() {
                    @Override
                    public void run() {
                        SystemClock.sleep(500);
                        DebugLog.logDebug("BLE",BleHelper.formatLog("Ble write>>>>>>>>>>>>>"));
                        BleManager.getInstance().write(device,
                                "0000fff0-0000-1000-8000-00805f9b34fb",
                                "0000fff3-0000-1000-8000-00805f9b34fb",
                                data
                                , new BleWriteCallback() {

                            @Override
                            public void onWriteSuccess(int current, int total, final byte[] justWrite) {
                                DebugLog.logError("BLE",(device != null ? device.getName() : "") + " write data success, current data:" + HexUtil.formatHexString(justWrite, true));
                            }

                            @Override
                            public void onWriteFailure(BleException exception) {
                                DebugLog.logError("BLE",(device != null ? device.getName() : "") + " write data onWriteFailure, current  exception:" + exception.toString());
                            }
                        });


                    }
                });

            }
        }
    }





    /**
     * Index 0 of the stack trace is formatLog and index 1 is its caller, so index 2 is the frame
     * that called the caller. The log shows that frame's file, method and line plus the current
     * thread's id. When called inside a Runnable's run, it therefore names the code that invoked
     * run.
     */
    public static final String formatLog(String str) {
        StackTraceElement traceElement = new Exception().getStackTrace()[2];
        final String file = traceElement.getFileName(), clazz = traceElement.getMethodName();
        final int line = traceElement.getLineNumber();
        final long threadId = Thread.currentThread().getId();
        return String.format("com.keeper.keeperplus  File:%s, Function:%s, Line:%d, ThreadId:%d, %s",
                file, clazz, line, threadId, str);
    }
    /**
     * 9-byte frame with command 0x2E and no payload, written once and at once on the calling
     * thread. Worked checksum: 6A ^ 09 ^ 2E = 4D, and its NOT, B2, goes in byte 8.
     */
    public void sendQuery() {
        if(enabled) {
            byte[] controlData = new byte[9];
            controlData[0] = (byte) 0x6A;
            controlData[1] = (byte) controlData.length;
            controlData[3] = (byte) 0x2E;
            byte checkData = 0;
            for (int i = 0; i < controlData.length; i++) {
                checkData = (byte) (checkData ^ controlData[i]);
            }
            controlData[controlData.length - 1] = (byte) ~checkData;
            final boolean connected = BleManager.getInstance().isConnected(device);
            if (connected && device != null) {
                DebugLog.logDebug("BLE", formatLog("Ble write>>>>>>>>>>>>>"));
                BleManager.getInstance().write(device,
                        "0000fff0-0000-1000-8000-00805f9b34fb",
                        "0000fff3-0000-1000-8000-00805f9b34fb",
                        controlData, new BleWriteCallback() {

                            @Override
                            public void onWriteSuccess(int current, int total, final byte[] justWrite) {
                                DebugLog.logError("BLE", (device != null ? device.getName() : "") + " write data success, current data:" + HexUtil.formatHexString(justWrite, true));
                            }

                            @Override
                            public void onWriteFailure(BleException exception) {
                                DebugLog.logError("BLE", (device != null ? device.getName() : "") + " write data onWriteFailure, current  exception:" + exception.toString());

                            }
                        });
            }
        }
    }
    /**
     * Writes the same 0x2E frame as sendQuery, then sleeps 500 ms on the calling thread, then
     * writes a 10-byte frame with command 0x30. The caller is therefore blocked for half a second.
     */
    public void sendModeCommand(int mode) {
        if(enabled) {
            byte[] controlData1 = new byte[9];
            controlData1[0] = (byte) 0x6A;
            controlData1[1] = (byte) controlData1.length;
            controlData1[3] = (byte) 0x2E;
            byte checkData = 0;
            for (int i = 0; i < controlData1.length; i++) {
                checkData = (byte) (checkData ^ controlData1[i]);
            }
            controlData1[controlData1.length - 1] = (byte) ~checkData;


            byte[] controlData = new byte[10];
            controlData[0] = (byte) 0x6A;
            controlData[1] = (byte) controlData.length;
            controlData[3] = (byte) 0x30;
            // Only the low 8 bits of mode are kept. For mode 1 the frame is 6A 0A 00 30 00 00 00
            // 00 01 AE, where AE is the NOT of 6A ^ 0A ^ 30 ^ 01 = 51.
            controlData[8] = (byte) mode;
            byte checkData1 = 0;
            for (int i = 0; i < controlData.length; i++) {
                checkData1 = (byte) (checkData1 ^ controlData[i]);
            }
            controlData[controlData.length - 1] = (byte) ~checkData1;
            final boolean connected = BleManager.getInstance().isConnected(device);
            if (connected && device != null) {
                DebugLog.logDebug("BLE", formatLog("Ble write>>>>>>>>>>>>>"));
                BleManager.getInstance().write(device,
                        "0000fff0-0000-1000-8000-00805f9b34fb",
                        "0000fff3-0000-1000-8000-00805f9b34fb",
                        controlData1, new BleWriteCallback() {

                            @Override
                            public void onWriteSuccess(int current, int total, final byte[] justWrite) {
                                DebugLog.logError("BLE", (device != null ? device.getName() : "") + " write data success, current data:" + HexUtil.formatHexString(justWrite, true));
                            }

                            @Override
                            public void onWriteFailure(BleException exception) {
                                DebugLog.logError("BLE", (device != null ? device.getName() : "") + " write data onWriteFailure, current  exception:" + exception.toString());

                            }
                        });
                SystemClock.sleep(500);

                DebugLog.logDebug("BLE", formatLog("Ble write>>>>>>>>>>>>>"));
                BleManager.getInstance().write(device,
                        "0000fff0-0000-1000-8000-00805f9b34fb",
                        "0000fff3-0000-1000-8000-00805f9b34fb",
                        controlData, new BleWriteCallback() {

                            @Override
                            public void onWriteSuccess(int current, int total, final byte[] justWrite) {
                                DebugLog.logError("BLE", (device != null ? device.getName() : "") + " write data success, current data:" + HexUtil.formatHexString(justWrite, true));
                            }

                            @Override
                            public void onWriteFailure(BleException exception) {
                                DebugLog.logError("BLE", (device != null ? device.getName() : "") + " write data onWriteFailure, current  exception:" + exception.toString());

                            }
                        });
            }
        }
    }
    /**
     * Loop flag for startHeartbeat. The task sets it true when it begins, so a stopHeartbeat made
     * before the task starts running is overwritten.
     */
    boolean heartbeatRunning = false;
    public void stopHeartbeat() {
        heartbeatRunning = false;
    }

    /**
     * Builds a 9-byte frame with command 0x2C and checksum B0, the NOT of 6A ^ 09 ^ 2C = 4F. On
     * TaskExecutor each round checks the link and device, waits 200 ms, writes, then waits 3 s, so
     * a frame goes out about every 3.2 s. Each call starts another loop sharing the same flag.
     */
    public void startHeartbeat() {
        if(BleHelper.enabled) {
            final byte[] frame = new byte[9];

            frame[0] = (byte) 0x6A;
            frame[1] = (byte) frame.length;
            frame[3] = (byte) 0x2C;

            //校验位
            byte checkData = 0;
            for (int i = 0; i < frame.length; i++) {
                checkData = (byte) (checkData ^ frame[i]);
            }
            frame[frame.length - 1] = (byte) ~checkData;

            final boolean connected = BleManager.getInstance().isConnected(device);
            if (connected) {
                TaskExecutor.instance.execute(new Runnable() {
                    @Override
                    public void run() {
                        heartbeatRunning = true;
                        while (connected && heartbeatRunning) {
                            if (!BleManager.getInstance().isConnected(device)) {
                                break;
                            }
                            // release sets device to null, and this check ends the loop once that
                            // has happened.
                            if (device == null) {
                                break;
                            }
                            SystemClock.sleep(200);
                            DebugLog.logDebug("BLE",BleHelper.formatLog("Ble write>>>>>>>>>>>>>"));
                            BleManager.getInstance().write(device,
                                    "0000fff0-0000-1000-8000-00805f9b34fb",
                                    "0000fff3-0000-1000-8000-00805f9b34fb",
                                    frame
                                    , new BleWriteCallback() {

                                @Override
                                public void onWriteSuccess(int current, int total, final byte[] justWrite) {
                                    DebugLog.logError("BLE",(device != null ? device.getName() : "") + " write data success, current data:" + HexUtil.formatHexString(justWrite, true));
                                }

                                @Override
                                public void onWriteFailure(BleException exception) {
                                    DebugLog.logError("BLE",(device != null ? device.getName() : "") + " write data onWriteFailure, current  exception:" + exception.toString());
                                }
                            });
                            SystemClock.sleep(3000);
                        }

                    }
                });
            }
        }
    }
    /**
     * Loop flag for startKeepAlive. Like heartbeatRunning, it is set true inside the task, so only
     * a stop made after the task begins takes effect.
     */
    boolean keepAliveRunning = false;
    public void stopKeepAlive() {
        keepAliveRunning = false;
    }
    /**
     * The 11-byte frame is exactly the one sendCommand builds for type 0x02 with no data: command
     * 0x2A, type at 8 and a zero data length at 9. Each round waits 3 s, writes, then waits 1 s,
     * so about one frame goes out every 4 s.
     */
    public void startKeepAlive() {
        if(BleHelper.enabled) {
            final byte[] frame = new byte[11];


            frame[0] = (byte) 0x6A;
            frame[1] = (byte) frame.length;
            frame[3] = (byte) 0x2A;
            frame[8] = (byte) 0x02;
            //校验位
            byte checkData = 0;
            for (int i = 0; i < frame.length; i++) {
                checkData = (byte) (checkData ^ frame[i]);
            }
            frame[frame.length - 1] = (byte) ~checkData;

            final boolean connected = BleManager.getInstance().isConnected(device);
            if (connected) {
                TaskExecutor.instance.execute(new Runnable() {
                    @Override
                    public void run() {
                        keepAliveRunning = true;
                        while (connected && keepAliveRunning) {
                            if (!BleManager.getInstance().isConnected(device)) {
                                break;
                            }
                            if (device == null) {
                                break;
                            }
                            SystemClock.sleep(3000);
                            DebugLog.logDebug("BLE",BleHelper.formatLog("Ble write>>>>>>>>>>>>>"));
                            BleManager.getInstance().write(device,
                                    "0000fff0-0000-1000-8000-00805f9b34fb",
                                    "0000fff3-0000-1000-8000-00805f9b34fb",
                                    frame
                                    , new BleWriteCallback() {

                                @Override
                                public void onWriteSuccess(int current, int total, final byte[] justWrite) {
                                    DebugLog.logError("BLE",(device != null ? device.getName() : "") + " write data success, current data:" + HexUtil.formatHexString(justWrite, true));
                                }

                                @Override
                                public void onWriteFailure(BleException exception) {
                                    DebugLog.logError("BLE",(device != null ? device.getName() : "") + " write data onWriteFailure, current  exception:" + exception.toString());
                                }
                            });
                            SystemClock.sleep(1000);
                        }

                    }
                });
            }
        }
    }



    /**
     * Frame length is 11 plus the data length, with command 0x2A, the type at 8, the data length
     * at 9 and the data from 10 on. For 3 data bytes the frame has 14 bytes, with data at 10 to 12
     * and the checksum at 13. Null and empty data both give an 11-byte frame with length 0. The
     * frame is written once on the calling thread.
     */
    public void sendCommand(byte type, byte[] data) {
        if(enabled) {
            final byte[] frame = new byte[11 + (data != null ? data.length : 0)];

            frame[0] = (byte) 0x6A;
            // The cast keeps only the low 8 bits, so a frame longer than 255 bytes records its
            // length modulo 256. Byte 9 does the same for data longer than 255 bytes.
            frame[1] = (byte) frame.length;
            frame[3] = (byte) 0x2A;
            frame[8] = type;
            frame[9] = (byte) (data != null ? data.length : 0);
            if (data != null && data.length > 0) {
                System.arraycopy(data, 0, frame, 10, (data != null ? data.length : 0));
            }
            //校验位
            byte checkData = 0;
            for (int i = 0; i < frame.length; i++) {
                checkData = (byte) (checkData ^ frame[i]);
            }
            frame[frame.length - 1] = (byte) ~checkData;

            final boolean connected = BleManager.getInstance().isConnected(device);
            if (connected) {

                DebugLog.logDebug("BLE",BleHelper.formatLog("Ble write>>>>>>>>>>>>>"));
                BleManager.getInstance().write(device,
                        "0000fff0-0000-1000-8000-00805f9b34fb",
                        "0000fff3-0000-1000-8000-00805f9b34fb",
                        frame
                        , new BleWriteCallback() {

                    @Override
                    public void onWriteSuccess(int current, int total, final byte[] justWrite) {
                        DebugLog.logError("BLE",(device != null ? device.getName() : "") + " write data success, current data:" + HexUtil.formatHexString(justWrite, true));
                    }

                    @Override
                    public void onWriteFailure(BleException exception) {
                        DebugLog.logError("BLE",(device != null ? device.getName() : "") + " write data onWriteFailure, current  exception:" + exception.toString());

                    }
                });

            }
        }
    }

    /**
     * Starts the scan and handles its results. Only devices with a name are logged and reported as
     * RESULT_DISCOVER. A device whose name contains a non-empty nameFilter is connected before it
     * is reported.
     */
    private void registerScanCallback() {
        BleManager.getInstance().scan(new BleScanCallback() {
            @Override
            public void onScanStarted(boolean success) {
                scanning = success;
            }

            @Override
            public void onLeScan(BleDevice bleDevice) {
                super.onLeScan(bleDevice);

            }

            @Override
            public void onScanning(BleDevice bleDevice) {
                scanning = true;
                if (bleDevice.getName() != null) {
                    DebugLog.logError("BLE","bleDevice:" + bleDevice.getName());


                    // contains with an empty string is always true. The isEmpty check is what
                    // keeps an empty filter from connecting every named device.
                    if(bleDevice.getName().contains(nameFilter) && !StringUtils.isEmpty(nameFilter)) {
                        connect(bleDevice);
                    }
                    if (callback != null) {
                        callback.onResult(RESULT_DISCOVER, bleDevice);
                    }
                }

            }

            @Override
            public void onScanFinished(List<BleDevice> bleDevice) {

            }
        });
    }

    /**
     * Codes passed to BleResultCallback.onResult: positive for connected and discovered, negative
     * for a disabled adapter, a disconnection and a failed connect. Because they are private,
     * listeners know them only by value.
     */
    private static final int RESULT_CONNECTED = 5;
    private static final int RESULT_DISCOVER = 6;
    private static final int RESULT_DISABLED = -3;
    private static final int RESULT_DISCONNECTED = -2;
    private static final int RESULT_CONNECTFAIL = -1;
    /**
     * Receives all scan and connection results. It may be null, because every use checks it first,
     * and release sets it back to null.
     */
    BleResultCallback callback;
    public void setCallback(BleResultCallback callback) {
        this.callback = callback;
    }
    /**
     * Null is ignored. Otherwise it asks for high connection priority, then connects. Success
     * stores the device and reports RESULT_CONNECTED, while failure reports RESULT_CONNECTFAIL and
     * disconnection reports RESULT_DISCONNECTED. synchronized orders only the calls that start
     * connecting, not the callbacks.
     */
    public synchronized void connect(BleDevice bleDevice) {
        if (bleDevice == null) {
            return;
        }

        BleManager.getInstance().requestConnectionPriority(bleDevice, BluetoothGatt.CONNECTION_PRIORITY_HIGH);
        DebugLog.logDebug("BLE","RESULT_CONNECTFAIL 连接开始  bleDevice:" + bleDevice.getName());

        BleManager.getInstance().connect(bleDevice, new BleGattCallback() {

            @Override
            public void onStartConnect() {

            }

            @Override
            public void onConnectFail(BleDevice device, BleException exception) {

                DebugLog.logDebug("BLE","RESULT_CONNECTFAIL 连接失败  bleDevice:" + device.getName() + exception.toString());
                if (callback != null) {
                    callback.onResult(RESULT_CONNECTFAIL, device);
                }

            }


            @Override
            public void onConnectSuccess(BleDevice device, BluetoothGatt gatt, int status) {
                DebugLog.logDebug("BLE","连接成功   bleDevice:" + device.getName() + "gatt:" + gatt);
                // The callback parameter shadows the field, so BleHelper.this is needed to store
                // it. From here on every send method targets this device.
                BleHelper.this.device = device;

                if (callback != null) {

                    DebugLog.logDebug("BLE","RESULT_CONNECTED 连接成功  bleDevice:" + device.getName());
                    callback.onResult(RESULT_CONNECTED, device);
                }else
                {
                    DebugLog.logDebug("BLE","RESULT_CONNECTED 连接成功  mBleScanBack==null :" + device.getName());
                }
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
                // The device field is not cleared here, so later sends rely on isConnected to skip
                // writing.
                if (callback != null) {
                    DebugLog.logError("BLE","RESULT_DISCONNECTED 连接失败  bleDevice:" + device.getName()+"   status:"+status);
                    callback.onResult(RESULT_DISCONNECTED, device);
                }
            }
        });
    }

}
