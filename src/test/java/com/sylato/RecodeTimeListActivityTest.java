/*
 * Tests the recording schedule screen of an NVR channel, whose list has one row per half hour plus
 * a set of day buttons. The shared loadAndSwitchDay2 takes a screen through loading, picking a
 * day, switching the whole day and a single row, refreshing and resuming. It checks the 64-byte
 * schedule stored in StandInDevices under a key that carries the channel, and the IPC screen test
 * reuses it with its own key.
 */
package com.sylato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.keeper.keeperplus.R;
import com.tutk.IOTC.CPPPPChannelManagement;
import com.tutk.IOTC.RecordTimeSettingItem;
import com.tutk.IOTC.StandInDevices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RecodeTimeListActivityTest {
    private static final String UID = "DDDD0000000000000R01";

    /** A schedule that records in slot 3 (01:30 ~ 02:00) on day 2 only. */
    static byte[] slot3OnDay2() {
        byte[] schedule = new byte[64];
        // The byte for slot n sits at offset 4 + n. 0x04 is the value read back for every slot
        // once day 2 is switched on, and the first four bytes stay zero.
        schedule[4 + 3] = 0x04;
        return schedule;
    }

    static RecordTimeSettingItem row(Activity activity, int slot) {
        ListView list = (ListView) activity.findViewById(R.id.lstTimezoneList);
        return (RecordTimeSettingItem) list.getAdapter().getItem(slot);
    }

    /**
     * Checks day 2 as loaded, turns the whole day off and on, then slot 5 off; the bytes stored. The
     * schedule is shown again when the screen comes back.
     */
    static byte[] loadAndSwitchDay2(ActivityController<? extends Activity> screen, String uid, String key) {
        Activity activity = screen.get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ListView list = (ListView) activity.findViewById(R.id.lstTimezoneList);
        // 48 half-hour rows cover the day, and slot 3 starts at 3 × 30 = 90 minutes, which is the
        // 01:30 row.
        assertEquals(48, list.getAdapter().getCount());
        assertEquals("01:30 ~ 02:00", row(activity, 3).getName());
        // Row 3 reads off until day 2 is picked; after that it follows the loaded byte. Row 4,
        // whose byte is zero, stays off.
        assertFalse(row(activity, 3).isIs_enable());
        activity.findViewById(R.id.camera_day2).performClick();
        assertTrue(row(activity, 3).isIs_enable());
        assertFalse(row(activity, 4).isIs_enable());

        // The first tap clears slot 3's byte, turning the whole day off. The second tap turns
        // every row on, which is checked at the last row, 47.
        activity.findViewById(R.id.right_image).performClick();
        assertEquals(0, ((byte[]) StandInDevices.of(uid).get(key))[4 + 3]);
        activity.findViewById(R.id.right_image).performClick();
        assertTrue(row(activity, 47).isIs_enable());

        list.getAdapter().getView(5, null, list).findViewById(R.id.record_switch_iv).performClick();
        byte[] stored = (byte[]) StandInDevices.of(uid).get(key);
        assertEquals(64, stored.length);
        for (int slot = 0; slot < 48; slot++) {
            assertEquals(slot == 5 ? 0 : 0x04, stored[4 + slot]);
        }

        // Refreshing reads the schedule again and must give back the stored bytes, with slot 5 off
        // and slot 6 on.
        activity.findViewById(R.id.right_image2).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(48, list.getAdapter().getCount());
        assertFalse(row(activity, 5).isIs_enable());
        assertTrue(row(activity, 6).isIs_enable());

        screen.pause().resume();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(48, list.getAdapter().getCount());
        assertFalse(row(activity, 5).isIs_enable());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        return stored;
    }

    @Test
    public void loadsSwitchesAndStoresTheScheduleOfTheChannel() {
        AddAlarmAreaNvrActivityTest.addNvr(UID);
        CPPPPChannelManagement.getInstance().SetRecordTimeParam(UID, slot3OnDay2(), 64, 2);
        Intent intent = new Intent().putExtra("dev_uid", UID).putExtra("mRecordType", 1)
                .putExtra("nvrChannel", 2).putExtra("nvrConversionChannel", 2);
        loadAndSwitchDay2(Robolectric.buildActivity(RecodeTimeListActivity.class, intent).setup(),
                UID, "recordTime@2");
        // Only the key ending in the channel passed in, 2, gets the schedule; "recordTime@-1"
        // stays empty.
        assertNull(StandInDevices.of(UID).get("recordTime@-1"));
    }

    @Test
    public void withNoDeviceFoundRefreshTheSwitchAndTheDaysDoNothing() {
        Activity activity = Robolectric.buildActivity(RecodeTimeListActivity.class, new Intent()
                .putExtra("dev_uid", "DDDD0000000000000R09").putExtra("mRecordType", 1)).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        for (int id : new int[] {R.id.right_image2, R.id.right_image, R.id.camera_day3}) {
            activity.findViewById(id).performClick();
        }
        // No device was added for this UID, so the refresh, whole-day and day-3 taps leave the
        // list with no rows.
        assertEquals(0, ((ListView) activity.findViewById(R.id.lstTimezoneList)).getAdapter().getCount());
    }
}
