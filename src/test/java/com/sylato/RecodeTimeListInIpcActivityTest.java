package com.sylato;

import android.content.Intent;

import com.sylato.bean.Device;
import com.sylato.fragment.DeviceManager;
import com.tutk.IOTC.CPPPPIPCChannelManagement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecodeTimeListInIpcActivityTest {
    private static final String UID = "DDDD0000000000000R02";

    @Test
    public void loadsSwitchesAndStoresTheSchedule() {
        Device camera = new Device(UID, "", "admin", "admin", false, false);
        camera.name = "Porch";
        DeviceManager.addDevice(camera);
        CPPPPIPCChannelManagement.getInstance().SetRecordTimeParam(UID, RecodeTimeListActivityTest.slot3OnDay2(), 64);
        Intent intent = new Intent().putExtra("dev_uuid", "Porch").putExtra("dev_uid", UID)
                .putExtra("mRecordType", 1);
        RecodeTimeListActivityTest.loadAndSwitchDay2(Robolectric.buildActivity(RecodeTimeListInIpcActivity.class,
                intent).setup(), UID, "recordTime@0");
    }
}
