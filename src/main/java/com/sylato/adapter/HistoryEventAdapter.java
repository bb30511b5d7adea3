/*
 * Renders one date's door-bell logs as rows of time, event text and icon. Event types 56 and 62
 * get a special layout that shows a reading, a day label and a head snapshot. Callers set the
 * device and then the logs, and setLogs sorts them by the logs' natural order. On each bind the
 * device supplies the time zone, the thermal and event switches and the lock state. These decide
 * the text, the detail arrow and, when isModel40 is true, a click that opens
 * DoorBellPictureActivity. formatEventTime and formatDayLabel share one rule: type 62 takes its
 * time from the millisecond field.
 */
package com.sylato.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.h_2;
import com.keeper.keeperplus.R;
import com.sylato.DoorBellPictureActivity;
import com.sylato.UbiaApplication;
import com.sylato.bean.Device;
import com.sylato.bean.DoorBellLog;
import com.sylato.util.AlarmTextUtil;
import com.sylato.util.DeviceModelUtil;
import com.sylato.util.FileUtil;
import com.sylato.util.StringUtils;
import com.sylato.util.TimeFormatUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HistoryEventAdapter extends BaseAdapter {
	private Context context;
	private List<DoorBellLog> logs = new ArrayList<DoorBellLog>();
	/**
	 * Never reassigned in this class, so setLogs always sorts.
	 */
	private boolean sortEnabled = true;
	private Device deviceInfo;

	public HistoryEventAdapter(Context context) {
		this.context = context;
	}

	public void setDeviceInfo(Device device) {
		this.deviceInfo = device;
	}

	/**
	 * Copies the references and sorts the copy, so the caller's list keeps its order.
	 * Collections.sort needs DoorBellLog to be Comparable.
	 */
	public void setLogs(List<DoorBellLog> list) {
		logs.clear();
		logs.addAll(list);
		if (sortEnabled) {
			Collections.sort(logs);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return logs.size();
	}

	@Override
	public Object getItem(int position) {
		return logs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final DoorBellLog log;
		HistoryViewHolder holder = null;
		if (convertView == null) {
			holder = new HistoryViewHolder();
			convertView = View.inflate(context, R.layout.item_history_event, null);

			holder.timeText = (TextView) convertView.findViewById(R.id.doorbell_time_tv);
			holder.eventText = (TextView) convertView.findViewById(R.id.history_event_tv);
			holder.eventImage = (ImageView) convertView.findViewById(R.id.event_img_iv);
			holder.arrowImage = (ImageView) convertView.findViewById(R.id.history_event_arrow_iv);
			holder.bottomLine = convertView.findViewById(R.id.bottom_line);
			holder.headImage = (ImageView) convertView.findViewById(R.id.human_head_img);
			convertView.setTag(holder);
		} else {
			holder = (HistoryViewHolder) convertView.getTag();
		}
		// A null log leaves the row as it was, inflated or recycled.
		log = logs.get(position);

		if (log != null) {
			// A recycled row may hold another log's time, red text or head thumbnail, so each is
			// reset before the branches below fill the row.
			holder.timeText.setText(this.formatEventTime(log));
			holder.timeText.setTextColor(context.getResources().getColor(R.color.dark_gray_text_color));
			holder.eventText.setTextColor(context.getResources().getColor(R.color.dark_grey));
			holder.headImage.setVisibility(View.GONE);
			// The bottom divider shows only on the last row, and only when isModel40 is true.
			// Otherwise its visibility is left as it was.
			if (DeviceModelUtil.isModel40()) {
				if (position == logs.size() - 1) {
					holder.bottomLine.setVisibility(View.VISIBLE);
				} else {
					holder.bottomLine.setVisibility(View.GONE);
				}
			}

			// body temperature event
			if (log.getEventType() == 56) {
				// Temperature details appear only when the device is in thermal mode 1. Otherwise
				// the head thumbnail is hidden and the row keeps the time set above.
				if (deviceInfo!=null && deviceInfo.thermalMode == 1) {
					// The time line becomes the temperature text, a tab, then the label from
					// formatDayLabel, which may show the whole date.
					holder.timeText.setText(log.getTemperatureText() + "\t" + this.formatDayLabel(log));
					holder.headImage.setVisibility(View.VISIBLE);
					if (log.isFever) {
						holder.timeText.setTextColor(Color.RED);
						holder.eventText.setTextColor(Color.RED);
						holder.eventImage.setImageResource(R.drawable.fever);
						holder.eventText.setText(R.string.FaRe);
					} else {
						holder.eventImage.setImageResource(R.drawable.normothermia);
						holder.timeText.setTextColor(context.getResources().getColor(R.color.dark_gray_text_color));
						holder.eventText.setTextColor(context.getResources().getColor(R.color.dark_grey));
						holder.eventText.setText(R.string.TiWenZhengChang);
					}
					// A cached bitmap is used only while its reference still holds one that is not
					// recycled. Otherwise the file doorBellImageDir + uid + "/" + seconds + ".jpg"
					// is handed to Glide with the head image as target. If no file is found, the
					// head image is hidden.
					if (log.thumbnail != null && log.thumbnail.get() != null && !log.thumbnail.get().isRecycled()) {
						holder.headImage.setImageBitmap(log.thumbnail.get());
					} else {
						File file = FileUtil.toFile(UbiaApplication.doorBellImageDir + deviceInfo.uid + "/" + log.getTimestampSeconds() + ".jpg", 4);
						if (file != null) {
							((h_2) ((h_2) com.bumptech.glide.b_2.b(context).f().a(file).a(0.2F).a(R.drawable.full_transparent))
									.b(R.drawable.full_transparent)).a(holder.headImage);
						}else{
							holder.headImage.setVisibility(View.GONE);
						}
					}
				}else{
					holder.headImage.setVisibility(View.GONE);
				}

			} else if (log.getEventType() == 62) {
				// Type 62 details need the device's doorbellEvents value to be 1. The time line
				// joins wholeTemp, tempRaw divided by 100 and the day label: a tempRaw of 3650
				// shows as 36.5.
				if (deviceInfo!=null && deviceInfo.doorbellEvents == 1) {
					holder.timeText.setText(log.wholeTemp + "  " + log.tempRaw / 100.0f + "  " + this.formatDayLabel(log));
					holder.headImage.setVisibility(View.VISIBLE);
					// A positive alarmFlag turns both texts red and shows the formatted alarm
					// code. Otherwise the colours are reset and the event text is cleared.
					if (log.alarmFlag > 0) {
						holder.timeText.setTextColor(Color.RED);
						holder.eventText.setTextColor(Color.RED);
						holder.eventImage.setImageResource(R.drawable.doorbell_button_eventalarm);
						holder.eventText.setText("" + StringUtils.formatAlarmCode(log.alarmCode));
					} else {
						holder.eventImage.setImageResource(R.drawable.home_drawer_about);
						holder.timeText.setTextColor(context.getResources().getColor(R.color.dark_gray_text_color));
						holder.eventText.setTextColor(context.getResources().getColor(R.color.dark_grey));
						holder.eventText.setText("");
					}
					if (log.thumbnail != null && log.thumbnail.get() != null && !log.thumbnail.get().isRecycled()) {
						holder.headImage.setImageBitmap(log.thumbnail.get());
					} else {
						// Unlike type 56, the snapshot file is named by timestampMs, the same
						// millisecond field this row's time line reads.
						File file = FileUtil.toFile(UbiaApplication.doorBellImageDir + deviceInfo.uid + "/" + log.timestampMs + ".jpg", 4);
						if (file != null) {
							((h_2) ((h_2) com.bumptech.glide.b_2.b(context).f().a(file).a(0.2F).a(R.drawable.full_transparent))
									.b(R.drawable.full_transparent)).a(holder.headImage);
						}else{
							holder.headImage.setVisibility(View.GONE);
						}
					}
				}else{
					holder.headImage.setVisibility(View.GONE);
				}

			}else {
				// Other types show the full date and time. Multiplying by 1000L works in long, so
				// 1,700,000,000 seconds becomes 1,700,000,000,000 ms without int overflow.
				int timeInSeconds = log.getTimestampSeconds();
				String timeStr = TimeFormatUtils.formatDateTime(timeInSeconds * 1000L, DeviceModelUtil.getTimeZoneText(deviceInfo));
				holder.timeText.setText(timeStr);
				String alarmMessage = AlarmTextUtil.getEventMessage(context, log.getEventType(), log.extra);
				holder.eventText.setText(alarmMessage);
				// Categories 1, 2 and 3 each pick an icon. Any other category leaves the icon the
				// row already had.
				int eventCategory = AlarmTextUtil.getAlarmCategory(log.getEventType());
				switch (eventCategory) {
					case 1:
						holder.eventImage.setImageResource(R.drawable.doorbell_button_eventbell);
						break;
					case 2:
						holder.eventImage.setImageResource(R.drawable.doorbell_button_eventmotion);
						break;
					case 3:
						holder.eventImage.setImageResource(R.drawable.doorbell_button_eventalarm);
				}
			}

			// The device counts as locked when isLocked is set or getDbFpLock() is 1. The arrow
			// shows when a picture exists for that state and event type, when recordFlag is 1, or
			// when the type is 56. A null device gives no picture.
			boolean hasPicture = deviceInfo != null && AlarmTextUtil.hasPicture(deviceInfo.isLocked || deviceInfo.getDbFpLock() == 1, log.getEventType());

			if (hasPicture || log.recordFlag == 1 || log.getEventType() == 56) {
				holder.arrowImage.setVisibility(View.VISIBLE);
			} else {
				holder.arrowImage.setVisibility(View.GONE);
			}
			// Cleared first, so a recycled row does not open the picture of the log it held before.
			convertView.setOnClickListener(null);
			// A click opens the picture screen only when isModel40 is true, a device is set and a
			// picture exists for this event type. Both the log and the device travel as intent
			// extras, so each must be Parcelable or Serializable.
			if (DeviceModelUtil.isModel40()) {
				if (deviceInfo != null) {
					boolean canOpenPicture = AlarmTextUtil.hasPicture(deviceInfo.isLocked || deviceInfo.getDbFpLock() == 1, log.getEventType());
					if (canOpenPicture) {
						convertView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View paramView) {
								Intent intent = new Intent(context, DoorBellPictureActivity.class);
								intent.putExtra("mDoorBellLog", log);
								intent.putExtra("mDeviceInfo", deviceInfo);
								context.startActivity(intent);
							}
						});
					}
				}
			}
		}
		return convertView;
	}
	/**
	 * Caches the row's child views as its tag for reuse.
	 */
	class HistoryViewHolder {
		TextView timeText;
		TextView eventText;
		ImageView eventImage;
		ImageView arrowImage;
		View bottomLine;
		ImageView headImage;
	}

	/**
	 * Returns the time of day in the device's time-zone text. For type 62 the seconds come from
	 * timestampMs / 1000, so 1,700,000,000,123 ms gives 1,700,000,000 s.
	 */
	public String formatEventTime(DoorBellLog log) {
		int timeInSeconds = log.getTimestampSeconds();
		if (log.eventType == 62) {
			timeInSeconds = (int) (log.timestampMs / 1000L);
		}
		return TimeFormatUtils.formatTimeOfDay(timeInSeconds, DeviceModelUtil.getTimeZoneText(deviceInfo));
	}

	/**
	 * Compares the event second with the start of today in the device's zone. A time from dayStart
	 * to dayStart + 86400 gets the JinTian string plus the time of day. The 86400 seconds before
	 * dayStart get ZuoTian plus the time. Anything else gets a full date and time. Example:
	 * dayStart 1,000,000 and an event at 950,000 is 50,000 s earlier, so ZuoTian.
	 */
	public String formatDayLabel(DoorBellLog log) {
		long timeInSeconds = log.getTimestampSeconds();
		if (log.eventType == 62) {
			timeInSeconds = log.timestampMs / 1000L;
		}
		String timeStr;
		int dayStart = TimeFormatUtils.getDayStartSeconds(DeviceModelUtil.getTimeZoneText(deviceInfo));
		if (timeInSeconds >= dayStart && timeInSeconds <= dayStart + 24 * 60 * 60) {
			timeStr = context.getString(R.string.JinTian) + " " + this.formatEventTime(log);
		} else if (timeInSeconds < dayStart && timeInSeconds >= dayStart - 24 * 60 * 60) {
			timeStr = context.getString(R.string.ZuoTian) + " " + this.formatEventTime(log);
		} else {
			timeStr = TimeFormatUtils.formatDateTime(timeInSeconds * 1000L, DeviceModelUtil.getTimeZoneText(deviceInfo));
		}
		return timeStr;
	}

}
