/*
 * Robolectric tests for lookups that turn device data into names and drawables: DeviceTypeName for
 * model codes, DrawableResolver for uid suffixes, production codes and battery levels, WifiHelper
 * for signal strength, and CustomAlbum for album categories. Results depend on static state in
 * DeviceModelUtil (a model number and a set of named switches) and in DrawableResolver (the
 * current uid), which the tests set directly. plainBuild resets all three after each test so that
 * one test's settings cannot change another's pictures.
 */
package com.sylato.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.keeper.keeperplus.R;
import com.sylato.bean.CustomAlbum;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWifiManager;

/** Names and pictures chosen from a device's model, uid, battery and signal, and an album's kind. */
@RunWith(RobolectricTestRunner.class)
public class DeviceIconsTest {
    @After
    public void plainBuild() {
        DeviceModelUtil.model = 0;
        DeviceModelUtil.switches.clear();
        DrawableResolver.deviceId = "";
    }

    @Test
    public void modelNamesFollowTheModelCodeUnlessTheBrandNamesThem() {
        // With the default model 0 these codes give generic kind names, and an unknown code falls
        // back to Camera.
        assertEquals("Smart lock", DeviceTypeName.getDeviceModeName("KP-SAS1"));
        assertEquals("Smart doorbell", DeviceTypeName.getDeviceModeName("KP-C14"));
        assertEquals("Camera", DeviceTypeName.getDeviceModeName("KP-C31"));
        assertEquals("Camera", DeviceTypeName.getDeviceModeName("KP-X9"));
        // The low-power check is expected to accept a C32 code with a suffix but not C33.
        assertTrue(DeviceTypeName.isLowPowerDevice("C32-B"));
        assertFalse(DeviceTypeName.isLowPowerDevice("C33"));

        // A nonzero model overrides the kind name, and the named switch overrides it once more.
        DeviceModelUtil.model = 58;
        assertEquals("RD4000", DeviceTypeName.getDeviceModeName("KP-SAS1"));
        DeviceModelUtil.switches.add("isSineojiName");
        assertEquals("Sineoji", DeviceTypeName.getDeviceModeName("KP-SAS1"));
    }

    @Test
    public void connectPicturesFollowTheModelAtTheEndOfTheUid() {
        DrawableResolver.deviceId = "abcd000000000000001axc06";
        // Reading an icon upper-cases the stored uid in place, as the next assertion shows.
        assertEquals(R.drawable.add_btn_connection_failed_c06, DrawableResolver.getConnectFailedIcon());
        assertEquals("ABCD000000000000001AXC06", DrawableResolver.deviceId);
        // The suffix is what follows the first twenty characters, here XC06, and it selects the
        // _c06 variant of each picture.
        assertEquals("XC06", DrawableResolver.getDeviceIdSuffix());
        assertEquals(R.drawable.ap_offconnectted_c06, DrawableResolver.getOfflineIcon());
        assertEquals(R.drawable.ap_connectted_c06, DrawableResolver.getApConnectedIcon());
        assertEquals(R.drawable.add_wifi_animation_c06, DrawableResolver.getWifiAnimationIcon());
        assertEquals(R.drawable.add_ap_animation_c06, DrawableResolver.getApAnimationIcon());
        assertEquals(R.drawable.add_btn_refresh_modify_password_c06, DrawableResolver.getRefreshPasswordIcon());

        DrawableResolver.deviceId = "ABCD000000000000001AXC99";
        // An unknown suffix falls back to the generic pictures.
        assertEquals(R.drawable.add_pics_offline, DrawableResolver.getConnectFailedIcon());
        assertEquals(R.drawable.add_btn_refresh_modify_password_none, DrawableResolver.getRefreshPasswordIcon());
        DrawableResolver.deviceId = "ABCD000000000000001A";
        // With no suffix the password-refresh lookup has no picture and returns -1.
        assertEquals("", DrawableResolver.getDeviceIdSuffix());
        assertEquals(-1, DrawableResolver.getRefreshPasswordIcon());
        assertEquals(R.drawable.add_btn_connection_failed, DrawableResolver.getOfflineIcon());
        // This switch changes which generic pictures the connect-failed and offline lookups
        // return.
        DeviceModelUtil.switches.add("isModelGroupY");
        assertEquals(R.drawable.add_btn_connection_failed, DrawableResolver.getConnectFailedIcon());
        assertEquals(R.drawable.ap_offconnectted, DrawableResolver.getOfflineIcon());

        // Production codes match regardless of case; null gives the "none" picture rather than an
        // exception.
        assertEquals(R.drawable.kannsky_lowpower, DrawableResolver.getProductionIcon("xc32"));
        assertEquals(R.drawable.doorbell_production_b3, DrawableResolver.getProductionIcon("XC19"));
        assertEquals(R.drawable.doorbell_production_none, DrawableResolver.getProductionIcon(null));
    }

