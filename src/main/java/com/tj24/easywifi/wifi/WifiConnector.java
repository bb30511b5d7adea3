/*
 * Joins a WiFi network by SSID and password through the platform WifiManager, with no UI.
 * connect() is the entry path: it switches WiFi on, waits for the radio and scans until results
 * appear. It then decides open or WPA from those results, builds a configuration, and adds, saves
 * and enables it. The scan list cached by refreshScanResults() is shared state that isSecured()
 * reads, so a refresh must come before the security check. The connection info is read once in the
 * constructor, so getConnectedSsid() reports the state at construction time.
 */
package com.tj24.easywifi.wifi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.util.Log;

import com.sylato.util.DebugLog;
import com.sylato.util.WifiSecurityUtil;

import java.util.List;

/**
 * 类说明：WIFI 连接的ui无关类
 */
public class WifiConnector {

    private WifiManager wifiManager;
    private Context     context;
    private WifiInfo connectionInfo;
    private final String TAG = "wifi:";
    private List<ScanResult>	scanResults;

    public WifiConnector(Context context) {
        this.context = context;
        wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
        connectionInfo = wifiManager.getConnectionInfo();
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("WrongConstant")
    public boolean enableWifi() {
        // Starts true so that an already enabled radio counts as success without calling
        // setWifiEnabled.
        boolean wifiEnabled = true;
        if (!wifiManager.isWifiEnabled()) {
            wifiEnabled = wifiManager.setWifiEnabled(true);
        }
        return wifiEnabled;
    }

    public boolean startScan() {
        return wifiManager.startScan();
    }

    public List<ScanResult> refreshScanResults() {
        // Cached in scanResults, which isSecured() searches, and replaced by each later call.
        scanResults = wifiManager.getScanResults();
        return scanResults;
    }

    public String getConnectedSsid() {
        return connectionInfo == null ? "NULL" : connectionInfo.getSSID();
    }


    /**
     * Adds the configuration to get a network id, pushes it again with updateNetwork, saves the
     * list and then enables that id with the second argument true so the framework tries to join
     * it. Only enableNetwork's outcome is returned; the id and the save result are only logged.
     */
    private boolean addAndEnableNetwork(WifiConfiguration wcg) {
        if (wcg == null) {
            return false;
        }
        int wcgID = wifiManager.addNetwork(wcg);
        DebugLog.logDebug(TAG, "addNetwork wcgID:" + wcgID);
        int updatedId = wifiManager.updateNetwork(wcg);
        DebugLog.logDebug(TAG, "updateNetwork wcgID:" + updatedId );

        boolean saved = wifiManager.saveConfiguration();
        DebugLog.logDebug(TAG, "saveConfiguration wcgID:" + saved);
        boolean result = wifiManager.enableNetwork(wcgID, true);
        DebugLog.logDebug(TAG, "enableNetwork wcgID:" + saved);
        return result;
    }

    public boolean connect(String ssid, String password, int type) {
        //开启Wifi
        if (!enableWifi()) {
            return false;
        }

        long time=System.currentTimeMillis();

        // Polls every 100 ms, for at most 6000 ms, until the radio reports enabled, so the scans
        // below run on a working radio. An interruption is swallowed and polling continues.
        while(wifiManager.getWifiState()!=WifiManager.WIFI_STATE_ENABLED){
            try {
                if (System.currentTimeMillis()-time>6000){
                    break;
                }
                Thread.sleep(100);
            } catch (InterruptedException e) {
               e.printStackTrace();
            }
        }

        //开始扫描
        startScan();

        // Gives the first scan a second to fill its results before they are read.
        SystemClock.sleep(1000);

        /*获得扫描结果 */
        int count=0;
        // Reads the results up to four times: the first read, then a rescan and a one-second pause
        // each time count is 0, 1 or 2. If the read made with count at 3 is still empty, connect
        // returns false.
        while (true) {
            List<ScanResult> scanResults=refreshScanResults();
            if (scanResults == null || scanResults.size() < 1) {
                // give up after three rescans without results
                if (count > 2) {
                    return false;
                }
                startScan();
                SystemClock.sleep(1000);
                count++;
                DebugLog.logDebug(TAG, ">>>>>扫码网络>>>>>>>>>>>>>>>"
                        + "ssid:" + ssid
                        + "     password:" + password
                        + "     type:" + type
                        + "   scanCount:" + count);
            }else{
                break;
            }
        }

        // The caller's type is replaced here: a network seen as secured is configured as WPA (3),
        // and anything else, including an SSID absent from the scan, as open (1).
        type = isSecured(ssid) ? 3 : 1;
        WifiConfiguration wcg = createConfiguration(ssid, password, type);
        return addAndEnableNetwork(wcg);
    }

    /**
     * Removes every double quote, so a quoted platform SSID such as "Home" compares equal to Home;
     * null becomes the text NULL.
     */
    public static String stripQuotes(String in) {
        return  in == null ? "NULL" : in.replace("\"", "");
    }

    /**
     * Only the first scan result whose unquoted SSID matches is checked: security modes 2 and 4
     * count as secured, and any other mode as open. With no cached scan or no match the answer is
     * false.
     */
    public boolean isSecured(String ssid) {
        boolean blsHasPwd = false;
        if (scanResults != null && scanResults.size() > 0) {
            ScanResult scanResult;
            for (int i = 0; i < scanResults.size(); i++) {
                scanResult = scanResults.get(i);
                if (ssid.equals(stripQuotes(scanResult.SSID))) {
                    int ssidMode = WifiSecurityUtil.getWifiSecurityMode(scanResult);
                    switch (ssidMode) {
                        case 2:
                            blsHasPwd = true;
                            break;
                        case 4:
                            blsHasPwd = true;
                            break;
                        default:
                            blsHasPwd = false;
                            break;
                    }
                    return blsHasPwd;
                }
            }
        }
        return blsHasPwd;
    }

    private void disconnectNetwork(int netId) {
        wifiManager.disableNetwork(netId);
        Log.i(TAG, " 连接失败，disconnectWifi" + "  ");
    }

    /**
     * Disables before removing and then saves, so the removal is written to the stored network
     * list.
     */
    private void removeNetwork(int wcgID) {
        Log.i(TAG, " 连接失败，removeWifi" + "  ");
        //1.断开wifi
        disconnectNetwork(wcgID);
        //2. 移除网络
        wifiManager.removeNetwork(wcgID);
        //3. 保存配置
        wifiManager.saveConfiguration();
    }

    private WifiConfiguration createConfiguration(String ssid, String password, int type) {
        WifiConfiguration configuration = new WifiConfiguration();
        configuration.allowedAuthAlgorithms.clear();
        configuration.allowedGroupCiphers.clear();
        configuration.allowedKeyManagement.clear();
        configuration.allowedPairwiseCiphers.clear();
        configuration.allowedProtocols.clear();
        // The platform stores SSIDs wrapped in double quotes, and findConfiguredNetwork matches on
        // the same form.
        configuration.SSID = "\"" + ssid + "\"";
        WifiConfiguration beforeConfig = findConfiguredNetwork(ssid);
        // Read before the removal so that the count can show whether removeNetwork took effect.
        List<WifiConfiguration> beforeConfigs = wifiManager.getConfiguredNetworks();
        if (beforeConfig != null) {
            removeNetwork(beforeConfig.networkId);
        }
        List<WifiConfiguration> afterConfigs = wifiManager.getConfiguredNetworks();
        // Either list is null while the configured networks cannot be read.
        DebugLog.logDebug("wifi:", "beforeConfig.size():" + (beforeConfigs == null ? 0 : beforeConfigs.size())
                + "     afterConfig.size():" + (afterConfigs == null ? 0 : afterConfigs.size()));
        // If a stored entry existed and the count did not drop, for example 5 networks before and
        // 5 after, the existing entry is reused. With 5 before and 4 after, a new configuration is
        // built below.
        if (beforeConfig != null && beforeConfigs.size() == afterConfigs.size()) {
            return beforeConfig;
        }

        // Type 1 is an open network with no key management.
        if (type == 1) {
            configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }
        if (type == 2) {
            configuration.hiddenSSID = true;
            configuration.wepKeys[0] = '"' + password + '"';
            configuration.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
            configuration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
            configuration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
            configuration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            configuration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            configuration.wepTxKeyIndex = 0;

        }
        // Type 3 is WPA-PSK with the password in quotes, allowing TKIP and CCMP ciphers.
        if (type == 3) {
            configuration.preSharedKey = "\"" + password + "\"";
            configuration.hiddenSSID = true;
            configuration.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            configuration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            configuration.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
            configuration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            configuration.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
            configuration.status = WifiConfiguration.Status.ENABLED;
        }
        // A type other than 1, 2 or 3 returns the configuration with only the SSID set and all
        // security sets cleared.
        return configuration;
    }

    /**
     * Matches the exact quoted SSID against the stored networks, and returns null when none match
     * or the list cannot be read.
     */
    private WifiConfiguration findConfiguredNetwork(String ssid) {
        List<WifiConfiguration> list = wifiManager.getConfiguredNetworks();
        if (list != null) {
            for (WifiConfiguration configuration : list) {
                if (configuration.SSID.equals("\"" + ssid + "\"")) {
                    return configuration;
                }
            }
        }
        return null;
    }

    public boolean isWifiConnected() {
        ConnectivityManager localConnectivityManager = (ConnectivityManager) context.getSystemService(Context
                .CONNECTIVITY_SERVICE);
        // Asks ConnectivityManager about the WiFi network type rather than using connectionInfo,
        // so it reflects the current state.
        return localConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();
    }
}
