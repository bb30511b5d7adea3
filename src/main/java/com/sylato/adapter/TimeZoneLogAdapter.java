/*
 * Lists time-zone entries as name and time rows on the login-log layout. Names are forced to black
 * and the second time field is hidden. setItems replaces the copied list and refreshes the view.
 */
package com.sylato.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.keeper.keeperplus.R;
import com.sylato.bean.TimeZoneItem;

import java.util.ArrayList;
import java.util.List;

public class TimeZoneLogAdapter extends BaseAdapter {
	private Context context;
	private List<TimeZoneItem> items = new ArrayList<TimeZoneItem>();

	public TimeZoneLogAdapter(Context context) {
		this.context = context;
	}

	public void setItems(List<TimeZoneItem> list) {
		items.clear();
		items.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// items is created at construction and only cleared and refilled, so the count is the list
		// size, and zero after an empty setItems.
		return items == null ? 0 : items.size();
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
		TimeZoneViewHolder holder = null;

		if (convertView == null) {
			holder = new TimeZoneViewHolder();
			convertView = View.inflate(context, R.layout.item_login_log, null);

			holder.zoneNameText = (TextView) convertView.findViewById(R.id.timezoneName);
			holder.zoneTimeText = (TextView) convertView.findViewById(R.id.timezoneTime);
			holder.zoneTimeText2 = (TextView) convertView.findViewById(R.id.timezoneTime2);
			holder.changeLayout = (RelativeLayout) convertView.findViewById(R.id.time_zone_change_rl);

			convertView.setTag(holder);
		} else {
			holder = (TimeZoneViewHolder) convertView.getTag();
		}

		TimeZoneItem item = items.get(position);
		String zoneName = item.getZoneName();
		String zoneTime = item.getZoneTime();

		holder.zoneNameText.setText(zoneName);
		// Colour and visibility are set on every bind, so recycled rows look the same as new ones.
		holder.zoneNameText.setTextColor(context.getResources().getColor(R.color.black));
		holder.zoneTimeText.setText(zoneTime);
		// Hidden on each bind, so the layout's second time line never shows in these rows.
		holder.zoneTimeText2.setVisibility(View.GONE);
		return convertView;
	}

	class TimeZoneViewHolder {
		TextView zoneNameText;
		TextView zoneTimeText;
		TextView zoneTimeText2;
		RelativeLayout changeLayout;
	}

}
