/*
 * Checks WifiConnector.connect against Robolectric's WifiManager shadow. It must turn wifi on,
 * join a scanned secured network with a quoted WPA-PSK entry and enable it, and replace an older
 * entry for an open network with a keyless one. It must also return false when nothing is scanned
 * and still join when the network list cannot be read. A last test pins the codes WifiSecurityUtil
 * gives for capability strings and how stripQuotes handles quotes and null.
 */
package com.tj24.easywifi.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.sylato.util.WifiSecurityUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiManager;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WifiConnectorTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);

    /**
     * Only the name and the capability string vary; the address, the -50 dBm signal and the 2412
     * MHz frequency are fixed.
     */
    private static ScanResult ap(String ssid, String caps) {
        return ShadowScanResult.newInstance(ssid, "00:11:22:33:44:55", caps, -50, 2412);
    }

    @Test
    public void connectJoinsASecuredNetworkWithItsKey() {
        // Wifi starts off so the test shows that connect switches it on.
        wifi.setWifiEnabled(false);
        shadowOf(wifi).setScanResults(Arrays.asList(ap("Cafe", "[ESS]"), ap("Home", "[WPA2-PSK-CCMP][ESS]")));
        assertTrue(new WifiConnector(app).connect("Home", "secret", 0));
        assertTrue(wifi.isWifiEnabled());
        WifiConfiguration home = wifi.getConfiguredNetworks().get(0);
        // SSID and key are stored inside double quotes.
        assertEquals("\"Home\"", home.SSID);
        assertEquals("\"secret\"", home.preSharedKey);
        assertTrue(home.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK));
        // The shadow records the last enabled network as a pair whose first item is its id.
        assertEquals(home.networkId, (int) shadowOf(wifi).getLastEnabledNetwork().first);
    }

    @Test
    public void anOpenNetworkReplacesItsOldEntryAndNothingScannedJoinsNothing() {
        WifiConnector connector = new WifiConnector(app);
        assertFalse(connector.connect("Cafe", "", 0));
        shadowOf(wifi).setScanResults(Arrays.asList(ap("Cafe", "[ESS]")));
        WifiConfiguration old = new WifiConfiguration();
        old.SSID = "\"Cafe\"";
        old.preSharedKey = "\"stale\"";
        // A saved entry for the same quoted name, still carrying a key.
        wifi.addNetwork(old);
        assertTrue(connector.connect("Cafe", "", 0));
        List<WifiConfiguration> configs = wifi.getConfiguredNetworks();
        // One entry, no key and NONE key management: the old entry was replaced rather than kept
        // beside a new one.
        assertEquals(1, configs.size());
        assertNull(configs.get(0).preSharedKey);
        assertTrue(configs.get(0).allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE));
    }

    /** The radio or the permission is not there yet: the configured networks cannot be read. */
    @Implements(WifiManager.class)
    public static class UnreadableConfiguredNetworks extends ShadowWifiManager {
        @Implementation
        protected List<WifiConfiguration> getConfiguredNetworks() {
            return null;
        }
    }

    @Test
    @Config(shadows = UnreadableConfiguredNetworks.class)
    public void unreadableConfiguredNetworksStillJoin() {
        shadowOf(wifi).setScanResults(Arrays.asList(ap("Cafe", "[ESS]")));
        assertTrue(new WifiConnector(app).connect("Cafe", "", 0));
    }

    @Test
    public void securityModesAndBareNames() {
        // An empty capability string and a bare [ESS] get different codes, 5 and 0.
        assertEquals(5, WifiSecurityUtil.getWifiSecurityMode(ap("a", "")));
        assertEquals(2, WifiSecurityUtil.getWifiSecurityMode(ap("a", "[WEP][ESS]")));
        assertEquals(4, WifiSecurityUtil.getWifiSecurityMode(ap("a", "[WPA-PSK-TKIP][ESS]")));
        assertEquals(0, WifiSecurityUtil.getWifiSecurityMode(ap("a", "[ESS]")));
        assertEquals("Home", WifiConnector.stripQuotes("\"Home\""));
        // null comes back as the text NULL, not as null.
        assertEquals("NULL", WifiConnector.stripQuotes(null));
    }
}
