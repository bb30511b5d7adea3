/*
 * Builds rows from the device, replace, picker, scene, time zone and smart-lock adapters and reads
 * back their texts, images and visibilities. Test devices are bare Device objects whose second
 * argument is stored in password, which these rows show as the name. The picker test also adds a
 * device to the static DeviceManager.devices list, so that adapter treats it as already held.
 * @After empties that list so no held device leaks into another test.
 */
package com.sylato.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.keeper.keeperplus.R;
import com.sylato.bean.Device;
import com.sylato.bean.SmartLockType;
import com.sylato.bean.TimeZoneItem;
import com.sylato.fragment.DeviceManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The device, scene, time zone and smart-lock rows. */
@RunWith(RobolectricTestRunner.class)
public class DeviceRowsTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @After
    public void emptyStore() {
        // DeviceManager.devices is static and shared by every test in the process, so it is
        // cleared after each one.
        DeviceManager.devices.clear();
    }

    private static Device device(String uid, String name) {
        Device device = new Device();
        device.uid = uid;
        // The rows display password as the device name, for example "Porch" in the plain picker
        // and "Gate" in the replace row.
        device.password = name;
        return device;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int image(View row, int id) {
        // Uses the Robolectric shadow to get the resource id a drawable was created from, so it
        // can be compared with R.drawable constants.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static int shown(View row, int id) {
        return row.findViewById(id).getVisibility();
    }

    @Test
    public void choiceRowsMarkAddedDevicesAndShowWhichArePicked() {
        Device added = device("ROWA000000000000001A", "Door");
        // In these adapters hasTimeZone marks a device as already added: its row shows the added
        // mark and hides the choose box.
        added.hasTimeZone = true;
        added.setIpString("192.0.2.7");
        Device picked = device("ROWA000000000000002B", "Yard");
        picked.selected = true;
        DeviceChooseAdapter adapter = new DeviceChooseAdapter(ctx, null);
        adapter.setData(Arrays.asList(added, picked));

        View row = adapter.getView(0, null, null);
        assertEquals("192.0.2.7", text(row, R.id.deivce_ip_tv));
        assertEquals(View.VISIBLE, shown(row, R.id.has_add_iv));
        assertEquals(View.GONE, shown(row, R.id.choose_iv));
        // Rebinding the same row to the picked device hides the added mark and shows the choose
        // image, because selected is true.
        adapter.getView(1, row, null);
        assertEquals(View.GONE, shown(row, R.id.has_add_iv));
        assertEquals(R.drawable.guide_btn_choose, image(row, R.id.choose_iv));
    }

    @Test
    public void replaceRowsShowTheIpOrTheAddedChannel() {
        Device free = device("ROWB000000000000001A", "Hall");
        free.setIpString("192.0.2.8");
        Device added = device("ROWB000000000000002B", "Gate");
        added.hasTimeZone = true;
        // Channel 2 is shown as "Gate(Channel3)", the name followed by the channel plus one, and
        // the separate IP line is hidden.
        added.channel = 2;
        ReplaceIpcAdapter adapter = new ReplaceIpcAdapter(ctx);
        adapter.setData(Arrays.asList(free, added));

        View row = adapter.getView(0, null, null);
        assertEquals("192.0.2.8", text(row, R.id.deivce_ip_tv));
        assertEquals(View.VISIBLE, shown(row, R.id.ip_tv));
        adapter.getView(1, row, null);
        assertEquals("Gate(Channel3)", text(row, R.id.deivce_ip_tv));
        assertEquals(View.GONE, shown(row, R.id.ip_tv));
        assertEquals(View.VISIBLE, shown(row, R.id.has_add_iv));
    }

    @Test
    public void pickerModesReportPicksAndRefuseAddedDevices() {
        final List<String> got = new ArrayList<String>();
        DeviceSelectAdapter.DeviceClickListener listener = new DeviceSelectAdapter.DeviceClickListener() {
            public void onDeviceSelected(Device device) {
                got.add("pick " + device.uid);
            }

            public void onDeviceAction(Device device) {
                got.add("act " + device.uid);
            }
        };
        Device held = device("ROWC000000000000001A", "Porch");
        // Putting the device in the held list is what makes the mode 1 click refuse it.
        DeviceManager.devices.add(held);
        Device fresh = device("ROWC000000000000002B", "");

        DeviceSelectAdapter adapter = new DeviceSelectAdapter(ctx);
        adapter.setListener(listener);
        adapter.setMode(1);
        adapter.setDevices(Arrays.asList(held, fresh));
        View heldRow = adapter.getView(0, null, null);
        // In mode 1, a held device produces only a toast and no callback, while the fresh device
        // produces a "pick".
        heldRow.performClick();
        assertEquals("This camera is already in the camera list", ShadowToast.getTextOfLatestToast());
        View freshRow = adapter.getView(1, null, null);
        // The fresh device has an empty name, so its label is built from its uid, giving "Camera
        // ROW" for "ROWC000000000000002B".
        assertEquals("Camera ROW", text(freshRow, R.id.linke_device_name_tv));
        freshRow.performClick();

        // Mode 2 shows select_img, and a click on the held device reports onDeviceAction instead
        // of refusing it.
        adapter.setMode(2);
        View actionRow = adapter.getView(0, null, null);
        assertEquals(View.VISIBLE, shown(actionRow, R.id.select_img));
        actionRow.performClick();

        // Without setMode, a click on the held device reports onDeviceSelected.
        DeviceSelectAdapter plain = new DeviceSelectAdapter(ctx);
        plain.setListener(listener);
        plain.setDevices(Arrays.asList(held));
        View nameRow = plain.getView(0, null, null);
        assertEquals("Porch", text(nameRow, R.id.device_name_tv));
        nameRow.performClick();
        // The expected entries follow the click order; the refused click in mode 1 added nothing.
        assertEquals(Arrays.asList("pick ROWC000000000000002B", "act ROWC000000000000001A", "pick ROWC000000000000001A"), got);
    }

    @Test
    public void sceneRowsShowKindAndSwitchState() {
        Device lock = device("ROWD000000000000001A", "Front lock");
        // The locked device gets the locked icon, and isOff sets its switch off; the plug, with
        // neither flag set, shows the generic icon and the switch on.
        lock.isLocked = true;
        lock.isOff = true;
        Device plug = device("ROWD000000000000002B", "Plug");
        SceneAdapter adapter = new SceneAdapter(ctx);
        adapter.setDevices(Arrays.asList(lock, plug));

        View row = adapter.getView(0, null, null);
        assertEquals("Front lock", text(row, R.id.device_name_tv));
        assertEquals(R.drawable.keeperlive_main2_menlingoff, image(row, R.id.device_img));
        assertEquals(R.drawable.setting_switch_off, image(row, R.id.control_img));
        adapter.getView(1, row, null);
        assertEquals(R.drawable.keeperlive_main2_shebei, image(row, R.id.device_img));
        assertEquals(R.drawable.setting_switch_on, image(row, R.id.control_img));
    }

    @Test
    public void timeZoneRowsShowNameAndTime() {
        TimeZoneLogAdapter adapter = new TimeZoneLogAdapter(ctx);
        adapter.setItems(Arrays.asList(new TimeZoneItem("GMT+08:00 Beijing", "20:15")));
        View row = adapter.getView(0, null, null);
        assertEquals(1, adapter.getCount());
        assertEquals("GMT+08:00 Beijing", text(row, R.id.timezoneName));
        assertEquals("20:15", text(row, R.id.timezoneTime));
        // A single item with one time shows only the first time field and hides the second.
        assertEquals(View.GONE, shown(row, R.id.timezoneTime2));
    }

    @Test
    public void smartLockRowsTakeTheListAndReportTheTappedKind() {
        final List<String> got = new ArrayList<String>();
        SmartLockAdapter adapter = new SmartLockAdapter(ctx);
        adapter.setListener(new SmartLockAdapter.OnItemClickListener() {
            public void onItemClick(SmartLockType type) {
                got.add(type.getName());
            }
        });
        List<SmartLockType> kinds = new ArrayList<SmartLockType>(Arrays.asList(
                new SmartLockType("Fingerprint lock", R.drawable.icon_144),
                new SmartLockType("Card lock", R.drawable.home_pics_defualt)));
        adapter.setData(kinds);
        // setData empties the list it is given while the adapter keeps both entries, so the
        // caller's list is empty afterwards.
        assertTrue(kinds.isEmpty());
        assertEquals(2, adapter.getItemCount());

        // As a RecyclerView adapter it is driven by hand here: a holder is created with a
        // FrameLayout parent and then bound to position 1.
        SmartLockAdapter.SmartLockViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(ctx), 0);
        adapter.onBindViewHolder(holder, 1);
        assertEquals("Card lock", text(holder.itemView, R.id.fingerlock_name_tv));
        assertEquals(R.drawable.home_pics_defualt, image(holder.itemView, R.id.user_img));
        assertEquals(View.GONE, shown(holder.itemView, R.id.tv_delete));
        // The click is taken on swipe_menu, not on itemView, and reports the type bound to that
        // holder.
        holder.itemView.findViewById(R.id.swipe_menu).performClick();
        assertEquals(Arrays.asList("Card lock"), got);
    }
}
