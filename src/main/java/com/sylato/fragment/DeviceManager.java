package com.sylato.fragment;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.PowerManager;

import com.sylato.UbiaApplication;
import com.sylato.bean.Device;
import com.sylato.client.CameraClient;
import com.sylato.util.DeviceModelUtil;
import com.sylato.util.PreferenceStore;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's one device store: the devices it holds, kept in the "device" table so they outlive
 * the process, and which of its screens is showing.
 */
public class DeviceManager {
    /** The devices held, in the order they were added; deviceList is the same list. */
    public static final List<Device> devices = new CopyOnWriteArrayList<Device>();
    public static final List<Device> deviceList = devices;
    public static final List<Device> cameraList = devices;
    private static DeviceManager instance;
    private static String showingActivity = "";
    private static int liveActivities;
    private boolean alarmShowing;

    public static synchronized DeviceManager getInstance() {
        if (instance == null) {
            instance = new DeviceManager();
        }
        return instance;
    }

    /** Replaces the held devices with the stored ones. */
    public static void load() {
        devices.clear();
        holdStored(null, null);
    }

    /** Holds the stored devices that the selection picks, and logs in to each. */
    private static void holdStored(String selection, String[] selectionArgs) {
        SQLiteDatabase db = CameraClient.getInstance().getDatabase();
        Cursor cursor = db.query("device", new String[] {"_id", "dev_nickName", "dev_pwd", "dev_uid", "view_acc",
                "view_pwd", "event_notification", "camera_channel"}, selection, selectionArgs, null, null, "_id");
        while (cursor.moveToNext()) {
            devices.add(new Device(cursor.getLong(0), cursor.getString(1), cursor.getString(2), cursor.getString(3),
                    cursor.getString(4), cursor.getString(5), "", cursor.getInt(6), cursor.getInt(7), null));
            CameraClient.getInstance().connect(cursor.getString(3), 3, 0L, 0L);
        }
        cursor.close();
        db.close();
    }

    /** Holds and stores the device, and logs in to it; false when one with its uid is held already. */
    public static boolean addDevice(Device device) {
        if (getDevice(device.uid) != null) {
            return false;
        }
        device.id = CameraClient.getInstance().addDevice(device.name, device.uid, device.name, device.password,
                device.username, device.userPwd, device.deviceType, device.deviceSubType, 0, 0, 0, 0, 0, 0, 0, 0, "", "");
        devices.add(device);
        CameraClient.getInstance().connect(device.uid, 3, 0L, 0L);
        return true;
    }

    /** Holds the device of this uid that CameraClient.addDevice stored; false when it is held already. */
    public static boolean addDevice(String uid) {
        if (isDeviceAdded(uid)) {
            return false;
        }
        holdStored("dev_uid = ?", new String[] {uid});
        return isDeviceAdded(uid);
    }

    /** Whether devices are added through the user's cloud account (AppManager): in cloud builds. */
    public static boolean isCloudAccount() {
        return DeviceModelUtil.isCloudModel();
    }

    /** isCloudAccount under the name of screens that then listen to AppManager. */
    public static boolean isActivityTrackingEnabled() {
        return isCloudAccount();
    }

    /** The held device of oldUid now has the uid newUid (CameraClient.replaceUid stores it). */
    public void replaceUid(String oldUid, String newUid) {
        Device device = getDevice(oldUid);
        if (device != null) {
            device.uid = newUid;
        }
    }

    /** The held device with this uid, ignoring case, or null. */
    public static Device getDevice(String uid) {
        for (Device device : devices) {
            if (device.uid != null && device.uid.equalsIgnoreCase(uid)) {
                return device;
            }
        }
        return null;
    }

    public static Device getDeviceByUid(String uid) {
        return getDevice(uid);
    }

    public static Device findDeviceByUid(String uid) {
        return getDevice(uid);
    }

    public static Device findDevice(String uid) {
        return getDevice(uid);
    }

    public static boolean isDeviceAdded(String uid) {
        return getDevice(uid) != null;
    }

    public static boolean isChecked(String uid) {
        return isDeviceAdded(uid);
    }

    public static boolean containsDevice(String uid) {
        return isDeviceAdded(uid);
    }

    public static boolean hasDevice(String uid) {
        return isDeviceAdded(uid);
    }

    /** Called by each screen as it comes to the front (name) or leaves it (null). */
    public static void setShowingActivity(String name) {
        showingActivity = name == null ? "" : name;
        PreferenceStore.getInstance().putBoolean("FRONT_GROUND_ACTIVITY", name != null);
    }

    /** Called by each screen as it is created (+1) and destroyed (-1). */
    public static void countActivity(int change) {
        liveActivities += change;
    }

    /** Whether the screen of this simple class name is the one in front. */
    public static boolean isActivityShowing(String name) {
        return showingActivity.equals(name);
    }

    public static boolean isCurrentActivity(String name) {
        return isActivityShowing(name);
    }

    public static boolean isActivityRunning(String name) {
        return isActivityShowing(name);
    }

    /** Whether any of the app's screens is alive. */
    public static boolean isAppRunning() {
        return liveActivities > 0;
    }

    /** Set while an alarm call is being shown. */
    public void setAlarmShowing(boolean showing) {
        alarmShowing = showing;
    }

    /** Turns the phone's screen on for a while, for an alarm call that comes while the app is behind. */
    public static void prepareWakeUp() {
        PowerManager power = (PowerManager) UbiaApplication.getContext().getSystemService(Context.POWER_SERVICE);
        power.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "keeperplus:alarm").acquire(10000);
    }

    public static boolean isDeviceAdded(Device device) {
        return isDeviceAdded(device.uid);
    }
}
