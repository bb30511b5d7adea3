/*
 * Checks the device list on the main screen. A device added through DeviceManager, followed by
 * load, appears as one row with its name above its UID. Two UIDs that differ only in letter case
 * are held as a single device.
 */
package com.sylato;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.keeper.keeperplus.R;
import com.sylato.bean.Device;
import com.sylato.fragment.DeviceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void listsTheStoredDevicesWithNameAndUid() {
        Device device = new Device("AAAA000000000000001A", "pwd", "admin", "admin", false, false);
        device.name = "Front door";
        DeviceManager.addDevice(device);
        DeviceManager.load();

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.device_list);
        assertEquals(1, list.getAdapter().getCount());
        // The row is built straight from the adapter with no recycled view. The two-line layout's
        // text1 and text2 carry the name and the UID.
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals("Front door", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        assertEquals("AAAA000000000000001A", ((TextView) row.findViewById(android.R.id.text2)).getText().toString());
    }

    @Test
    public void aDeviceIsHeldOnlyOnceWhateverTheCase() {
        DeviceManager.addDevice(new Device("AAAA000000000000001A", "", "admin", "admin", false, false));
        DeviceManager.addDevice(new Device("aaaa000000000000001a", "", "admin", "admin", false, false));
        DeviceManager.load();
        assertEquals(1, DeviceManager.devices.size());
    }
}
