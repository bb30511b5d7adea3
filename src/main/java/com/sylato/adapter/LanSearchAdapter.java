/*
 * Lists LAN search results by UID and IP and lets the user toggle selection of results that are
 * not already added. The constructor reads up to 1000 UIDs from the search_history table. When a
 * row is bound, a UID found neither there nor in the device table is colored light blue. setData
 * marks each result's isCheck from DeviceManager.isDeviceAdded, and a checked row shows the added
 * label and answers a tap with a toast. A tap on an unchecked row flips isSelect, updates the
 * hosting activity's selectedResults and sends message 2009 to the handler.
 */
package com.sylato.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.keeper.keeperplus.R;
import com.tutk.IOTC.LanSearchResult;
import com.tutk.IOTC.LanSerchNVRResult;
import com.sylato.AddDeivceLanSearchActivity;
import com.sylato.bean.Device;
import com.sylato.client.CameraClient;
import com.sylato.fragment.DeviceManager;
import com.sylato.util.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LanSearchAdapter extends BaseAdapter {
	private Context context;
	private Handler handler;
	private List<LanSerchNVRResult> items = new ArrayList<LanSerchNVRResult>();
	private String username = "admin";
	private String password = "admin";
	private boolean enabled = false;
	private final int messageCode = 2009;

	public LanSearchAdapter(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
		// History is loaded once here, so UIDs written to search_history later are not seen by
		// isUnsaved until a new adapter is built.
		loadHistory();
	}

	private List<LanSearchResult> searchResults = new ArrayList<>();
	private List<Device> historyDevices= Collections.synchronizedList(new ArrayList<Device>());
	private void loadHistory(){
		SQLiteDatabase database= CameraClient.getInstance().getDatabase();
		// Only the UID column at index 1 is used; ordering by _id with LIMIT 1000 caps the read at
		// the first 1000 rows.
		Cursor cursor = database.query("search_history", new String[]{"_id", "dev_uid", "search_event_type", "search_start_time", "search_stop_time"},
				null, null,null,null,"_id LIMIT 1000");
		while(cursor.moveToNext()){
			String uid= cursor.getString(1);
			Device device=new Device();
			device.uid=uid;
			historyDevices.add(device);
		}
		cursor.close();
		database.close();
	}
	// True when the UID is neither in the search history nor saved as a device
	private boolean isUnsaved(String uid) {
		// History is checked first in memory, so the device table query in isDeviceSaved only runs
		// for UIDs absent from history.
		for (Device device : historyDevices) {
			if (uid.equals(device.uid)) {
				return false;
			}
		}
		return !isDeviceSaved(uid);	}


	/**
	 * The same result objects are kept, so setting isCheck here also changes them in the caller's
	 * list; any isSelect flag already on a result is left as it is.
	 */
	public void setData(List<LanSerchNVRResult> datas) {
		items.clear();
		for(int i=0;i<datas.size();i++){
			LanSerchNVRResult lanSerchNVRResult=datas.get(i);
			boolean addFlag = DeviceManager.isDeviceAdded(lanSerchNVRResult.UID);
			if (addFlag){
				lanSerchNVRResult.isCheck=true;
			}
			else{
				lanSerchNVRResult.isCheck=false;
			}

			items.add(lanSerchNVRResult);
		}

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
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_deivce_list, null);
			viewHolder = new ViewHolder();
			viewHolder.nameText = (TextView) convertView.findViewById(R.id.deivce_name_tv);
			viewHolder.chooseIcon = (ImageView) convertView.findViewById(R.id.choose_iv);
			viewHolder.divider = (View) convertView.findViewById(R.id.final_divider);
			viewHolder.ipText = (TextView) convertView.findViewById(R.id.deivce_ip_tv);
			viewHolder.addedText = (TextView) convertView.findViewById(R.id.has_add_iv);
			viewHolder.rootLayout = (LinearLayout) convertView.findViewById(R.id.item_root);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Only the last row shows the divider, and a recycled row is reset each time because the
		// same view can move to another position.
		if(position == items.size()-1){
			viewHolder.divider.setVisibility(View.VISIBLE);
		}else{
			viewHolder.divider.setVisibility(View.GONE);
		}

		final LanSerchNVRResult searchResult = items.get(position);
		viewHolder.rootLayout.setVisibility(View.VISIBLE);
		if (searchResult != null) {
			viewHolder.nameText.setText(searchResult.UID);
			// Each bind runs isUnsaved, which can query the device table, so binding a row may do
			// database work.
			if (isUnsaved(searchResult.UID)) {
				viewHolder.nameText.setTextColor(context.getResources().getColor(R.color.blue_light));
			} else {
				viewHolder.nameText.setTextColor(0);
				viewHolder.nameText.setTextColor(context.getResources().getColor(R.color.txt_black));
			}
			viewHolder.ipText.setText("IP:" + searchResult.IP);

			if (searchResult.isCheck) {
				viewHolder.addedText.setVisibility(View.VISIBLE);
				viewHolder.chooseIcon.setVisibility(View.GONE);
			}else{
				viewHolder.addedText.setVisibility(View.GONE);
				viewHolder.chooseIcon.setVisibility(View.VISIBLE);
			}
			if (searchResult.isSelect) {
				viewHolder.chooseIcon.setImageResource(R.drawable.guide_btn_choose);
			} else {
				viewHolder.chooseIcon.setImageResource(R.drawable.guide_btn_choose_un);
			}
		}
		// A new listener is set on each bind so it captures this position's result. The click path
		// casts context to AddDeivceLanSearchActivity, so the adapter must be created with that
		// activity.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(searchResult != null){
					if(!searchResult.isCheck){
						searchResult.isSelect=!searchResult.isSelect;

						//新增与删除选中逻辑处理
						checkedCount = 0;
						// checkedCount counts already added rows, not selected ones; for example 2
						// added results and 3 selected ones give a message value of 5.
						for (LanSerchNVRResult result : items) {
							if(result.isCheck){
								checkedCount = checkedCount +1;
							}
						}

						if(searchResult.isSelect){
							((AddDeivceLanSearchActivity)context).selectedResults.add(searchResult);
						}else{
							((AddDeivceLanSearchActivity)context).selectedResults.remove(searchResult);
						}

						// msg.obj holds the sum boxed as an Integer under what 2009, and
						// notifyDataSetChanged then redraws the toggled icon.
						Message msg = new Message();
						msg.obj =checkedCount+((AddDeivceLanSearchActivity)context).selectedResults.size();
						msg.what = messageCode;
						handler.sendMessage(msg);
						notifyDataSetChanged();
					}else{
						ToastUtil.show(context, R.string.GaiSheYingJiYiCunZQSRLYGBH);
					}
				}
			}
		});
		return convertView;
	}

	/**
	 * Shared by every row's click handler and recomputed from zero on each click, so no count
	 * carries over between clicks.
	 */
	private int checkedCount=0;


	/**
	 * Reads up to 100 device rows in _id order and stops at the first whose UID equals id, so a
	 * UID beyond those rows reports false. Only the built Device's uid is compared.
	 */
	protected boolean isDeviceSaved(String id) {
		context.getResources();
		SQLiteDatabase database= CameraClient.getInstance().getDatabase();
		Cursor cursor = database.query("device", new String[]{"_id", "dev_nickName", "dev_uid", "dev_name",
				"dev_pwd", "view_acc", "view_pwd", "event_notification",
				"camera_channel", "snapshot", "ask_format_sdcard", "camera_public", "is_harassment"},
				null, null, null, null, "_id LIMIT 100");
		boolean isSaved=false;
		while (cursor.moveToNext()){
			long rowId = cursor.getLong(0);
			String nickName = cursor.getString(1);
			String uid = cursor.getString(2);
			String av_account = cursor.getString(5);
			String av_password = cursor.getString(6);
			int switchNumber = cursor.getInt(7);
			int cameraChannel = cursor.getInt(8);
			byte[] snapshot = cursor.getBlob(9);
			int ask_format_sdcard = cursor.getInt(10);
			int public_device = cursor.getInt(11);
			int isHarassment = cursor.getInt(12);
			Device device = new Device(rowId, uid, nickName, uid, av_account, av_password, "",
					switchNumber, cameraChannel, null);
			if (device.uid.equals(id)) {
				isSaved=true;
				break;
			}
		}
		cursor.close();
		database.close();

		return isSaved;
	}

	class ViewHolder {
		TextView nameText;
		TextView ipText;
		TextView addedText;
		ImageView chooseIcon;
		View divider;
		LinearLayout rootLayout;
	}
}
