/*
 * Shows one row per date key of a grouped door-bell log map, newest key first, each row carrying a
 * day label, a month name and a nested list of that date's logs. A caller passes the map to
 * setGroupedLogs and can set the device with setDeviceInfo. For each row, getView builds a new
 * HistoryEventAdapter and hands it the device and that date's logs. The copied TreeMap and the
 * reversed key list are shared state read by getCount, getItem and getView, so setGroupedLogs
 * refreshes both together.
 */
package com.sylato.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.keeper.keeperplus.R;
import com.sylato.UbiaApplication;
import com.sylato.bean.Device;
import com.sylato.bean.DoorBellLog;
import com.sylato.util.DebugLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

public class DateGroupAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Holds this adapter's own copy of the caller's map. TreeMap keeps the keys in ascending
	 * string order, which the reversed dates list relies on.
	 */
	private TreeMap<String, ArrayList<DoorBellLog>> groupedLogs = new TreeMap<String, ArrayList<DoorBellLog>>();
	/**
	 * Holds the keys of groupedLogs in descending order, so row n shows the date at dates.get(n).
	 */
	private List<String> dates = new ArrayList<String>();
	private Device deviceInfo;
	/**
	 * Both month arrays are indexed by month - 1, so a log's month must be 1 to 12: month 1 reads
	 * index 0, and month 12 reads index 11.
	 */
	private String[] chineseMonthNames = { "一月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "十一月", "十二月" };
	private String[] englishMonthNames = { "Jan. ", "Feb.", "Mar.", "Apr.", "May.", "Jun.", "Jul.", "Aug.", "Sep.", "Oct.", "Nov.", "Dec." };

	public DateGroupAdapter(Context context) {
		this.context = context;
	}

	public void setDeviceInfo(Device device) {
		this.deviceInfo = device;
	}

	/**
	 * Replaces the content instead of keeping the caller's map, so later edits to that map show
	 * only after another call. Keys come out of the TreeMap ascending and are then reversed: keys
	 * "a", "b", "c" give rows c, b, a. An empty map gives zero rows.
	 */
	public void setGroupedLogs(TreeMap<String, ArrayList<DoorBellLog>> groupedLogs) {
		this.groupedLogs.clear();
		dates.clear();
		this.groupedLogs.putAll(groupedLogs);
		Set<String> keySet = this.groupedLogs.keySet();
		dates.addAll(keySet);
		Collections.reverse(dates);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dates.size();
	}

	@Override
	public Object getItem(int position) {
		return dates.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DateViewHolder holder = null;

		if (convertView == null) {
			holder = new DateViewHolder();
			convertView = View.inflate(context, R.layout.item_keeperplus_log_history, null);
			holder.dayText = (TextView) convertView.findViewById(R.id.date_day_tv);
			holder.monthText = (TextView) convertView.findViewById(R.id.date_month_tv);
			holder.logList = (ListView) convertView.findViewById(R.id.msg_lv);
			convertView.setTag(holder);
		} else {
			holder = (DateViewHolder) convertView.getTag();
		}

		String dateKey = dates.get(position);
		List<DoorBellLog> logsForDate = groupedLogs.get(dateKey);
		// Day and month come from the first log of the date only. If the list is null or empty,
		// the row's texts and nested list are left as they were.
		if (logsForDate != null && logsForDate.size() > 0) {
			DoorBellLog firstLog = logsForDate.get(0);
			holder.dayText.setText(firstLog.dateLabel);

			if (UbiaApplication.isChinese()) {
				holder.monthText.setText(chineseMonthNames[firstLog.month - 1]);
			} else {
				holder.monthText.setText(englishMonthNames[firstLog.month - 1]);
			}

			// A new nested adapter is made on each bind, so a recycled row does not keep the
			// previous date's logs. The device is set before setLogs, whose refresh draws the
			// nested rows with it.
			HistoryEventAdapter eventAdapter = new HistoryEventAdapter(context);
			holder.logList.setAdapter(eventAdapter);
			eventAdapter.setDeviceInfo(deviceInfo);
			eventAdapter.setLogs(logsForDate);
		}

		DebugLog.logDebug("KeeperplusLogHistoryDateAdapter  mDeviceInfo:");
		return convertView;
	}

	/**
	 * Caches the row's child views as its tag, so a recycled row skips the findViewById lookups.
	 */
	class DateViewHolder {
		TextView dayText;
		TextView monthText;
		ListView logList;
	}

}
