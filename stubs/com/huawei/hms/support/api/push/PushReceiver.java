/*
 * Stand-in for the Huawei push SDK's receiver base (com.huawei.hms is not served by any
 * registry): a BroadcastReceiver that turns the intents below into the four callbacks a
 * subclass overrides. The actions and extras are this stand-in's own plain names.
 */
package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class PushReceiver extends BroadcastReceiver {
    /** A new token: extra EXTRA_TOKEN (String), and any others (such as "belongId"). */
    public static final String ACTION_TOKEN = "com.huawei.hms.support.api.push.TOKEN";
    /** A pass-through message: extra EXTRA_MESSAGE (byte[]). */
    public static final String ACTION_MESSAGE = "com.huawei.hms.support.api.push.MESSAGE";
    /** A notification event: extra EXTRA_EVENT (an Event name), and any others. */
    public static final String ACTION_EVENT = "com.huawei.hms.support.api.push.EVENT";
    /** The push connection's state: extra EXTRA_STATE (boolean). */
    public static final String ACTION_STATE = "com.huawei.hms.support.api.push.STATE";
    public static final String EXTRA_TOKEN = "token";
    public static final String EXTRA_MESSAGE = "message";
    public static final String EXTRA_EVENT = "event";
    public static final String EXTRA_STATE = "state";

    public enum Event {
        NOTIFICATION_OPENED, NOTIFICATION_CLICK_BTN
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras() == null ? new Bundle() : intent.getExtras();
        String action = intent.getAction();
        if (ACTION_TOKEN.equals(action)) {
            onToken(context, extras.getString(EXTRA_TOKEN), extras);
        } else if (ACTION_MESSAGE.equals(action)) {
            onPushMsg(context, extras.getByteArray(EXTRA_MESSAGE), extras);
        } else if (ACTION_EVENT.equals(action)) {
            onEvent(context, Event.valueOf(extras.getString(EXTRA_EVENT)), extras);
        } else if (ACTION_STATE.equals(action)) {
            onPushState(context, extras.getBoolean(EXTRA_STATE));
        }
    }

    public void onToken(Context context, String token, Bundle extras) {
    }

    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        return false;
    }

    public void onEvent(Context context, Event event, Bundle extras) {
    }

    public void onPushState(Context context, boolean pushState) {
    }
}
