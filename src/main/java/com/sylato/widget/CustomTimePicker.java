/*
 * Builds an hour-and-minute picker from three wheels in an inflated layout: a cyclic hour wheel
 * from 0 to 23, a minute wheel offering only 0 and 30, and a fixed colon wheel between them.
 * Tapping an hour or minute item scrolls that wheel to it. The getters and setters translate
 * between wheel positions and values, so callers never handle minute indices.
 */
package com.sylato.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.keeper.keeperplus.R;

import kankan.wheel.widget.OnWheelClickedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

public class CustomTimePicker extends FrameLayout {

	 private WheelView hourWheel;
	 
	 private WheelView minuteWheel;
	 
	 private WheelView dividerWheel;

	 public CustomTimePicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	public CustomTimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public CustomTimePicker(Context context) {
		super(context);
		initViews();
	}

	private void initViews() {
		View timePicker = View.inflate(getContext(), R.layout.custom_time_picker, null);
		addView(timePicker);
		
		//时
        hourWheel = (WheelView) timePicker.findViewById(R.id.hour);
        // The hour index equals the hour because the adapter starts at 0; %02d pads labels to two
        // digits.
        NumericWheelAdapter hourSlideAdapter = new NumericWheelAdapter(getContext(), 0, 23, "%02d");
        hourWheel.setViewAdapter(hourSlideAdapter);
        hourWheel.setVisibleItems(3);
        hourWheel.setWheelBackground(R.drawable.wheel_bg_holo);
        hourWheel.setWheelForeground(R.drawable.wheel_val_holo);
        hourWheel.setShadowColor(0, 0, 0);
        hourWheel.setCyclic(true);
        hourWheel.addClickingListener(new OnWheelClickedListener() {
			
			@Override
			public void onItemClicked(WheelView wheel, int index) {
				wheel.setCurrentItem(index, true);
			}
        });

        //分
        minuteWheel = (WheelView) timePicker.findViewById(R.id.mins);
        minuteWheel.setViewAdapter(new ArrayWheelAdapter<Integer>(getContext(), MINUTE_VALUES, "%02d"));
        minuteWheel.setVisibleItems(3);
        minuteWheel.setWheelBackground(R.drawable.wheel_bg_holo);
        minuteWheel.setWheelForeground(R.drawable.wheel_val_holo);
        minuteWheel.setShadowColor(0, 0, 0);
        minuteWheel.addClickingListener(new OnWheelClickedListener() {
			
			@Override
			public void onItemClicked(WheelView wheel, int index) {
				wheel.setCurrentItem(index, true);
			}
        });
        
        //：
        dividerWheel = (WheelView) timePicker.findViewById(R.id.divider);
        dividerWheel.setVisibleItems(3);
        dividerWheel.setViewAdapter(new ArrayWheelAdapter<String>(getContext(), new String[]{":"}));
        dividerWheel.setWheelBackground(R.drawable.wheel_bg_holo);
        dividerWheel.setWheelForeground(R.drawable.wheel_val_holo);
        dividerWheel.setShadowColor(0, 0, 0);
	}
	
	/**
	 * Minute wheel positions map to these values, so index 1 means 30.
	 */
	private static final Integer[] MINUTE_VALUES = {0, 30};

	
	public int getCurrentHour() {
		return hourWheel.getCurrentItem();
	}
	
	public void setCurrentHour(int hour) {
		hourWheel.setCurrentItem(hour);
	}
	
	
	public int getCurrentMinute() {
		// Returns the value at the wheel's position, not the position itself.
		return MINUTE_VALUES[minuteWheel.getCurrentItem()];
	}
	
	/**
	 * Any minute other than 0 or 30 selects index 0, so 45 shows 00.
	 */
	public void setCurrentMinute(int minute) {
		int index = 0;
		for (int i=0; i< MINUTE_VALUES.length; i++) {
			if (minute == MINUTE_VALUES[i]) {
				index = i;
			}
		}
		minuteWheel.setCurrentItem(index);
	}
	
	
	
}
