/*
 * Shows a list of Device objects as rows with an IP line, an added label and a choose icon, and
 * setData refills the whole list. getView reuses recycled rows through a ViewHolder kept as the
 * row's tag. Devices that report a time zone show the added label instead of the choose icon, and
 * the icon's image follows the device's selected flag.
 */
package com.sylato.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.keeper.keeperplus.R;
import com.sylato.bean.Device;

import java.util.ArrayList;
import java.util.List;

public class DeviceChooseAdapter extends BaseAdapter {
	private Context context;
	private Handler handler;
	private List<Device> items = new ArrayList<>();
	private String username = "admin";
	private String password = "admin";
	private boolean enabled = false;
	private final int selectMessage = 2009;

	public DeviceChooseAdapter(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	/**
	 * Replaces the list with the given list's elements, so later changes to the caller's list are
	 * not seen until setData runs again. A null list throws from addAll.
	 */
	public void setData(List<Device> list) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A null convertView means no recycled row is available, so the children are looked up
		// once and kept in the tag for later binds.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_deivce_list2, null);
			viewHolder = new ViewHolder();
			viewHolder.nameText = (TextView) convertView.findViewById(R.id.deivce_name_tv);
			viewHolder.chooseIcon = (ImageView) convertView.findViewById(R.id.choose_iv);
			viewHolder.ipText = (TextView) convertView.findViewById(R.id.deivce_ip_tv);
			viewHolder.addedText = (TextView) convertView.findViewById(R.id.has_add_iv);
			viewHolder.rootLayout = (LinearLayout) convertView.findViewById(R.id.item_root);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		Device device = items.get(position);
		viewHolder.rootLayout.setVisibility(View.VISIBLE);
		// A null entry only forces the root visible and leaves the recycled row's earlier text and
		// icons in place.
		if (device != null) {
			viewHolder.ipText.setText(device.getIpString());

			// Both visibilities are set in each branch so a recycled row never keeps the other
			// device's state.
			if (device.hasTimeZone()) {
				viewHolder.addedText.setVisibility(View.VISIBLE);
				viewHolder.chooseIcon.setVisibility(View.GONE);
			}else{
				viewHolder.addedText.setVisibility(View.GONE);
				viewHolder.chooseIcon.setVisibility(View.VISIBLE);
			}
			if (device.selected) {
				viewHolder.chooseIcon.setImageResource(R.drawable.guide_btn_choose);
			} else {
				viewHolder.chooseIcon.setImageResource(R.drawable.guide_btn_choose_un);
			}

		}
		return convertView;
	}

	class ViewHolder {
		TextView nameText;
		TextView ipText;
		TextView addedText;
		ImageView chooseIcon;
		LinearLayout rootLayout;
	}

}
