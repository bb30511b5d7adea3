/*
 * Covers the flows that add a camera through its own access point: the reset and connect screens,
 * the camera's Wi-Fi list, a direct UDP search, the hotspot screen in plain and fast-configure
 * builds, and a Bluetooth LE path. join fakes a Wi-Fi connection through the WifiManager and
 * ConnectivityManager shadows, then broadcasts CONNECTIVITY_ACTION and idles the main looper, so
 * screens that react to the change have done so before the test checks them. The camera's answers
 * come from the StandInDevices entries a test puts for a uid, or from a UDP thread in the
 * direct-search test. The static build flags are reset by plainBuild after every test.
 */
package com.sylato;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.clj.ble.BleHelper;
import com.clj.fastble.callback.BleResultCallback;
import com.clj.fastble.data.BleDevice;
import com.keeper.keeperplus.R;
import com.sylato.fragment.DeviceManager;
import com.sylato.keeperap.KeerperApConnectActivity;
import com.sylato.keeperap.KeerperApResetActivity;
import com.sylato.keeperap.keerperApDeviceWifiListActivity;
import com.sylato.util.DeviceModelUtil;
import com.sylato.yilianap.YiLianApConnectActivity;
import com.sylato.yilianap.YiLianSelectWifiActivity;
import com.tutk.IOTC.AVIOCTRLDEFs.SWifiAp;
import com.tutk.IOTC.StandInDevices;
import com.yilian.ConfigAddDeviceInfoActivity;
import com.yilian.FastConfigureKeeperCameraActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import object.p2pipcam.config.ApConfig;
import object.p2pipcam.config.P2pCamConfig;
import object.p2pipcam.system.P2pSystemState;

/**
 * Adding a camera through its own Wi-Fi. The phone's Wi-Fi is this machine's loopback network
 * (127.1.1.5/8, gateway 127.1.1.1), under the name a test gives it; a camera's own Wi-Fi is named
 * IPC_ something.
 */
@RunWith(RobolectricTestRunner.class)
public class ApAddTest {
    private static final int PHONE_IP = 0x0501017F;
    private static final int GATEWAY = 0x0101017F;
    /**
     * Instance fields, so each test reads the application of its own Robolectric run.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);

    @After
    public void plainBuild() {
        // DeviceModelUtil.model, its switches and BleHelper.enabled are static; left set, they
        // would change the screens of the next test.
        DeviceModelUtil.model = 0;
        DeviceModelUtil.switches.clear();
        BleHelper.enabled = false;
    }

    /** The phone joins the Wi-Fi named ssid (null: a name Android hides) and Android tells the app. */
    private void join(String ssid) {
        // Without setSSID the info keeps the default SSID for an unknown network, which is how the
        // null case is made.
        WifiInfo info = ShadowWifiInfo.newInstance();
        if (ssid != null) {
            shadowOf(info).setSSID(ssid);
        }
        shadowOf(wifi).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = PHONE_IP;
        dhcp.netmask = 0x000000FF;
        dhcp.gateway = GATEWAY;
        // Every join sets the same address, mask and gateway; only the SSID changes, so the
        // gateway passed as INT_IP_STR stays 127.1.1.1.
        shadowOf(wifi).setDhcpInfo(dhcp);
        // A connected, available Wi-Fi network, so the app's connectivity checks pass.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Registered receivers get the broadcast, and idling runs their onReceive before join
        // returns. The status-text checks after each join depend on this.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theResetScreenOpensTheConnectScreenWithTheGatewayAndClosesWithTheChain() {
        join("HomeNet");
        KeerperApResetActivity reset = Robolectric.buildActivity(KeerperApResetActivity.class).setup().get();
        // Next starts the connect screen for a result with the gateway as INT_IP_STR. The 1114
        // delivered back makes the reset screen set the same code and finish.
        reset.findViewById(R.id.camera_reset_next).performClick();
        IntentForResult connect = shadowOf(reset).getNextStartedActivityForResult();
        assertEquals(KeerperApConnectActivity.class.getName(), connect.intent.getComponent().getClassName());
        assertEquals(GATEWAY, connect.intent.getIntExtra("INT_IP_STR", 0));
        shadowOf(reset).receiveResult(connect.intent, 1114, new Intent());
        assertEquals(1114, shadowOf(reset).getResultCode());
        assertTrue(reset.isFinishing());
    }

