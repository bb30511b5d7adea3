/*
 * Lists playback entries on the history event layout. Each row shows a time of day in the device's
 * time zone, a play or pause icon, the event message and an icon chosen by event type. setItems
 * and setDeviceInfo fill the shared state. The device is used only for the time-zone text in
 * formatItemTime, so rows bound before it is set are formatted with a null device.
 */
package com.sylato.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.keeper.keeperplus.R;
import com.sylato.bean.Device;
import com.sylato.bean.PlaybackItem;
import com.sylato.util.DeviceModelUtil;
import com.sylato.util.TimeFormatUtils;

import java.util.ArrayList;
import java.util.List;

public class PlaybackAdapter extends BaseAdapter {
	private Context context;
	private List<PlaybackItem> items = new ArrayList<PlaybackItem>();
	private Device deviceInfo;

	public PlaybackAdapter(Context context) {
		this.context = context;
	}

	public void setItems(List<PlaybackItem> list) {
		items.clear();
		items.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PlaybackViewHolder holder = null;

		if (convertView == null) {
			holder = new PlaybackViewHolder();
			convertView = View.inflate(context, R.layout.item_history_event, null);

			holder.timeText = (TextView) convertView.findViewById(R.id.doorbell_time_tv);
			holder.eventText = (TextView) convertView.findViewById(R.id.history_event_tv);
			holder.iconImage = (ImageView) convertView.findViewById(R.id.event_img_iv);
			holder.playButton = (ImageView) convertView.findViewById(R.id.history_event_arrow_iv);
			holder.bottomLine = convertView.findViewById(R.id.bottom_line);
			holder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.rel_root);
			// The white background is set once, when the row is inflated. No bind changes it, so
			// recycled rows keep it.
			holder.rootLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
			convertView.setTag(holder);
		} else {
			holder = (PlaybackViewHolder) convertView.getTag();
		}

		PlaybackItem item = items.get(position);
		holder.timeText.setText(formatItemTime(item));

		// The layout's arrow view serves as the play button. It shows the pause image while
		// isPlaying and the play image otherwise.
		if (item.isPlaying) {
			holder.playButton.setImageResource(R.drawable.keeperlive_yinyue_zanting);
		} else {
			holder.playButton.setImageResource(R.drawable.keeperlive_yinyue_bofang);
		}

		String eventMessage = item.getEventMessage(context, item.eventType);
		holder.eventText.setText(eventMessage);

		// Event types map to three backgrounds: motion, doorbell or alarm. Unlisted types fall to
		// the default, which uses the doorbell image, so type 3 looks the same as type 1.
		switch (item.eventType) {
		case 0:
		case 5:
		case 7:
		case 43:
		case 44:
			holder.iconImage.setBackgroundResource(R.drawable.doorbell_button_eventmotion);
			break;
		case 1:
		case 4:
		case 11:
		case 14:
		case 16:
		case 18:
		case 50:
			holder.iconImage.setBackgroundResource(R.drawable.keeperlive_xiaoxijilu_menling);
			break;
		case 2:
		case 6:
		case 8:
		case 9:
		case 10:
		case 12:
		case 13:
		case 15:
		case 17:
		case 39:
		case 46:
		case 47:
		case 48:
		case 49:
		case 51:
		case 52:
		case 53:
		case 54:
		case 127:
			holder.iconImage.setBackgroundResource(R.drawable.doorbell_button_eventalarm);
			break;
		default:
			holder.iconImage.setBackgroundResource(R.drawable.keeperlive_xiaoxijilu_menling);
			break;
		}

		return convertView;
	}
	class PlaybackViewHolder {
		TextView timeText;
		TextView eventText;
		ImageView iconImage;
		ImageView playButton;
		View bottomLine;
		RelativeLayout rootLayout;
	}

	public void setDeviceInfo(Device device) {
		this.deviceInfo = device;
	}

	/**
	 * Formats item.time as a time of day using the time-zone text derived from the current device.
	 */
	public String formatItemTime(PlaybackItem item) {
		return TimeFormatUtils.formatTimeOfDay(item.time, DeviceModelUtil.getTimeZoneText(deviceInfo));
	}

}
