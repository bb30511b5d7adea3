/*
 * Stand-in for the Wi-Fi AP scanner library (com.wifiap is not served by any registry), over
 * Android's WifiManager: each time the phone's scan results come (the SCAN_RESULTS broadcast),
 * the listener gets them as SWifiAp records: SSID, signal in percent and the encryption that the
 * capabilities name.
 */
package com.wifiap.scan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.sylato.UbiaApplication;
import com.tutk.IOTC.AVIOCTRLDEFs.SWifiAp;
import com.wifiap.listener.WifiApListener;

import java.util.ArrayList;
import java.util.List;

public class WifiApScanner {
    private static WifiApScanner instance;
    private WifiApListener listener;
    private Context registeredOn;

    public static synchronized WifiApScanner getInstance() {
        if (instance == null) {
            instance = new WifiApScanner();
        }
        return instance;
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            List<SWifiAp> aps = new ArrayList<SWifiAp>();
            for (ScanResult result : wifi.getScanResults()) {
                String caps = result.capabilities == null ? "" : result.capabilities;
                int enctype = caps.contains("WPA2") ? 6 : caps.contains("WPA") ? 4 : caps.contains("WEP") ? 2 : 1;
                aps.add(new SWifiAp(result.SSID.getBytes(), (byte) WifiManager.calculateSignalLevel(result.level, 101),
                        (byte) enctype, (byte) 0, (byte) 0));
            }
            if (listener != null) {
                listener.onWifiApList(aps);
            }
        }
    };

    /** The listener hears each scan from now on, in place of the one before. */
    public void setWifiApListener(WifiApListener listener) {
        this.listener = listener;
        Context context = UbiaApplication.getContext();
        if (context != registeredOn) {
            context.registerReceiver(receiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
            registeredOn = context;
        }
    }
}
