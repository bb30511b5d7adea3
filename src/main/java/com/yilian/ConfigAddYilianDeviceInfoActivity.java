package com.yilian;

/** The add form of Yilian builds: the same form as ConfigAddDeviceInfoActivity. */
public class ConfigAddYilianDeviceInfoActivity extends ConfigAddDeviceInfoActivity {
}
