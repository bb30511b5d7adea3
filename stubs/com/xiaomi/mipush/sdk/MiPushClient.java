/*
 * Stand-in for the Xiaomi push SDK's client (com.xiaomi.mipush is not served by any registry): a
 * plain stand-in with the calls the app makes; there is no push service behind it.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {

    /** Unsubscribes this phone from the topic. */
    public static void unsubscribe(Context context, String topic, String category) {
    }

    /** Names the user account this phone's pushes are for. */
    public static void setUserAccount(Context context, String account, String category) {
    }
}
