package com.sylato.keeperap;

import com.sylato.yilianap.YiLianSelectWifiActivity;

/** The Wi-Fi step of the keeper AP-mode add: the same screen as YiLianSelectWifiActivity. */
public class keerperApDeviceWifiListActivity extends YiLianSelectWifiActivity {
}
