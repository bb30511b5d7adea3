/*
 * Drives four custom widgets directly under Robolectric: CCalendar's touches, month moves and day
 * marks; CustomTimePicker's wheels; SwipeMenuLayout's swipe against an adapter; and
 * PasswordToggleHelper on an EditTextDrawable. Views are built on the application context and laid
 * out by the shared helper before use. Calendar touches are aimed with private row heights read by
 * reflection.
 */
package com.sylato.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.keeper.keeperplus.R;
import com.sylato.bean.BitmapTimeData;
import com.sylato.bean.NonSwipeItem;
import com.sylato.util.PasswordToggleHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import kankan.wheel.widget.WheelView;

/** The calendar, the time wheels, the swipe-open list row and the password eye. */
@RunWith(RobolectricTestRunner.class)
public class PickersTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Width is exact and height is only a cap, so the view settles its own height; callers pass
     * 4000 so a full calendar is never cut short.
     */
    private static void layout(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, width, view.getMeasuredHeight());
    }

    /**
     * Fails with NoSuchFieldException if CCalendar renames the field, and getFloat needs a
     * primitive that widens to float.
     */
    private static float height(CCalendar calendar, String name) throws Exception {
        Field field = CCalendar.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.getFloat(calendar);
    }

    private static MotionEvent touch(int action, float x) {
        return MotionEvent.obtain(0, 0, action, x, 10, 0);
    }

    /** How many days the calendar marks (with data set, only marks are round rects). */
    private static int marks(View view) {
        final int[] count = {0};
        // The bitmap is wide enough for the 700 px layouts. Only the RectF overload of
        // drawRoundRect is counted, and other drawing still goes to the bitmap.
        view.draw(new Canvas(Bitmap.createBitmap(700, 3000, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawRoundRect(RectF rect, float rx, float ry, Paint paint) {
                count[0]++;
            }
        });
        return count[0];
    }

    @Test
    public void aTappedDayIsReportedOnceAndMonthsMove() throws Exception {
        final List<String> got = new ArrayList<String>();
        CCalendar calendar = new CCalendar(ctx);
        calendar.setOnClickListener(new CCalendar.CalendarListener() {
            public void onMonthChanged(Date newMonth) {
                got.add("month " + new SimpleDateFormat("yyyyMM").format(newMonth));
            }

            public void onPreviousMonthClick() {
            }

            public void onNextMonthClick() {
            }

            public void onDateSelected(String datetime) {
                got.add(datetime);
            }
        });
        layout(calendar, 700, 4000);
        // the second week row, third column
        PointF day = new PointF(250, height(calendar, "headerHeight") + height(calendar, "weekdayHeight")
                + 1.5f * height(calendar, "weekRowHeight"));
        // Three presses and two releases on one spot; the checks below allow exactly one
        // onDateSelected from the whole run.
        calendar.handleTouch(day, true);
        calendar.handleTouch(day, false);
        calendar.handleTouch(day, true);
        calendar.handleTouch(day, false);
        calendar.handleTouch(day, true);
        calendar.shiftMonth(1);

        Calendar now = Calendar.getInstance();
        now.set(Calendar.DAY_OF_MONTH, 1);
        // This is the number of days in the first week row, counting weeks from Sunday. A month
        // starting on Wednesday (4) gives 8 - 4 = 4, so the second row begins with day 5. Its
        // third column, x 250 in seven 100 px columns, is day 7 = 4 + 3.
        int firstWeekDays = 8 - now.get(Calendar.DAY_OF_WEEK);
        String month = new SimpleDateFormat("yyyyMM").format(now.getTime());
        now.add(Calendar.MONTH, 1);
        assertEquals(2, got.size());
        // %02d pads the day, so day 7 ends the yyyyMM text with 07.
        assertEquals(String.format("%s%02d", month, firstWeekDays + 3), got.get(0));
        assertEquals("month " + new SimpleDateFormat("yyyyMM").format(now.getTime()), got.get(1));
    }

    @Test
    public void marksShowForTheShownMonthInTheCalendarsZoneOnly() {
        TimeZone zone = TimeZone.getDefault();
        // With the JVM zone at UTC and the calendar at Tokyo, marks land right only if CCalendar
        // uses its own zone; finally restores the default.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            CCalendar calendar = new CCalendar(ctx);
            calendar.setTimeZone("Asia/Tokyo");
            layout(calendar, 700, 4000);
            Calendar mid = Calendar.getInstance(TimeZone.getTimeZone("Asia/Tokyo"));
            // The 15th is far from either month edge, so the nine-hour gap between the zones
            // cannot move it into another month.
            mid.set(Calendar.DAY_OF_MONTH, 15);
            // One byte with only its high bit set must produce exactly one mark in the shown
            // month.
            calendar.setBitMapTimeData(new BitmapTimeData(mid.getTime(), new byte[] {(byte) 0x80}));
            assertEquals(1, marks(calendar));
            // Same month a year earlier gives no marks, so the year must match as well as the
            // month.
            mid.add(Calendar.YEAR, -1);
            calendar.setBitMapTimeData(new BitmapTimeData(mid.getTime(), new byte[] {(byte) 0x80}));
            assertEquals(0, marks(calendar));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void theTimeWheelsGiveHourAndHalfHour() {
        CustomTimePicker picker = new CustomTimePicker(ctx);
        picker.setCurrentHour(7);
        picker.setCurrentMinute(30);
        assertEquals(7, picker.getCurrentHour());
        assertEquals(30, picker.getCurrentMinute());
        picker.setCurrentMinute(15);
        // 15 is not kept: the minute reads back as 0.
        assertEquals(0, picker.getCurrentMinute());

        // Child 1 holds the current hour and child 2 the one after it, so with hour 7 child 2
        // shows 08, and clicking it selects 8.
        WheelView hours = (WheelView) picker.findViewById(R.id.hour);
        assertEquals("08", ((TextView) hours.getChildAt(2)).getText().toString());
        hours.getChildAt(2).performClick();
        assertEquals(8, picker.getCurrentHour());
        // 24 wraps to 0 and the child above shows 23, so the hour wheel is circular.
        picker.setCurrentHour(24);
        assertEquals(0, picker.getCurrentHour());
        assertEquals("23", ((TextView) hours.getChildAt(0)).getText().toString());
        WheelView minutes = (WheelView) picker.findViewById(R.id.mins);
        minutes.setCurrentItem(2);
        assertEquals(0, picker.getCurrentMinute());
        assertEquals(":", ((TextView) ((ViewGroup) picker.findViewById(R.id.divider)).getChildAt(0)).getText().toString());
    }

    static class Fixed implements NonSwipeItem {
    }

    @Test
    public void aRowSwipedPastHalfTheMenuOpensIt() {
        TextView content = new TextView(ctx);
        MenuView menu = new MenuView(ctx);
        menu.addView(new View(ctx), new ViewGroup.LayoutParams(200, 50));
        SwipeMenuLayout row = new SwipeMenuLayout(content, menu, null, null);
        ArrayAdapter<Object> rows = new ArrayAdapter<Object>(ctx, 0);
        rows.add("plain");
        rows.add(new Fixed());

        layout(row, 700, 100);
        // Down at 600 and move to 500 is a 100 px drag to the left. The up at 480 makes it 120 px,
        // past half of the 200 px menu, so the menu opens.
        assertTrue(row.handleTouch(touch(MotionEvent.ACTION_DOWN, 600), rows, 0));
        assertTrue(row.handleTouch(touch(MotionEvent.ACTION_MOVE, 500), rows, 0));
        layout(row, 700, 100);
        assertEquals(200, menu.getWidth());
        assertTrue(row.handleTouch(touch(MotionEvent.ACTION_UP, 480), rows, 0));
        assertTrue(row.isMenuOpen());

        // On the open row, a 10 px drag closes the menu and the up is not consumed.
        row.handleTouch(touch(MotionEvent.ACTION_DOWN, 600), rows, 0);
        assertFalse(row.handleTouch(touch(MotionEvent.ACTION_UP, 590), rows, 0));
        assertFalse(row.isMenuOpen());
        // Position 1 is the Fixed row: even a 300 px drag is not consumed and opens nothing.
        row.handleTouch(touch(MotionEvent.ACTION_DOWN, 600), rows, 1);
        assertFalse(row.handleTouch(touch(MotionEvent.ACTION_MOVE, 300), rows, 1));
        assertFalse(row.handleTouch(touch(MotionEvent.ACTION_UP, 300), rows, 1));
        assertFalse(row.isMenuOpen());
    }

    @Test
    public void thePasswordEyeShowsAndHidesThePassword() {
        EditTextDrawable field = new EditTextDrawable(ctx);
        field.setLayoutParams(new ViewGroup.LayoutParams(400, ViewGroup.LayoutParams.WRAP_CONTENT));
        field.setText("secret");
        PasswordToggleHelper eye = new PasswordToggleHelper(ctx, field);
        eye.setIcons(R.drawable.guide_btn_choose, R.drawable.guide_btn_choose_un);
        layout(field, 400, 200);
        assertTrue(field.getTransformationMethod() instanceof PasswordTransformationMethod);
        int iconWidth = field.getCompoundDrawables()[2].getBounds().width();

        // 399 - iconWidth / 2 is the middle of the right-hand icon on the 400 px field. Releasing
        // there shows the text and puts the cursor after all 6 characters of secret.
        field.onTouchEvent(touch(MotionEvent.ACTION_UP, 399 - iconWidth / 2));
        assertTrue(field.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        assertEquals(6, field.getSelectionStart());
        // A release at x 20, far from the icon, leaves the password shown.
        field.onTouchEvent(touch(MotionEvent.ACTION_UP, 20));
        assertTrue(field.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        eye.setPasswordVisible(false);
        assertTrue(field.getTransformationMethod() instanceof PasswordTransformationMethod);
    }
}
