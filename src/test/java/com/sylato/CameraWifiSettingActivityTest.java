/*
 * Checks the screen that moves the phone onto the camera's access point and sends the camera a
 * home Wi-Fi. Connect scans, enables the AP found, and once a connectivity broadcast shows the
 * phone on it, the screen shows a dialog of the networks the camera reports. The before hook fixes
 * the phone's connection and scan results, join and choose drive the dialog, and waitFor polls
 * while advancing the main looper because parts of the work finish off the test thread. The after
 * hook clears both cameras' StandInDevices entries so values written in one test don't appear in
 * the next.
 */
package com.sylato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.keeper.keeperplus.R;
import com.sylato.util.NetworkAddressHelper;
import com.sylato.widget.LoadingDialog2;
import com.tutk.IOTC.AVIOCTRLDEFs.SWifiAp;
import com.tutk.IOTC.StandInDevices;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * The phone is on its home Wi-Fi and sees the camera's own Wi-Fi "MyAP"; the camera (the SDK
 * stand-in) answers from that Wi-Fi only, and sees the home Wi-Fi and a neighbour's.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraWifiSettingActivityTest {
    /**
     * Shadow of the app's WifiManager, kept so tests can swap the connection info and read the
     * last network enabled.
     */
    private ShadowWifiManager wifi;
    private CameraWifiSettingActivity screen;

    @Before
    public void phoneOnHomeWifi() {
        wifi = shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE));
        WifiInfo home = ShadowWifiInfo.newInstance();
        shadowOf(home).setSSID("HomeNet");
        wifi.setConnectionInfo(home);
        // Two visible networks, Office with WPA2 and the open MyAP, so the camera's AP is in the
        // scan.
        wifi.setScanResults(Arrays.asList(ShadowScanResult.newInstance("Office", "02:00:00:00:00:01", "[WPA2-PSK-CCMP]", -50, 2412),
                ShadowScanResult.newInstance("MyAP", "02:00:00:00:00:02", "[ESS]", -40, 2412)));
    }

    @After
    public void forgetCameras() {
        StandInDevices.of("APCAM00001").clear();
        StandInDevices.of("APCAM00002").clear();
    }

    /**
     * At most 200 tries, 20 ms apart, each advancing the looper 50 ms; the condition is then
     * asserted, so a timeout fails the test.
     */
    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
        }
        assertTrue(done.call());
    }

    private static SWifiAp ap(String ssid, int signal, int enctype) {
        // Signal and encryption type are narrowed to bytes for SWifiAp, and its last two arguments
        // are zero.
        return new SWifiAp(ssid.getBytes(), (byte) signal, (byte) enctype, (byte) 0, (byte) 0);
    }

    /** Connect is pressed and the phone joins MyAP; gives the dialog of the camera's Wi-Fi list. */
    private AlertDialog join(String camera) throws Exception {
        StandInDevices.of(camera).put("apSsid", "MyAP");
        // The dialog keeps this order but selects HomeNet, which is both the phone's Wi-Fi and the
        // stronger signal.
        StandInDevices.of(camera).put("wifiAps", Arrays.asList(ap("Neighbour", 40, 2), ap("HomeNet", 80, 6)));
        screen = Robolectric.buildActivity(CameraWifiSettingActivity.class).setup().get();
        screen.findViewById(R.id.btnFirstConfig).performClick();
        // Enabling a network is how the screen joins MyAP, and afterwards the phone's SSID reads
        // MyAP.
        waitFor(() -> wifi.getLastEnabledNetwork() != null);
        assertEquals("MyAP", new NetworkAddressHelper(screen).getSsid());
        // The broadcast reports the change of network, and idling 3 s lets the screen's delayed
        // steps run before the wait for the dialog.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void choose(AlertDialog dialog, String password) {
        ((EditText) dialog.findViewById(R.id.text4)).setText(password);
        // The positive button sends the selected network with this password.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void listsTheCameraWifiAndSendsTheChosenNetwork() throws Exception {
        AlertDialog dialog = join("APCAM00001");
        Spinner networks = (Spinner) dialog.findViewById(R.id.apname);
        assertEquals(2, networks.getCount());
        assertEquals("Neighbour", networks.getItemAtPosition(0).toString());
        assertEquals("HomeNet", networks.getSelectedItem().toString());
        // The selected network's signal 80 shows as 80%, and its type 6 as WPA2 AES.
        assertEquals("80%", ((TextView) dialog.findViewById(R.id.text5)).getText().toString());
        assertEquals("WPA2 AES", ((TextView) dialog.findViewById(R.id.text6)).getText().toString());

        choose(dialog, "homepass1");
        // Success shows a toast and finishes the screen, and the SSID and password reach the
        // camera's entry.
        waitFor(() -> screen.isFinishing());
        assertEquals("Wi-Fi set", ShadowToast.getTextOfLatestToast());
        assertEquals("HomeNet", StandInDevices.of("APCAM00001").get("wifiSsid"));
        assertEquals("homepass1", StandInDevices.of("APCAM00001").get("wifiPassword"));
    }

    @Test
    public void aPasswordTooShortForWpaIsRefusedByTheCamera() throws Exception {
        // The camera refuses the 4-character password: the loading dialog is dismissed, the screen
        // stays open and nothing is stored.
        choose(join("APCAM00002"), "home");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Setting the Wi-Fi failed: the password may be wrong, choose again", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog2);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(screen.isFinishing());
        assertNull(StandInDevices.of("APCAM00002").get("wifiSsid"));
    }

    @Test
    public void theSearchWaitsUntilThePhoneIsOnTheCameraWifi() throws Exception {
        StandInDevices.of("APCAM00001").put("apSsid", "MyAP");
        StandInDevices.of("APCAM00001").put("wifiAps", Arrays.asList(ap("HomeNet", 80, 6)));
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Android's last connectivity broadcast, of the home Wi-Fi, reaches a receiver as it registers.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        screen = Robolectric.buildActivity(CameraWifiSettingActivity.class).setup().get();
        screen.findViewById(R.id.btnFirstConfig).performClick();
        waitFor(() -> wifi.getLastEnabledNetwork() != null);
        // Joining takes the phone a while: it is still on the home Wi-Fi.
        WifiInfo camera = ((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
        WifiInfo home = ShadowWifiInfo.newInstance();
        shadowOf(home).setSSID("HomeNet");
        wifi.setConnectionInfo(home);
        // 20 rounds, each advancing the looper 1 s, give about 20 s of screen time while the phone
        // is on HomeNet, and no toast appears.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        }
        assertNull(ShadowToast.getTextOfLatestToast());

        // Restoring MyAP and broadcasting again is what lets the dialog appear.
        wifi.setConnectionInfo(camera);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
    }

    @Test
    public void noCameraWifiInTheScanJoinsNothing() throws Exception {
        // Only Office is in the scan, so the screen shows the not-found toast and enables no
        // network.
        wifi.setScanResults(Arrays.asList(ShadowScanResult.newInstance("Office", "02:00:00:00:00:01", "[WPA2-PSK-CCMP]", -50, 2412)));
        screen = Robolectric.buildActivity(CameraWifiSettingActivity.class).setup().get();
        screen.findViewById(R.id.btnFirstConfig).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("The camera's AP was not found, try again", ShadowToast.getTextOfLatestToast());
        assertNull(wifi.getLastEnabledNetwork());
    }
}
