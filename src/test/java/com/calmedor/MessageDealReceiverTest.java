/*
 * Drives MessageDealReceiver through Huawei push broadcasts and direct pass-through calls, then
 * checks what it leaves behind: the stored token and messages, PreferenceStore flags, posted
 * notifications, started screens and broadcasts. device() registers a camera in DeviceManager and
 * StandInDevices and sets its per-UID login flag. Each test uses its own UID, so flags and
 * notifications left by another test do not match. Event 50 behaves as a call: it posts a
 * notification and, depending on what is in front, opens the call screen, MainActivity or only a
 * broadcast. The other event numbers lead only to notifications. Before each test, no screen is
 * marked as showing and the last alarm time is zeroed.
 */
package com.calmedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.TextView;

import com.huawei.hms.support.api.push.PushReceiver;
import com.huawei.hmsagent.HuaweiPushRevicer;
import com.keeper.keeperplus.R;
import com.sylato.MainActivity;
import com.sylato.UbiaApplication;
import com.sylato.bean.Device;
import com.sylato.db.MessageDatabase;
import com.sylato.fragment.DeviceManager;
import com.sylato.util.PreferenceStore;
import com.tutk.IOTC.StandInDevices;
import com.yilian.ConfigAddDeviceInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MessageDealReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final PreferenceStore store = PreferenceStore.getInstance();

    @Before
    public void noScreenAndNoRecentCall() {
        DeviceManager.setShowingActivity(null);
        // lastAlarmTime is static and so outlives each test; zeroing it keeps an earlier test's
        // call from holding back this test's first one.
        MessageDealReceiver.lastAlarmTime = 0;
    }

    private Device device(String uid, boolean loggedIn) {
        Device device = new Device(uid, "pwd", "admin", "admin", false, false);
        // substring(16) keeps the last four characters of the twenty-character UIDs used here:
        // "DDDD000000000000P002" gives "Door P002".
        device.name = "Door " + uid.substring(16);
        StandInDevices.of(uid).put("online", loggedIn);
        DeviceManager.addDevice(device);
        // The receiver reads this per-UID flag; a device with it false shows nothing, as the
        // never-logged-in test checks.
        store.putBoolean("IS_LOGIN_SUCCESS" + uid, loggedIn);
        return device;
    }

    private void push(String uid, int event) {
        // Calls the receiver as a pass-through push would, skipping the Huawei broadcast path.
        MessageDealReceiver.getInstance().onPassThroughMessage(app, uid, event, "");
    }

    private List<String> notificationTitles() {
        List<String> titles = new ArrayList<String>();
        for (Notification n : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            titles.add(n.extras.getString(Notification.EXTRA_TITLE));
        }
        return titles;
    }

    private Intent startedScreen() throws InterruptedException {
        Intent started = null;
        // The screen may start after push returns, so this polls up to 100 times, 10 ms apart,
        // about one second in all. A null result is how tests prove that no screen started.
        for (int i = 0; i < 100 && started == null; i++) {
            Thread.sleep(10);
            started = shadowOf(app).getNextStartedActivity();
        }
        return started;
    }

    @Test
    public void aHuaweiTokenIsKeptAndBroadcast() {
        app.sendBroadcast(new Intent(PushReceiver.ACTION_TOKEN).putExtra(PushReceiver.EXTRA_TOKEN, "T-1").putExtra("belongId", "9"));
        // Idling the main looper delivers the broadcast to the registered receiver before the
        // checks run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("T-1", HuaweiPushRevicer.token);
        assertEquals("T-1", store.getString("HWTOKEN"));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals("action.updateUI", sent.get(sent.size() - 1).getAction());
    }

    @Test
    public void aHuaweiPushMessageIsHandedOnAndStored() throws Exception {
        // The JSON carries type, uid and title; the title becomes the stored content for that
        // dev_uid.
        String json = "{\"type\":51,\"uid\":\"DDDD000000000000P001\",\"title\":\"Battery low\"}";
        app.sendBroadcast(new Intent(PushReceiver.ACTION_MESSAGE).putExtra(PushReceiver.EXTRA_MESSAGE, json.getBytes("UTF-8")));
        shadowOf(Looper.getMainLooper()).idle();
        Cursor c = MessageDatabase.getInstance(app).getReadableDatabase()
                .rawQuery("SELECT content FROM message WHERE dev_uid = ?", new String[] {"DDDD000000000000P001"});
        assertTrue(c.moveToFirst());
        assertEquals("Battery low", c.getString(0));
        c.close();
        assertTrue(store.getBoolean("IS_MESSAGE_COMING" + "DDDD000000000000P001"));
    }

    @Test
    public void aStaleHuaweiPushMessageIsDropped() throws Exception {
        long minuteAgo = System.currentTimeMillis() / 1000 - 60;
        // time_utc is in seconds, here sixty seconds in the past; a message that old must leave no
        // IS_MESSAGE_COMING flag.
        String json = "{\"type\":51,\"uid\":\"DDDD000000000000P015\",\"title\":\"Old\",\"time_utc\":" + minuteAgo + "}";
        app.sendBroadcast(new Intent(PushReceiver.ACTION_MESSAGE).putExtra(PushReceiver.EXTRA_MESSAGE, json.getBytes("UTF-8")));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(store.getBoolean("IS_MESSAGE_COMING" + "DDDD000000000000P015"));
    }

    @Test
    public void aLoggedInDevicesEventPostsANotification() {
        device("DDDD000000000000P002", true);
        push("DDDD000000000000P002", 51);
        assertEquals(1, notificationTitles().size());
        // The expected title is a leading space followed by the device name set in device().
        assertEquals(" Door P002", notificationTitles().get(0));
    }

    @Test
    public void aCameraAddedThroughTheAddFormIsLoggedInAndItsEventPostsANotification() throws Exception {
        String uid = "DDDD000000000000P013";
        // The form takes the scanned UID from the SCANRESULT_STR extra; the name typed below
        // becomes the device name that the later notification title shows.
        ActivityController<ConfigAddDeviceInfoActivity> form = Robolectric.buildActivity(
                ConfigAddDeviceInfoActivity.class, new Intent().putExtra("SCANRESULT_STR", uid)).setup();
        ((TextView) form.get().findViewById(R.id.add_device_name_et)).setText("Gate");
        form.get().findViewById(R.id.add_device_btn).performClick();
        // Login finishes asynchronously; wait up to 200 × 10 ms for the login flag, because an
        // event from a device that is not logged in posts nothing.
        for (int i = 0; i < 200 && !store.getBoolean("IS_LOGIN_SUCCESS" + uid); i++) {
            Thread.sleep(10);
        }
        push(uid, 51);
        assertEquals(" Gate", notificationTitles().get(0));
    }

    @Test
    public void theSameEventInItsNoDisturbWindowPostsNothing() {
        device("DDDD000000000000P003", true);
        // With the no-disturb flag set for this UID, event 51 must post no notification.
        store.putBoolean("IS_NODISTRUB_CHECKED" + "DDDD000000000000P003", true);
        push("DDDD000000000000P003", 51);
        assertTrue(notificationTitles().isEmpty());
    }

    @Test
    public void aCallWithTheAppInFrontStartsTheCallScreen() throws Exception {
        device("DDDD000000000000P004", true);
        // setup() takes MainActivity to resumed, so the app counts as being in front.
        Robolectric.buildActivity(MainActivity.class).setup();
        push("DDDD000000000000P004", 50);

        Intent call = startedScreen();
        assertEquals(PhoneMessageActivity.class.getName(), call.getComponent().getClassName());
        ActivityController<PhoneMessageActivity> screen = Robolectric.buildActivity(PhoneMessageActivity.class, call).setup();
        // The call screen puts the device name, without the leading space, in its title view.
        assertEquals("Door P004", ((TextView) screen.get().findViewById(android.support.v4.R.id.title)).getText().toString());
        assertTrue(DeviceManager.isActivityShowing("PhoneMessageActivity"));
        assertEquals(1, notificationTitles().size());

        // while the call shows, another device's call is only a notification
        device("DDDD000000000000P104", true);
        // Zeroed so the repeat window does not explain the result; the second call must still
        // start nothing, because PhoneMessageActivity is showing, and must only add a
        // notification.
        MessageDealReceiver.lastAlarmTime = 0;
        push("DDDD000000000000P104", 50);
        assertNull(startedScreen());
        assertEquals(2, notificationTitles().size());
        screen.pause().destroy();
    }

    @Test
    public void aCallWhileTheAppIsBehindOpensTheHomeScreenOnTheCall() {
        device("DDDD000000000000P005", true);
        // Pausing after setup leaves the app behind, which sends the call through a wake lock and
        // MainActivity instead.
        Robolectric.buildActivity(MainActivity.class).setup().pause();
        push("DDDD000000000000P005", 50);

        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // The UID waits in pendingTarget. Building MainActivity with that intent starts the call
        // screen with an AlarmMessage for that UID and resets pendingTarget to "".
        assertEquals("DDDD000000000000P005", UbiaApplication.pendingTarget);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(PhoneMessageActivity.class.getName(), call.getComponent().getClassName());
        assertEquals("DDDD000000000000P005", ((AlarmMessage) call.getSerializableExtra("alarmMessage")).uid);
        assertEquals("", UbiaApplication.pendingTarget);
    }

    @Test
    public void callsAreNotStacked() throws Exception {
        device("DDDD000000000000P006", true);
        device("DDDD000000000000P007", true);
        Robolectric.buildActivity(MainActivity.class).setup();
        push("DDDD000000000000P006", 50);
        assertNotNull(startedScreen());
        push("DDDD000000000000P007", 50);
        // A second call while the first call screen is pending starts nothing.
        assertNull(startedScreen());

        // over a live view, a call is only announced
        MessageDealReceiver.lastAlarmTime = 0;
        // With a live view marked as showing, the call only goes out as a broadcast carrying the
        // UID in alarmMessageuid.
        DeviceManager.setShowingActivity("LiveViewYLianIPCActivity");
        push("DDDD000000000000P006", 50);
        assertNull(startedScreen());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals("action.newDeviceCallBroadcastReceiver", sent.get(sent.size() - 1).getAction());
        assertEquals("DDDD000000000000P006", sent.get(sent.size() - 1).getStringExtra("alarmMessageuid"));
    }

    @Test
    public void theSameCallMinutesLaterIsShownAgain() throws Exception {
        device("DDDD000000000000P014", true);
        Robolectric.buildActivity(MainActivity.class).setup();
        push("DDDD000000000000P014", 50);
        assertNotNull(startedScreen());
        MessageDealReceiver.lastAlarmTime = 0;
        // With lastAlarmTime zeroed and lastNotifyTime pushed back by 600000, the same UID's call
        // is treated as a fresh one: the screen opens again and a second notification posts.
        MessageDealReceiver.lastNotifyTime -= 600000;
        push("DDDD000000000000P014", 50);
        assertNotNull(startedScreen());
        assertEquals(2, notificationTitles().size());
    }

    @Test
    public void devicesNeverLoggedInAndTypeZeroShowNothing() {
        device("DDDD000000000000P008", false);
        push("DDDD000000000000P008", 51);
        device("DDDD000000000000P009", true);
        // A MESSAGETYPE_CHECK of 0 for this UID silences even a call, so neither device posts
        // anything.
        store.putInt("MESSAGETYPE_CHECK" + "DDDD000000000000P009", 0);
        push("DDDD000000000000P009", 50);
        assertTrue(notificationTitles().isEmpty());
    }

    @Test
    public void aRepeatWithinFiveSecondsIsNotShownAgain() {
        device("DDDD000000000000P010", true);
        push("DDDD000000000000P010", 51);
        // The same UID and event again at once is dropped; a different event number from the same
        // UID posts.
        push("DDDD000000000000P010", 51);
        assertEquals(1, notificationTitles().size());
        push("DDDD000000000000P010", 52);
        assertEquals(2, notificationTitles().size());
    }

    @Test
    public void theSoundFollowsTheDevicesVisitorSetting() {
        device("DDDD000000000000P011", true);
        push("DDDD000000000000P011", 44);
        device("DDDD000000000000P012", true);
        // MESSAGETYPE_VOICE 2 makes this device's notification silent; P011 keeps the default
        // sound, the voice0 raw resource.
        store.putInt("MESSAGETYPE_VOICE" + "DDDD000000000000P012", 2);
        push("DDDD000000000000P012", 44);
        List<Notification> posted = new ArrayList<Notification>(shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications());
        // the manager does not list in posting order: by title, P011 first
        posted.sort((a, b) -> a.extras.getString(Notification.EXTRA_TITLE).compareTo(b.extras.getString(Notification.EXTRA_TITLE)));
        assertEquals("android.resource://com.keeper.keeperplus/" + R.raw.voice0, posted.get(0).sound.toString());
        assertNull(posted.get(1).sound);
        // from Android 8 the channel decides: the silent one goes to the registered quiet channel
        assertEquals("channel_1", posted.get(0).getChannelId());
        assertEquals("channel_2", posted.get(1).getChannelId());
        assertEquals(NotificationManager.IMPORTANCE_MIN, app.getSystemService(NotificationManager.class).getNotificationChannel("channel_2").getImportance());
    }
}
