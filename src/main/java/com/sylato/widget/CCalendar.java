/*
 * Draws a month calendar view: a title band with previous and next arrows, a row of weekday
 * labels, and six rows of day cells. Days can be marked from a per-month bit set in
 * BitmapTimeData. setMonth derives the grid numbers (first column, days in the first and last row)
 * from the shown month in the calendar's time zone, and onMeasure, onDraw and the touch code all
 * read those same fields. handleDayTouch turns touches into day numbers, and selectDay reports a
 * day through CalendarListener only on the up that follows a down or move. Arrow taps only notify
 * the listener; the shown month changes through shiftMonth or setTimeZone.
 */
package com.sylato.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.keeper.keeperplus.R;
import com.sylato.UbiaApplication;
import com.sylato.bean.BitmapTimeData;
import com.sylato.util.DebugLog;
import com.sylato.util.TimeFormatUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class CCalendar extends View {
	// 头部背景色
	private int headerBgColor;
	// 周数背景色
	private int weekdayBgColor;
	// 需要显示四周的日期背景色
	private int weekRowBgColor;
	// 另外部分日期背景色
	private int weekRowAltBgColor;
	// 头部左箭头图片
	private int prevArrowRes;
	// 头部右箭头图片
	private int nextArrowRes;
	// 箭头左右间隙
	private float arrowPadding;
	// 头部文字颜色
	private int headerTextColor;
	// 头部文字大小
	private float headerTextSize;
	// 头部文字左右内间隙
	private float headerPadding;
	// 周数文本颜色
	private int weekdayTextColor;
	// 当日对应周数文本颜色
	private int todayWeekdayColor;
	// 周数文本大小
	private float weekdayTextSize;
	// 日期文本颜色
	private int dayTextColor;

	// 日期文本大小
	private float dayTextSize;
	// 日期子文本大小
	private float subTextSize;
	// 当日对应日期文本颜色
	private int todayHighlightColor;
	// 日期边框颜色
	private int dayBorderColor;
	// 日期边框虚线间隔
	private float[] dashPath;

	// 位图高亮
	private int bitmapHighlightColor;
	// 时间戳圆半径
	private float markRadius;

	// 周数分割线间距，默认为5像素
	private float markGap;

	private float topPadding;
	
	private float bottomPadding;
	// Date data

	private int todayDay;

	/**
	 * Today's weekday in the calendar zone, 0 for Sunday through 6 for Saturday, matching the
	 * index into weekdayShort.
	 */
	private int todayWeekday;

	/**
	 * Day of month last picked; setMonth sets it to today in the current month and to 0 in any
	 * other month.
	 */
	private int selectedDay;

	private boolean isCurrentMonth;

	private int daysInMonth;

	/**
	 * Column (0 = Sunday) of the first day of the shown month.
	 */
	private int firstDayOfWeek;

	/**
	 * Days in the first grid row, 7 - firstDayOfWeek; a month starting on Wednesday (3) has 4.
	 */
	private int firstWeekDays;

	/**
	 * Rows of day cells used for layout, drawing and hit testing; setMonth always leaves it at 6.
	 */
	private int weekRowCount;

	/**
	 * Days in the month's real last week, drawn in the bottom row; see setMonth.
	 */
	private int lastWeekRowDays;

	private Date today = new Date();

	/**
	 * Start of the shown month: midnight of day 1 in timeZoneId, as parsed from formatMonth's
	 * text.
	 */
	private Date month;

	private String[] weekdayShort = new String[] { "Sun", "Mon", "Tues", "Wed", "Thur", "Fri", "Sat" };

	private String[] weekdayChinese = new String[] { "周日", "周一", "周二", "周三",  "周四","周五","周六" };

	/**
	 * Zone used for every month calculation, for formatting and for the selected-date string;
	 * changed through setTimeZone.
	 */
	String timeZoneId = TimeFormatUtils.getTimeZoneId();// 默认本地时间

	private Paint textPaint;

	private Paint bgPaint;

	private CalendarListener listener;

	/**
	 * Day number last reported through onDateSelected. setMonth does not reset it, so the same day
	 * number in a new month is not reported until a different day has been reported.
	 */
	private int lastNotifiedDay;

	private float headerHeight;

	private float weekdayHeight;

	private float weekRowHeight;

	private float dayNumberHeight;

	private float subTextHeight;

	/**
	 * Integer width of one of the seven columns, set in onMeasure; the touch code divides by it.
	 */
	private int columnWidth;

	private PointF touchPoint = new PointF();

	/**
	 * True after a down or move event reached selectDay, so the next up may report a day.
	 */
	private boolean pendingNotify = false;

	/**
	 * Left edges of the arrow hit boxes, recomputed in each drawHeader; each box is 2 *
	 * arrowPadding + arrowWidth wide.
	 */
	private int prevArrowLeft;

	private int nextArrowLeft;

	private int arrowWidth;

	private Context context;

	/**
	 * Marked days for one month; while it is set, today's highlight box is not drawn.
	 */
	private BitmapTimeData bitmapTimeData;

	public CCalendar(Context context) {
		this(context, null);
		this.context = context;
	}

	public CCalendar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		this.context = context;
	}

	/**
	 * Reads the styleable attributes with built-in defaults, then initPaints derives the band
	 * heights from the text sizes and shows the current month.
	 */
	public CCalendar(Context context, AttributeSet attrs, int defaultStyle) {
		super(context, attrs, defaultStyle);

		// Chinese weekday labels replace the English ones.
		if (UbiaApplication.isChinese()) {
			weekdayShort = weekdayChinese;
		}

		this.context = context;

		today = Calendar.getInstance(TimeZone.getTimeZone(timeZoneId)).getTime();

		TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
				com.widget.calendar.R.styleable.CCalendar, defaultStyle, 0);
		// 头部背景
		headerBgColor = a.getColor(R.styleable.CCalendar_headerBgColor,
				0);
		// 周数背景
		weekdayBgColor = a.getColor(
				R.styleable.CCalendar_weekdayBgColor, 0);
		// 需要显示四周的日期背景
		weekRowBgColor = a.getColor(
				R.styleable.CCalendar_weekRowBgColor, 0);
		// 另外部分日期背景
		weekRowAltBgColor = a.getColor(
				R.styleable.CCalendar_weekRowAltBgColor, 0);
		// 头部左箭头图片
		prevArrowRes = a.getResourceId(
				R.styleable.CCalendar_prevArrow,
				R.drawable.disclosure_arrow02);
		// 头部右箭头图片
		nextArrowRes = a.getResourceId(
				R.styleable.CCalendar_nextArrow,
				R.drawable.disclosure_arrow01);
		// 箭头左右间隙
		arrowPadding = a.getDimension(
				R.styleable.CCalendar_arrowPadding, 20f);
		// 头部文字颜色
		headerTextColor = a.getColor(R.styleable.CCalendar_headerTextColor,
				Color.BLACK);
		// 头部文字大小
		headerTextSize = a.getDimension(
				R.styleable.CCalendar_headerTextSize, 100);
		// 头部文字左右内间隙
		headerPadding = a.getDimension(
				R.styleable.CCalendar_headerPadding, 20);
		// 周数文本颜色
		weekdayTextColor = a.getColor(
				R.styleable.CCalendar_weekdayTextColor, Color.BLACK);
		
		todayWeekdayColor = a.getColor(
				R.styleable.CCalendar_todayWeekdayColor, Color.BLACK);
		
		// 周数文本大小
		weekdayTextSize = a.getDimension(
				R.styleable.CCalendar_weekdayTextSize, 70);
		// 日期文本颜色
		dayTextColor = a.getColor(R.styleable.CCalendar_dayTextColor,
				Color.GRAY);

		timelineColor = context.getResources().getColor(
				R.color.color_less_alarm_timeline);

		// 日期文本大小
		dayTextSize = a.getDimension(
				R.styleable.CCalendar_dayTextSize, 70);

		subTextSize = a.getDimension(
				R.styleable.CCalendar_subTextSize, 40);
		// 当日对应日期文本颜色
		todayHighlightColor = a.getColor(
				R.styleable.CCalendar_todayHighlightColor, Color.YELLOW);

		// 日期边框颜色
		dayBorderColor = a.getColor(R.styleable.CCalendar_dayBorderColor,
				Color.GRAY);

		// 日期边框虚线间隔
		try {
			// The dash pattern comes from an integer-array resource and is copied into floats; any
			// failure falls back to a fixed pattern.
			int dashPathId = a.getResourceId(
					R.styleable.CCalendar_dashPath,
					R.array.currentDay_bg_DashPath);
			int[] dashPathIntArray = getResources().getIntArray(dashPathId);
			dashPath = new float[dashPathIntArray.length];
			for (int i = 0; i < dashPathIntArray.length; i++) {
				dashPath[i] = dashPathIntArray[i];
			}
		} catch (Exception e) {
			e.printStackTrace();
			// 配置文件索引异常时给一个默认的
			dashPath = new float[] { 2, 3, 2, 3 };
		}

		// 位图高亮
		bitmapHighlightColor = a.getColor(
				R.styleable.CCalendar_bitmapHighlightColor, Color.YELLOW);
		// 时间戳圆半径
		markRadius = a.getDimension(R.styleable.CCalendar_markRadius, 20);

		// 周数分割线间距，默认为5像素
		markGap = a.getDimension(R.styleable.CCalendar_markGap, 5);

		topPadding = a.getDimension(R.styleable.CCalendar_topPadding,
				20f);
		
		bottomPadding = a.getDimension(R.styleable.CCalendar_bottomPadding,
				20f);

		a.recycle();

		// Must run after all sizes and paddings are read, because the row heights are computed
		// from them.
		initPaints();
	}

	/**
	 * Creates both paints and measures each text size once to fix the band heights. It ends with
	 * setMonth on today's date, so calling it again, as setTimeZone does, also resets the shown
	 * month.
	 */
	private void initPaints() {
		textPaint = new Paint();
		bgPaint = new Paint();
		textPaint.setAntiAlias(true);
		bgPaint.setAntiAlias(true);
		textPaint.setTextSize(headerTextSize);
		FontMetrics fm = textPaint.getFontMetrics();
		// Header band: text height from descent minus ascent, plus headerPadding above and below.
		headerHeight = fm.descent - fm.ascent + 2 * headerPadding;
		textPaint.setTextSize(weekdayTextSize);
		FontMetrics fm2 = textPaint.getFontMetrics();
		weekdayHeight = fm2.descent - fm2.ascent;
		textPaint.setTextSize(dayTextSize);
		FontMetrics fm3 = textPaint.getFontMetrics();
		dayNumberHeight = fm3.descent - fm3.ascent;
		textPaint.setTextSize(subTextSize);
		FontMetrics fm4 = textPaint.getFontMetrics();
		subTextHeight = fm4.descent - fm4.ascent;
		// A day row holds the padding above, the day number, the padding below and one line of sub
		// text.
		weekRowHeight = topPadding + dayNumberHeight + bottomPadding + subTextHeight ;

		setMonth(formatMonth(new Date()));
	}

	/**
	 * Takes the month as formatMonth text, so month always lands on midnight of day 1 in
	 * timeZoneId. It then records today's day and weekday, whether the shown month is the current
	 * one, and the grid shape, and finally tells the listener.
	 */
	private void setMonth(String text) {
		month = parseMonth(text);
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(timeZoneId));
		calendar.setTime(new Date());
		todayDay = calendar.get(Calendar.DATE);
		todayWeekday = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		// Comparing the parsed starts of both months decides whether today belongs to the shown
		// month.
		if (parseMonth(formatMonth(new Date())).getTime() == month.getTime()) {
			isCurrentMonth = true;
			selectedDay = todayDay;
		} else {
			isCurrentMonth = false;
			selectedDay = 0;
		}
		calendar.setTime(month);
		daysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		
		// The calendar now points at day 1, so this is the column of the first day.
		firstDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		
		// Calculate how many week rows is this month
		weekRowCount = 1;
		
		firstWeekDays = 7 - firstDayOfWeek;
		lastWeekRowDays = 0;
		// Counts rows after the first. A 31-day month starting on Saturday has firstWeekDays 1,
		// leaving 30; the loop removes four full weeks down to 2, and the last row gets
		// lastWeekRowDays 2. A remainder of exactly 7 stays in the last row.
		int remainingDays = daysInMonth - firstWeekDays;
		while ((remainingDays > 7)) {
			remainingDays = remainingDays - 7;
			weekRowCount++;
		}
		if (remainingDays > 0) {
			weekRowCount++;
			lastWeekRowDays = remainingDays;
		}
		// The grid is fixed at six rows. drawDays puts lastWeekRowDays cells in row six, starting
		// after day firstWeekDays + 28, and skips any day past daysInMonth, so shorter months
		// leave the lower rows empty.
		weekRowCount = 6;

		DebugLog.logDebug(timeZoneId + "   日历month：" + month + "   month.getTime()：" + month.getTime()
				+ "   month.getTimezoneOffset()：" + month.getTimezoneOffset() + "   month.getDate()："
				+ month.getDate());

		if (listener != null) {
			listener.onMonthChanged(month);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		// Integer division: a 1080-pixel width gives 154-pixel columns and leaves 2 pixels unused
		// at the right.
		columnWidth = widthSize / 7;
		// Height is the header, the weekday band and weekRowCount day rows; width follows the
		// measure spec.
		float measuredHeight = headerHeight + weekdayHeight
				+ weekRowCount * weekRowHeight;
		int measuredWidth = getDefaultSize(getSuggestedMinimumWidth(),
				widthMeasureSpec);

		setMeasuredDimension(measuredWidth, (int) measuredHeight);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		drawHeader(canvas);
		drawWeekdays(canvas);
		drawDays(canvas);
	}

	/**
	 * Draws the band and centres the month title. The previous-arrow box ends at the title's left
	 * edge and the next-arrow box starts at its right edge; handleTouch tests the stored left
	 * edges.
	 */
	private void drawHeader(Canvas canvas) {
		// draw background
		bgPaint.setColor(headerBgColor);
		RectF bgRect = new RectF(0, 0, getWidth(), headerHeight);
		canvas.drawRect(bgRect, bgPaint);
		// draw title
		textPaint.setTextSize(headerTextSize);
		textPaint.setColor(headerTextColor);
		float textWidth = textPaint.measureText(formatMonth(month));
		float drawTitleX = (getWidth() - textWidth) / 2;
		FontMetrics fm = textPaint.getFontMetrics();
		// Baseline sits headerPadding below the top, plus the font's ascent.
		canvas.drawText(formatMonth(month), drawTitleX, fm.leading - fm.ascent
				+ headerPadding, textPaint);
		// draw prev arrow
		Bitmap prevArrow = BitmapFactory.decodeResource(getResources(),
				prevArrowRes);
		int prevArrowHeight = prevArrow.getHeight();
		arrowWidth = prevArrow.getWidth();
		prevArrowLeft = (int) (drawTitleX - 2 * arrowPadding - arrowWidth);
		// Arrows are decoded on every draw and drawn arrowPadding inside their boxes. Both are
		// centred vertically using the previous arrow's height.
		canvas.drawBitmap(prevArrow, prevArrowLeft + arrowPadding,
				(headerHeight - prevArrowHeight) / 2, new Paint());
		// draw next arrow
		Bitmap nextArrow = BitmapFactory.decodeResource(getResources(),
				nextArrowRes);
		nextArrowLeft = (int) (drawTitleX + textWidth);
		canvas.drawBitmap(nextArrow, nextArrowLeft + arrowPadding,
				(headerHeight - prevArrowHeight) / 2, new Paint());
	}

	private void drawWeekdays(Canvas canvas) {
		// draw background
		bgPaint.setColor(weekdayBgColor);
		RectF bgRect = new RectF(0, headerHeight, getWidth(), headerHeight
				+ weekdayHeight);
		canvas.drawRect(bgRect, bgPaint);
		// draw weekday
		textPaint.setTextSize(weekdayTextSize);
		// weekday color
		for (int i = 0; i < weekdayShort.length; i++) {
			// Today's weekday label gets its own colour only while the current month is shown.
			if (todayWeekday == i && isCurrentMonth) {
				textPaint.setColor(todayWeekdayColor);
			}else{
				textPaint.setColor(weekdayTextColor);
			}

			int weekdayWidth = (int) textPaint.measureText(weekdayShort[i]);
			// Each label is centred in its column.
			int drawWeekdayX = i * columnWidth + (columnWidth - weekdayWidth)
					/ 2;
			FontMetrics fm = textPaint.getFontMetrics();
			canvas.drawText(weekdayShort[i], drawWeekdayX, fm.leading
					- fm.ascent + headerHeight, textPaint);
		}
	}

	private void drawDays(Canvas canvas) {
		// Day rows start 20 pixels below the weekday band. Row 0 starts at column firstDayOfWeek.
		// Middle rows start at day firstWeekDays + (i - 1) * 7 + 1, and the last row draws only
		// lastWeekRowDays cells.
		float offsetY = 20f + headerHeight + weekdayHeight;
		for (int i = 0; i < weekRowCount; i++) {
			if (i == 0) {
				drawWeekRow(canvas, offsetY, firstWeekDays, 0, firstDayOfWeek);
			} else if (i == weekRowCount - 1) {
				offsetY += weekRowHeight;
				drawWeekRow(canvas, offsetY, lastWeekRowDays, firstWeekDays
						+ (i - 1) * 7, 0);

			} else {
				offsetY += weekRowHeight;
				drawWeekRow(canvas, offsetY, 7, firstWeekDays + (i - 1) * 7, 0);
			}
		}
	}

	/**
	 * Draws one row. days counts the cells, dayOffsetCount is the day number before the first
	 * cell, and offsetColumn is the first column used. Each day may get a grey rounded mark or
	 * today's highlight, then its number in a colour chosen by month and day.
	 */
	private void drawWeekRow(Canvas canvas, float offsetY, int days,
			int dayOffsetCount, int offsetColumn) {

		// The upper background covers the top padding, the day number and 20 more pixels; a second
		// band in weekRowAltBgColor follows below it.
		float rowDivider = topPadding + offsetY + dayNumberHeight + 20f;

		// draw row background
		bgPaint.setColor(weekRowBgColor);
		RectF bgRect = new RectF(0, offsetY, getWidth(),
				rowDivider);
		canvas.drawRect(bgRect, bgPaint);

		bgPaint.setColor(weekRowAltBgColor);
		RectF bgRect2 = new RectF(0, rowDivider, getWidth(), bottomPadding + rowDivider + dayNumberHeight);
		canvas.drawRect(bgRect2, bgPaint);
		// draw days
		textPaint.setTextSize(dayTextSize);
		FontMetrics fm = textPaint.getFontMetrics();
		// The baseline offset is taken at dayTextSize; the size is set again for each day below.
		float offset = fm.leading - fm.ascent;
		textPaint.setTextSize(subTextSize);

		// Marks show only when the data's year and month, read in the calendar's zone, are the
		// shown month.
		boolean bitmapShow = false;
		if (bitmapTimeData != null) {
			DebugLog.logDebug("日历：bitMapTimeData.getDate().getMonth()：" + bitmapTimeData.getDate().getMonth() + "   month.getMonth()："
					+ month.getMonth());
			if (formatMonth(bitmapTimeData.getDate()).equals(formatMonth(month))) {
				bitmapShow = true;
			}
		}

		for (int i = 0; i < days; i++) {
			int drawDayX = columnWidth * (offsetColumn + i);
			// Day numbers are 1-based: cell i of a row whose offset is 11 shows day 12 + i.
			int day = i + 1 + dayOffsetCount;
			if (day <= daysInMonth) {
				// Stays true only for unmarked days; the number colour below depends on it.
				boolean selected = true;
				textPaint.setTextSize(dayTextSize);
				// Each byte of dayBits covers eight days, with the first day in the high bit: day
				// 1 tests a shift of 7 and day 8 a shift of 0. byteCount limits which bytes are
				// read.
				if (day - 1 < 8 && bitmapShow && bitmapTimeData != null && bitmapTimeData.byteCount > 0) {
					if (((bitmapTimeData.dayBits[0] >> (8 - day)) & 1) == 1) {
						selected = false;
						textPaint.setColor(bitmapHighlightColor);
						bgPaint.setColor(Color.argb(255, 204, 204, 204));
						bgPaint.setStyle(Paint.Style.STROKE);
						bgPaint.setStyle(Paint.Style.FILL);
						bgPaint.setAntiAlias(true); 
						canvas.drawRoundRect(
								new RectF(columnWidth / 2 + drawDayX - markRadius,
										topPadding + offsetY + dayNumberHeight / 2 - markRadius, columnWidth
												/ 2 + drawDayX + markRadius, topPadding + offsetY + dayNumberHeight / 2
												+ markRadius), 12, 12, bgPaint);

					}
				}
				// dayBits[1] holds days 9 to 16 the same way: day 9 is a shift of 7 and day 16 a
				// shift of 0.
				if (day - 1 > 7 && day - 1 < 16 && bitmapShow && bitmapTimeData != null && bitmapTimeData.byteCount > 1) {
					if (((bitmapTimeData.dayBits[1] >> (8 - (day - 8))) & 1) == 1) {
						selected = false;
						textPaint.setColor(bitmapHighlightColor);
						bgPaint.setColor(Color.argb(255, 204, 204, 204));
						bgPaint.setStyle(Paint.Style.STROKE);
						bgPaint.setStyle(Paint.Style.FILL);
						bgPaint.setAntiAlias(true); 
						canvas.drawRoundRect(
								new RectF(columnWidth / 2 + drawDayX - markRadius,
										topPadding + offsetY + dayNumberHeight / 2 - markRadius, columnWidth
												/ 2 + drawDayX + markRadius, topPadding + offsetY + dayNumberHeight / 2
												+ markRadius), 12, 12, bgPaint);

					}
				}
				// Third byte: days 17 to 24, day 17 at shift 7 and day 24 at shift 0.
				if (day - 1 > 15 && day - 1 < 24 && bitmapShow && bitmapTimeData != null && bitmapTimeData.byteCount > 2) {
					if (((bitmapTimeData.dayBits[2] >> (8 - (day - 16))) & 1) == 1) {
						selected = false;
						textPaint.setColor(bitmapHighlightColor);
						bgPaint.setColor(Color.argb(255, 204, 204, 204));
						bgPaint.setStyle(Paint.Style.STROKE);
						bgPaint.setStyle(Paint.Style.FILL);
						bgPaint.setAntiAlias(true); 
						canvas.drawRoundRect(
								new RectF(columnWidth / 2 + drawDayX - markRadius,
										topPadding + offsetY + dayNumberHeight / 2 - markRadius, columnWidth
												/ 2 + drawDayX + markRadius, topPadding + offsetY + dayNumberHeight / 2
												+ markRadius), 12, 12, bgPaint);

					}
				}
				// Fourth byte: days 25 to 31 use shifts 7 down to 1.
				if (day - 1 > 23 && day - 1 < 32 && bitmapShow && bitmapTimeData != null && bitmapTimeData.byteCount > 3) {
					if (((bitmapTimeData.dayBits[3] >> (8 - (day - 24))) & 1) == 1) {
						selected = false;
						textPaint.setColor(bitmapHighlightColor);
						bgPaint.setColor(Color.argb(255, 204, 204, 204));
						bgPaint.setStyle(Paint.Style.STROKE);
						bgPaint.setStyle(Paint.Style.FILL);
						bgPaint.setAntiAlias(true); 
						canvas.drawRoundRect(
								new RectF(columnWidth / 2 + drawDayX - markRadius,
										topPadding + offsetY + dayNumberHeight / 2 - markRadius, columnWidth
												/ 2 + drawDayX + markRadius, topPadding + offsetY + dayNumberHeight / 2
												+ markRadius), 12, 12, bgPaint);

					}
				}

				// Today's box is drawn only when no mark data is set and the current month is
				// shown.
				if ((bitmapTimeData == null && isCurrentMonth && todayDay == day)) {// highlight today
					textPaint.setColor(todayHighlightColor);
					bgPaint.setColor(bitmapHighlightColor);
					bgPaint.setStyle(Paint.Style.STROKE);
					bgPaint.setStyle(Paint.Style.FILL);
					bgPaint.setAntiAlias(true); 
					canvas.drawRoundRect(
							new RectF(columnWidth / 2 + drawDayX - markRadius, topPadding + offsetY
									+ dayNumberHeight / 2 - markRadius, columnWidth / 2 + drawDayX
									+ markRadius, topPadding + offsetY + dayNumberHeight / 2 + markRadius), 12,
							12, bgPaint);
				}

				// Resets the paint to fill, with no dash or stroke width, before the number; every
				// branch below then replaces the text colour.
				textPaint.setColor(dayTextColor);
				bgPaint.setPathEffect(null);
				bgPaint.setStrokeWidth(0);
				bgPaint.setStyle(Paint.Style.FILL);

				int dayNumberWidth = (int) textPaint.measureText(day + "");
				int drawDayNumberX = drawDayX
						+ (columnWidth - dayNumberWidth) / 2;
				// Number colour: grey for every day of a month that starts after now. In the
				// current month, unmarked days after today are grey, and today is white without
				// mark data or dark with it. Every other case is dark.
				if (month.getTime() > System.currentTimeMillis()) {
					textPaint.setColor(Color.argb(255, 204, 204, 204));
				} else if (isCurrentMonth && todayDay == day && selected) {
					
					
					
					if(bitmapTimeData == null)
					{
						textPaint.setColor(Color.argb(255, 255, 255, 255));
					}else{
						textPaint.setColor(Color.argb(255, 44, 44, 44));
					}
					if (day > todayDay) {
						textPaint.setColor(Color.argb(255, 204, 204, 204));
					}
				} else if (isCurrentMonth && todayDay < day && selected) {
					
					if(bitmapTimeData == null)
					{
						textPaint.setColor(Color.argb(255, 255, 255, 255));
					}else{
						textPaint.setColor(Color.argb(255, 44, 44, 44));
					}
					
					if (day > todayDay) {
						textPaint.setColor(Color.argb(255, 204, 204, 204));
					}
				} else {
					
					textPaint.setColor(Color.argb(255, 44, 44, 44));
				}

				if (day > daysInMonth) {
					canvas.drawText("  ", drawDayNumberX, topPadding +offsetY + offset, textPaint);
				} else {
					canvas.drawText(day + "", drawDayNumberX, topPadding + offsetY + offset,	textPaint);
				}
			}
		}
	}

	/**
	 * Renders the month in timeZoneId with a Chinese or numeric pattern. The same string is the
	 * title, the input to parseMonth and the key compared in drawWeekRow, so both methods must
	 * keep the same pattern.
	 */
	private String formatMonth(Date date) {
		SimpleDateFormat simpleDateFormat;

		if (UbiaApplication.isChinese()) {
			simpleDateFormat = new SimpleDateFormat("yyyy年MM月");
		} else {
			simpleDateFormat = new SimpleDateFormat("yyyy-MM");
		}

		simpleDateFormat.setTimeZone(TimeZone.getTimeZone(timeZoneId));
		return simpleDateFormat.format(date);
	}

	/**
	 * Inverse of formatMonth: a year-month string becomes midnight of day 1 in timeZoneId. Returns
	 * null when the text does not match the pattern.
	 */
	private Date parseMonth(String text) {
		try {
			SimpleDateFormat simpleDateFormat;
			if (UbiaApplication.isChinese()) {
				simpleDateFormat = new SimpleDateFormat("yyyy年MM月");
			} else {
				simpleDateFormat = new SimpleDateFormat("yyyy-MM");
			}
			simpleDateFormat.setTimeZone(TimeZone.getTimeZone(timeZoneId));
			return simpleDateFormat.parse(text);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Consumes every event. Down and move update the selection without reporting it; up, outside
	 * and cancel all count as the end of the gesture and may report.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN: {
			touchPoint.set(event.getX(), event.getY());
			handleTouch(touchPoint, false);
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			touchPoint.set(event.getX(), event.getY());
			handleTouch(touchPoint, false);
			break;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_OUTSIDE:
		case MotionEvent.ACTION_CANCEL: {
			touchPoint.set(event.getX(), event.getY());
			handleTouch(touchPoint, true);
			break;
		}
		}
		return true;
	}

	/**
	 * Splits a touch by band. Taps on the header arrow boxes notify the listener on up only, and
	 * touches below the weekday band go to handleDayTouch.
	 */
	public void handleTouch(PointF point, boolean isUp) {
		if (point.y <= headerHeight) {
			if (isUp && listener != null) {
				// A previous-arrow tap hits when x is in [prevArrowLeft, prevArrowLeft + 2 *
				// arrowPadding + arrowWidth).
				if ((point.x >= prevArrowLeft)
						&& (point.x < prevArrowLeft + 2 * arrowPadding + arrowWidth)) {
					listener.onPreviousMonthClick();
				} else if ((point.x > nextArrowLeft)
						&& (point.x < nextArrowLeft + 2 * arrowPadding + arrowWidth)) {
					listener.onNextMonthClick();
				}
			}
		} else if (point.y <= headerHeight + weekdayHeight) {
			if (isUp && listener != null) {
				int selectWeekday = (int) point.x / columnWidth;
				float fraction = point.x / columnWidth - selectWeekday;
				if (fraction > 0) {
					selectWeekday++;
				}
			}
		} else {
			handleDayTouch(point, isUp);
		}
	}

	/**
	 * Turns a point in the day grid into a 1-based row and column, then into a day number for
	 * selectDay. Touches on empty leading or trailing cells, or below the grid, re-select the
	 * current selectedDay as an up event.
	 */
	private void handleDayTouch(PointF point, boolean isUp) {
		// offset starts at the bottom of row 1; the first row whose bottom is at or below the
		// touch is chosen.
		float offset = headerHeight + weekdayHeight + weekRowHeight;
		boolean selected = false;
		int selectedRow = 0;
		for (int i = 1; i <= weekRowCount; i++) {
			if (offset >= point.y) {
				selected = true;
				selectedRow = i;
				break;
			}
			offset += weekRowHeight;
		}
		if (selected) {
			// Columns are 1-based. (int) point.x is divided as an integer and any fraction rounds
			// up, so with 154-pixel columns x = 200 gives 2 and x = 308 also gives 2. x = 0 gives
			// 0, which is clamped to 1.
			int column = (int) point.x / columnWidth;
			float fraction = point.x / columnWidth - column;
			if (fraction > 0) {
				column++;
			}
			if (column <= 0) {
				column = 1;
			}
			if (column > 7) {
				column = 7;
			}
			if (selectedRow == 1) {
				if (column <= firstDayOfWeek) {
					selectDay(selectedDay, true);
				} else {
					// In row 1 the day is the column minus the empty leading cells: firstDayOfWeek
					// 3 and column 5 give day 2.
					selectDay(column - firstDayOfWeek, isUp);
				}
			} else if (selectedRow == weekRowCount) {
				if (column > lastWeekRowDays) {
					selectDay(selectedDay, true);
				} else {
					// Later rows add full weeks after the first row: firstWeekDays 4, row 3 and
					// column 2 give 4 + 7 + 2 = 13.
					selectDay(firstWeekDays + (selectedRow - 2) * 7 + column,
							isUp);
				}
			} else {
				selectDay(firstWeekDays + (selectedRow - 2) * 7 + column, isUp);
			}
		} else {
			selectDay(selectedDay, true);
		}
	}

	/**
	 * Ignores days past the month; otherwise stores the day and redraws. A day is reported only on
	 * an up that follows a down or move, and only if it differs from lastNotifiedDay. The report
	 * is yyyyMM in timeZoneId followed by a two-digit day, so day 7 becomes 07.
	 */
	private void selectDay(int day, boolean isUp) {
		if (day <= daysInMonth) {
			selectedDay = day;
			invalidate();

			if (listener != null && isUp) {
				if (pendingNotify) {
					if (lastNotifiedDay != selectedDay) {
						lastNotifiedDay = selectedDay;

						SimpleDateFormat dateFormat = new SimpleDateFormat(
								"yyyyMM");
						dateFormat
								.setTimeZone(TimeZone.getTimeZone(timeZoneId));
						String yearAndMonth = dateFormat.format(month);
						String dayText = selectedDay + "";
						if (selectedDay < 10) {
							dayText = 0 + dayText;
						}
						listener.onDateSelected(yearAndMonth + dayText);
					}
				}
			}
			// Set after the check, so a down or move arms the next up and an up disarms it.
			pendingNotify = !isUp;
		}
	}

	/**
	 * Also requests layout, so a changed text size or row height is measured again before drawing.
	 */
	@Override
	public void invalidate() {
		requestLayout();
		super.invalidate();
	}

	/**
	 * Moves the shown month by delta months (negative goes back) in timeZoneId; setMonth then
	 * recomputes the grid and calls onMonthChanged.
	 */
	public void shiftMonth(int delta) {
		Calendar m = Calendar.getInstance(TimeZone.getTimeZone(timeZoneId));
		m.setTime(month);
		m.add(Calendar.MONTH, delta);
		setMonth(formatMonth(m.getTime()));
		invalidate();
	}

	/**
	 * Re-reads the shown month in the new zone. initPaints then recalculates heights and, through
	 * setMonth, switches to the current month in that zone, so onMonthChanged runs twice.
	 */
	public void setTimeZone(String tz) {
		timeZoneId = tz;
		today = Calendar.getInstance(TimeZone.getTimeZone(timeZoneId)).getTime();
		Calendar m = Calendar.getInstance(TimeZone.getTimeZone(timeZoneId));
		m.setTime(month);
		setMonth(formatMonth(m.getTime()));
		initPaints();
		invalidate();
	}

	/**
	 * onMonthChanged follows every setMonth, the arrow callbacks come on touch up, and
	 * onDateSelected receives a yyyyMMdd string.
	 */
	public interface CalendarListener {
		void onMonthChanged(Date newMonth);

		void onPreviousMonthClick();

		void onNextMonthClick();

		void onDateSelected(String datetime);
	}

	/**
	 * Stores the single CalendarListener; this overload takes a CalendarListener, not a View click
	 * listener.
	 */
	public void setOnClickListener(CalendarListener listener) {
		this.listener = listener;
	}

	/**
	 * Replacing the mark data redraws the view; null brings back today's highlight.
	 */
	public void setBitMapTimeData(BitmapTimeData bitMapTimeData) {
		this.bitmapTimeData = bitMapTimeData;
		invalidate();
	}

	private int timelineColor;
}