    @Test
    public void batteryPicturesDecodeChargingAndLevel() {
        // Level 0 shows nothing; levels up to 100 step through five pictures, with 20 in the
        // lowest and 21 in the next.
        assertEquals(R.drawable.full_transparent, DrawableResolver.getBatteryIcon(0));
        assertEquals(R.drawable.doorbell_button_electricity00, DrawableResolver.getBatteryIcon(20));
        assertEquals(R.drawable.doorbell_button_electricity01, DrawableResolver.getBatteryIcon(21));
        assertEquals(R.drawable.doorbell_button_electricity04, DrawableResolver.getBatteryIcon(100));
        // The 128 bit marks charging, so 178 is charging at level 50; 120 lacks that bit and is
        // above 100, so nothing shows.
        assertEquals(R.drawable.doorbell_button_electricity_charging, DrawableResolver.getBatteryIcon(128 + 50));
        assertEquals(R.drawable.full_transparent, DrawableResolver.getBatteryIcon(120));
        // This switch selects another picture set: charging at 50 shows the 60 picture, and level
        // 5 shows the red 20.
        DeviceModelUtil.switches.add("isCloudModel");
        assertEquals(R.drawable.battery_charge60, DrawableResolver.getBatteryIcon(128 + 50));
        assertEquals(R.drawable.battery20_red, DrawableResolver.getBatteryIcon(5));

        assertEquals(R.drawable.electricity0, DrawableResolver.getElectricityIcon(0));
        assertEquals(R.drawable.electricity80, DrawableResolver.getElectricityIcon(80));
        // Outside 0 to 100 there is no picture and -1 comes back.
        assertEquals(-1, DrawableResolver.getElectricityIcon(110));
    }

    @Test
    public void signalPicturesRunStrongestFirstForTheDoorbell() {
        // The shadow makes WifiManager report this fraction of the top signal level, whatever RSSI
        // is passed.
        ShadowWifiManager.setSignalLevelInPercent(1f);
        assertEquals(R.drawable.guide_connect_step03_wifi_signal03, WifiHelper.getWifiSignalRes(-50));
        // The doorbell set is numbered strongest first: full signal gives 01 where the guide set
        // gives 03.
        assertEquals(R.drawable.door_wifi_01, WifiHelper.getDoorWifiSignalRes(-50));
        ShadowWifiManager.setSignalLevelInPercent(0.5f);
        assertEquals(R.drawable.guide_connect_step03_wifi_signal01, WifiHelper.getWifiSignalRes(-80));
        assertEquals(R.drawable.door_wifi_03, WifiHelper.getDoorWifiSignalRes(-80));
        ShadowWifiManager.setSignalLevelInPercent(0f);
        assertEquals(R.drawable.guide_connect_step03_wifi_signal04, WifiHelper.getWifiSignalRes(-100));
        assertEquals(R.drawable.door_wifi_04, WifiHelper.getDoorWifiSignalRes(-100));
        // Restored to full strength, since the shadow's setting is static and outlives this test.
        ShadowWifiManager.setSignalLevelInPercent(1f);

        // These values are mapped by thresholds in the helper: 10 gives the weakest picture and 90
        // the strongest of this set.
        assertEquals(R.drawable.guide_connect_step03_wifi_signal04, WifiHelper.getWifiSignalResByRssi(10));
        assertEquals(R.drawable.guide_connect_step03_wifi_signal01, WifiHelper.getWifiSignalResByRssi(40));
        assertEquals(R.drawable.guide_connect_step03_wifi_signal02, WifiHelper.getWifiSignalResByRssi(60));
        assertEquals(R.drawable.guide_connect_step03_wifi_signal03, WifiHelper.getWifiSignalResByRssi(90));
    }

    @Test
    public void albumKindsPickTheirPictureAndWhetherTheyMayBeRecorded() {
        CustomAlbum album = new CustomAlbum();
        // A new album has the default category, which shows the home picture and cannot be
        // recorded.
        assertEquals(R.drawable.home_bg_06, album.getIconRes());
        assertFalse(album.isRecordable());
        album.setCategory(3);
        assertEquals(R.drawable.music_classification_europe, album.getIconRes());
        assertTrue(album.isRecordable());
        album.setCategory(9);
        // Category 9 has its own record picture yet is still not recordable.
        assertEquals(R.drawable.music_classification_record, album.getIconRes());
        assertFalse(album.isRecordable());
    }
}