    @Test
    public void onTheCameraWifiTheWifiListSendsTheHomeWifiToTheCamera() throws Exception {
        // An SSID starting with IPC_ is a camera's Wi-Fi, so the connect screen counts the phone
        // as on it.
        join("IPC_AP01");
        // The uid's entry holds the AP name the camera reports and the two networks its scan
        // returns, HomeNet at signal 80 and Neighbour at 30.
        StandInDevices.of("APWL000000000000001A").put("apSsid", "IPC_AP01");
        StandInDevices.of("APWL000000000000001A").put("wifiAps", Arrays.asList(
                new SWifiAp("HomeNet".getBytes(), (byte) 80, (byte) 4, (byte) 0, (byte) 0),
                new SWifiAp("Neighbour".getBytes(), (byte) 30, (byte) 4, (byte) 0, (byte) 0)));
        KeerperApConnectActivity connect = Robolectric.buildActivity(KeerperApConnectActivity.class,
                new Intent().putExtra("INT_IP_STR", GATEWAY)).setup().get();
        // Building the connect screen records the joined AP name in ApConfig.apSsid.
        assertEquals("IPC_AP01", ApConfig.apSsid);
        assertEquals(app.getString(R.string.YiLianJieSheBeiWiFi), text(connect, R.id.tv23));
        connect.findViewById(R.id.camera_reset_next).performClick();
        IntentForResult toList = shadowOf(connect).getNextStartedActivityForResult();
        assertEquals(keerperApDeviceWifiListActivity.class.getName(), toList.intent.getComponent().getClassName());
        assertEquals("127.1.1.1", toList.intent.getStringExtra("STR_IP_STR"));
        assertEquals(GATEWAY, toList.intent.getIntExtra("INT_IP_STR", 0));

        Activity list = Robolectric.buildActivity(keerperApDeviceWifiListActivity.class, toList.intent).setup().get();
        ListView networks = (ListView) list.findViewById(R.id.wifi_list);
        // At most 100 tries, 20 ms apart, each also moving the looper clock 50 ms so delayed posts
        // run; the loop stops once both networks are listed.
        for (int wait = 0; wait < 100 && networks.getAdapter().getCount() < 2; wait++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
        }
        assertEquals(2, networks.getAdapter().getCount());
        // Picking row 0 copies HomeNet into the SSID field.
        shadowOf(networks).performItemClick(0);
        assertEquals("HomeNet", text(list, R.id.wifi_ssid_et));
        ((EditText) list.findViewById(R.id.wifi_pwd_et)).setText("short");
        list.findViewById(R.id.wifi_send_btn).performClick();
        // Idling 1 s lets the send's delayed steps run before the toast is read.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals(app.getString(R.string.SheZhiwifiLJSBKNYYMMCWLYXZ), ShadowToast.getTextOfLatestToast());
        assertFalse(list.isFinishing());
        ((EditText) list.findViewById(R.id.wifi_pwd_et)).setText("long enough");
        list.findViewById(R.id.wifi_send_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        // An accepted password makes the screen return 1114 with the camera's uid as dev_uid, and
        // the home SSID is stored for that uid.
        assertEquals(1114, shadowOf(list).getResultCode());
        assertEquals("APWL000000000000001A", shadowOf(list).getResultIntent().getStringExtra("dev_uid"));
        assertEquals("HomeNet", StandInDevices.of("APWL000000000000001A").get("wifiSsid"));
        // The result is delivered by hand, and the connect screen passes 1114 on.
        shadowOf(connect).receiveResult(toList.intent, 1114, shadowOf(list).getResultIntent());
        assertEquals(1114, shadowOf(connect).getResultCode());
    }

    @Test
    public void offTheCameraWifiTheConnectScreenOpensWifiSettingsAndFollowsTheJoin() {
        // join(null) leaves no readable SSID, so the button offers Wi-Fi settings instead of the
        // list.
        join(null);
        KeerperApConnectActivity connect = Robolectric.buildActivity(KeerperApConnectActivity.class).setup().get();
        // Fine location is the permission Android requires before it reports a Wi-Fi SSID to an
        // app.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(connect).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(app.getString(R.string.QianWangSheZhiJieMianLJSB), text(connect, R.id.camera_reset_next));
        connect.findViewById(R.id.camera_reset_next).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(connect).getNextStartedActivity().getAction());
        // Each join updates the status text: a network not starting with IPC_ gets the
        // not-connected message, and an IPC_ one gets the connected message, after which Next
        // opens the Wi-Fi list.
        join("OtherNet");
        assertEquals(app.getString(R.string.WeiChengGongLianJieSheBIPC_RDWiFiQZXLJSBWiFi), text(connect, R.id.tv23));
        join("IPC_AP02");
        assertEquals(app.getString(R.string.YiLianJieSheBeiWiFi), text(connect, R.id.tv23));
        connect.findViewById(R.id.camera_reset_next).performClick();
        assertEquals(keerperApDeviceWifiListActivity.class.getName(), shadowOf(connect).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theDirectSearchFindsTheCameraAndOpensTheAddForm() throws Exception {
        join("IPC_AP03");
        final DatagramSocket camera = new DatagramSocket(null);
        camera.setReuseAddress(true);
        // Bound before the screen exists so the direct search's first packet is caught. Reuse lets
        // the bind succeed even if the port is already bound.
        camera.bind(new InetSocketAddress(InetAddress.getByName("127.255.255.255"), 24218));
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Answers one request with one 37-byte camera reply, uid at offset 4, broadcast to
                // 24220, and then the thread ends.
                try (DatagramSocket out = new DatagramSocket()) {
                    camera.receive(new DatagramPacket(new byte[64], 64));
                    byte[] reply = new byte[37];
                    reply[0] = 0x34;
                    reply[1] = 0x12;
                    reply[2] = (byte) 0xBB;
                    System.arraycopy("APDA000000000000001A".getBytes(), 0, reply, 4, 20);
                    out.setBroadcast(true);
                    out.send(new DatagramPacket(reply, 37, InetAddress.getByName("127.255.255.255"), 24220));
                } catch (Exception closed) {
                    // the test is over
                }
            }
        }).start();
        // The finally block closes the socket, so a failed assertion does not leave the thread
        // blocked in receive.
        try {
            KeerperApConnectActivity connect = Robolectric.buildActivity(KeerperApConnectActivity.class).setup().get();
            connect.findViewById(R.id.direct_ll).performClick();
            IntentForResult form = null;
            // Polls at most 200 times, 50 ms apart, idling the looper each time until the screen
            // has started the add form.
            for (int wait = 0; wait < 200 && form == null; wait++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                form = shadowOf(connect).getNextStartedActivityForResult();
            }
            assertEquals(ConfigAddDeviceInfoActivity.class.getName(), form.intent.getComponent().getClassName());
            assertEquals("APDA000000000000001A", form.intent.getStringExtra("SCANRESULT_STR"));
        } finally {
            camera.close();
        }
    }

    /**
     * Extras as an earlier screen would pass them: the home Wi-Fi and its password, security mode
     * 3, add type 1, the scanned code and the config way.
     */
    private static Intent hotspot(String code, int way) {
        return new Intent().putExtra("SSID_STR", "HomeNet").putExtra("SSID_KEY_STR2", "home pass").putExtra("SECURITY_MODE", 3)
                .putExtra("ADDTYPE_CONFIG_STR", 1).putExtra("SCANRESULT_STR", code).putExtra("ENTERCONFIGWAY_CONFIG_STR", way);
    }

    @Test
    public void theHotspotScreenWaitsForTheCameraWifiThenSelectsTheHomeWifi() {
        join("HomeNet");
        // The code carries a lower-case prefix and dashes, and the select screen gets
        // HOTA000000000000001A, cleaned up as a scanned uid is.
        YiLianApConnectActivity screen = Robolectric.buildActivity(YiLianApConnectActivity.class,
                hotspot("abcdHOTA-0000-0000-0000-001A", -1)).setup().get();
        // On HomeNet, tapping the image starts an activity for a result with request code 4081.
        screen.findViewById(R.id.img).performClick();
        assertEquals(4081, shadowOf(screen).getNextStartedActivityForResult().requestCode);
        // Joining an IPC_ network is enough to move the screen on: it starts the select screen
        // without another tap.
        join("IPC_HOT1");
        IntentForResult select = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(YiLianSelectWifiActivity.class.getName(), select.intent.getComponent().getClassName());
        assertEquals("HOTA000000000000001A", select.intent.getStringExtra("SCANRESULT_STR"));
        assertEquals("127.1.1.1", select.intent.getStringExtra("STR_IP_STR"));
        // SECURITY_MODE 3 passes through unchanged here, whereas the fast-configure build below
        // sends 2.
        assertEquals(3, select.intent.getIntExtra("SECURITY_MODE", 0));
        assertEquals("IPC_HOT1", P2pCamConfig.apSsid);
        // The select screen fills its password field from SSID_KEY_STR2.
        assertEquals("home pass", text(Robolectric.buildActivity(YiLianSelectWifiActivity.class, select.intent).setup().get(), R.id.wifi_pwd_et));
        // A null result intent with 1114 still makes this screen finish with 1114.
        shadowOf(screen).receiveResult(select.intent, 1114, null);
        assertEquals(1114, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aFastConfigureBuildGoesOnToTheFastConfigureScreen() {
        // With usesFastConfigure set, the tap opens FastConfigureKeeperCameraActivity with
        // SECURITY_MODE 2, although 3 was passed.
        DeviceModelUtil.switches.add("usesFastConfigure");
        join("IPC_HOT2");
        ActivityController<YiLianApConnectActivity> screen = Robolectric.buildActivity(YiLianApConnectActivity.class,
                hotspot("HOTB000000000000001A", -1)).setup();
        screen.get().findViewById(R.id.img).performClick();
        Intent fast = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(FastConfigureKeeperCameraActivity.class.getName(), fast.getComponent().getClassName());
        assertEquals(2, fast.getIntExtra("SECURITY_MODE", 0));
        assertEquals("HomeNet", fast.getStringExtra("SSID_STR"));
        // back from the fast configure screen: this screen stays
        shadowOf(screen.get()).clearNextStartedActivities();
        // Starts recorded before this point were cleared, so the null check sees only what the
        // stop and restart cycle starts.
        screen.pause().stop().restart().start().resume();
        assertNull(shadowOf(screen.get()).getNextStartedActivity());
    }

    @Test
    public void overBluetoothTheCameraIsAddedWithTheDeviceTheHelperIsConnectedTo() {
        // Model 58, these two switches and BleHelper.enabled together select the Bluetooth path;
        // plainBuild resets all of them.
        DeviceModelUtil.model = 58;
        DeviceModelUtil.switches.addAll(Arrays.asList("isAltModel58", "supportsBleAdd"));
        BleHelper.enabled = true;
        // Location, Bluetooth scan and Bluetooth connect are granted beforehand, so no permission
        // request stops the scan.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice camera = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(camera).setName("RD4000 BLE");
        // The LE scanner shadow reports this camera at -40 dBm once a scan runs.
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(camera, null, -40, 0L));
        join("IPC_BLE1");
        final List<Integer> codes = new ArrayList<Integer>();
        final List<BleDevice> devices = new ArrayList<BleDevice>();
        // The callback keeps each result code and device in order, so the sequence of codes can be
        // asserted.
        BleHelper.getInstance().setCallback(new BleResultCallback() {
            @Override
            public void onResult(int code, BleDevice device) {
                codes.add(code);
                devices.add(device);
            }
        });
        ActivityController<YiLianApConnectActivity> screen = Robolectric.buildActivity(YiLianApConnectActivity.class,
                hotspot("abcHOTC-0000-0000-0000-001A", 246)).setup();
        BleHelper.getInstance().startScan();
        BleHelper.getInstance().toggleScan(true, screen.get());
        // The scan gives one result, code 6, with the named camera; the codes are checked only as
        // numbers.
        assertEquals(Arrays.asList(6), codes);
        assertEquals("RD4000 BLE", devices.get(0).getName());

        BleHelper.getInstance().connect(devices.get(0));
        // connect opened a GATT client on the camera. The test gives it a primary service with a
        // writable characteristic to discover, then reports the connection as made.
        BluetoothGatt gatt = shadowOf(camera).getBluetoothGatts().get(0);
        BluetoothGattService service = new BluetoothGattService(UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb"),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString("0000fff3-0000-1000-8000-00805f9b34fb"),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(camera).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        // The connection adds code 5 after 6.
        assertEquals(Arrays.asList(6, 5), codes);
        // Idling 5 s lets the helper's delayed steps run; the last bytes written through GATT are
        // then compared whole.
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        assertArrayEquals(new byte[] {0x6A, 9, 0, 0x2E, 0, 0, 0, 0, (byte) 0xB2}, shadowOf(gatt).getLatestWrittenBytes());

        // The tap adds the camera and finishes the screen. The stored device holds the same
        // BleDevice object from the callback and the config way 246 as timeZoneValues.
        screen.get().findViewById(R.id.img).performClick();
        assertTrue(screen.get().isFinishing());
        assertSame(devices.get(0), DeviceManager.getDevice("HOTC000000000000001A").bleDevice);
        assertEquals(246, DeviceManager.getDevice("HOTC000000000000001A").timeZoneValues);
        // The name stored for the uid, RD4000  abc, is built from the start of the BLE name and
        // the code's lower-case prefix abc.
        assertEquals("RD4000  abc", StandInDevices.of("HOTC000000000000001A").get("name"));
        assertTrue(P2pSystemState.cameraAdded);
        BleHelper.getInstance().release();
    }
}
