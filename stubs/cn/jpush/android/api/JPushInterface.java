/*
 * Stand-in for the JPush SDK's entry point (cn.jpush is not served by any registry): a plain
 * stand-in with the calls the app makes; there is no push service behind it.
 */
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {

    /** Starts the push service. */
    public static void init(Context context) {
    }

    /** Unsubscribes this phone from the tags; sequence tells the answers apart. */
    public static void deleteTags(Context context, int sequence, Set<String> tags) {
    }
}
