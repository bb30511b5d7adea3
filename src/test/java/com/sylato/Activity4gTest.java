package com.sylato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.TextView;

import com.keeper.keeperplus.R;
import com.sylato.bean.Device;
import com.sylato.fragment.DeviceManager;
import com.tutk.IOTC.StandInDevices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class Activity4gTest {

    /** A camera with a valid 4G card of this ICCID, held by the app; it reports its card at login. */
    private Activity4g start(String iccid) {
        Map<String, Object> camera = StandInDevices.of("BBBB000000000000004G");
        camera.put("iccid", iccid);
        camera.put("provider", "Carrier");
        camera.put("rssi", -70);
        camera.put("signalLevel", 3);
        camera.put("cardAttachState", 1);
        camera.put("invalidCardState", 0);
        DeviceManager.addDevice(new Device("BBBB000000000000004G", "", "admin", "admin", false, false));
        // Lets the login, and the card report that comes with it, finish before the screen opens.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent intent = new Intent().putExtra("dev_uid", "BBBB000000000000004G");
        return Robolectric.buildActivity(Activity4g.class, intent).setup().get();
    }

    private String text(Activity4g activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheCardAndOpensItsPageWithNineteenDigits() {
        Activity4g activity = start("89860000000000000012");
        assertEquals("89860000000000000012", text(activity, R.id.iccid_tv));
        // An rssi of -70 is shown with "db" appended.
        assertEquals("-70db", text(activity, R.id.rssi_tv));
        // cardAttachState 1 shows YiChaKa and invalidCardState 0 shows YouXiaoKa.
        assertEquals(activity.getString(R.string.YiChaKa), text(activity, R.id.fg4g_card_attact_tv));
        assertEquals(activity.getString(R.string.YouXiaoKa), text(activity, R.id.fg4g_invalid_card_tv));

        activity.findViewById(R.id.fg4g_info_rl).performClick();
        Intent sent = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sent.getAction());
        // The iccid query parameter is the first nineteen digits of the twenty-digit ICCID:
        // "89860000000000000012" gives "8986000000000000001".
        assertEquals("8986000000000000001", sent.getData().getQueryParameter("iccid"));
    }

    @Test
    public void aShortIccidOpensNothing() {
        // Eighteen digits, one short of the nineteen the link takes, so a click starts nothing.
        Activity4g activity = start("898600000000000000");
        activity.findViewById(R.id.fg4g_info_rl).performClick();
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
    }
}
