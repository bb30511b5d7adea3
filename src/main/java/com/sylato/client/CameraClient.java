package com.sylato.client;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sylato.UbiaApplication;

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
