/*
 * Drives the doorbell alarm settings screen for one UID and checks what it writes to
 * PreferenceStore. The message, bell and mute choices and the do-not-disturb switch are stored
 * under keys that end in the UID. The do-not-disturb window is picked on four wheels in a dialog,
 * and an end earlier than the start is refused with a toast.
 */
package com.sylato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.TextView;

import com.keeper.keeperplus.R;
import com.sylato.util.PreferenceStore;
import com.sylato.widget.DatePiView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class KannSkyDoorBellAlermSettingActivityTest {
    private static final String UID = "CCCC0000000000000001";
    private final PreferenceStore store = PreferenceStore.getInstance();

    private KannSkyDoorBellAlermSettingActivity start() {
        return Robolectric.buildActivity(KannSkyDoorBellAlermSettingActivity.class,
                new Intent().putExtra("uid", UID)).setup().get();
    }

    /**
     * Tests select an index and then send a down and an up touch at the origin. Right after this
     * pair the store already holds the chosen hour: index 10 gives "10:00".
     */
    private static void pick(DatePiView picker, int index) {
        picker.setSelected(index);
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @Test
    public void choicesAreKeptPerDevice() {
        KannSkyDoorBellAlermSettingActivity activity = start();
        assertEquals(2, store.getInt("MESSAGETYPE_CHECK" + UID));

        activity.findViewById(R.id.banners_tv).performClick();
        activity.findViewById(R.id.wind_bell_tv).performClick();
        activity.findViewById(R.id.visite_mute_tv).performClick();
        activity.findViewById(R.id.dont_disturb_rl).performClick();
        activity.findViewById(R.id.save_tv).performClick();

        // After the four taps and save, each key suffixed with this UID holds its new value. The
        // same key suffixed with "OTHER" still reads 0, which shows the choices are kept per
        // device.
        assertEquals(1, store.getInt("MESSAGETYPE_CHECK" + UID));
        assertEquals(2, store.getInt("PIR_VOICE" + UID));
        assertEquals(2, store.getInt("MESSAGETYPE_VOICE" + UID));
        assertTrue(store.getBoolean("IS_NODISTRUB_CHECKED" + UID));
        assertEquals(0, store.getInt("MESSAGETYPE_CHECK" + "OTHER"));
        assertEquals(activity.getString(R.string.XiuGaiChengGong), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theNoDisturbWindowCannotEndBeforeItStarts() {
        KannSkyDoorBellAlermSettingActivity activity = start();
        activity.findViewById(R.id.time_rel).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Idling lets the dialog lay out, and the height checks make sure every wheel is measured
        // before touches are sent to it.
        shadowOf(Looper.getMainLooper()).idle();
        for (int wheel : new int[] {R.id.start_hours_pv, R.id.start_min_pv, R.id.end_hours_pv, R.id.end_min_pv}) {
            assertTrue(dialog.findViewById(wheel).getHeight() > 0);
        }

        pick((DatePiView) dialog.findViewById(R.id.start_hours_pv), 10);
        assertEquals("10:00", store.getString("IS_DONT_DISTURE_START_TIME" + UID));

        // Index 5 on the end wheel is 05:00, earlier than the 10:00 start, so the toast refuses it
        // and the label keeps its end at 23:59.
        pick((DatePiView) dialog.findViewById(R.id.end_hours_pv), 5);
        assertEquals(activity.getString(R.string.JieShuShiJianBuNengXYKSSJ), ShadowToast.getTextOfLatestToast());
        assertEquals("10:00-23:59", ((TextView) activity.findViewById(R.id.nodisturb_time_tv)).getText().toString());
    }
}
