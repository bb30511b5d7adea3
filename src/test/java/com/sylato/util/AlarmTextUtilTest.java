/*
 * Checks the static AlarmTextUtil helpers that turn alarm, log, record and sensor codes into
 * display text, levels and categories. The result of several of them depends on the static
 * DeviceModelUtil.model and on the default locale. The tests change both, and @After resets them
 * so each test starts from the plain build.
 */
package com.sylato.util;

import static com.sylato.util.AlarmTextUtil.getAlarmCategory;
import static com.sylato.util.AlarmTextUtil.getAlarmLevel;
import static com.sylato.util.AlarmTextUtil.getEventMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.keeper.keeperplus.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AlarmTextUtilTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final Locale locale = Locale.getDefault();

    @After
    public void plainBuild() {
        // Model and locale are global state read inside AlarmTextUtil, so leaving them set would
        // change other tests' text.
        DeviceModelUtil.model = 0;
        Locale.setDefault(locale);
    }

    private String s(int id) {
        return ctx.getString(id);
    }

    @Test
    public void anEventReadsAsWhoDidWhat() {
        // A real user name is put before the event text, while "unknow" leaves it out. An unlisted
        // code such as 4242 gives the generic WeiZhi2 text, and code 50 gives MenLing with no
        // name.
        assertEquals("Ann" + s(R.string.YongHuZhiWenKaiSuoCG), getEventMessage(ctx, 1002, "Ann"));
        assertEquals(s(R.string.YongHuZhiWenKaiSuoCG), getEventMessage(ctx, 1002, "unknow"));
        assertEquals(s(R.string.WeiZhi2), getEventMessage(ctx, 4242, "Ann"));
        assertEquals(s(R.string.MenLing), getEventMessage(ctx, 50, "Ann"));
        assertEquals(s(R.string.HongWaiBaoJing), getEventMessage(ctx, 5, "Ann"));
        // Model 57 changes the text for code 5. Model 46 with the Chinese locale puts the name
        // before the text for codes 44 and 50.
        DeviceModelUtil.model = 57;
        assertEquals(s(R.string.YiDongZhenCe), getEventMessage(ctx, 5, "Ann"));
        DeviceModelUtil.model = 46;
        Locale.setDefault(Locale.CHINA);
        assertEquals("Ann" + s(R.string.PaiHuaiJianCeBaoJing), getEventMessage(ctx, 44, "Ann"));
        assertEquals("Ann" + s(R.string.YouRenAnMenLing), getEventMessage(ctx, 50, "Ann"));
    }

    @Test
    public void levelsAndCategoriesRankAlarms() {
        // Each code maps to a level and a category, and an unlisted code (999) falls to level 3.
        // isUserAlarm is true only when the flag is set and the code is one of the user codes,
        // such as 50.
        assertEquals(2, getAlarmLevel(12));
        assertEquals(1, getAlarmLevel(50));
        assertEquals(3, getAlarmLevel(999));
        assertEquals(2, getAlarmCategory(43));
        assertEquals(1, getAlarmCategory(1005));
        assertEquals(3, getAlarmCategory(1001));
        assertTrue(AlarmTextUtil.isUserAlarm(true, 50));
        assertFalse(AlarmTextUtil.isUserAlarm(false, 50));
        assertFalse(AlarmTextUtil.isUserAlarm(true, 1));
    }

    @Test
    public void recordSensorAndTitleNames() {
        assertEquals(s(R.string.PuTongLuXiang), AlarmTextUtil.getLogTypeName(ctx, (byte) 0xFF, false));
        // The byte 0xFF and the int 0xFF both give the ordinary recording text, so the byte
        // overload reads its argument as unsigned.
        assertEquals(s(R.string.PuTongLuXiang), AlarmTextUtil.getLogTypeName(ctx, 0xFF, false));
        assertEquals("unknow", AlarmTextUtil.getLogTypeName(ctx, 9, false));
        assertEquals(s(R.string.DingShiLuXiang), AlarmTextUtil.getRecordTypeName(ctx, 1, false));
        assertEquals("", AlarmTextUtil.getRecordTypeName(ctx, 99, false));
        // Sensor type 5 returns literal text rather than a string resource, and type 29 gives
        // "unknow".
        assertEquals("门磁报警", AlarmTextUtil.getSensorTypeName(ctx, 5));
        assertEquals("unknow", AlarmTextUtil.getSensorTypeName(ctx, 29));
        // Code 1002 gives the same text here as in getEventMessage, without a user name.
        assertEquals(s(R.string.YouXianFangQuBaoJing), AlarmTextUtil.getAlarmDisplayText(ctx, 127, false));
        assertEquals(s(R.string.YongHuZhiWenKaiSuoCG), AlarmTextUtil.getAlarmDisplayText(ctx, 1002, false));
    }
}
