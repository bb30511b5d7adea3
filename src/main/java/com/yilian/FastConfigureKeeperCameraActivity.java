package com.yilian;

import com.sylato.yilianap.YiLianSelectWifiActivity;

/** The Wi-Fi step of fast-configure builds: the same screen as YiLianSelectWifiActivity. */
public class FastConfigureKeeperCameraActivity extends YiLianSelectWifiActivity {
}
