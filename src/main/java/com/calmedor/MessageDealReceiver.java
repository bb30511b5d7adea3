/*
 * Handles pushed device messages: onPassThroughMessage stores each message, filters it through
 * do-not-disturb and login checks, then picks a mode of 0 (nothing), 1 (plain notification) or
 * above 1 (notification plus call-style alarm). The call-style alarm is passed to
 * handleAlarmCallback, which either opens a call screen, brings up MainActivity with a P2P channel
 * started, or broadcasts to a screen that is already open. Static fields hold state shared by
 * every instance: request codes for pending intents, throttle values for duplicate notifications,
 * and the time of the last call alarm.
 */
package com.calmedor;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.codec.alarm.EventCodec;
import com.tutk.IOTC.CPPPPChannelManagement;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.sylato.AppInitializer;
import com.sylato.MainActivity;
import com.sylato.UbiaApplication;
import com.sylato.bean.Device;
import com.sylato.db.MessageDatabase;
import com.sylato.fragment.DeviceManager;
import com.sylato.push.PushTagManager;
import com.sylato.util.AlarmTextUtil;
import com.sylato.util.DateTimeUtil;
import com.sylato.util.DebugLog;
import com.sylato.util.DeviceModelUtil;
import com.sylato.util.NotificationHelper;
import com.sylato.util.PreferenceStore;
import com.sylato.util.TaskExecutor;
import com.sylato.util.TimeFormatUtils;
import com.yilian.LiveViewCSeeIPCActivity;
import com.yilian.LiveViewDeDianIPCActivity;
import com.yilian.LiveViewHuntIPCActivity;
import com.yilian.LiveViewStuCamIPCActivity;
import com.yilian.LiveViewYLianIPCActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * onReceive does nothing here, so work enters through the two public handler methods; getInstance
 * keeps a shared instance.
 */
public class MessageDealReceiver extends BroadcastReceiver {
    String TAG = "MessageDealReceiver";
    /**
     * Incremented before each PendingIntent so every notification gets its own request code; with
     * FLAG_UPDATE_CURRENT a repeated code would overwrite the extras of an earlier notification's
     * intent.
     */
    private static int requestCode = 0;
    private static MessageDealReceiver instance = null;
    /**
     * Set in onPassThroughMessage right after handleAlarmCallback returns, so handleAlarmCallback
     * always compares against the previous alarm, not the current one.
     */
    static long lastAlarmTime = 0;
    /**
     * lastNotifyTime, lastNotifyUid and lastNotifyEvent together suppress a notification only when
     * the uid and event both match the last one and fewer than 5000 ms have passed, e.g. event 51
     * from one uid at t and again at t+3000 shows once, but event 52 at t+3000 shows.
     */
    static long lastNotifyTime = 0;
    /**
     * Minimum gap in milliseconds between call-style alarms, checked against lastAlarmTime.
     */
    final int alarmIntervalMs = 5000;
    static String lastNotifyUid = "";
    static int lastNotifyEvent = 0;
    /**
     * Instance field holding the eventdate of the last broadcast sent to an open screen, so the
     * same eventdate is not broadcast twice.
     */
    String lastCallDate = "";

    protected MessageDatabase messageStore;

    /**
     * Creates the instance on first use and runs AppInitializer.initImmediately only at that
     * moment; the method is synchronized, so concurrent callers cannot create two.
     */
    public static synchronized MessageDealReceiver getInstance() {
        if (instance == null) {
            synchronized (MessageDealReceiver.class) {
                instance = new MessageDealReceiver();
                AppInitializer.initImmediately();
            }
        }
        return instance;
    }

    /**
     * Needs UbiaApplication to be initialised, since the database is opened from its application
     * context.
     */
    public MessageDealReceiver() {
        messageStore = MessageDatabase.getInstance(UbiaApplication.getInstance().getApplicationContext());
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }

