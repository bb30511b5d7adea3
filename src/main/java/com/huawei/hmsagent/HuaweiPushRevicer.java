/*
 * Receives Huawei push callbacks, logs each one and rebroadcasts it as an action.updateUI intent
 * with a "log" extra. onToken keeps the token in the static field and in PreferenceStore.
 * onPushMsg decodes a UTF-8 JSON payload, drops it when its time_utc is far from the device clock,
 * and otherwise hands type, uid and title to MessageDealReceiver. onEvent cancels the tapped
 * notification before passing the event to the superclass.
 */
package com.huawei.hmsagent;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.hms.support.api.push.PushReceiver;
import com.sylato.UbiaApplication;
import com.sylato.util.DebugLog;
import com.sylato.util.PreferenceStore;
import com.calmedor.MessageDealReceiver;

import object.p2pipcam.system.GlobalState;

import org.json.JSONException;
import org.json.JSONObject;

public class HuaweiPushRevicer extends PushReceiver {
    /**
     * Static, so the latest token can be read without an instance; it stays empty until onToken
     * runs.
     */
    public static String token = "";

    @Override
    public void onToken(Context context, String token, Bundle extras) {
        String belongId = extras.getString("belongId");
        this.token = token;
        Intent intent = new Intent();
        intent.setAction("action.updateUI");
        intent.putExtra("log", "belongId为:"+ belongId + " Token为:" + token);
        DebugLog.logError("log", "belongId为:"+ belongId + " Token为:" + token);
        // Stored under key HWTOKEN as well as in the static field.
        PreferenceStore.getInstance().putString("HWTOKEN", this.token);
        context.sendBroadcast(intent);
    }

    /**
     * This method is called when receiving a passthrough message.
     * 当收到透传消息时,该回调方法被调用。
     * @param msg  透传消息
     * @param bundle 透传消息外部属性
     * @return always false
     */

    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        try {
            // The raw text is broadcast and logged before any JSON parsing, so even an unparsable
            // payload appears in the UI log.
            String content = new String(msg, "UTF-8");
            // 获取消息内容
            Intent intent = new Intent();
            intent.setAction("action.updateUI");
            intent.putExtra("log","推送 huawei 收到PUSH透传消息,消息内容为:" + content);
            DebugLog.logError("log", "推送 huawei 收到PUSH透传消息,消息内容为:" + content);
            context.sendBroadcast(intent);
            try {
                JSONObject jsonObject = new JSONObject(content);
                // optInt and optString return 0 and an empty string for absent keys instead of
                // throwing.
                int type = jsonObject.optInt("type");
                String uid = jsonObject.optString("uid");
                String title = jsonObject.optString("title");
                try {
                    int timeutc = jsonObject.optInt("time_utc");
                    // Drops messages whose time_utc differs from the device clock by more than 3
                    // seconds: with now at 1000005 and time_utc at 1000000 the gap is 5, so false
                    // is returned. A missing time_utc reads as 0, fails the > 10000 guard, and is
                    // passed on with pushTimeUtc set to 0.
                    if (Math.abs(System.currentTimeMillis() / 1000 - timeutc) > 3 && timeutc > 10000) {
                        DebugLog.logError("HuaweiPushRevicer", "推送过滤 huawei 返回 " );
                        return false;
                    } else {
                        GlobalState.pushTimeUtc = timeutc;
                    }
                } catch (Exception e) {
                    return false;
                }
                // Reached only when the time check passes: a dropped message is not handed on.
                DebugLog.logError("HuaweiPushRevicer", "huawei [MyReceiver] messuid: " + uid);
                MessageDealReceiver.getInstance().onPassThroughMessage(UbiaApplication.getInstance().getApplicationContext(), uid, type, title);
            } catch (JSONException e) {
                DebugLog.logError("HuaweiPushRevicer", "推送过滤 huawei 返回 " );
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.logError("HuaweiPushRevicer", "推送过滤 huawei 返回 " );
        }
        // Every path returns false, whether the message was forwarded, filtered or failed.
        return false;
    }

    @Override
    public void onEvent(Context context, Event event, Bundle extras) {
        if(Event.NOTIFICATION_OPENED.equals(event) || Event.NOTIFICATION_CLICK_BTN.equals(event)) {
            // Defaults to 0 when the extra is absent, and 0 skips the cancel below.
            int notifyId = extras.getInt("pushNotifyId", 0);
            Intent intent = new Intent();
            intent.setAction("action.updateUI");
            intent.putExtra("log","收到通知栏消息点击事件,notifyId:" + notifyId );
            context.sendBroadcast(intent);
            if(notifyId != 0) {
                NotificationManager manager = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
                manager.cancel(notifyId);
            }
        }
        extras.getString("pushMsg");
        // Reached for every event, including those not handled above.
        super.onEvent(context, event, extras);
    }

    @Override
    public void onPushState(Context context, boolean pushState) {
        // The connection state is only reported to the UI and the log; nothing is stored.
        Intent intent = new Intent();
        intent.setAction("action.updateUI");
        intent.putExtra("log","Push连接状态为:" + pushState);
        DebugLog.logError("log", "收到PUSH透传消息,消息内容为 pushState:" + pushState);
        context.sendBroadcast(intent);
    }
}
