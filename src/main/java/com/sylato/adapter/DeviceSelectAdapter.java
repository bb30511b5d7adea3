/*
 * Lists devices in one of three layouts and click behaviours chosen by an integer mode, and
 * reports picks through DeviceClickListener. Mode 0 shows the device's password field as the name
 * and reports selection. Mode 1 shows a linked-device line and reports selection only for devices
 * DeviceManager does not already hold; for the others it shows a toast. Mode 2 adds a select icon
 * and reports onDeviceAction instead. setMode has to come before rows are first inflated, because
 * visibility and colours are fixed when a row view is created.
 */
package com.sylato.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.keeper.keeperplus.R;
import com.sylato.bean.Device;
import com.sylato.fragment.DeviceManager;
import com.sylato.util.StringUtils;
import com.sylato.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class DeviceSelectAdapter extends BaseAdapter {
	private Context context;
	private List<Device> devices = new ArrayList<Device>();
	/**
	 * Read both when a row is inflated and when it is bound. Any value other than 0, 1 or 2 keeps
	 * the inflated layout, sets no text and adds no click handler.
	 */
	private int mode;
	private DeviceClickListener listener;

	public interface DeviceClickListener {
		void onDeviceSelected(Device device);

		void onDeviceAction(Device device);
	}

	public DeviceSelectAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Copies the references into the adapter's own list, so later edits to the caller's list show
	 * only after another call.
	 */
	public void setDevices(List<Device> list) {
		devices.clear();
		devices.addAll(list);
		notifyDataSetChanged();
	}

	public void setListener(DeviceClickListener listener) {
		this.listener = listener;
	}

	public void setMode(int mode) {
		this.mode = mode;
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
		DeviceViewHolder holder = null;

		if (convertView == null) {
			holder = new DeviceViewHolder();
			convertView = View.inflate(context, R.layout.item_keeperpus_scenes_device, null);
			holder.deviceNameText = (TextView) convertView.findViewById(R.id.device_name_tv);
			holder.selectIcon = (ImageView) convertView.findViewById(R.id.select_img);
			holder.cameraNameText = (TextView) convertView.findViewById(R.id.linke_camera_name_tv);
			holder.linkedDeviceText = (TextView) convertView.findViewById(R.id.linke_device_name_tv);

			// The layout for modes 1 and 2 is set only here, at inflation. A recycled view keeps
			// the visibility and colours of the mode it was built with.
			if (mode == 1 || mode == 2) {
				holder.cameraNameText.setVisibility(View.VISIBLE);
				holder.deviceNameText.setVisibility(View.GONE);
				holder.linkedDeviceText.setVisibility(View.VISIBLE);

				if (mode == 2) {
					holder.selectIcon.setVisibility(View.VISIBLE);
					holder.cameraNameText.setTextColor(context.getResources().getColor(R.color.black));
				} else {
					holder.linkedDeviceText.setTextColor((context.getResources().getColor(R.color.bg5)));
				}
			}

			convertView.setTag(holder);
		} else {
			holder = (DeviceViewHolder) convertView.getTag();
		}

		final Device device = devices.get(position);

		if (mode == 0) {
			holder.deviceNameText.setText(device.password);
		} else if (mode == 2 || mode == 1) {
			// With a blank stored name, the label falls back to the SheXiangJi string, a space,
			// and StringUtils.safeSubstring of the uid from 0 to 3.
			if (StringUtils.isBlank(device.password)) {
				holder.linkedDeviceText.setText(context.getString(R.string.SheXiangJi) + " " + StringUtils.safeSubstring(device.uid, 0, 3));
			} else {
				holder.linkedDeviceText.setText(device.password);
			}
		}
		// Each bind in modes 0 to 2 sets a new click handler, so a recycled row reports the device
		// it now shows. A null listener makes the click do nothing.
		if (mode == 1) {
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View paramView) {
					// Mode 1 refuses devices already added: it shows a short toast and skips the
					// listener.
					if (DeviceManager.isDeviceAdded(device)) {
						ToastUtil.showToast(context, context.getString(R.string.CiSheXiangJiYiCunZYSXJLDLB), Toast.LENGTH_SHORT);
					} else {
						if (listener != null) {
							listener.onDeviceSelected(device);
						}
					}
				}
			});
		} else if (mode == 0) {
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View paramView) {
					if (listener != null) {
						listener.onDeviceSelected(device);
					}
				}
			});
		} else if (mode == 2) {
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View paramView) {
					if (listener != null) {
						listener.onDeviceAction(device);
					}
				}
			});
		}

		return convertView;
	}

	/**
	 * Caches the row's child views as its tag for reuse.
	 */
	class DeviceViewHolder {
		TextView deviceNameText;
		ImageView selectIcon;
		TextView cameraNameText;
		TextView linkedDeviceText;
	}

}
