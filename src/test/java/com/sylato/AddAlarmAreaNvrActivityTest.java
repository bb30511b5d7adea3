/*
 * Runs the camera test's checks against one NVR channel. addNvr registers an NVR with four child
 * channels. start opens the screen on channel 2, and confirm is reused from the camera test, so a
 * created area is found under defenceAreas@2.
 */
package com.sylato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.keeper.keeperplus.R;
import com.sylato.bean.Device;
import com.sylato.fragment.DeviceManager;
import com.tutk.IOTC.StandInDevices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AddAlarmAreaNvrActivityTest {

    /** An NVR with channels 0-3 in the store. */
    static void addNvr(String uid) {
        Device nvr = new Device(uid, "", "admin", "admin", false, false);
        List<Device> channels = new ArrayList<Device>();
        for (int i = 0; i < 4; i++) {
            // Each child shares the NVR's UID and differs only in its channel, 0 to 3.
            Device channel = new Device(uid, "", "admin", "admin", false, false);
            channel.channel = i;
            channels.add(channel);
        }
        nvr.setChildDevices(channels);
        DeviceManager.addDevice(nvr);
    }

    private AddAlarmAreaNvrActivity start(String uid) {
        addNvr(uid);
        // Both extras are 2, so this test does not show which of them picks the channel the
        // command goes to.
        Intent intent = new Intent().putExtra("dev_uid", uid).putExtra("nvrChannel", 2)
                .putExtra("nvrConversionChannel", 2);
        return Robolectric.buildActivity(AddAlarmAreaNvrActivity.class, intent).setup().get();
    }

    @Test
    public void createsTheAreaOnTheChannelAndClosesOnTheReply() {
        AddAlarmAreaNvrActivity activity = start("DDDD0000000000000N01");
        AddAlarmAreaIpcActivityTest.confirm(activity, "Door");
        assertEquals(Collections.singletonList("Door"), StandInDevices.of("DDDD0000000000000N01").get("defenceAreas@2"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusesAnEmptyNameAndOneOf32BytesOrMore() {
        AddAlarmAreaNvrActivity activity = start("DDDD0000000000000N02");
        // An empty string is refused with the same toast as a name of spaces.
        AddAlarmAreaIpcActivityTest.confirm(activity, "");
        assertEquals(activity.getString(R.string.QingShuRuFangQuMingC), ShadowToast.getTextOfLatestToast());
        AddAlarmAreaIpcActivityTest.confirm(activity, AddAlarmAreaIpcActivityTest.THIRTY_THREE_BYTES);
        assertEquals(activity.getString(R.string.QingShuRuXiaoYu32GZJ), ShadowToast.getTextOfLatestToast());
        // Neither refused name reached channel 2.
        assertNull(StandInDevices.of("DDDD0000000000000N02").get("defenceAreas@2"));
        assertFalse(activity.isFinishing());
    }
}
