package com.sylato.util;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * The joined Wi-Fi as the add-device screens need it: its name, and the broadcast address of its
 * subnet, where the LAN searches send. Read from the WifiManager when made.
 */
public class NetworkAddressHelper {
    private final WifiManager wifiManager;
    private WifiInfo connectionInfo;
    private DhcpInfo dhcpInfo;

    public NetworkAddressHelper(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        connectionInfo = wifiManager.getConnectionInfo();
        dhcpInfo = wifiManager.getDhcpInfo();
    }

    /** The joined Wi-Fi's name without its quotes, or "" when none is known. */
    public String getSsid() {
        String ssid = connectionInfo == null ? null : connectionInfo.getSSID();
        if (ssid == null || ssid.equals(WifiManager.UNKNOWN_SSID)) {
            return "";
        }
        return ssid.startsWith("\"") && ssid.endsWith("\"") && ssid.length() > 1
                ? ssid.substring(1, ssid.length() - 1) : ssid;
    }

    /**
     * The broadcast address of the Wi-Fi's subnet (ip | ~netmask, from DHCP) as "a.b.c.d"; the
     * limited broadcast address while DHCP has given no address.
     */
    public String getIpAddress() {
        if (dhcpInfo == null || dhcpInfo.ipAddress == 0) {
            return "255.255.255.255";
        }
        int broadcast = dhcpInfo.ipAddress | ~dhcpInfo.netmask;
        return (broadcast & 0xFF) + "." + (broadcast >> 8 & 0xFF) + "." + (broadcast >> 16 & 0xFF) + "."
                + (broadcast >>> 24);
    }
}
