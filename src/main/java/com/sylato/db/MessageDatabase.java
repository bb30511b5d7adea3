package com.sylato.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The push messages the app received, one row each in the "message" table.
 */
public class MessageDatabase extends SQLiteOpenHelper {
    private static MessageDatabase instance;
    private final Context context;

    private MessageDatabase(Context context) {
        super(context, "message.db", null, 1);
        this.context = context;
    }

    /** The database of this application. */
    public static synchronized MessageDatabase getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new MessageDatabase(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE message (_id INTEGER PRIMARY KEY AUTOINCREMENT, dev_uid TEXT, content TEXT,"
                + " event_date TEXT, receive_date TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Stores the message of the device received; false when it could not be written. */
    public synchronized boolean saveMessage(String uid, String content, String eventDate, String receiveDate) {
        ContentValues values = new ContentValues();
        values.put("dev_uid", uid);
        values.put("content", content);
        values.put("event_date", eventDate);
        values.put("receive_date", receiveDate);
        return getWritableDatabase().insert("message", null, values) != -1;
    }
}
