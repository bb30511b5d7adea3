/*
 * Lists scene devices, each with a type icon, the device's password field as its name, and an on
 * or off switch image. The icon is chosen first by isLocked, then by getZoomLevel() == 1, and each
 * choice has an off variant when isOff is set. Rows only display state, because no click handlers
 * are set here.
 */
package com.sylato.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.keeper.keeperplus.R;
import com.sylato.bean.Device;

import java.util.ArrayList;
import java.util.List;

public class SceneAdapter extends BaseAdapter {
	private Context context;
	private List<Device> devices = new ArrayList<Device>();

	public SceneAdapter(Context context) {
		this.context = context;
	}

	public void setDevices(List<Device> list) {
		devices.clear();
		devices.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return devices.size();
	}

	@Override
	public Object getItem(int position) {
		return devices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SceneViewHolder holder = null;
		if (convertView == null) {
			holder = new SceneViewHolder();
			convertView = View.inflate(context, R.layout.item_keeperplus_scenes, null);
			holder.deviceIcon = (ImageView) convertView.findViewById(R.id.device_img);
			holder.deviceName = (TextView) convertView.findViewById(R.id.device_name_tv);
			holder.controlIcon = (ImageView) convertView.findViewById(R.id.control_img);
			convertView.setTag(holder);
		} else {
			holder = (SceneViewHolder) convertView.getTag();
		}


		final Device device = devices.get(position);

		// Locked devices use the menling pair. Unlocked devices at zoom level 1 use the yinyue
		// pair, and all others use the shebei pair. For example, unlocked, zoom level 2 and off
		// gives keeperlive_main2_shebeioff.
		if (device.isLocked) {
			if (device.isOff) {
				holder.deviceIcon.setImageResource(R.drawable.keeperlive_main2_menlingoff);
			} else {
				holder.deviceIcon.setImageResource(R.drawable.keeperlive_main2_menling);
			}
		} else {
			if (device.getZoomLevel() == 1) {
				if (device.isOff) {
					holder.deviceIcon.setImageResource(R.drawable.keeperlive_main2_yinyueoff);
				} else {
					holder.deviceIcon.setImageResource(R.drawable.keeperlive_main2_yinyue);
				}
			} else {
				if (device.isOff) {
					holder.deviceIcon.setImageResource(R.drawable.keeperlive_main2_shebeioff);
				} else {
					holder.deviceIcon.setImageResource(R.drawable.keeperlive_main2_shebei);
				}
			}
		}

		holder.deviceName.setText(device.password);

		// The switch image follows isOff and is set on every bind, so a recycled row shows the
		// current device's state.
		if (device.isOff) {
			holder.controlIcon.setImageResource(R.drawable.setting_switch_off);
		} else {
			holder.controlIcon.setImageResource(R.drawable.setting_switch_on);
		}

		return convertView;
	}
	class SceneViewHolder {
		ImageView deviceIcon;
		TextView deviceName;
		ImageView controlIcon;
	}

}
