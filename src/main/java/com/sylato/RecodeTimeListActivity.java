/*
 * Android screen that shows and edits a device's weekly recording schedule. The schedule has 48
 * half-hour slots per day, and each slot is one byte of recordParam with one bit per weekday. On
 * create, the screen picks the device or channel device from the intent extras and
 * DeviceManager.devices, registers itself for results and asks for the schedule.
 * onRecordTimeParamResult stores the reply and builds the rows for selectedDay. The day tabs
 * rebuild those rows, while the switch and onItemSwitched change bits and send the whole 64-byte
 * buffer back. None of this works until a reply has filled recordParam.
 */
package com.sylato;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.keeper.keeperplus.R;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.CPPPPChannelManagement;
import com.tutk.IOTC.Packet;
import com.tutk.IOTC.RecordTimeSettingItem;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraResult;
import com.sylato.bean.Device;
import com.sylato.bean.DeviceEvent;
import com.sylato.fragment.DeviceManager;
import com.sylato.util.DebugLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.sylato.adapter.RecordTimeAdapter;

public class RecodeTimeListActivity extends BaseActivity implements
		View.OnClickListener, BaseActivity.DataCallback{

	private ListView listView;
	RecordTimeAdapter adapter;
	/**
	 * Rows for the selected day only. Each fill appends 48 rows built from recordParam, so every
	 * path clears the list first and then calls notifyDataSetChanged.
	 */
	private List<RecordTimeSettingItem> items ;
	
   private ImageView backView;
   private ImageView refreshView,switchView;
   private ProgressBar progressBar;
   private TextView titleView,day0View,day1View,day2View,day3View,day4View,day5View,day6View;
	/**
	 * Read from the "nvrChannel" extra, or -1 when absent. Every get and set request sends it, and
	 * loadCameraAndRecordParam uses it to pick a channel device.
	 */
	int nvrChannel;
	/**
	 * Read from the "nvrConversionChannel" extra, or -1 when absent. When set and different from
	 * nvrChannel, it is the channel looked up instead.
	 */
	private int conversionChannel;
	/**
	 * Weekday index 0..6, used as the bit position inside each slot byte. It starts at 0 and
	 * changes only in selectDay.
	 */
	private int selectedDay=0;
	private ProgressDialog progressDialog;
	final int hoursPerDay = 24;
	final int recordSize = AVIOCTRLDEFs.SMsgAVIoctrlAlarmZoneInfoStruct.AlarmZoneInfoStructSize() + 20;

	/**
	 * Schedule buffer from the device. Bytes 4..51 are the 48 slots, slot i covering i*30 to
	 * (i+1)*30 minutes, and bit d of a slot byte marks weekday d. It is null until the first
	 * usable reply.
	 */
	private byte[] recordParam;
	
	/**
	 * State of the whole-day switch icon. It starts true and only the switch branch of onClick
	 * flips it.
	 */
	private boolean allEnabled = true;
	private Device camera =null;
	/**
	 * Defaults to 1, but loadCameraAndRecordParam overwrites it with the "mRecordType" extra,
	 * which Bundle.getInt gives as 0 when missing.
	 */
	int recordType = 1;
	/**
	 * Posts the delayed first request in loadCameraAndRecordParam.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			data.getString("requestDevice");
			data.getByteArray("data");
			super.handleMessage(msg);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.timezone_view);
		// Views must exist before listView gets its adapter, and items is created before the
		// adapter so later clear and add calls act on the list it was given.
		initViews();
		items = new ArrayList<RecordTimeSettingItem>();
		items.clear();
		adapter = new RecordTimeAdapter(this, this, items);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		loadCameraAndRecordParam();
	}

	@Override
	protected void onResume() {
		Log.i("IOTCamera", " >>>>>>>>>>>>>onResume");
		// Each resume empties the list and asks again. Together with the delayed request from
		// onCreate, a first start sends two requests, and each reply rebuilds the rows.
		items.clear();
		adapter.notifyDataSetChanged();
		if (camera != null) {
			CPPPPChannelManagement.getInstance().GetRecordTimeParam(camera.uid,recordType,nvrChannel);
		}
		showProgress();

		super.onResume();
	}
    
	/**
	 * Creates a new spinner on each call. It is dismissed by selectDay, by the switch branch and
	 * by onRecordTimeParamResult.
	 */
	public void showProgress() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getText(R.string.ZhengZaiShuaXinLieBiao).toString());
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}
    
	private	void  initViews(){
		backView = (ImageView) findViewById(R.id.back);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(getResources().getString(R.string.LuXiangShiJianSheZhi));
		backView.setImageResource(R.drawable.selector_back_img);
		backView.setVisibility(View.VISIBLE);
		refreshView = (ImageView) findViewById(R.id.right_image2);
		refreshView.setImageResource(R.drawable.selector_refresh_img);
		refreshView.setVisibility(View.VISIBLE);
		switchView = (ImageView) findViewById(R.id.right_image);
		switchView.setImageResource(R.drawable.setting_switch_on);
		switchView.setVisibility(View.VISIBLE);
		
		// The back area forgets the device and closes the screen.
		findViewById(R.id.left_ll).setOnClickListener(this);
		refreshView.setOnClickListener(this);
		switchView.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.lstTimezoneList);
		day0View = (TextView) findViewById(R.id.camera_day0);
		day1View = (TextView) findViewById(R.id.camera_day1);
		day2View = (TextView) findViewById(R.id.camera_day2);
		day3View = (TextView) findViewById(R.id.camera_day3);
		day4View = (TextView) findViewById(R.id.camera_day4);
		day5View = (TextView) findViewById(R.id.camera_day5);
		day6View = (TextView) findViewById(R.id.camera_day6);
		day0View.setOnClickListener(this);
		day1View.setOnClickListener(this);
		day2View.setOnClickListener(this);
		day3View.setOnClickListener(this);
		day4View.setOnClickListener(this);
		day5View.setOnClickListener(this);
		day6View.setOnClickListener(this);
		
		progressBar = (ProgressBar) findViewById(R.id.ListprogressBar);
	
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.left_ll:
			camera = null;
			finish();
			break;
			
		case R.id.right_image2:
			showProgress();
			// Asked only when a device was found. The list is cleared now and refilled when
			// onRecordTimeParamResult arrives.
			if (camera != null) {
				CPPPPChannelManagement.getInstance().GetRecordTimeParam(camera.uid, recordType, nvrChannel);
			}
			items.clear();
			adapter.notifyDataSetChanged();
			
			break;

		
		case R.id.right_image:
			// Nothing to switch until a device reply has filled recordParam.
			if (recordParam == null) {
				break;
			}
			items.clear();
			adapter.notifyDataSetChanged();
			updateDayTabs(selectedDay);
			// Sets or clears the selected weekday's bit in all 48 slots. For example, with
			// selectedDay 2 the mask is 1<<2 = 4, so a slot byte of 0x01 becomes 0x05 when
			// switching on.
			int i;
			if (allEnabled == false)
			{
				switchView.setImageResource(R.drawable.setting_switch_on);
				for (i = 0; i < 48; i++)
				{
					recordParam[4+i] |= (byte)((1 << selectedDay)&0xff);
				}
			}
			else
			{
				switchView.setImageResource(R.drawable.setting_switch_off);
				for (i = 0; i < 48; i++)
				{
					// Switching off ANDs with ~4 & 0xff = 0xFB for day 2, so 0x05 becomes 0x01 and
					// the other weekdays' bits are kept.
					recordParam[4+i] &= (byte)((~(1 << selectedDay)&0xff));
				}
			}
			// The flip depends only on allEnabled, so the first press clears the day whatever the
			// device reported.
			allEnabled = !allEnabled;
			// Rebuilds the rows from the changed bytes, the same way selectDay does, without going
			// through it.
			for (i = 0; i < 48; i++)
			{
				RecordTimeSettingItem tmpTimeItem = new RecordTimeSettingItem();
				tmpTimeItem.setName(formatTime(i*30*60) + " ~ " + formatTime((i+1)*30*60));
				tmpTimeItem.setIs_enable((((recordParam[4+i]&0xff) >> selectedDay) & 1) == 1);
				items.add(tmpTimeItem);
			}
			// Sends the first 64 bytes of the whole buffer, not just the changed day. The reply
			// handler pads recordParam to at least 64 bytes for this.
			CPPPPChannelManagement.getInstance().SetRecordTimeParam(camera.uid,recordParam,64,nvrChannel);
			if (progressDialog != null && progressDialog.isShowing())
			{
				progressDialog.dismiss();
			}
			adapter.notifyDataSetChanged();
			break;
	
		case R.id.camera_day0:
			items.clear();
			adapter.notifyDataSetChanged();
			selectDay(0);
			break;
		case R.id.camera_day1:
			items.clear();
			adapter.notifyDataSetChanged();
			selectDay(1);
			break;
		case R.id.camera_day2:
			items.clear();
			adapter.notifyDataSetChanged();
			selectDay(2);
			break;
		case R.id.camera_day3:
			items.clear();
			adapter.notifyDataSetChanged();
			selectDay(3);
			break;
		case R.id.camera_day4:
			items.clear();
			adapter.notifyDataSetChanged();
			selectDay(4);
			break;
		case R.id.camera_day5:
			items.clear();
			adapter.notifyDataSetChanged();
			selectDay(5);
			break;
		case R.id.camera_day6:
			items.clear();
			adapter.notifyDataSetChanged();
			selectDay(6);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back also closes the screen. The event is still passed to the superclass.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			handler = null;
			finish();
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i("IOTCamera", "public>>>>>>>>>>>>>onDestroy");
		if(camera != null)
		{
			camera = null;
		}
		
	}

	/**
	 * Chooses the device for this screen and schedules the first request. camera stays null when
	 * nothing matches, and every request below is then skipped.
	 */
	private void loadCameraAndRecordParam()
	{
		Bundle bundle = this.getIntent().getExtras();
		bundle.getString("dev_uuid");
		String dev_uid = bundle.getString("dev_uid");
		recordType = bundle.getInt("mRecordType");
		nvrChannel = bundle.getInt("nvrChannel",-1);
		conversionChannel = bundle.getInt("nvrConversionChannel",-1);
		// Devices are matched by uid without regard to case, and the loop ends after the first
		// match.
		for (Device tmpdevice:DeviceManager.devices) {
			if (!dev_uid.equalsIgnoreCase(tmpdevice.uid)) continue;

			List<Device> deviceList = tmpdevice.getChannelDevices();
			// A device with no channel devices, or a negative nvrChannel, is used itself.
			if (deviceList==null || deviceList.size()<=0 || nvrChannel<0)
			{
				camera = tmpdevice;
				break;
			}

			for(int j=0; j< deviceList.size(); j++){
				// 根据收到的nvrconversionchannel匹配相应的channel
				int selected_channel = -1;
				// For example, nvrChannel 2 with conversionChannel 5 looks for channel 5.
				// conversionChannel -1 or 2 looks for channel 2.
				if (conversionChannel!=-1 && conversionChannel!=nvrChannel)
				{
					selected_channel =  conversionChannel;
				}
				else
				{
					selected_channel =nvrChannel;
				}
				if (deviceList.get(j).getChannel()==selected_channel)
				{
					camera = deviceList.get(j);
					break;
				}
			}
			// If no channel device matches, camera stays null and no other device with the same
			// uid is tried.
			break;
		}
		
		// Registers for results before the request below is sent, so the reply reaches
		// onRecordTimeParamResult.
		CPPPPChannelManagement.getInstance().setCallBack_GSetSystemParmCallbackResult(this);
		
		// The request is sent 500 ms later, and only if a device was chosen.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (camera != null) {
					CPPPPChannelManagement.getInstance().GetRecordTimeParam(camera.uid,recordType,nvrChannel);
				}
			}
		}, 500);
	}

 
	@Override
	public void onRecordTimeParamResult(String did, byte[] bt, int length) {
		// The list, adapter and dialog are touched here, so the work is posted to the UI thread.
		runOnUiThread(new Runnable() {
			public void run() {
				if (progressDialog != null && progressDialog.isShowing())
				{
					progressDialog.dismiss();
				}
				DebugLog.logVerbose("deviceinfo","111bt.length ="+bt.length);
				// Replies under 42 bytes are only logged. recordParam and the rows keep their
				// earlier state, and the dialog is still dismissed.
				if (bt.length<42)
				{
					DebugLog.logVerbose("deviceinfo","bt.length ="+bt.length);
				}
				else
				{
					
					// Padded with zeros to 64 bytes, so slot reads up to 51 and the 64-byte sends
					// stay in bounds. Longer replies are kept whole.
					recordParam = Arrays.copyOf(bt, Math.max(bt.length, 64));
					// selectDay appends rows, so those of an earlier reply are cleared first.
					items.clear();
					selectDay(selectedDay);
					adapter.notifyDataSetChanged();
					
					
				}
				
			}
		});
		
	}


	/**
	 * This and the other overrides down to onDeviceEvent have empty bodies, so this screen ignores
	 * those results.
	 */
	@Override
	public void onCommandResult(String did, String cmd, String params, int paramMark, int mQuality, int buffSec, int rsv1, int rsv2, int rsv3, int rsv4, int rsv5, int rsv6, int rsv7, int rsv8, int rsv9, int rsv10, int rsv11, int rsv12, int rsv13, int rsv14, int rsv15, int rsv16, int rsv17, int rsv18, int rsv19, int rsv20, int rsv21, int rsv22, int rsv23, byte[] jsonData, String path, String username, String name, String p_id, String database, int value) {
		
	}

	@Override
	public void onDataResult(String did, byte[] str, int len) {
		
	}

	@Override
	public void onStringDataResult(String did, byte[] str, int len, int str_len, int type, int paramMark, int rsv1, int rsv2, int rsv3) {
		
	}

	@Override
	public void onTypeDataResult(String did, int type, int data) {
		
	}

	@Override
	public void onTypeDataSetResult(String did, int type, int data) {
		
	}

	@Override
	public void onSignalBatteryResult(String did, int signal, int batery) {
		
	}

	@Override
	public void onVolumeResult(String did, int vol, int percent) {
		
	}

	@Override
	public void onWlanStatusResult(String did, int status, int wlan) {
		
	}

	@Override
	public void onChannelSwitchResult(String did, int channel, int on) {
		
	}

	@Override
	public void onSwitchModeResult(String did, int on, int mode) {
		
	}

	@Override
	public void onOperationResult(boolean is_success) {
		
	}

	@Override
	public void onSwitchModeSetResult(String did, int on, int mode) {
		
	}

	@Override
	public void onValueModeResult(String did, int value, int mode) {
		
	}

	@Override
	public void onValueModeSetResult(String did, int value, int mode) {
		
	}

	@Override
	public void onQualityResult(String did, int quality, int result) {
		
	}

	@Override
	public void onSwitchStateResult(String did, int on, int mode) {
		
	}

	@Override
	public void onSwitchStateSetResult(String did, int on, int mode) {
		
	}

	@Override
	public void onFrameRateResult(String did, int framerate, int mode) {
		
	}

	@Override
	public void onSaveResult(boolean is_success) {
		
	}

	@Override
	public void onRecordEventResult(String did, String starttime, String endtime, int total, int type, int event, int status, int snapshot, int videoFlag, int section2, int videotimelong, int viedeoRecType, int avFileSize, int year, int month, int day, int hour, int minute, int second, int endyear, int endmonth, int endday, int endhour, int endminute, int endsecond, int rsv1, int rsv2, int rsv3, int rsv4, int eventtimelong) {
		
	}

	@Override
	public void onPanelStatusResult(String did, byte[] pannelstatus, int channel, int display, int sdStatus, int recordStatus, int recordType, int nChannelCount, int nConversionChannel, int nChannelMode) {
		
	}

	@Override
	public void onToggleModeResult(String did, int on, int mode) {
		
	}

	@Override
	public void onProgressResult(String did, int result, int percent) {
		
	}

	@Override
	public void onNetworkInfoResult(String did, String ssid, String pwd, String ip, String nike, String username, String psw, byte[] p2puid) {
		
	}

	@Override
	public void onTubeDataResult(String did, byte[] tube_endata, int channel, int cmd, int category, int type, int action, int size, int sq) {
		
	}

	@Override
	public void onUpdateResult(boolean is_success) {

	}

	
	@Override
	public void onCameraResult(CameraResult cameraResult) {
		
	}

	@Override
	public void onDeviceEvent(String did, DeviceEvent deviceEvent) {
		
	}


	/**
	 * Sets all seven tabs to black on white, then marks the one for day. The loop repeats the same
	 * reset seven times.
	 */
	private void updateDayTabs(int day)
	{
		for(int i=0; i <7; i++){
			day0View.setBackgroundColor(Color.WHITE);
			day1View.setBackgroundColor(Color.WHITE);
			day2View.setBackgroundColor(Color.WHITE);
			day3View.setBackgroundColor(Color.WHITE);
			day4View.setBackgroundColor(Color.WHITE);
			day5View.setBackgroundColor(Color.WHITE);
			day6View.setBackgroundColor(Color.WHITE);
			
			day0View.setTextColor(getResources().getColor(R.color.black));
			day1View.setTextColor(getResources().getColor(R.color.black));
			day2View.setTextColor(getResources().getColor(R.color.black));
			day3View.setTextColor(getResources().getColor(R.color.black));
			day4View.setTextColor(getResources().getColor(R.color.black));
			day5View.setTextColor(getResources().getColor(R.color.black));
			day6View.setTextColor(getResources().getColor(R.color.black));
		}
		
		
		// A day outside 0..6 leaves every tab unmarked.
		switch(day)
		{
		case 0:
			day0View.setTextColor(getResources().getColor(R.color.white));
			day0View.setBackgroundColor(getResources().getColor(R.color.blue_lightff));
			break;
		case 1:
			day1View.setTextColor(getResources().getColor(R.color.white));
			day1View.setBackgroundColor(getResources().getColor(R.color.blue_lightff));
			break;
		case 2:
			day2View.setTextColor(getResources().getColor(R.color.white));
			day2View.setBackgroundColor(getResources().getColor(R.color.blue_lightff));
			break;
		case 3:
			day3View.setTextColor(getResources().getColor(R.color.white));
			day3View.setBackgroundColor(getResources().getColor(R.color.blue_lightff));
			break;
		case 4:
			day4View.setTextColor(getResources().getColor(R.color.white));
			day4View.setBackgroundColor(getResources().getColor(R.color.blue_lightff));
			break;
		case 5:
			day5View.setTextColor(getResources().getColor(R.color.white));
			day5View.setBackgroundColor(getResources().getColor(R.color.blue_lightff));
			break;
		case 6:
			day6View.setTextColor(getResources().getColor(R.color.white));
			day6View.setBackgroundColor(getResources().getColor(R.color.blue_lightff));
			break;
		}
	}

	/**
	 * Does nothing before a device reply has filled recordParam. Rows are appended, so callers
	 * clear items first.
	 */
	private void selectDay(int day)
	{
		if (recordParam == null) {
			return;
		}

		DebugLog.logVerbose("deviceinfo","111bt.length ="+recordParam.length);
		selectedDay = day;
		updateDayTabs(day);
		int i;
		// Slot i gets the label formatTime(i*1800) ~ formatTime((i+1)*1800). It is enabled when
		// bit day of byte 4+i is set. For example, for day 1 and byte 0x02, (2>>1)&1 = 1 gives
		// enabled.
		for (i = 0; i < 48; i++)
		{
			RecordTimeSettingItem tmpTimeItem = new RecordTimeSettingItem();
            tmpTimeItem.setName(formatTime(i*30*60) + " ~ " + formatTime((i+1)*30*60));
            tmpTimeItem.setIs_enable((((recordParam[4+i]&0xff) >> day) & 1) == 1);
            items.add(tmpTimeItem);
        }
		if (progressDialog != null && progressDialog.isShowing())
		{
			progressDialog.dismiss();
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Turns seconds into "HH:MM" for the slot labels. For example, 5400 gives 90 minutes, hour 1
	 * and minute 30, which is "01:30". The last slot's end, 86400, gives "24:00".
	 */
	static public String formatTime(int nSeconds)
	{
    	int minutes;
		String sTmpTime;
		int iHour;
		int iMin;
		int iSec;
		// Zero or negative input gives "00:00 " with a trailing space, which is the label for slot
		// 0's start.
		if (nSeconds <= 0)
		{
			sTmpTime = "00:00 ";
		}
		else
		{
			minutes  = nSeconds / 60;
			// Under one hour gives "00:MM". For example, 1800 gives "00:30".
			if (minutes < 60) // hour = 0
			{
				iSec = nSeconds % 60;
				sTmpTime = "00:" + padTwoDigits(minutes);
			}
			else
			{
				iHour = minutes / 60;
				// More than 99 hours gives the fixed text "00:00:00".
				if (iHour > 99)
				{
					sTmpTime = "00:00:00";
				}
				else
				{
					iMin  = minutes % 60;
					iSec = nSeconds - iHour*3600 - iMin*60;
					sTmpTime=padTwoDigits(iHour) + ":" + padTwoDigits(iMin);
				}
			}
		}
		return sTmpTime;
	}
	   
	/**
	 * Adds a leading zero only for 0..9, so 5 gives "05". Values of 10 or more, and negative
	 * values, are given unpadded.
	 */
	static public String padTwoDigits(int val)
    {
    	String sTmp;
    	if (val >= 0 && val < 10) 
    	{
    		sTmp = "0" + Integer.toString(val);
    	}
    	else
    	{
    		sTmp = "" + val;
    	}
    	
    	return sTmp;
    }
	 /**
	  * Handles one slot toggle for the selected weekday at index pos and sends the whole buffer at
	  * once. It indexes recordParam directly, so it relies on a reply having filled it.
	  */
	 public void onItemSwitched(RecordTimeSettingItem item,int pos,boolean checked){
		 adapter.notifyDataSetChanged();
		 
		 if (checked == true)
			{
		        // For example, pos 3 and selectedDay 1 set bit 0x02 in byte 7. Unchecking ANDs
		        // byte 7 with 0xFD.
		        recordParam[4+pos] |= (byte)((1 << selectedDay)&0xff);
			}
			else
			{
				recordParam[4+pos] &= (byte)((~(1 << selectedDay)&0xff));
			}
		 
		 // Logs the little-endian ints at offsets 48 and 52, which lie inside and just past the
		 // slot bytes.
		 DebugLog.logVerbose("deviceinfo","bt.52 ="+ Packet.byteArrayToInt_Little(recordParam, 52)
				 +"   bt.48 ="+ Packet.byteArrayToInt_Little(recordParam, 48)
				 );
		 // Each single toggle sends all 64 bytes with nvrChannel.
		 CPPPPChannelManagement.getInstance().SetRecordTimeParam(camera.uid,recordParam,64,nvrChannel);
	 }

}
