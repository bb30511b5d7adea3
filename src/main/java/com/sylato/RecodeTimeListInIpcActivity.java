/*
 * Shows and edits a camera's weekly recording schedule as 48 half-hour rows for one selected
 * weekday. The schedule lives in recordBits: bytes 4 to 51 are the 48 slots, and each slot byte
 * holds one bit per weekday, bit 0 for day 0 up to bit 6. onCreate builds the views and the
 * adapter over the shared items list, then reads the device and record type from the intent,
 * registers as callback and requests the schedule. onDataReceived replaces recordBits and rebuilds
 * the rows through selectDay. A row toggle in onItemChanged, or the whole-day switch, flips the
 * selected day's bit and sends all 64 bytes back.
 */
package com.sylato;

import android.app.ProgressDialog;
import android.content.Intent;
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
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.Packet;
import com.tutk.IOTC.RecordTimeSettingItem;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraResult;
import com.sylato.bean.DeviceEvent;
import com.sylato.bean.Device;
import com.sylato.fragment.DeviceManager;
import com.sylato.util.DebugLog;
import com.sylato.util.DeviceModelUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.sylato.adapter.RecordTimeAdapter;

public class RecodeTimeListInIpcActivity extends BaseActivity implements
View.OnClickListener, BaseActivity.Callback {
	private ImageView backButton;
	private ImageView refreshButton;
	private ImageView switchButton;

	private TextView titleText;

	private ListView timeList;

	private List<RecordTimeSettingItem> items;

	private TextView dayText0;
	private TextView dayText1;
	private TextView dayText2;
	private TextView dayText3;
	private TextView dayText4;
	private TextView dayText5;
	private TextView dayText6;
	/**
	 * Index 0 to 6 of the day shown; it is also the bit number read and flipped in every slot
	 * byte.
	 */
	private int selectedDay = 0;
	// 4 header bytes, 48 half-hour slots and trailing data; sent with length 64
	private byte[] recordBits = new byte[64];

	/**
	 * Stays null when no listed device matches the intent; every request and send checks it first.
	 */
	private Device device = null;

	RecordTimeAdapter adapter;
	private ProgressDialog progressDialog;
	private ProgressBar progressBar;
	
	final int hoursPerDay = 24;
	final int structSize = AVIOCTRLDEFs.SMsgAVIoctrlAlarmZoneInfoStruct.AlarmZoneInfoStructSize() + 20;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Until a reply arrives every byte is 0xFF, so any slot of any day reads as enabled: 0xFF
		// >> 3 & 1 = 1.
		Arrays.fill(recordBits, (byte) 0xFF);
		setContentView(R.layout.timezone_view);

		initViews();

		items = new ArrayList<RecordTimeSettingItem>();

		items.clear();
		// The adapter works on this same items list, so rows change only by clearing or adding to
		// items and then calling notifyDataSetChanged.
		adapter = new RecordTimeAdapter(this, null, items);
		adapter.setIpcScreen(this);
		timeList.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		// Runs after the adapter exists, so that a reply arriving later can rebuild the rows.
		loadDeviceFromIntent();

	}

	protected void onResume() {
		Log.i("IOTCamera", " >>>>>>>>>>>>>onResume");

		// onResume also follows onCreate, so on first start the schedule is requested both here
		// and by the delayed runnable in loadDeviceFromIntent.
		items.clear();
		adapter.notifyDataSetChanged();

		if (device != null) {
			CPPPPIPCChannelManagement.getInstance().GetRecordTimeParam(device.uid, mRecordType);
		}
		showRefreshDialog();
		super.onResume();

	}

	/**
	 * 显示刷新对话框
	 * */
	public void showRefreshDialog() {
		// A new dialog replaces the field on each call; later dismiss calls reach only the one
		// held in the field.
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getText(R.string.ZhengZaiShuaXinLieBiao)
				.toString());
		progressDialog.setCanceledOnTouchOutside(false);

		progressDialog.show();
	}

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.back);
		titleText = (TextView) findViewById(android.support.v4.R.id.title);
		titleText
		.setText(getResources().getString(R.string.LuXiangShiJianSheZhi));
		backButton.setImageResource(R.drawable.selector_back_img);
		backButton.setVisibility(View.VISIBLE);

		refreshButton = (ImageView) findViewById(R.id.right_image2);
		refreshButton.setImageResource(R.drawable.selector_refresh_img);
		refreshButton.setVisibility(View.VISIBLE);

		switchButton = (ImageView) findViewById(R.id.right_image);
		// The icon starts in its "on" form, matching the initial true value of switchEnable.
		if(DeviceModelUtil.isModel42()){
			switchButton.setImageResource(R.drawable.setting_switch_on2);
		}else{
			switchButton.setImageResource(R.drawable.setting_switch_on);
		}
		switchButton.setVisibility(View.VISIBLE);

		findViewById(R.id.left_ll).setOnClickListener(this);
		refreshButton.setOnClickListener(this);
		switchButton.setOnClickListener(this);

		timeList = (ListView) findViewById(R.id.lstTimezoneList);

		dayText0 = (TextView) findViewById(R.id.camera_day0);
		dayText1 = (TextView) findViewById(R.id.camera_day1);
		dayText2 = (TextView) findViewById(R.id.camera_day2);
		dayText3 = (TextView) findViewById(R.id.camera_day3);
		dayText4 = (TextView) findViewById(R.id.camera_day4);
		dayText5 = (TextView) findViewById(R.id.camera_day5);
		dayText6 = (TextView) findViewById(R.id.camera_day6);
		dayText0.setOnClickListener(this);
		dayText1.setOnClickListener(this);
		dayText2.setOnClickListener(this);
		dayText3.setOnClickListener(this);
		dayText4.setOnClickListener(this);
		dayText5.setOnClickListener(this);
		dayText6.setOnClickListener(this);

		progressBar = (ProgressBar) findViewById(R.id.ListprogressBar);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_ll:
			device = null;
			finish();
			break;
		case R.id.right_image2:
			showRefreshDialog();
			// Asks again for the schedule of the record type taken from the intent, when a device
			// was found. The reply rebuilds the rows through onDataReceived.
			if (device != null) {
				CPPPPIPCChannelManagement.getInstance().GetRecordTimeParam(
						device.uid, mRecordType);
			}
			// The rows stay empty until a reply rebuilds them.
			items.clear();
			adapter.notifyDataSetChanged();
			break;
		// Whole-day switch: it sets or clears the selected day's bit in all 48 slots. For day 2
		// the mask is 1 << 2 = 0x04; OR-ing sets the bit, and AND-ing with ~0x04 = 0xFB clears it,
		// leaving the other days' bits as they were.
		case R.id.right_image:
			items.clear();
			adapter.notifyDataSetChanged();
			// Only the highlight is refreshed here, not selectDay, because the loop below adds the
			// 48 rows itself and selectDay would add them a second time.
			highlightDay(selectedDay);
			if (!switchEnable) {
				if(DeviceModelUtil.isModel42()){
					switchButton.setImageResource(R.drawable.setting_switch_on2);
				}else{
					switchButton.setImageResource(R.drawable.setting_switch_on);
				}
				
				for (int i = 0; i < 48; i++) {
					recordBits[i + 4] |= (byte) ((1 << selectedDay) & 0xFF);
				}

			} else {
				switchButton.setImageResource(R.drawable.setting_switch_off);
				for (int i = 0; i < 48; i++) {
					recordBits[i + 4] &= (byte) ((~(1 << selectedDay)) & 0xFF);
				}
			}
			switchEnable = !switchEnable;
			// Rebuilds the rows from the updated bits the same way selectDay does.
			for (int i = 0; i < 48; i++) {
				RecordTimeSettingItem time = new RecordTimeSettingItem();
				// Slot i covers 1800 * i to 1800 * (i + 1) seconds; for i = 3 this gives 5400 and
				// 7200, shown as "01:30 ~ 02:00".
				time.setName(formatTime((30 * 60 * i)) + " ~ "
						+ formatTime((30 * 60 * (i + 1))));
				int slotBits = recordBits[i + 4] & 0xFF;
				int daysEnableInt = slotBits >> (selectedDay);
				if ((daysEnableInt & 0x01) == 1) {
					time.setIs_enable(true);
				} else {
					time.setIs_enable(false);
				}
				items.add(time);
			}

			// The full 64-byte buffer goes out, header and trailing bytes included, not only the
			// changed day, when a device was found.
			if (device != null) {
				CPPPPIPCChannelManagement.getInstance().SetRecordTimeParam(
						device.uid, recordBits, 64);
			}
			// Closes a spinner still open from an earlier refresh.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			adapter.notifyDataSetChanged();
			break;
		// Each day button clears the rows first, because selectDay appends 48 rows rather than
		// replacing them.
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

	/**
	 * Replaced by the intent extra "mRecordType"; Bundle.getInt gives 0 when that key is absent.
	 */
	int mRecordType = 1;

	private void loadDeviceFromIntent() {
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		// The intent must carry extras holding both "dev_uuid" and "dev_uid"; without them these
		// lookups throw. The uuid is compared with the device's name, not with another id field.
		String uuid = bundle.getString("dev_uuid");
		String uid = bundle.getString("dev_uid");
		mRecordType = bundle.getInt("mRecordType");
		// The first device whose name and uid both match, ignoring case, is used.
		for (Device dev : DeviceManager.deviceList) {
			if ((uuid.equalsIgnoreCase(dev.name))
					&& (uid.equalsIgnoreCase(dev.uid))) {
				device = dev;
				break;
			}
		}
		// Registers this activity with the shared channel manager so that its replies reach the
		// callback methods below.
		CPPPPIPCChannelManagement.getInstance()
		.setCallBack_GSetSystemParmCallbackResult(this);
		// The request is posted 500 ms later through the handler field, which already exists
		// because it is set at construction.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (device != null) {
					CPPPPIPCChannelManagement.getInstance()
							.GetRecordTimeParam(device.uid, mRecordType);
				}

			}
		}, 500);
	}

	/**
	 * Back drops the handler reference and finishes, then still passes the key to the superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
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

	protected void onDestroy() {
		super.onDestroy();
		Log.i("IOTCamera", "public>>>>>>>>>>>>>onDestroy");

		if (device != null) {
			device = null;
		}

	}

	/**
	 * Converts the reply on the UI thread, since it touches the dialog, the list and the adapter.
	 */
	@Override
	public void onDataReceived(String did, final byte[] bt, int avIndex) {
		runOnUiThread(new Runnable() {
			public void run() {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}

				DebugLog.logVerbose("deviceinfo", "111bt.length =" + bt.length);

				// A reply shorter than 42 bytes is only logged and leaves the current schedule and
				// rows unchanged.
				if (bt.length < 42) {

					DebugLog.logVerbose("deviceinfo", "bt.length =" + bt.length);

				} else {

					// Padding to at least 64 bytes keeps the slot reads at indexes 4 to 51 and the
					// 64-byte send in range. A 42-byte reply becomes 64 bytes with bytes 42 to 63
					// zero, so slots 38 to 47 show as off. A longer reply keeps its length.
					recordBits = Arrays.copyOf(bt, Math.max(bt.length, 64));
					// selectDay appends rows, so those of an earlier reply are cleared first.
					items.clear();
					selectDay(selectedDay);
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	// proxy handle message
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			String did = bundle.getString("requestDevice");
			byte[] bt = bundle.getByteArray("data");
			super.handleMessage(msg);
		}
	};

	/**
	 * All seven days are reset to a white background and black text, then only day i is marked; an
	 * i outside 0 to 6 leaves none marked.
	 */
	private void highlightDay(int i) {
		for (int j = 0; j < 7; j++) {
			dayText0.setBackgroundColor(0xFFFFFFFF);
			dayText1.setBackgroundColor(0xFFFFFFFF);
			dayText2.setBackgroundColor(0xFFFFFFFF);
			dayText3.setBackgroundColor(0xFFFFFFFF);
			dayText4.setBackgroundColor(0xFFFFFFFF);
			dayText5.setBackgroundColor(0xFFFFFFFF);
			dayText6.setBackgroundColor(0xFFFFFFFF);
			dayText0.setTextColor(getResources().getColor(R.color.black));
			dayText1.setTextColor(getResources().getColor(R.color.black));
			dayText2.setTextColor(getResources().getColor(R.color.black));
			dayText3.setTextColor(getResources().getColor(R.color.black));
			dayText4.setTextColor(getResources().getColor(R.color.black));
			dayText5.setTextColor(getResources().getColor(R.color.black));
			dayText6.setTextColor(getResources().getColor(R.color.black));
		}

		switch (i) {
		case 0:
			dayText0.setTextColor(getResources().getColor(R.color.white));
			dayText0.setBackgroundColor(getResources().getColor(
					R.color.blue_lightff));
			break;
		case 1:
			dayText1.setTextColor(getResources().getColor(R.color.white));
			dayText1.setBackgroundColor(getResources().getColor(
					R.color.blue_lightff));
			break;
		case 2:
			dayText2.setTextColor(getResources().getColor(R.color.white));
			dayText2.setBackgroundColor(getResources().getColor(
					R.color.blue_lightff));
			break;
		case 3:
			dayText3.setTextColor(getResources().getColor(R.color.white));
			dayText3.setBackgroundColor(getResources().getColor(
					R.color.blue_lightff));
			break;
		case 4:
			dayText4.setTextColor(getResources().getColor(R.color.white));
			dayText4.setBackgroundColor(getResources().getColor(
					R.color.blue_lightff));
			break;
		case 5:
			dayText5.setTextColor(getResources().getColor(R.color.white));
			dayText5.setBackgroundColor(getResources().getColor(
					R.color.blue_lightff));
			break;
		case 6:
			dayText6.setTextColor(getResources().getColor(R.color.white));
			dayText6.setBackgroundColor(getResources().getColor(
					R.color.blue_lightff));
			break;
		default:
			break;
		}
	}

	/**
	 * The caller must clear items first, because this appends 48 rows. Example: with slot byte
	 * 0x05, day 2 gives 0x05 >> 2 = 1, so the row is on; day 1 gives 0x02 & 1 = 0, so the row is
	 * off.
	 */
	private void selectDay(int i) {
		if (recordBits == null || adapter == null || items == null) {
			return;
		}
		selectedDay = i;

		highlightDay(i);

		for (int j = 0; j < 48; j++) {
			RecordTimeSettingItem time = new RecordTimeSettingItem();

			time.setName(formatTime((30 * 60 * j)) + " ~ "
					+ formatTime((30 * 60 * (j + 1))));
			int slotBits = recordBits[j + 4] & 0xFF;
			int daysEnableInt = slotBits >> i;
			if ((daysEnableInt & 0x01) == 1) {
				time.setIs_enable(true);
			} else {
				time.setIs_enable(false);
			}

			items.add(time);
		}
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * One flag for all days, starting true. It is flipped only by the switch button and is never
	 * read back from recordBits or reset when the day changes.
	 */
	private boolean switchEnable = true;

	/**
	 * Turns seconds into "HH:MM" and drops any leftover seconds. 1800 gives "00:30" and 86400
	 * gives "24:00". Zero or less gives "00:00 " with a trailing space, and more than 99 hours
	 * gives "00:00:00".
	 */
	public static String formatTime(int second) {
		String strTime = "";

		if (second <= 0) {
			return "00:00 ";
		} else {
			int minute = second / 60;
			if (minute < 60) {
				second = second % 60;
				strTime = "00:" + padTwo(minute);
				return strTime;
			} else {
				int hour = minute / 60;
				if (hour > 99)
					return "00:00:00";
				minute = minute % 60;
				second = second - hour * 3600 - minute * 60;
				strTime = padTwo(hour) + ":" + padTwo(minute);
				return strTime;
			}
		}
	}

	/**
	 * Values 0 to 9 get a leading zero; negative values and values of 10 or more are printed as
	 * they are.
	 */
	public static String padTwo(int inval) {
		String outval = "";
		if (inval >= 0 && inval < 10) {
			outval = outval + "0" + Integer.toString(inval);
		} else {
			outval = outval + inval;
		}
		return outval;
	}

	/**
	 * position is the row index 0 to 47, so it maps to byte position + 4. Only the selected day's
	 * bit changes, and the whole buffer is sent.
	 */
	public void onItemChanged(RecordTimeSettingItem item, int position,
			boolean enable) {
		adapter.notifyDataSetChanged();
		if (enable) {
			recordBits[position + 4] |= (byte) ((1 << selectedDay) & 0xFF);
		} else {
			recordBits[position + 4] &= (byte) ((~(1 << selectedDay)) & 0xFF);
		}
		DebugLog.logVerbose("deviceinfo", "bt.52 ="
				+ Packet.byteArrayToInt_Little(recordBits, 52) + "   bt.48 ="
				+ Packet.byteArrayToInt_Little(recordBits, 48));
		if (device != null) {
			CPPPPIPCChannelManagement.getInstance().SetRecordTimeParam(
					device.uid, recordBits, 64);
		}
	}

	/**
	 * The callback methods from here down have empty bodies; this screen acts only on
	 * onDataReceived.
	 */
	@Override
	public void onDeviceInfo(String did, String info, String extraInfo,
			int isSharedDevice, int isOnline, int pushMsgSwitch,
			int proVersion, int voiceSwitch, int talkSwitch,
			int voiceVolumeSwitch, int isLightOn, int canSet, int deviceType,
			int messageSwitch, int isAlarming, int isSDCard, int curSpace,
			int totalSpace, int loginRes, int isBindDevice,
			int defenceAreaInfo, int isPIR, int isExistGPSModule,
			int isConnectGPS, int isStarGPS, int isExistExternalAlarmModule,
			int isExternalAlarmTrigger, int isOneKeyFunction,
			int isMachineVibrate, byte[] onekeysos, String sipServerIp,
			String sipServerSubDomain, String skillId, String Gettoken_url,
			String token, int fishEyeExtFun) {
	}

	@Override
	public void onParamData(String did, byte[] data, int avIndex) {
	}

	@Override
	public void onVideoData(String did, byte[] bt, int avIndex, int bytesOfPerPkg,
			int tk, int vt, int bcMp4, int depth, int enc) {
	}

	@Override
	public void onDtStatus(String did, int iDTStatus, int iTag) {
	}

	@Override
	public void onSessionStatus(String did, int status, int value) {
	}

	@Override
	public void onCommandStatus(String did, int iDTStatus, int iTag) {
	}

	@Override
	public void onPictureResult(String did, int avIndex, int nePicture) {
	}

	@Override
	public void onTalkStart(String did, int avIndex, int talk) {
	}

	@Override
	public void onTalkStop(String did, int avIndex, int talk) {
	}

	@Override
	public void onPhoneCallingState(String did, int avIndex, int phoneCallingState) {
	}

	@Override
	public void onChannelState(String did, int status, int value) {
	}

	@Override
	public void onIoError(String did, int errorCode, int iOError) {
	}

	@Override
	public void onAbort(String did, int avIndex, int abortCause) {
	}

	@Override
	public void onStatusReport(String did, int status, int t) {
	}

	@Override
	public void onRepeatFlag(String did, int flag, int repeat) {
	}

	@Override
	public void onSpeed(String did, int avIndex, int speedbps) {
	}

	@Override
	public void onStatusUpdate(String did, int status, int t) {
	}

	@Override
	public void onStatusNotify(String did, int status, int t) {
	}

	@Override
	public void onAudioData(String did, byte[] pcmByte, int avIndex, int length,
			int tk, int vt, int bcMp4, int depth, int enc) {
	}

	@Override
	public void onFrameData(String did, byte[] data, int avIndex, int value1,
			int value2, int value3, int value4, int value5, int value6,
			int value7) {
	}

	@Override
	public void onPushServiceInit(boolean pushServiceInit) {
	}

	@Override
	public void onConfigLayout(boolean isUseConfigLayout) {
	}

	@Override
	public void onDeviceSettings(String did, String info, String extraInfo,
			int value0, int value1, int value2, int value3, int value4,
			int value5, int value6, int value7, int value8, int value9,
			int value10, int value11, int value12, int value13, int value14,
			int value15, int value16, int value17, int value18, int value19,
			int value20, int value21, int value22, int value23, int value24,
			int value25, int value26) {
	}

	@Override
	public void onDeviceEvent(String did, DeviceEvent mDeviceEvent) {
	}

	@Override
	public void onChannelRecord(String did, int index, int bChannelRecord) {
	}

	@Override
	public void onBrandInfo(String did, String logo,
			String model, String webui,
			String appStore, String googlePlay,
			String default_EMAIL, byte[] info) {
	}

	@Override
	public void onPtgStatus(boolean PTGStatus) {
	}

	@Override
	public void onCameraResult(CameraResult mCameraResult) {
	}

}
