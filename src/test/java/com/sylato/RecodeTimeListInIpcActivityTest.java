/*
 * Runs the shared schedule walk on the IPC camera's recording screen, which is given the camera's
 * name and UID and stores under "recordTime@0". With an unknown UID, the refresh, whole-day and
 * row switches must store nothing for the camera.
 */
package com.sylato;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.keeper.keeperplus.R;

import com.sylato.bean.Device;
import com.sylato.fragment.DeviceManager;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.StandInDevices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RecodeTimeListInIpcActivityTest {
    private static final String UID = "DDDD0000000000000R02";

    @Test
    public void loadsSwitchesAndStoresTheSchedule() {
        Device camera = new Device(UID, "", "admin", "admin", false, false);
        camera.name = "Porch";
        // The name set here is the value passed as dev_uuid below, next to the UID in dev_uid.
        DeviceManager.addDevice(camera);
        // The camera gets the same 64-byte schedule, slot 3 on day 2, that the NVR test uses, but
        // with no channel argument.
        CPPPPIPCChannelManagement.getInstance().SetRecordTimeParam(UID, RecodeTimeListActivityTest.slot3OnDay2(), 64);
        Intent intent = new Intent().putExtra("dev_uuid", "Porch").putExtra("dev_uid", UID)
                .putExtra("mRecordType", 1);
        RecodeTimeListActivityTest.loadAndSwitchDay2(Robolectric.buildActivity(RecodeTimeListInIpcActivity.class,
                intent).setup(), UID, "recordTime@0");
    }

    @Test
    public void withNoDeviceFoundRefreshTheSwitchAndARowSendNothing() {
        Activity activity = Robolectric.buildActivity(RecodeTimeListInIpcActivity.class, new Intent().putExtra("dev_uuid", "Porch")
                .putExtra("dev_uid", "DDDD0000000000000R09").putExtra("mRecordType", 1)).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        activity.findViewById(R.id.right_image2).performClick();
        activity.findViewById(R.id.right_image).performClick();
        ListView list = (ListView) activity.findViewById(R.id.lstTimezoneList);
        list.getAdapter().getView(5, null, list).findViewById(R.id.record_switch_iv).performClick();
        // After the tap on row 5's switch, row 4 reads off and row 5 still reads on. No schedule
        // is stored for this UID.
        assertFalse(RecodeTimeListActivityTest.row(activity, 4).isIs_enable());
        assertTrue(RecodeTimeListActivityTest.row(activity, 5).isIs_enable());
        assertNull(StandInDevices.of("DDDD0000000000000R09").get("recordTime@0"));
    }
}
