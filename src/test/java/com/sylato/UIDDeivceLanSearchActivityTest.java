/*
 * Exercises the camera-UID update screen end to end against a local UID server and a LAN camera,
 * both on loopback. It covers three cases: a camera found on the LAN, a camera with an empty MAC,
 * and a held device whose UID no LAN camera answers with. Each test adds the held device to
 * DeviceManager and opens the screen with that UID as the "UID" extra. The @Before step points the
 * phone's Wi-Fi at loopback and redirects DeviceUidUpdater.serverHost to the local server; @After
 * stops both endpoints and restores the host. The screen works in the background, so tests poll
 * with waitFor and advance the main looper by hand to reach its timeouts.
 */
package com.sylato;

import static com.sylato.CameraWifiSettingActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;

import com.sylato.bean.Device;
import com.sylato.fragment.DeviceManager;
import com.sylato.util.DeviceUidUpdater;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import lancamera.LanCamera;
import uidserver.UidServer;

/**
 * The Wi-Fi is this machine's loopback network: the camera (stand-in) answers at 127.0.0.2, the
 * UID server (stand-in) at 127.0.0.1, where DeviceUidUpdater.serverHost points.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UIDDeivceLanSearchActivityTest.SleepingClock.class)
public class UIDDeivceLanSearchActivityTest {
    /** SystemClock.sleep waits, as on a phone, so the screen's search rounds are 2 s apart. */
    @Implements(SystemClock.class)
    public static class SleepingClock extends ShadowPausedSystemClock {
        /**
         * Swaps the paused clock's no-op sleep for a real Thread.sleep, so the screen's background
         * search loop really pauses between rounds instead of spinning.
         */
        @Implementation
        protected static void sleep(long millis) {
            try {
                Thread.sleep(millis);
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the sleeping thread's caller can still see the
                // interruption.
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Read when the test object is built, before lanOnLoopback overwrites the static host, so
     * stopStandIns can put the original back for later tests.
     */
    private final String defaultServer = DeviceUidUpdater.serverHost;
    private UidServer server;
    private LanCamera camera;

    @Before
    public void lanOnLoopback() throws Exception {
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = 0x0100007F;
        dhcp.netmask = 0x000000FF;
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
        server = new UidServer(30052);
        DeviceUidUpdater.serverHost = server.host();
    }

    @After
    public void stopStandIns() {
        // Everything is shut down and the static host restored after every test, so one test's
        // server or camera never answers in the next.
        server.stop();
        camera.stop();
        DeviceUidUpdater.serverHost = defaultServer;
    }

    /** The held camera of this uid, on the LAN with this MAC; its update screen opened. */
    private UIDDeivceLanSearchActivity start(String uid, String mac) throws Exception {
        // The device must already be held, because the tests later check that it is replaced under
        // the new UID, or left in place on failure.
        DeviceManager.addDevice(new Device(uid, "admin", "admin", "admin", false, false));
        camera = new LanCamera("127.0.0.2", uid, mac);
        return Robolectric.buildActivity(UIDDeivceLanSearchActivity.class, new Intent().putExtra("UID", uid)).setup().get();
    }

    @Test
    public void theCameraFoundOnTheLanGetsANewUidFromTheServer() throws Exception {
        UIDDeivceLanSearchActivity screen = start("UIDA000000000000001A", "a1b2c3d4e5f6");
        // The toast, the issued UID and the camera's new UID arrive asynchronously, so each is
        // polled for rather than read once.
        waitFor(() -> "Modified successfully".equals(ShadowToast.getTextOfLatestToast()));
        final String newUid = server.issued("UIDA000000000000001A");
        assertEquals("UIDA0000000000000001", newUid);
        waitFor(() -> newUid.equals(camera.uid()));
        // The old UID is missing both in memory and after DeviceManager.load() re-reads the store,
        // which shows the change was saved rather than only held in memory.
        assertNull(DeviceManager.getDevice("UIDA000000000000001A"));
        DeviceManager.load();
        assertNotNull(DeviceManager.getDevice(newUid));
        assertNull(DeviceManager.getDevice("UIDA000000000000001A"));

        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Upgrade succeeded", shadowOf(done).getTitle().toString());
        // Clicking OK and idling the main looper runs the dialog's handler, which finishes the
        // screen.
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aCameraWithNoMacIsRefusedAndTheUpdateFailsInAMinute() throws Exception {
        UIDDeivceLanSearchActivity screen = start("UIDB000000000000002B", "");
        // With an empty MAC the server is asked exactly once and issues nothing, and 60 s of
        // main-looper time then triggers the screen's failure path.
        waitFor(() -> server.requests() == 1);
        shadowOf(Looper.getMainLooper()).idleFor(60, TimeUnit.SECONDS);
        assertEquals("Upgrade failed", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        assertNull(server.issued("UIDB000000000000002B"));
        // After a failure nothing has changed: the camera keeps its old UID, and the held device
        // survives a reload.
        assertEquals("UIDB000000000000002B", camera.uid());
        DeviceManager.load();
        assertNotNull(DeviceManager.getDevice("UIDB000000000000002B"));
    }

    @Test
    public void aCameraNotOnTheLanIsSearchedForUntilTheScreenCloses() throws Exception {
        // The held UID differs from the one the LAN camera reports, so no search round ever
        // matches.
        DeviceManager.addDevice(new Device("UIDC000000000000003C", "admin", "admin", "admin", false, false));
        camera = new LanCamera("127.0.0.2", "UIDD000000000000004D", "a1b2c3d4e5f6");
        UIDDeivceLanSearchActivity screen = Robolectric.buildActivity(UIDDeivceLanSearchActivity.class,
                new Intent().putExtra("UID", "UIDC000000000000003C")).setup().get();
        // The searcher creates its handler on its own thread, so the test waits for it to exist
        // before sending anything.
        waitFor(() -> screen.lanSearcher.handler != null);
        screen.lanSearcher.handler.sendEmptyMessage(17);
        // Sixty seconds of main-looper time are enough for the screen to give up and finish.
        shadowOf(Looper.getMainLooper()).idleFor(60, TimeUnit.SECONDS);
        assertTrue(screen.isFinishing());
        // After the screen finishes, the handler is cleared by hand and a further 2.5 s pass, more
        // than one 2 s round; the handler stays null only if no later search round runs and sets a
        // new one.
        Thread.sleep(2500);
        screen.lanSearcher.handler = null;
        Thread.sleep(2500);
        assertNull(screen.lanSearcher.handler);
    }
}
