/*
 * Exercises the temperature camera's work-mode screen. Each test adds a Device to DeviceManager,
 * opens the screen for its UID and idles the main looper after every tap. It then reads both the
 * screen's fields and the Device fields the screen sets. The tests cover the opening values, which
 * rows appear, thresholds in Celsius and Fahrenheit with their ranges, bar limits, alarm actions
 * and defaults, the measuring window, and a screen with no camera.
 */
package com.sylato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.keeper.keeperplus.R;
import com.sylato.bean.Device;
import com.sylato.fragment.DeviceManager;
import com.sylato.widget.DatePiView;
import com.tutk.IOTC.StandInDevices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TempertureWorkModeActivityTest {
    private TempertureWorkModeActivity activity;
    private Device device;

    /** A temperature camera held by the app, logged in to, its screen open. */
    private void start(String uid) {
        // The Device object is kept so tests can read what the screen sent, such as alarmThreshold
        // or tpVolume.
        device = new Device(uid, "", "admin", "admin", false, false);
        DeviceManager.addDevice(device);
        // The first idle lets the login finish before the screen is built. The second lets the
        // screen's first answers fill its fields.
        idle();
        activity = Robolectric.buildActivity(TempertureWorkModeActivity.class,
                new Intent().putExtra("uid", uid)).setup().get();
        idle();
    }

    private static void idle() {
        // Advances the main looper by one second and runs what is due. click calls this after
        // every tap so each check sees the answer to that tap.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * Writes the text into the field and taps its OK control. An out-of-range value leaves the
     * Device unchanged and puts the previous text back in the field.
     */
    private void enter(int edit, String value, int ok) {
        ((TextView) activity.findViewById(edit)).setText(value);
        click(ok);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int progress(int id) {
        return ((SeekBar) activity.findViewById(id)).getProgress();
    }

    private boolean on(int id) {
        // Drawables loaded from the same resource share one ConstantState, so comparing them tells
        // whether the switch shows the on picture.
        return ((ImageView) activity.findViewById(id)).getDrawable().getConstantState()
                == activity.getDrawable(R.drawable.setting_switch_on).getConstantState();
    }

    private static void pick(DatePiView picker, int index) {
        picker.setSelected(index);
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @Test
    public void showsTheValuesTheCameraHolds() {
        start("DDDD0000000000000001");
        assertEquals("37.3", text(R.id.temprature_edit));
        assertEquals("℃", text(R.id.temprature_until_tv));
        assertEquals("34.5", text(R.id.startcheck_temperture_edit));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.kannsky_accuracy_rel).getVisibility());
        assertEquals(2, progress(R.id.accuratey_bar));
        assertEquals(255, progress(R.id.volume_bar));
        assertEquals(3, progress(R.id.body_bar));
        assertEquals("00:00-23:59", text(R.id.measure_time_tv));
        assertTrue(on(R.id.temprature_tv_switch_img) && on(R.id.temperatureaction_feveralarm_img));
        assertFalse(on(R.id.temperatureaction_voice_img) || on(R.id.temperatureaction_light_img));
    }

    @Test
    public void theVolumeAndBodyRowsShowOnlyForACameraThatHasThem() {
        start("DDDD0000000000000007");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.volume_bar).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.body_ll).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.measure_rel).getVisibility());

        // Values put into StandInDevices for a UID before its screen opens are what that camera
        // reports. Here volume and body are set to 0, and the three rows are hidden.
        StandInDevices.of("DDDD0000000000000008").put("volumeEnabled", 0);
        StandInDevices.of("DDDD0000000000000008").put("bodyEnabled", 0);
        start("DDDD0000000000000008");
        assertEquals(View.GONE, activity.findViewById(R.id.volume_bar).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.body_ll).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.measure_rel).getVisibility());
    }

    @Test
    public void aCelsiusThresholdIsSentInRangeAndRefusedOutside() {
        start("DDDD0000000000000002");
        enter(R.id.temprature_edit, "38.5", R.id.temprature_edit_ok_tv);
        assertEquals(38.5, device.alarmThreshold, 0.001);
        assertEquals(activity.getString(R.string.XiuGaiChengGong), ShadowToast.getTextOfLatestToast());

        // 51 ℃ is outside the accepted range, so the field goes back to 38.5 and the threshold
        // stays where it was.
        enter(R.id.temprature_edit, "51", R.id.temprature_edit_ok_tv);
        assertEquals("38.5", text(R.id.temprature_edit));
        assertEquals(38.5, device.alarmThreshold, 0.001);
    }

    @Test
    public void theUnitSwitchShowsFahrenheitAndItsThresholdIsSentInCelsius() {
        start("DDDD0000000000000003");
        click(R.id.temprature_tv_switch_img);
        assertEquals("°F", text(R.id.temprature_until_tv));
        // 37.3 ℃ in Fahrenheit is 37.3 × 9 / 5 + 32 = 99.14, shown to one decimal as 99.1. The
        // switch then reads off.
        assertEquals("99.1", text(R.id.temprature_edit));
        assertFalse(on(R.id.temprature_tv_switch_img));

        enter(R.id.temprature_edit, "100.4", R.id.temprature_edit_ok_tv);
        // The Device keeps Celsius: 100.4 °F becomes (100.4 − 32) × 5 / 9 = 38.0.
        assertEquals(38.0, device.alarmThreshold, 0.001);
        enter(R.id.temprature_edit, "200", R.id.temprature_edit_ok_tv);
        // 200 °F is refused, and the field returns to 100.4, compared as a number rather than as
        // text.
        assertEquals(100.4, Double.parseDouble(text(R.id.temprature_edit)), 0.001);
        assertEquals(38.0, device.alarmThreshold, 0.001);
    }

    @Test
    public void startCheckSensitivityVolumeAndBodyWidthReachTheCameraWithinTheirLimits() {
        start("DDDD0000000000000004");
        enter(R.id.startcheck_temperture_edit, "35.5", R.id.startcheck_ok_tv);
        assertEquals(35.5, device.startCheckMin, 0.001);
        enter(R.id.startcheck_temperture_edit, "-1", R.id.startcheck_ok_tv);
        assertEquals("35.5", text(R.id.startcheck_temperture_edit));
        assertEquals(35.5, device.startCheckMin, 0.001);

        click(R.id.jia);
        assertEquals(3, progress(R.id.accuratey_bar));
        click(R.id.jia_volume);
        // The volume starts at 255; one tap up sends 256, and one tap down returns it to 255.
        assertEquals(256, device.tpVolume);
        click(R.id.jian_volume);
        assertEquals(255, device.tpVolume);
        click(R.id.body_jia);
        click(R.id.body_jia);
        click(R.id.body_jia);
        // Three taps from 3 would reach 6, but the body bar stops at 5.
        assertEquals(5, progress(R.id.body_bar));
    }

    @Test
    public void alarmActionsResetAndDefaultsReachTheCamera() {
        start("DDDD0000000000000005");
        click(R.id.temperatureaction_voice_img);
        click(R.id.temperatureaction_feveralarm_img);
        assertTrue(on(R.id.temperatureaction_voice_img));
        assertFalse(on(R.id.temperatureaction_feveralarm_img));
        click(R.id.jian_volume);

        // Reset turns all three actions back on, including the fever alarm that was just turned
        // off, and sends volume 256 despite the earlier tap down.
        click(R.id.default_temperature_action_reset_tv);
        assertTrue(on(R.id.temperatureaction_voice_img) && on(R.id.temperatureaction_feveralarm_img)
                && on(R.id.temperatureaction_light_img));
        assertEquals(256, device.tpVolume);

        enter(R.id.temprature_edit, "40", R.id.temprature_edit_ok_tv);
        enter(R.id.startcheck_temperture_edit, "36", R.id.startcheck_ok_tv);
        // Each default control puts its own field back to the opening value, 37.3 or 34.5, after
        // 40 and 36 were sent.
        click(R.id.default_tv);
        click(R.id.startcheck_default_tv);
        assertEquals("37.3", text(R.id.temprature_edit));
        assertEquals("34.5", text(R.id.startcheck_temperture_edit));
    }

    @Test
    public void theMeasuringWindowAndItsSwitchReachTheCamera() {
        start("DDDD0000000000000006");
        click(R.id.measure_time_tv);
        Dialog dialog = ShadowDialog.getLatestDialog();
        pick((DatePiView) dialog.findViewById(R.id.start_hours_pv), 8);
        // Hour 7 at the end is earlier than hour 8 at the start, so it is refused with a toast and
        // the end stays at 23:59.
        pick((DatePiView) dialog.findViewById(R.id.end_hours_pv), 7);
        assertEquals(activity.getString(R.string.JieShuShiJianBuNengXYKSSJ), ShadowToast.getTextOfLatestToast());
        dialog.findViewById(R.id.name_change_ok).performClick();
        idle();
        // The start reaches the Device in seconds since midnight: 8 × 3600 = 28800.
        assertEquals(8 * 3600, device.measureStartTime);
        assertEquals("08:00-23:59", text(R.id.measure_time_tv));

        click(R.id.measure_switch_img);
        assertTrue(on(R.id.measure_switch_img));
        assertEquals(1, device.measureEnabled);
    }

    @Test
    public void withNoCameraTheOkButtonsSendNothing() {
        // No device is added for this UID, so neither OK control may show a toast.
        activity = Robolectric.buildActivity(TempertureWorkModeActivity.class,
                new Intent().putExtra("uid", "DDDD0000000000000099")).setup().get();
        enter(R.id.temprature_edit, "38.5", R.id.temprature_edit_ok_tv);
        enter(R.id.startcheck_temperture_edit, "35.5", R.id.startcheck_ok_tv);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theMeasuringWindowOpensOnceTheCameraHasReportedIt() {
        DeviceManager.addDevice(new Device("DDDD0000000000000009", "", "admin", "admin", false, false));
        idle();
        // Tapped before the camera's answer (20 ms) is in.
        activity = Robolectric.buildActivity(TempertureWorkModeActivity.class,
                new Intent().putExtra("uid", "DDDD0000000000000009")).create().start().resume().get();
        int shown = ShadowDialog.getShownDialogs().size();
        activity.findViewById(R.id.measure_time_tv).performClick();
        // The tap is ignored until the report arrives, so the count of shown dialogs is unchanged.
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        idle();
        click(R.id.measure_time_tv);
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
    }
}
