/*
 * Parses fixed-layout byte records into the app's beans and checks the derived values. These are
 * door-bell, lock and sensor logs, user records, playback status, storage quota, schedules,
 * settings copies and devices. The record helper writes ASCII text into a zeroed buffer at a given
 * offset, so each test sets only the bytes it checks. Time zone, locale, DeviceModelUtil.switches
 * and the static StorageQuota fields are global. @After resets all of them so that model switches
 * or a quota never carry over.
 */
package com.sylato.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;

import com.clj.fastble.data.BleDevice;
import com.keeper.keeperplus.R;
import com.sylato.UbiaApplication;
import com.sylato.util.DeviceModelUtil;
import com.sylato.util.StringUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class BeansTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final TimeZone zone = TimeZone.getDefault();
    private final Locale locale = Locale.getDefault();

    @After
    public void restore() {
        // Global defaults and static fields changed by the tests are put back, since later tests
        // in the same JVM would see them.
        TimeZone.setDefault(zone);
        Locale.setDefault(locale);
        DeviceModelUtil.switches.clear();
        StorageQuota.setLimitMb(0);
        StorageQuota.usedBytes = StorageQuota.reservedBytes = 0;
    }

    private static byte[] record(int size, String text, int at) {
        byte[] b = new byte[size];
        // Copies text.length() bytes, which equals the encoded length only for ASCII text such as
        // the names used here.
        System.arraycopy(text.getBytes(), 0, b, at, text.length());
        return b;
    }

    @Test
    public void aTemperatureLogReadsItsFeverAndTheNewestSortsFirst() {
        // Byte 1 is the alarm type (56), and bytes 4 to 7 are read low byte first, so 0,0,0,0x65
        // give the time 0x65000000; the reading shows as 36.5℃.
        DoorBellLog older = new DoorBellLog(new byte[] {3, 56, 0x42, (byte) 0x8E, 0, 0, 0, 0x65});
        assertEquals(56, older.bAlarmType);
        assertEquals(0x65000000L, older.dwAlarmTime);
        assertEquals("36.5℃ " + ctx.getString(R.string.FaRe), older.getTypeName());
        // With isSHD false the same reading goes through StringUtils.getTemperatureFS, and the
        // constructor given false produces the same text.
        older.isSHD = false;
        assertEquals(StringUtils.getTemperatureFS(36.5f) + " " + ctx.getString(R.string.FaRe), older.getTypeName());
        DoorBellLog inF = new DoorBellLog(new byte[] {3, 56, 0x42, (byte) 0x8E, 0, 0, 0, 0x65}, false);
        assertEquals(older.getTypeName(), inF.getTypeName());
        DoorBellLog newer = new DoorBellLog((byte) 1, (byte) 200, 0x66000000);
        assertEquals(200, newer.bAlarmType);
        assertEquals(ctx.getString(R.string.WeiZhi2), newer.getTypeName());
        List<DoorBellLog> logs = new ArrayList<DoorBellLog>(Arrays.asList(older, newer));
        // compareTo orders by time, newest first, so the log at 0x66000000 comes ahead of the one
        // at 0x65000000.
        Collections.sort(logs);
        assertSame(newer, logs.get(0));
    }

    @Test
    public void aLockLogNamesItsUserAndShiftsNewTypes() {
        byte[] b = record(40, "Ann", 8);
        b[4] = 2;
        // A lock record keeps its type at byte 4 and its user name at byte 8; with the third flag
        // true, type 2 becomes 1001, and with it false it stays 2.
        DoorBellLog log = new DoorBellLog(b, true, true);
        assertEquals(1001, log.bAlarmType);
        assertEquals("Ann", log.userName);
        assertEquals(2, new DoorBellLog(b, true, false).bAlarmType);
    }

    @Test
    public void aLogDatesItselfInTheLocalZone() {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        Locale.setDefault(Locale.US);
        // The timestamp is formatted in UTC with the US locale so that every field checked below
        // is fixed on any machine.
        DoorBellLog log = new DoorBellLog((byte) 0, (byte) 0, 1709648430);
        assertEquals("2024-03-05", log.setDate());
        assertEquals(3, log.month);
        assertEquals("05", log.day);
        assertEquals("14:20", log.getTime());
        // The isYilianModel switch changes the date separator from '-' to '/'.
        DeviceModelUtil.switches.add("isYilianModel");
        assertEquals("2024/03/05", log.setDate());
        assertEquals(5, log.mDay);
        assertEquals("Tuesday", log.JudgeDate());
    }

    @Test
    public void aSensorRecordNamesItsAlarm() {
        byte[] b = record(36, "Door", 0);
        // Sensor record layout: the name is at byte 0, the code at byte 32 and the type at byte
        // 33.
        b[32] = 5;
        b[33] = 2;
        SensorEvent door = new SensorEvent(b);
        assertEquals("Door", door.sensorName);
        assertEquals(2, door.sensorType);
        // Codes 253 and 239 replace the stored name with string resources, and 239 also appends
        // "2".
        b[32] = (byte) 253;
        assertEquals(ctx.getString(R.string.YiDongZhenCe), new SensorEvent(b).sensorName);
        b[32] = (byte) 239;
        assertEquals(ctx.getString(R.string.YouXianFangQuBaoJing) + "2", new SensorEvent(b).sensorName);
        // In the two-byte form, a first byte of 1 gives state 1, and 7 gives -1.
        assertEquals(1, new SensorEvent(new byte[] {1, 0}, 2).state);
        assertEquals(-1, new SensorEvent(new byte[] {7, 0}, 2).state);
        // applyBytes overwrites the event in place: code 252 sets the infrared alarm name, sets
        // displayPush to 1 and makes getSensorName return "PIR".
        door.applyBytes(new byte[] {(byte) 252, 1});
        assertEquals(ctx.getString(R.string.HongWaiBaoJing), door.sensorName);
        assertEquals(1, door.displayPush);
        assertEquals("PIR", door.getSensorName());
    }

    @Test
    public void userRecordsSplitNameKeyAndFlags() {
        // User record layout: the name is at 0, the key at 32, the enable flag at 64 and the list
        // index at 66. The index is read as a signed byte, so 200 becomes -56.
        byte[] b = record(68, "ann", 0);
        System.arraycopy("pw".getBytes(), 0, b, 32, 2);
        b[64] = 1;
        b[66] = (byte) 200;
        UserInfo split = new UserInfo(b, true);
        assertEquals("ann", split.getUserName());
        assertEquals("pw", split.getUserKey());
        assertEquals(1, split.getEnable());
        assertEquals(-56, split.getListIndex());
        // Without the split flag the key is null, and a 67-byte buffer gives a null name.
        assertNull(new UserInfo(b).getUserKey());
        assertNull(new UserInfo(new byte[67]).getUserName());
        assertEquals("pw", new TempUserInfo(b).getUserKey());
        byte[] n = record(34, "nvr", 0);
        n[32] = 1;
        // The user index is signed too, so 130 becomes -126.
        n[33] = (byte) 130;
        NvrUser nvr = new NvrUser(n);
        assertEquals("nvr", nvr.getUserName());
        assertEquals(1, nvr.getManager());
        assertEquals(-126, nvr.getUserIndex());
    }

    @Test
    public void aPlaybackStatusReadsItsFields() {
        byte[] b = record(120, "song.one.mp3", 20);
        // Playback layout: the index is at 0, the state at 8, the mode at 11, the seconds at 12,
        // the sub-second value at 14 and the file name at 20.
        b[0] = 2;
        b[4] = 9;
        b[8] = 1;
        b[11] = 3;
        b[12] = 30;
        // 200 comes back as 200, not -56, so this field is not read as a signed byte.
        b[14] = (byte) 200;
        PlaybackStatus status = new PlaybackStatus(b);
        assertEquals(2, status.getCurIndex());
        assertEquals(1, status.getPlayState());
        assertEquals(3, status.getMode());
        assertEquals(30, status.getCurrSec());
        assertEquals(200, status.getSecNs());
        assertEquals("song.one.mp3", status.getFileName());
        // Only the last extension is removed, so "song.one.mp3" gives "song.one".
        assertEquals("song.one", status.getBaseName());
    }

    @Test
    public void spaceIsFullOnceUsedAndReservedReachTheLimit() {
        StorageQuota.setLimitMb(4096);
        // A 4096 MB limit is 4096*1024*1024 bytes; one byte less is not full, and one reserved
        // byte reaches the limit, so used plus reserved is compared with it.
        StorageQuota.usedBytes = 4096.0 * 1024 * 1024 - 1;
        assertFalse(StorageQuota.isSpaceFull());
        StorageQuota.reservedBytes = 1;
        assertTrue(StorageQuota.isSpaceFull());
    }

    @Test
    public void aScheduleKeepsItsIdentityWhenCopied() {
        Schedule mine = new Schedule();
        Schedule other = new Schedule();
        // ClockTime(125) counts minutes, giving "02:05", and ClockTime(23, 5) comes to 23*60+5 =
        // 1385 minutes.
        other.setStart(new Schedule.ClockTime(125));
        other.setEnd(new Schedule.ClockTime(23, 5));
        mine.copyFrom(other);
        // copyFrom copies the times, but the copy still does not equal the source.
        assertNotEquals(other, mine);
        assertEquals("02:05", mine.getStart().toString());
        assertEquals(1385, mine.getEnd().getTotalMinutes());
    }

    @Test
    public void aSettingsCopyTakesTheValuesAndTheTexts() {
        CameraSettings settings = new CameraSettings();
        settings.channel = 2;
        settings.weekMask = 0x7f;
        settings.enabled = true;
        settings.title = "Gate";
        settings.location = "Yard";
        settings.remark = "r";
        settings.extraInfo = "x";
        settings.notes = "n";
        // The copy constructor takes the numbers, the flag and all five texts, and a null source
        // leaves notes as "".
        CameraSettings copy = new CameraSettings(settings);
        assertEquals(2, copy.channel);
        assertEquals(0x7f, copy.weekMask);
        assertTrue(copy.enabled);
        assertEquals("n", copy.notes);
        assertEquals(Arrays.asList("Gate", "Yard", "r", "x"), Arrays.asList(copy.title, copy.location, copy.remark, copy.extraInfo));
        assertEquals("", new CameraSettings(null).notes);
    }

    private static Device device(String uid, boolean battery) {
        return new Device(uid, "", "admin", "admin", battery, false);
    }

    @Test
    public void aDoorbellBlockTooShortForTheBucketStillReadsItsFlags() {
        Device cam = device("DBEL000000000000001A", false);
        byte[] block = new byte[100];
        // The 100-byte block is too short for the bucket data, yet byte 76 is still parsed into
        // cfgBit0.
        block[76] = 1;
        cam.parseDoorbellData(block);
        assertEquals(1, cam.cfgBit0);
    }

    @Test
    public void devicesSortByPortWithBluetoothOnesFirstAndPortsKept() {
        Device a = device("SORT000000000000001A", false);
        Device b = device("SORT000000000000002B", false);
        Device ble = device("SORT000000000000003C", false);
        a.port = b.port = 80;
        // A non-null bleDevice makes a device compare as lower than any non-Bluetooth one, while
        // equal ports compare as 0.
        ble.bleDevice = new BleDevice(null);
        assertEquals(0, a.compareTo(b));
        assertEquals(1, a.compareTo(ble));
        assertEquals(-1, ble.compareTo(a));
        // The Bluetooth device reads port 254, and the two devices compared on port 80 keep that
        // port.
        assertEquals(254, ble.port);
    }

    @Test
    public void aBatteryDeviceShowsItsNewSnapshot() throws Exception {
        // With this switch on, a battery device reads its thumbnail from snapshotDir/uid/uid.jpg,
        // so the 64-pixel-wide file replaces the 16-pixel bitmap set in memory.
        DeviceModelUtil.switches.add("isThumbnailRefreshModel");
        Device cam = device("SNAP000000000000001A", true);
        cam.setThumbnail(Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888));
        File snapshot = new File(UbiaApplication.snapshotDir + cam.uid + "/" + cam.uid + ".jpg");
        snapshot.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(snapshot);
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        assertEquals(64, cam.getThumbnail().getWidth());
    }
}
