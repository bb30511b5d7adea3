/*
 * Part of the Wi-Fi AP scanner stand-in (com.wifiap is not served by any registry): hears the
 * networks the phone's scan found, as the camera SDK's SWifiAp records.
 */
package com.wifiap.listener;

import com.tutk.IOTC.AVIOCTRLDEFs.SWifiAp;

import java.util.List;

public interface WifiApListener {
    void onWifiApList(List<SWifiAp> list);
}
