package com.sylato;

import com.yilian.ConfigAddDeviceInfoActivity;

/** The add form for a typed UID ("cameraUid"): the same form as ConfigAddDeviceInfoActivity. */
public class AddDeivceLoginCameraActivity extends ConfigAddDeviceInfoActivity {
}