    /**
     * Four outcomes, chosen by whether no call or live-view screen is showing with the interval
     * elapsed, and by whether the app is flagged as foreground. Returns true only for the
     * foreground case where a screen is already showing or the interval has not passed; every
     * other path returns false.
     */
    public boolean handleAlarmCallback(final Context context, String messageContent, final String uid, String eventdate, final Device deviceInfo) {
        DebugLog.logDebug(TAG, "alarmInfoCallBack  , UbiaApplication.currentDeviceLive =" + UbiaApplication.pendingMessage);
        // Read from preferences, defaulting to false, so the background paths are taken when the
        // flag was never written.
        Boolean isFront = PreferenceStore.getInstance().getBooleanWithDefault("FRONT_GROUND_ACTIVITY", false);
        // no live view or call screen in front and no alarm in the last interval
        if (!DeviceManager.isActivityShowing(PhoneMessageActivity.class.getSimpleName()) && !DeviceManager.isActivityShowing(LiveViewYLianIPCActivity.class.getSimpleName()) && !DeviceManager.isActivityShowing(LiveViewCSeeIPCActivity.class.getSimpleName()) && !DeviceManager.isActivityShowing(LiveViewDeDianIPCActivity.class.getSimpleName()) && !DeviceManager.isActivityShowing(LiveViewHuntIPCActivity.class.getSimpleName()) && !DeviceManager.isActivityShowing(LiveViewStuCamIPCActivity.class.getSimpleName()) && System.currentTimeMillis() - lastAlarmTime > alarmIntervalMs) {
            if (isFront) {
                DebugLog.logDebug(TAG, "alarmInfoCallBack  ,APP\u524d\u53f0 UbiaApplication.currentDeviceLive =" + UbiaApplication.pendingMessage);
                // Foreground with nothing showing: PhoneMessageActivity is started on the executor
                // with a message carrying only the uid, and pendingTarget is cleared because no
                // MainActivity hand-off is needed.
                TaskExecutor.instance.execute(new Runnable() {

                    @Override
                    public void run() {
                        // Marked before the activity starts, so other code sees the alarm as
                        // showing even while the launch is pending.
                        DeviceManager.getInstance().setAlarmShowing(true);
                        AlarmMessage message = new AlarmMessage("", uid, "");
                        message.setForeground(true);
                        Intent intent = new Intent(context, PhoneMessageActivity.class).putExtra("alarmMessage", message);
                        intent.setClass(context, PhoneMessageActivity.class);
                        intent.putExtra("alarmMessage", message);
                        UbiaApplication.pendingTarget = "";
                        // Required because onPassThroughMessage passes the application context,
                        // and starting an activity from a non-activity context needs a new task.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                });
                return false;
            } else {
                DebugLog.logDebug(TAG, "alarmInfoCallBack  ,APP\u540e\u53f0 UbiaApplication.currentDeviceLive =" + UbiaApplication.pendingMessage);
                // Background: the app is woken and marked foreground, and the P2P connection is
                // started before MainActivity is launched, so connection setup begins before the
                // screen appears.
                DeviceManager.prepareWakeUp();
                UbiaApplication.isInForeground = true;
                // isNewProtocol decides which channel manager opens the connection; both receive
                // the same uid and credentials.
                if (deviceInfo.isNewProtocol) {
                    CPPPPChannelManagement.getInstance().StartPPPP("", deviceInfo.uid, deviceInfo.username, deviceInfo.userPwd, "");
                } else {
                    CPPPPIPCChannelManagement.getInstance().StartPPPP("", deviceInfo.uid, deviceInfo.username, deviceInfo.userPwd, "");
                }

                AlarmMessage message = new AlarmMessage(messageContent, uid, eventdate);
                message.setForeground(false);
                // The uid is left in the shared static pendingTarget, together with the timer
                // flag, for code that runs after the launch.
                UbiaApplication.isTimerRunning = true;
                UbiaApplication.pendingTarget = uid;
                Intent intent = new Intent(context, MainActivity.class).putExtra("alarmMessage", message);
                intent.setClass(context, MainActivity.class);
                intent.putExtra("alarmMessage", message);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return false;
            }
        } else {
            if (isFront) {
                DebugLog.logDebug(TAG, "alarmInfoCallBack  ,APP\u524d\u53f0 UbiaApplication.currentDeviceLive =" + UbiaApplication.pendingMessage);
                // Foreground with a screen already open: only a broadcast is sent, and only when
                // eventdate differs from the last one broadcast and the interval has passed;
                // otherwise the call is absorbed silently.
                if (!lastCallDate.equals(eventdate) && System.currentTimeMillis() - lastAlarmTime > alarmIntervalMs) {
                    Intent remind_note = new Intent("action.newDeviceCallBroadcastReceiver");
                    remind_note.putExtra("alarmMessageuid", uid);
                    context.sendBroadcast(remind_note);
                    lastCallDate = eventdate;
                }
                // True tells the caller the alarm was routed to or suppressed by an existing
                // screen rather than opening a new one.
                return true;
            } else {
                DebugLog.logDebug(TAG, "alarmInfoCallBack  ,APP\u540e\u53f0 UbiaApplication.currentDeviceLive =" + UbiaApplication.pendingMessage);
                // Same as the first background branch: in the background a showing screen or short
                // interval does not stop MainActivity from being launched.
                DeviceManager.prepareWakeUp();
                UbiaApplication.isInForeground = true;
                if (deviceInfo.isNewProtocol) {
                    CPPPPChannelManagement.getInstance().StartPPPP("", deviceInfo.uid, deviceInfo.username, deviceInfo.userPwd, "");
                } else {
                    CPPPPIPCChannelManagement.getInstance().StartPPPP("", deviceInfo.uid, deviceInfo.username, deviceInfo.userPwd, "");
                }
                AlarmMessage message = new AlarmMessage(messageContent, uid, eventdate);
                UbiaApplication.isTimerRunning = true;
                message.setForeground(false);
                UbiaApplication.pendingTarget = uid;
                Intent intent = new Intent(context, MainActivity.class).putExtra("alarmMessage", message);
                intent.setClass(context, MainActivity.class);
                intent.putExtra("alarmMessage", message);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return false;
            }
        }
    }

    /**
     * Steps run in a fixed order: mark and store the message, apply global do-not-disturb, check
     * login, compute the mode, apply per-device do-not-disturb for some events, apply overrides,
     * then dispatch. An early return at any filter skips everything after it.
     */
    public void onPassThroughMessage(final Context context, final String uuid, final int msgType, String content) {
        // Written before any filter, so the flag is set even for messages that are later
        // suppressed.
        PreferenceStore.getInstance().putBoolean("IS_MESSAGE_COMING" + uuid, true);
        // The same timestamp, with three spaces between date and time, is stored as both date
        // arguments of saveMessage.
        final String eventdate = new SimpleDateFormat("yyyy-MM-dd   HH:mm:ss").format(new Date());
        messageStore = MessageDatabase.getInstance(UbiaApplication.getInstance().getApplicationContext());
        // Saved before filtering, so messages received during do-not-disturb or for unbound
        // devices are still recorded.
        messageStore.saveMessage(uuid, content, eventdate, eventdate);
        DebugLog.logError(TAG, uuid + "\u63a8\u9001 onReceivePassThroughMessage is called. messageContext:" + content + "eventdate:" + eventdate);
        // Applies only when the model supports global do-not-disturb; with unset times the range
        // defaults to 00:00–23:59, so enabling the switch alone covers nearly the whole day.
        if (DeviceModelUtil.checkGlobalNoDisturb()) {
            boolean isNoDisturbChecked = PreferenceStore.getInstance().getBoolean("IS_NODISTRUB_CHECKED");
            Boolean isNoDisturb = TimeFormatUtils.isInTimeRange(PreferenceStore.getInstance().getStringWithDefault("IS_DONT_DISTURE_START_TIME", "00:00"), PreferenceStore.getInstance().getStringWithDefault("IS_DONT_DISTURE_END_TIME", "23:59"));
            if (isNoDisturbChecked && isNoDisturb) {
                DebugLog.logError(TAG, "\u63a8\u9001 onReceivePassThroughMessage is called.  \u52ff\u6270\u65f6\u95f4\u5185\uff0c\u4e0d\u63d0\u793a");
                return;
            }
        }
        // A device whose login never succeeded has its push tag removed from JPush (when that
        // service is used) and from PushTagManager, and the message ends here.
        boolean isBind = PreferenceStore.getInstance().getBoolean("IS_LOGIN_SUCCESS" + uuid);
        DebugLog.logError(TAG, "\u63a8\u9001 onReceivePassThroughMessage is called.  IS_LOGIN_SUCCESS\uff1a" + isBind);
        if (!isBind) {
            Set<String> sets = new LinkedHashSet<String>();
            sets.add(uuid);
            if (DeviceModelUtil.usesJPush()) {
                JPushInterface.deleteTags(context, 0, sets);
            }
            PushTagManager.getInstance().removeDevice(uuid);
            DebugLog.logError(TAG, "\u63a8\u9001 onReceivePassThroughMessage is called.  \u672a\u767b\u5f55\u6210\u529f");
            return;
        }
        // An off-hook or ringing phone later forces mode 1, so a call-style alarm never opens over
        // a phone call.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        boolean isCalling = false;
        if (TelephonyManager.CALL_STATE_OFFHOOK == tm.getCallState() || TelephonyManager.CALL_STATE_RINGING == tm.getCallState()) {
            isCalling = true;
        }
        int defaultMessageType = UbiaApplication.defaultMessageType;
        // Per-device stored mode, falling back to the application default; the checks below can
        // only lower it to 1 or set it to 2.
        int currentmessageType = PreferenceStore.getInstance().getIntWithDefault("MESSAGETYPE_CHECK" + uuid, defaultMessageType);
        boolean isNoDisturbChecked = PreferenceStore.getInstance().getBooleanWithDefault("IS_NODISTRUB_CHECKED" + uuid, false);
        Boolean isNoDisturb = TimeFormatUtils.isInTimeRange(PreferenceStore.getInstance().getStringWithDefault("IS_DONT_DISTURE_START_TIME" + uuid, "00:00"), PreferenceStore.getInstance().getStringWithDefault("IS_DONT_DISTURE_END_TIME" + uuid, "23:59"));
        DebugLog.logError(TAG, "\u63a8\u9001 onReceivePassThroughMessage is called. messuid:" + uuid + "  event:" + msgType + "  currentmessageType\uff1a" + currentmessageType + "  context\uff1a" + content);
        // Only event 50 keeps the stored mode; every other event starts at 1 and can be raised
        // again only by the 46/99 rule below.
        if (msgType != 50) {
            currentmessageType = 1;
        }
        // Per-device do-not-disturb is checked only for events 51, 52, 44 and 50; other events
        // pass through even inside the window.
        if (msgType == 51 || msgType == 52 || msgType == 44 || msgType == 50) {
            if (msgType != 50) {
                currentmessageType = 1;
            }
            if (isNoDisturbChecked && isNoDisturb) {
                DebugLog.logError(TAG, "\u63a8\u9001 \u52ff\u6270\u6a21\u5f0f\uff0c\u8fd4\u56de onReceivePassThroughMessage is called. messuid:" + uuid + "  event:" + msgType + "  currentmessageType\uff1a" + currentmessageType + "  context\uff1a" + context);
                return;
            }
        }
        // Example: event 46 on a model that supports alarm calls goes to 1 above and then to 2
        // here, while the same event on another model stays at 1.
        if (DeviceModelUtil.supportsAlarmCall() && (46 == msgType || 99 == msgType)) {
            currentmessageType = 2;
        }


        // The three checks below run after the 46/99 rule, so a phone call, an app that is not
        // running, or an already open call screen each force mode 1 even for events 46 and 99.
        if (isCalling) {
            currentmessageType = 1;
        }
        if (!DeviceManager.isAppRunning()) {
            currentmessageType = 1;
        }
        if (DeviceManager.isActivityShowing(PhoneMessageActivity.class.getSimpleName())) {
            currentmessageType = 1;
        }
        if (0 == currentmessageType) {
            // type 0: no notification at all
        } else if (currentmessageType > 1) {
            // Call path: an unknown uid cannot be opened from a notification, so its push tags are
            // removed instead, as for an unbound device.
            final Device deviceInfo = DeviceManager.getDevice(uuid);
            boolean isFind = false;
            if (null == deviceInfo) {
                DebugLog.logError("error", " \u63a8\u9001 \u672a\u5728\u672c\u5730\u627e\u5230\u8bbe\u5907\uff0c\u901a\u77e5\u70b9\u51fb\u65e0\u6548");
            } else {
                isFind = true;
            }

            if (!isFind) {
                Set<String> sets = new LinkedHashSet<String>();
                sets.add(uuid);
                if (DeviceModelUtil.usesJPush()) {
                    JPushInterface.deleteTags(context, 0, sets);
                }
                PushTagManager.getInstance().removeDevice(uuid);
                DebugLog.logVerbose("deviceinfo", "\u63a8\u9001 \u63a8\u9001\u672a\u80fd\u5728\u672c\u5730\u627e\u5230\u76f8\u5173\u8bbe\u5907 ");
            } else {
                if (null != deviceInfo) {
                    deviceInfo.isLowPowerDevice = PreferenceStore.getInstance().getBooleanWithDefault(deviceInfo.uid + "isLowPowerDevice", false);
                    if (!TextUtils.isEmpty(uuid)) {
                        deviceInfo.isLowPowerDevice = PreferenceStore.getInstance().getBooleanWithDefault(deviceInfo.uid + "isLowPowerDevice", false);
                        UbiaApplication.pendingTarget = uuid;
                        // The uid goes under three keys plus the NotificationManager flag, so
                        // MainActivity can tell the launch came from a notification.
                        Bundle b = new Bundle();
                        b.putString("dev_uid", uuid);
                        b.putString("dev_uuid", uuid);
                        b.putString("dev_uuid_deal", uuid);
                        b.putBoolean("NotificationManager", true);
                        Intent intent = new Intent();
                        intent.putExtras(b);
                        intent.setClass(context, MainActivity.class);
                        requestCode++;
                        PendingIntent pt = PendingIntent.getActivity(UbiaApplication.getInstance().getApplicationContext(), requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                        String messageContent = "";
                        // New-protocol devices get text from EventCodec, with language flag 0 for
                        // Chinese and 1 otherwise; older devices use AlarmTextUtil.
                        if (deviceInfo.isNewProtocol) {
                            messageContent = EventCodec.getEventText(EventCodec.createEvent(0, msgType, 0, 0, 0, 0, UbiaApplication.isChinese() ? 0 : 1, 0));
                        } else {
                            messageContent = AlarmTextUtil.getEventMessage(UbiaApplication.getInstance().getApplicationContext(), msgType, "");
                        }
                        DebugLog.logVerbose("deviceinfo", "\u63a8\u9001 UbiaApplication.messageUID =" + UbiaApplication.pendingTarget + "   messuid\uff1a" + uuid + "event:" + msgType + " title:" + messageContent);
                        NotificationHelper notifier = new NotificationHelper(UbiaApplication.getInstance().getApplicationContext(), uuid);
                        String sendTime = TimeFormatUtils.formatTime(System.currentTimeMillis());
                        // The throttle covers only the notification: handleAlarmCallback below
                        // still runs for a repeated event, with its own interval check.
                        if ((System.currentTimeMillis() - lastNotifyTime > 5000) || (lastNotifyEvent != msgType) || !lastNotifyUid.equals(uuid)) {
                            lastNotifyEvent = msgType;
                            lastNotifyUid = uuid;
                            lastNotifyTime = System.currentTimeMillis();
                            // Non-empty content becomes the title with an empty body; otherwise
                            // the device name is the title and the event text follows the time.
                            if (content != null && !content.equals("")) {
                                notifier.showNotification(" " + content, sendTime + "   ", pt, msgType);
                            } else {
                                notifier.showNotification(" " + deviceInfo.name, sendTime + "   " + messageContent, pt, msgType);
                            }
                        }
                        DebugLog.logVerbose(TAG, "\u63a8\u9001 onReceivePassThroughMessage is called. timeLast:" + lastAlarmTime + "   deviceInfo:" + deviceInfo);
                        // Passes the application context and the current formatted time as
                        // eventdate; the returned flag is not used here.
                        handleAlarmCallback(UbiaApplication.getInstance().getApplicationContext(), "\u7535\u8bdd\u6765\u4e86", uuid, DateTimeUtil.formatDateTime(System.currentTimeMillis()), deviceInfo);

                        // Updated whichever branch handleAlarmCallback took, so the next alarm
                        // within 5000 ms takes its suppressed or background path.
                        lastAlarmTime = System.currentTimeMillis();
                    }
                }
            }
        } else {
            // Plain notification path; any exception is logged and swallowed, so it never reaches
            // the caller.
            try {

                // lastNotifyEvent and lastNotifyUid are updated even when the device is not found,
                // but lastNotifyTime changes only when a notification is actually built, so an
                // unknown device never starts a throttle window.
                if ((System.currentTimeMillis() - lastNotifyTime > 5000) || (lastNotifyEvent != msgType) || !lastNotifyUid.equals(uuid)) {
                    lastNotifyEvent = msgType;
                    lastNotifyUid = uuid;
                    final Device deviceInfo = DeviceManager.getDevice(uuid);
                    boolean isFind = false;
                    if (null == deviceInfo) {
                        DebugLog.logError("error", "\u63a8\u9001  \u672a\u5728\u672c\u5730\u627e\u5230\u8bbe\u5907\uff0c\u901a\u77e5\u70b9\u51fb\u65e0\u6548");
                    } else {
                        isFind = true;
                    }
                    // Unlike the call path, an unknown device is only logged here and its push
                    // tags are kept.
                    if (!isFind) {
                        DebugLog.logVerbose("deviceinfo", " \u63a8\u9001\u672a\u80fd\u5728\u672c\u5730\u627e\u5230\u76f8\u5173\u8bbe\u5907 ");
                    } else {
                        if (null != deviceInfo) {
                            deviceInfo.isLowPowerDevice = PreferenceStore.getInstance().getBooleanWithDefault(deviceInfo.uid + "isLowPowerDevice", false);
                            UbiaApplication.pendingTarget = uuid;
                            Bundle b = new Bundle();
                            b.putString("dev_uid", uuid);
                            b.putString("dev_uuid", uuid);
                            b.putString("dev_uuid_deal", uuid);
                            b.putBoolean("NotificationManager", true);
                            Intent intent = new Intent();
                            intent.putExtras(b);
                            intent.setClass(context, MainActivity.class);
                            requestCode++;
                            PendingIntent pt = PendingIntent.getActivity(UbiaApplication.getInstance().getApplicationContext(), requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                            String title = "";
                            if (deviceInfo.isNewProtocol) {
                                title = EventCodec.getEventText(EventCodec.createEvent(0, msgType, 0, 0, 0, 0, UbiaApplication.isChinese() ? 0 : 1, 0));
                            } else {
                                title = AlarmTextUtil.getEventMessage(UbiaApplication.getInstance().getApplicationContext(), msgType, "");
                            }
                            DebugLog.logVerbose("deviceinfo", "\u63a8\u9001 UbiaApplication.messageUID =" + UbiaApplication.pendingTarget + "   messuid\uff1a" + uuid + "event:" + msgType + " title:" + title);
                            // Set before showing the notification, opening the 5000 ms window for
                            // this uid and event.
                            lastNotifyTime = System.currentTimeMillis();
                            NotificationHelper notifier = new NotificationHelper(UbiaApplication.getInstance().getApplicationContext(), uuid);
                            String sendTime = TimeFormatUtils.formatTime(System.currentTimeMillis());
                            if (content != null && !content.equals("")) {
                                notifier.showNotification(" " + content, sendTime + "   ", pt, msgType);
                            } else {
                                notifier.showNotification(" " + deviceInfo.name, sendTime + "   " + title, pt, msgType);
                            }
                        }
                    }

                }
            } catch (Exception e) {
                // Logged under the receiver's tag with the stack trace; no notification is shown
                // for the failed message.
                Log.d(TAG, "?JSONException  Receive onReceive message");
                e.printStackTrace();
            }

        }

    }
}
