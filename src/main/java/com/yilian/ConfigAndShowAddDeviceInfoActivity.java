package com.yilian;

/** The add form of the legacy route (a scanned UID and its password): ConfigAddDeviceInfoActivity. */
public class ConfigAndShowAddDeviceInfoActivity extends ConfigAddDeviceInfoActivity {
}
