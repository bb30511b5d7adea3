package com.sylato.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * The joined Wi-Fi as the add-device screens need it: its name, and the broadcast address of its
 * subnet, where the LAN searches send. Read from the WifiManager when made.
 */
public class NetworkAddressHelper {
    private final WifiManager wifiManager;
    private final ConnectivityManager connectivityManager;
    private WifiInfo connectionInfo;
    private DhcpInfo dhcpInfo;

    public NetworkAddressHelper(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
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

    /**
     * The name as getSsid gives it, but WifiManager.UNKNOWN_SSID while Android hides it (as it
     * does until the app may read the location), so that a screen can ask for that.
     */
    public String getWifiSsid() {
        String ssid = connectionInfo == null ? null : connectionInfo.getSSID();
        return WifiManager.UNKNOWN_SSID.equals(ssid) ? ssid : getSsid();
    }

    /** Whether the phone is on a Wi-Fi network, which need not be its active network. */
    public boolean isWifiConnected() {
        NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return wifi != null && wifi.isConnected();
    }

    public boolean isConnected() {
        return isWifiConnected();
    }

    /** Reads the joined Wi-Fi again. */
    public void refreshWifi() {
        connectionInfo = wifiManager.getConnectionInfo();
    }

    public void loadConnectionInfo() {
        refreshWifi();
    }

    /** Reads the Wi-Fi's DHCP lease again. */
    public void refreshNetwork() {
        dhcpInfo = wifiManager.getDhcpInfo();
    }

    public void loadDhcpInfo() {
        refreshNetwork();
    }

    /** The phone's address on the Wi-Fi, first octet in the low byte; 0 while it has none. */
    public int getLocalIp() {
        return dhcpInfo == null ? 0 : dhcpInfo.ipAddress;
    }

    /** The Wi-Fi's gateway, first octet in the low byte; 0 while none is known. */
    public int getGatewayIp() {
        return dhcpInfo == null ? 0 : dhcpInfo.gateway;
    }

    // Joining a camera's own Wi-Fi (CameraWifiSettingActivity); getCurrentSsid and getWifiName
    // are getSsid.

    public String getCurrentSsid() {
        return getSsid();
    }

    public String getWifiName() {
        return getSsid();
    }

    public void openWifi() {
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
    }

    public void closeWifi() {
        if (wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(false);
        }
    }

    /** Asks the phone for a scan; the results come with its SCAN_RESULTS broadcast. */
    public void startScan(Context context) {
        wifiManager.startScan();
    }

    public List<ScanResult> getScanResults() {
        return wifiManager.getScanResults();
    }

    /** The configuration of an open network, as a camera's own Wi-Fi is. */
    public WifiConfiguration createWifiConfig(String ssid) {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + ssid + "\"";
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        return config;
    }

    /** Adds the network and joins it alone; false when the phone refuses it. */
    public boolean connectWifi(WifiConfiguration config) {
        int networkId = wifiManager.addNetwork(config);
        return networkId != -1 && wifiManager.enableNetwork(networkId, true) && wifiManager.reconnect();
    }
}
