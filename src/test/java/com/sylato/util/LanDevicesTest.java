/*
 * Robolectric tests for LAN discovery and the online check, run over real UDP sockets on the
 * loopback network. The first test plays a camera on a background thread: it catches the helper's
 * broadcast search, answers with one packet that is not a search reply and one that is, and checks
 * that the helper's Handler receives only the second, as a LanSearchResult. The second test drives
 * WifiHelper.isDeviceOnline against IOTC connection calls, with one uid reachable and one marked
 * offline.
 */
package com.sylato.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.sylato.IOTC.IOTCAPIs;
import com.tutk.IOTC.LanSearchResult;
import com.tutk.IOTC.StandInDevices;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * Finding cameras on the LAN (DeviceSerachHelper) and asking whether one is online (WifiHelper).
 * The Wi-Fi is this machine's loopback network, so the search broadcasts to 127.255.255.255.
 */
@RunWith(RobolectricTestRunner.class)
public class LanDevicesTest {
    /**
     * The camera's socket, closed after each test so its port is free for the next run.
     */
    private DatagramSocket camera;

    @After
    public void closeCamera() {
        if (camera != null) {
            camera.close();
        }
    }

    @Test
    public void aSearchPostsEachCameraThatAnswersWithTheSearchReply() throws Exception {
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = 0x0100007F;
        dhcp.netmask = 0x000000FF;
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setDhcpInfo(dhcp);
        // Created unbound so that address reuse can be set before bind.
        camera = new DatagramSocket(null);
        camera.setReuseAddress(true);
        // Bound to the broadcast address, this socket receives the search the helper sends to port
        // 24218.
        camera.bind(new InetSocketAddress(InetAddress.getByName("127.255.255.255"), 24218));
        final byte[] request = new byte[8];
        new Thread(new Runnable() {
            public void run() {
                try (DatagramSocket out = new DatagramSocket()) {
                    DatagramPacket search = new DatagramPacket(request, request.length);
                    camera.receive(search);
                    InetSocketAddress app = new InetSocketAddress(InetAddress.getByName("127.255.255.255"), 24232);
                    // Starts with the search's two header bytes but carries 0x3a where a reply
                    // carries 0xBB, so the helper must not post it.
                    byte[] other = {0x34, 0x12, 0x3a, 0};
                    out.send(new DatagramPacket(other, other.length, app));
                    // A 37-byte reply with 0xBB in the third byte and the 20-character uid at
                    // offset 4, which the helper should post.
                    byte[] reply = new byte[37];
                    reply[0] = 0x34;
                    reply[1] = 0x12;
                    reply[2] = (byte) 0xBB;
                    System.arraycopy("SRCH000000000000001A".getBytes(), 0, reply, 4, 20);
                    out.send(new DatagramPacket(reply, reply.length, app));
                } catch (Exception closed) {
                    // the test is over
                }
            }
        }).start();

        final List<Object> found = new ArrayList<Object>();
        DeviceSerachHelper helper = new DeviceSerachHelper(24232);
        helper.setCallBackAndStartListenSearch(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Search results are stored as their payload and any other message as its what
                // code, so an unexpected message still counts against the size check.
                found.add(msg.what == DeviceSerachHelper.HANDLER_MESSAGE_RECEIVE_MSG ? msg.obj : msg.what);
            }
        });
        // Waits up to 100 × 50 ms, idling the main looper each time so messages posted from the
        // helper's thread are delivered.
        for (int i = 0; i < 100 && found.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A further pause lets any second, unwanted post arrive before the size is checked.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        helper.StopListen();

        assertEquals(1, found.size());
        assertEquals("SRCH000000000000001A", ((LanSearchResult) found.get(0)).UID);
        // The captured search begins with 0x1234 in little-endian order, followed by the 0x3a
        // command byte.
        assertEquals(0x1234, (request[0] & 0xFF) | (request[1] & 0xFF) << 8);
        assertEquals(0x3a, request[2]);
    }

    @Test
    public void aCameraIsOnlineUnlessNeitherOfTwoTriesReachesIt() {
        assertTrue(WifiHelper.isDeviceOnline("ONLN000000000000001A"));
        StandInDevices.of("ONLN000000000000002B").put("online", false);
        long before = SystemClock.uptimeMillis();
        // The session ID after the current one, which the first connection try is expected to
        // take.
        int firstTry = IOTCAPIs.UBIC_Get_SessionID() + 1;
        assertFalse(WifiHelper.isDeviceOnline("ONLN000000000000002B"));
        // Two failed tries take at least six seconds in all.
        assertTrue(SystemClock.uptimeMillis() - before >= 6000);
        // the first try's session is closed too
        assertEquals(IOTCAPIs.ER_INVALID_SID, IOTCAPIs.UBIC_Connect_ByUID_Parallel2("ONLN000000000000001A", firstTry, 0));
    }
}
