/*
 * Drives the LAN add flows under Robolectric, end to end. Each test starts a UDP responder thread
 * with respond, then builds the screens in the order a user meets them. It waits on the main
 * looper until the search list fills, and hands each started intent and result code back by hand
 * to the screen that asked for it. The before hook points the Wi-Fi's DHCP info at loopback so the
 * app's broadcast searches can reach the responder, and the after hook closes the responder's
 * socket, which also ends its thread. Outcomes are read from DeviceManager, the latest toast and
 * the home screen's list.
 */
package com.sylato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.keeper.keeperplus.R;
import com.mobeta.android.dslv.DragSortListView;
import com.sylato.bean.Device;
import com.sylato.fragment.DeviceManager;
import com.sylato.util.DeviceModelUtil;
import com.yilian.ConfigAddDeviceInfoActivity;
import com.zbar.lib.CaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * Adding cameras and NVRs over the LAN. The Wi-Fi is this machine's loopback network
 * (127.0.0.1/8), so the searches broadcast to 127.255.255.255, where a responder answers as the
 * cameras or NVRs on a LAN would.
 */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceLanTest {
    /**
     * Kept in a field so closeResponder can close it; closing makes the thread's blocked receive
     * throw, which ends its reply loop.
     */
    private DatagramSocket responder;

    @Before
    public void wifiOnLoopback() {
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = 0x0100007F;
        dhcp.netmask = 0x000000FF;
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
    }

    @After
    public void closeResponder() {
        // Null when the test never called respond.
        if (responder != null) {
            responder.close();
        }
    }

    /** Answers each search on port with one reply per uid, broadcast to the app's port 24220. */
    private void respond(final int port, final boolean nvr, final String... uids) throws Exception {
        // setReuseAddress only takes effect before bind, hence an unbound socket, then reuse, then
        // bind. Binding to the broadcast address on the search port makes packets sent there
        // arrive on this socket.
        responder = new DatagramSocket(null);
        responder.setReuseAddress(true);
        responder.bind(new InetSocketAddress(InetAddress.getByName("127.255.255.255"), port));
        // A separate thread answers because receive blocks, while the test thread pumps the main
        // looper in waitForRows.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (DatagramSocket out = new DatagramSocket()) {
                    out.setBroadcast(true);
                    // Runs until closeResponder closes responder; receive then throws and the
                    // catch ends the thread. Each request gets the full set of replies, so a
                    // repeated search sees the same devices again.
                    while (true) {
                        // The request's content is never read; 64 bytes only caps how much of it
                        // is kept.
                        DatagramPacket request = new DatagramPacket(new byte[64], 64);
                        responder.receive(request);
                        for (String uid : uids) {
                            // NVR replies are 72 bytes and camera replies 37; bytes not written
                            // stay zero, so each uid is zero-padded.
                            byte[] reply = new byte[nvr ? 72 : 37];
                            if (nvr) {
                                reply[0] = 0x68;
                                reply[4] = 0x09;
                                // uid.length() equals the byte count only for ASCII uids. A
                                // 20-character uid fills offsets 24 to 43, short of the address at
                                // 56.
                                System.arraycopy(uid.getBytes(), 0, reply, 24, uid.length());
                                System.arraycopy("127.0.0.1".getBytes(), 0, reply, 56, 9);
                            } else {
                                // Camera layout: three header bytes, the uid from offset 4 (20
                                // characters end at 23) and 1 in the last byte, 36. No address
                                // text is written.
                                reply[0] = 0x34;
                                reply[1] = 0x12;
                                reply[2] = (byte) 0xBB;
                                System.arraycopy(uid.getBytes(), 0, reply, 4, uid.length());
                                reply[36] = 1;
                            }
                            // Sent to the broadcast address rather than back to the request's
                            // source, so any socket on port 24220 receives it, whatever port the
                            // search came from.
                            out.send(new DatagramPacket(reply, reply.length,
                                    InetAddress.getByName("127.255.255.255"), 24220));
                        }
                    }
                } catch (Exception closed) {
                    // the test is over
                }
            }
        }).start();
    }

    /**
     * Polls at most 200 times, 50 ms apart (about 10 seconds), idling the main looper each time so
     * work posted to it, such as adapter updates, runs. The exact count is asserted, so extra rows
     * fail too.
     */
    private static ListView waitForRows(Activity activity, int rows) throws InterruptedException {
        ListView list = (ListView) activity.findViewById(R.id.lv_deivce_list);
        for (int i = 0; i < 200 && list.getAdapter().getCount() < rows; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(rows, list.getAdapter().getCount());
        return list;
    }

    /** The screen's own row; DragSortListView wraps each row it shows. */
    private static View row(ListView list, int position) {
        // getView with a null convertView builds a new row from the adapter's current data. The
        // test can therefore read and click a row that was never laid out.
        ListAdapter adapter = list instanceof DragSortListView ? ((DragSortListView) list).getInputAdapter() : list.getAdapter();
        return adapter.getView(position, null, list);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Fills in the add form started by intent and presses Add; gives its result. */
    private static ShadowActivity addWithForm(Intent intent, String name) {
        // setup runs create, start and resume, so the form's views exist before its fields are
        // filled.
        Activity form = Robolectric.buildActivity(ConfigAddDeviceInfoActivity.class, intent).setup().get();
        ((EditText) form.findViewById(R.id.add_device_name_et)).setText(name);
        ((EditText) form.findViewById(R.id.add_device_pwd_et)).setText("secret");
        // Add is pressed only after both fields are set; the form's result code and intent are
        // then read through its shadow.
        form.findViewById(R.id.add_device_btn).performClick();
        return shadowOf(form);
    }

    @Test
    public void wiredInstallFindsACameraOnTheLanAndAddsThePickedOne() throws Exception {
        // The camera search is answered on port 24218; the NVR test uses 34226.
        respond(24218, false, "LANA000000000000001A");
        ActivityController<CameraWiredInstallActivity> wired = Robolectric.buildActivity(CameraWiredInstallActivity.class).setup();
        // Next starts the camera search for a result, which the test later delivers by hand.
        wired.get().findViewById(R.id.camera_install_next).performClick();
        ShadowActivity.IntentForResult toSearch = shadowOf(wired.get()).getNextStartedActivityForResult();
        assertEquals(AddDeivceIpcLanSearchActivity.class.getName(), toSearch.intent.getComponent().getClassName());

        ActivityController<AddDeivceIpcLanSearchActivity> search = Robolectric.buildActivity(AddDeivceIpcLanSearchActivity.class, toSearch.intent).setup();
        View camera = row(waitForRows(search.get(), 1), 0);
        assertEquals("LANA000000000000001A", text(camera, R.id.deivce_name_tv));
        assertEquals("IP:127.0.0.1", text(camera, R.id.deivce_ip_tv));
        // Clicking picks the camera, and Finish then opens the add form with the uid in
        // SCANRESULT_STR.
        camera.performClick();
        search.get().findViewById(R.id.select_finish).performClick();
        ShadowActivity.IntentForResult toForm = shadowOf(search.get()).getNextStartedActivityForResult();
        assertEquals("LANA000000000000001A", toForm.intent.getStringExtra("SCANRESULT_STR"));

        ShadowActivity form = addWithForm(toForm.intent, "Garage");
        assertEquals(1114, form.getResultCode());
        // Robolectric does not pass results between activities, so each one is delivered with
        // receiveResult. The form's 1114 goes to the search, which then finishes, and the search's
        // result goes to the wired screen, which passes 1114 on.
        shadowOf(search.get()).receiveResult(toForm.intent, 1114, form.getResultIntent());
        assertTrue(search.get().isFinishing());
        shadowOf(wired.get()).receiveResult(toSearch.intent, 1114, shadowOf(search.get()).getResultIntent());
        assertEquals(1114, shadowOf(wired.get()).getResultCode());
        search.destroy();

        // The name typed into the form is the one DeviceManager keeps, and the home list shows it
        // in text1 of the first row.
        assertEquals("Garage", DeviceManager.getDevice("LANA000000000000001A").name);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Garage", text(row((ListView) main.findViewById(R.id.device_list), 0), android.R.id.text1));
    }

    @Test
    public void selectAllAddsTheNewCamerasAtOnceAndOpensTheHomeScreen() throws Exception {
        // The first uid is stored beforehand, so its row shows has_add_iv and select-all leaves it
        // out: 3 rows, 2 selected.
        DeviceManager.addDevice(new Device("LANB000000000000001A", "", "admin", "admin", false, false));
        respond(24218, false, "LANB000000000000001A", "LANB000000000000002B", "LANB000000000000003C");
        ActivityController<AddDeivceIpcLanSearchActivity> search = Robolectric.buildActivity(AddDeivceIpcLanSearchActivity.class).setup();
        ListView list = waitForRows(search.get(), 3);
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.has_add_iv).getVisibility());

        search.get().findViewById(R.id.select_all_rel).performClick();
        assertEquals(2, search.get().selectedResults.size());
        search.get().findViewById(R.id.select_finish).performClick();
        // Here Finish starts MainActivity instead of the add form.
        assertEquals(MainActivity.class.getName(), shadowOf(search.get()).getNextStartedActivity().getComponent().getClassName());
        search.destroy();

        // 1 stored plus 2 added gives 3, and a new camera gets the name Camera LAN. The count is
        // still 3 after DeviceManager.load, which checks that the adds survive a reload.
        assertEquals(3, DeviceManager.devices.size());
        assertEquals("Camera LAN", DeviceManager.getDevice("LANB000000000000003C").name);
        DeviceManager.load();
        assertEquals(3, DeviceManager.devices.size());
    }

    @Test
    public void inACloudBuildTheAccountAddsThePickedCamerasAndThenTheHomeScreenOpens() throws Exception {
        // switches is static, so the finally block clears it even when an assertion fails.
        DeviceModelUtil.switches.add("isCloudModel");
        try {
            respond(24218, false, "LANC000000000000001A", "LANC000000000000002B");
            ActivityController<AddDeivceIpcLanSearchActivity> search = Robolectric.buildActivity(AddDeivceIpcLanSearchActivity.class).setup();
            waitForRows(search.get(), 2);
            search.get().findViewById(R.id.select_all_rel).performClick();
            search.get().findViewById(R.id.select_finish).performClick();
            // With isCloudModel set, Finish starts nothing at once. Only after the main looper is
            // idled does MainActivity open, with both uids added.
            assertNull(shadowOf(search.get()).getNextStartedActivity());
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(MainActivity.class.getName(), shadowOf(search.get()).getNextStartedActivity().getComponent().getClassName());
            assertTrue(DeviceManager.isDeviceAdded("LANC000000000000001A") && DeviceManager.isDeviceAdded("LANC000000000000002B"));
            search.destroy();
        } finally {
            DeviceModelUtil.switches.clear();
        }
    }

    @Test
    public void theNvrSearchListsAndAddsThePickedNvr() throws Exception {
        respond(34226, true, "NVRA000000000000001A");
        // An ADDTYPE_CONFIG_STR of 177 makes Next open the NVR search rather than the camera
        // search.
        ActivityController<CameraWiredInstallActivity> wired = Robolectric.buildActivity(CameraWiredInstallActivity.class,
                new Intent().putExtra("ADDTYPE_CONFIG_STR", 177)).setup();
        wired.get().findViewById(R.id.camera_install_next).performClick();
        ShadowActivity.IntentForResult toSearch = shadowOf(wired.get()).getNextStartedActivityForResult();
        assertEquals(AddDeivceLanSearchActivity.class.getName(), toSearch.intent.getComponent().getClassName());

        ActivityController<AddDeivceLanSearchActivity> search = Robolectric.buildActivity(AddDeivceLanSearchActivity.class, toSearch.intent).setup();
        // Pressed before any row arrives, Finish only shows a toast and starts nothing.
        search.get().findViewById(R.id.select_finish).performClick();
        assertEquals("Select the cameras to add", ShadowToast.getTextOfLatestToast());
        View nvr = row(waitForRows(search.get(), 1), 0);
        assertEquals("NVRA000000000000001A", text(nvr, R.id.deivce_name_tv));
        nvr.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("NVRA000000000000001A", search.get().selectedResults.get(0).UID);
        search.get().findViewById(R.id.select_finish).performClick();
        // Unlike the camera search, this screen adds the NVR itself and sets 1114 without opening
        // the add form.
        assertEquals(1114, shadowOf(search.get()).getResultCode());
        search.destroy();

        // The stored IP is the text the reply carries at offset 56, and the home row shows the uid
        // in text2.
        assertEquals("127.0.0.1", DeviceManager.getDevice("NVRA000000000000001A").ipAddress);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("NVRA000000000000001A", text(row((ListView) main.findViewById(R.id.device_list), 0), android.R.id.text2));
    }

    @Test
    public void aTypedOrScannedUidIsCheckedThenAdded() throws Exception {
        // Stored first so the duplicate checks below have something to match.
        DeviceManager.addDevice(new Device("UIDA000000000000001A", "", "admin", "admin", false, false));
        AddDeivceIpcMatchActivity match = Robolectric.buildActivity(AddDeivceIpcMatchActivity.class).setup().get();
        EditText uid = (EditText) match.findViewById(R.id.camera_uid_barcode_et);

        // A 19-character uid is refused for its length.
        uid.setText("UIDA00000000000002B");
        match.findViewById(R.id.next_step_tv).performClick();
        assertEquals("The ID must be 20 characters", ShadowToast.getTextOfLatestToast());
        // The lower-case form of the stored uid is refused as a duplicate, so the check treats
        // case as equal.
        uid.setText("uida000000000000001a");
        match.findViewById(R.id.next_step_tv).performClick();
        assertEquals("This camera already exists, enter another ID", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(match).getNextStartedActivity());

        // The scan button starts CaptureActivity for a result, and the test returns -3 with the
        // raw code in result.
        match.findViewById(R.id.ll_scan_barcode).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(match).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        shadowOf(match).receiveResult(scan.intent, -3, new Intent().putExtra("result", "uidaUIDA-0000-0000-0000-003C"));
        // Dropping the lower-case prefix uida and the four dashes from
        // uidaUIDA-0000-0000-0000-003C leaves exactly these 20 characters.
        assertEquals("UIDA000000000000003C", uid.getText().toString());
        match.findViewById(R.id.next_step_tv).performClick();
        // A valid, new uid opens the login screen with the uid in cameraUid.
        Intent toLogin = shadowOf(match).getNextStartedActivity();
        assertEquals(AddDeivceLoginCameraActivity.class.getName(), toLogin.getComponent().getClassName());
        assertEquals("UIDA000000000000003C", toLogin.getStringExtra("cameraUid"));

        // The same form intent is used twice. The first add returns 1114 and the second is
        // cancelled with the duplicate toast, so the form checks DeviceManager again when Add is
        // pressed.
        assertEquals(1114, addWithForm(toLogin, "Hall").getResultCode());
        assertNotNull(DeviceManager.getDevice("UIDA000000000000003C"));
        assertEquals(Activity.RESULT_CANCELED, addWithForm(toLogin, "Hall again").getResultCode());
        assertEquals("This camera already exists, enter another ID", ShadowToast.getTextOfLatestToast());
    }
}
