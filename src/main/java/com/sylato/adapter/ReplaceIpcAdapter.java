/*
 * Shows Device rows for replacing an IPC: devices without a time zone show their IP string, and
 * devices with one show the added label and a line made of the password and the channel. Rows are
 * reused through a ViewHolder tag, and setData replaces the whole list.
 */
package com.sylato.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.keeper.keeperplus.R;
import com.sylato.bean.Device;

import java.util.ArrayList;
import java.util.List;

public class ReplaceIpcAdapter extends BaseAdapter {
	private Context context;
	private List<Device> items = new ArrayList<>();
	private String username="admin";
	private String password="admin";
	private boolean enabled=false;
	
	public ReplaceIpcAdapter(Context context){
		this.context=context;
	}
	public void setData(List<Device> list){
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
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_replace_ipc, null);
			viewHolder = new ViewHolder();
			viewHolder.addedText=(TextView) convertView.findViewById(R.id.has_add_iv);
			viewHolder.deviceIpText=(TextView) convertView.findViewById(R.id.deivce_ip_tv);
			viewHolder.divider=(View)convertView.findViewById(R.id.final_divider);
			viewHolder.ipText=(TextView)convertView.findViewById(R.id.ip_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		Device device = items.get(position);
		// Time zone devices hide the IP label and show the added label; each branch sets both so a
		// recycled row does not keep the other state.
		if(device.hasTimeZone()){
			viewHolder.ipText.setVisibility(View.GONE);
			viewHolder.addedText.setVisibility(View.VISIBLE);
		}else{
			viewHolder.ipText.setVisibility(View.VISIBLE);
			viewHolder.addedText.setVisibility(View.GONE);			
		}
			
		if (device != null) {
			// For added devices the channel is shown counting from 1, so channel 0 appears as 1
			// after the localized TongDao text inside the parentheses.
			if(!device.hasTimeZone())
				viewHolder.deviceIpText.setText(device.getIpString());
			else
				viewHolder.deviceIpText.setText(device.password+"("+context.getString(R.string.TongDao)+(device.getChannel()+1)+")");
		}

		return convertView;
	}

	class ViewHolder {
		TextView deviceIpText;
		TextView addedText;
		TextView ipText;
		View divider;
	}

}
