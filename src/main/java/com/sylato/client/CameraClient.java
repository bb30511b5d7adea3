package com.sylato.client;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sylato.UbiaApplication;
import com.sylato.util.PreferenceStore;
import com.sylato.util.TaskExecutor;
import com.sylato.util.WifiHelper;
import com.tutk.IOTC.CPPPPIPCChannelManagement;

/**
 * The app's client for its cameras and their local database ("device" rows and the LAN
 * "search_history").
 */
public class CameraClient {
    private static CameraClient instance;

    public static synchronized CameraClient getInstance() {
        if (instance == null) {
            instance = new CameraClient();
        }
        return instance;
    }

    /** A newly opened database of the running application; the caller closes it. */
    public SQLiteDatabase getDatabase() {
        return new DatabaseHelper(UbiaApplication.getInstance()).getWritableDatabase();
    }

    /**
     * Stores a device row; the store holds it once DeviceManager.addDevice(uid) is called. The
     * options from reserved1 on are the SDK's and are not kept. Gives the row id, -1 on failure.
     */
    public long addDevice(String nickName, String uid, String name, String password, String viewAccount,
            String viewPassword, int eventNotification, int cameraChannel, int askFormatSdcard, int cameraPublic,
            int isHarassment, int reserved1, int reserved2, int cloudFlag, int secureFlag, int addType,
            String extra1, String extra2) {
        ContentValues values = new ContentValues();
        values.put("dev_nickName", nickName);
        values.put("dev_uid", uid);
        values.put("dev_name", name);
        values.put("dev_pwd", password);
        values.put("view_acc", viewAccount);
        values.put("view_pwd", viewPassword);
        values.put("event_notification", eventNotification);
        values.put("camera_channel", cameraChannel);
        values.put("ask_format_sdcard", askFormatSdcard);
        values.put("camera_public", cameraPublic);
        values.put("is_harassment", isHarassment);
        SQLiteDatabase db = getDatabase();
        long id = db.insert("device", null, values);
        db.close();
        return id;
    }

    /**
     * Opens the SDK session to the camera with the default account, so that it answers the app's
     * commands, and, off the caller's thread, marks the camera logged in ("IS_LOGIN_SUCCESS" + uid,
     * which the push handlers read) once it is reached. The mode and the two options are the
     * SDK's; the session opened here needs none.
     */
    public void connect(final String uid, int mode, long option1, long option2) {
        CPPPPIPCChannelManagement.getInstance().StartPPPP("", uid, "admin", "admin", "");
        TaskExecutor.instance.execute(new Runnable() {
            @Override
            public void run() {
                if (WifiHelper.isDeviceOnline(uid)) {
                    PreferenceStore.getInstance().putBoolean("IS_LOGIN_SUCCESS" + uid, true);
                }
            }
        });
    }

    public void sendCommand(String uid, int mode, long option1, long option2) {
        connect(uid, mode, option1, option2);
    }

    /** Gives the stored device of oldUid (any case) the uid newUid. */
    public void replaceUid(String oldUid, String newUid) {
        ContentValues values = new ContentValues();
        values.put("dev_uid", newUid);
        SQLiteDatabase db = getDatabase();
        db.update("device", values, "dev_uid = ? COLLATE NOCASE", new String[] {oldUid});
        db.close();
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, "keeperplus.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE device (_id INTEGER PRIMARY KEY AUTOINCREMENT, dev_nickName TEXT, dev_uid TEXT,"
                    + " dev_name TEXT, dev_pwd TEXT, view_acc TEXT, view_pwd TEXT, event_notification INTEGER DEFAULT 0,"
                    + " camera_channel INTEGER DEFAULT 0, snapshot BLOB, ask_format_sdcard INTEGER DEFAULT 0,"
                    + " camera_public INTEGER DEFAULT 0, is_harassment INTEGER DEFAULT 0)");
            db.execSQL("CREATE TABLE search_history (_id INTEGER PRIMARY KEY AUTOINCREMENT, dev_uid TEXT,"
                    + " search_event_type INTEGER, search_start_time INTEGER, search_stop_time INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
