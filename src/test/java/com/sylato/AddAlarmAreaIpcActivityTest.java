package com.sylato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.keeper.keeperplus.R;
import com.sylato.bean.Device;
import com.sylato.fragment.DeviceManager;
import com.tutk.IOTC.StandInDevices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AddAlarmAreaIpcActivityTest {

    private AddAlarmAreaIpcActivity start(String uid) {
        Device camera = new Device(uid, "", "admin", "admin", false, false);
        camera.name = "Hall";
        DeviceManager.addDevice(camera);
        // The UID goes in lowercase, yet the area lands on the camera registered in uppercase.
        Intent intent = new Intent().putExtra("dev_uuid", "hall").putExtra("dev_uid", uid.toLowerCase());
        return Robolectric.buildActivity(AddAlarmAreaIpcActivity.class, intent).setup().get();
    }

    /**
     * Shared with the NVR test: it types the name, taps confirm, then idles the main looper for a
     * second so the camera's reply is handled.
     */
    static void confirm(Activity activity, String name) {
        ((EditText) activity.findViewById(R.id.camera_areaname_et)).setText(name);
        activity.findViewById(R.id.right2_tv).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** Eleven characters of three bytes each: 33 bytes. */
    static final String THIRTY_THREE_BYTES = "\u9632\u533a\u9632\u533a\u9632\u533a\u9632\u533a\u9632\u533a\u9632";

    @Test
    public void createsTheAreaAndClosesOnTheCamerasReply() {
        AddAlarmAreaIpcActivity activity = start("DDDD0000000000000A01");
        // "  Garden " is sent as "Garden", with both outer runs of spaces trimmed.
        confirm(activity, "  Garden ");
        assertEquals(Collections.singletonList("Garden"), StandInDevices.of("DDDD0000000000000A01").get("defenceAreas@0"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusesAnEmptyNameAndOneOf32BytesOrMore() {
        AddAlarmAreaIpcActivity activity = start("DDDD0000000000000A02");
        // A name of spaces only counts as empty.
        confirm(activity, "   ");
        assertEquals(activity.getString(R.string.QingShuRuFangQuMingC), ShadowToast.getTextOfLatestToast());
        confirm(activity, THIRTY_THREE_BYTES);
        assertEquals(activity.getString(R.string.QingShuRuXiaoYu32GZJ), ShadowToast.getTextOfLatestToast());
        // Neither refused name reached the camera.
        assertNull(StandInDevices.of("DDDD0000000000000A02").get("defenceAreas@0"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aRefusedCommandShowsTheFailureAndKeepsTheScreen() {
        AddAlarmAreaIpcActivity activity = start("DDDD0000000000000A03");
        // Calls the camera-reply callback directly, with no command sent before, so only the
        // handling of a refused reply is exercised.
        activity.callBack433Data("DDDD0000000000000A03", new byte[0], 8455, 6, 0, -1, 1, 0, -1);
        assertEquals(activity.getString(R.string.XiuGaiShiBai), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
