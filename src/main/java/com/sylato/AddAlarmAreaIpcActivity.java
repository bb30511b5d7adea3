/*
 * Creates a defence area on a device. The user types a name and toggles an alarm switch, and the
 * confirm button packs the name into a binary record and writes it through the
 * CPPPPIPCChannelManagement singleton. The activity registers as that singleton's system-parameter
 * callback in initViews and clears the registration in onDestroy. Replies arrive through
 * callBack433Data, onProcessEventSensorReport and callBackPushEventData. These copy their
 * arguments into a Bundle and post a Message to handler, or run failRunnable on the UI thread when
 * a value or channel is negative. The handler switches on the command in msg.what and the
 * sub-operation in Eventtype to fill the sensor list, refresh the adapter, close the progress
 * dialog or finish the screen.
 */
package com.sylato;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.keeper.keeperplus.R;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraResult;
import com.sylato.bean.Device;
import com.sylato.bean.DeviceEvent;
import com.sylato.fragment.DeviceManager;
import com.sylato.util.DebugLog;
import com.sylato.util.DeviceModelUtil;
import com.sylato.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import com.sylato.adapter.SensorListAdapter;

/**
 * Most SystemParamCallback methods here are empty; only the three data callbacks forward anything
 * to the handler.
 */
public class AddAlarmAreaIpcActivity  extends BaseActivity implements View.OnClickListener,DeviceCallbacks.SystemParamCallback{
	private static String TAG = "AddAlarmAreaIpcActivity";
	private Device device = null;
	
	AVIOCTRLDEFs.sDefenceAreaInfoType defenceArea = new AVIOCTRLDEFs.sDefenceAreaInfoType();
	/**
	 * Holds the switch state shown by alarm_enable_iv: 1 is on, 0 is off, and it starts at 0.
	 */
	int alarmEnabled = 0;
	
	private ImageView backButton;
	private TextView titleView;
	
	private TextView rightButton;
	
	/**
	 *传感器列表
	 */
	private List<AVIOCTRLDEFs.sSensorInfoType> sensorList;
	private List<AVIOCTRLDEFs.sSensorInfoType> sensorListTemp;
	/**
	 * 传感器Index
	 */
	private List<Integer> sensorIndexes;
	
	private EditText nameEdit;
	private ImageView alarmEnableIv;
	
	private ListView listView;
	SensorListAdapter adapter;
	
	private ProgressDialog progressDialog;
	
	final int SENSOR_COUNT = 24;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_alarmarea);
		initViews();
		
	}

	private void initViews()
	{ 
		backButton = (ImageView) findViewById(R.id.back);
		titleView = (TextView) findViewById(android.support.v4.R.id.title);
		titleView.setText(getResources().getString(R.string.ChuangJianFangQu));
		backButton.setImageResource(R.drawable.selector_back_img);
		backButton.setVisibility(View.VISIBLE);
		
		rightButton = (TextView) findViewById(R.id.right2_tv);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setText(getResources().getString(R.string.QueDing));
		if(DeviceModelUtil.isCloudModel())
		{
			rightButton.setTextColor(getResources().getColor(R.color.white));
		}
		rightButton.setOnClickListener(this);
		findViewById(R.id.left_ll).setOnClickListener(this);
		
		nameEdit = (EditText)findViewById(R.id.camera_areaname_et);
		alarmEnableIv = (ImageView) findViewById(R.id.alarm_enable_iv);
		alarmEnableIv.setOnClickListener(this);
		
    	sensorIndexes = new ArrayList<Integer>();
    	sensorIndexes.clear();
    	
    	sensorList = new ArrayList<AVIOCTRLDEFs.sSensorInfoType>();
    	sensorList.clear();
    	
    	sensorListTemp = new ArrayList<AVIOCTRLDEFs.sSensorInfoType>();
    	sensorListTemp.clear();
    	
    	listView = (ListView) findViewById(R.id.list);
    	// The adapter gets this same list object, so records that the handler appends appear after
    	// notifyDataSetChanged without building a new adapter.
    	adapter = new SensorListAdapter(this,this,sensorList);
    	listView.setAdapter(adapter);
    	
		// Replies from the device reach this screen only while this registration stands, and the
		// callbacks pass them on to handler.
		CPPPPIPCChannelManagement.getInstance().setCallBack_GSetSystemParmCallbackResult(this);
		findDevice();
		setTitle(R.string.ChuanGanQiGuanLi);
		initProgress();

	}  
	/**
	 * Builds the spinner dialog but does not show it. The handler cancels it only after an
	 * isShowing check, so the cancel is harmless when the dialog was never shown.
	 */
	public void initProgress()
	{
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getText(R.string.ZhengZaiShuaXinLieBiao).toString());
		progressDialog.setCanceledOnTouchOutside(false);//设置点击进度对话框外的区域对话框不消失      
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The SDK is a singleton: it lets go of this screen when the screen is gone.
		CPPPPIPCChannelManagement.getInstance().setCallBack_GSetSystemParmCallbackResult((DeviceCallbacks.SystemParamCallback) null);
	}
	
	/**
	 * Takes the first device in DeviceManager.deviceList whose name matches the "dev_uuid" extra
	 * and whose uid matches "dev_uid", both ignoring case. If none matches, device stays null.
	 * Both extras must be present, because equalsIgnoreCase is called on them.
	 */
	private void findDevice() {
		Bundle extras = getIntent().getExtras();
		String uuid = extras.getString("dev_uuid");
		String uid = extras.getString("dev_uid");
		for (Device device : DeviceManager.deviceList) {
			if (uuid.equalsIgnoreCase(device.name) && uid.equalsIgnoreCase(device.uid)) {
				this.device = device;
				break;
			}
		}
	
	}	
		
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.alarm_enable_iv:
			// Each tap flips the value between 0 and 1 and swaps the icon to match.
			if (alarmEnabled == 1) {
				alarmEnableIv.setImageResource(R.drawable.setting_switch_off);
				alarmEnabled = 0;
			} else {
				alarmEnableIv.setImageResource(R.drawable.setting_switch_on);
				alarmEnabled = 1;
			}
			break;
		case R.id.left_ll:
			finish();
			break;
			
		case R.id.right2_tv:
			String strAreaName = nameEdit.getText().toString().trim();
			// trim() runs first, so a name made only of spaces counts as empty and shows the
			// prompt.
			if (strAreaName.length() <= 0) {
				Toast.makeText(this, getText(R.string.QingShuRuFangQuMingC).toString(), Toast.LENGTH_SHORT).show();
			} else {
				
				// The limit is on encoded bytes, not characters. Android's default charset is
				// UTF-8, so 10 CJK characters take 30 bytes and pass, while 11 take 33 and are
				// refused; any name of 32 bytes or more is rejected.
				if(strAreaName != null && strAreaName.getBytes().length >= 32)
				{
					ToastUtil.showToast(this, getString(R.string.QingShuRuXiaoYu32GZJ));
					return;
				}else{
					
				   DebugLog.logVerbose("PushData","PushData 已经对过");
				// The payload is built in two steps: first the area record with index 0 and the
				// name bytes, then the edit envelope wrapped around those finished bytes.
				byte[] data = AVIOCTRLDEFs.sDefenceAreaInfoType.parsesDefenceAreaInfoType((short) 0,strAreaName.getBytes());
				data = AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(6, 9 * 4, 0, 1,
						data);
				
				// Writes to the uid of the device that findDevice chose. The toast follows at once
				// and does not wait for a reply, which comes back later through the callbacks
				// below.
				CPPPPIPCChannelManagement.getInstance().Write433Data(device.uid, 8454, data, 52);
				Toast.makeText(this, getText(R.string.ChuangJianFangQu).toString(), Toast.LENGTH_SHORT).show();
				}
				
			}
			break;
		default:
			break;
		};
	}

	@Override
	public void onConnecting(boolean in) {
	}


	@Override
	public void callBack433Data(String ThisID, byte[] data, int cmdtype, int extracmdtype,
			int Allcounts, int SaveIndex, int EndFlag, final int value,final int avChannel) {
		// Compares the simple name of the current activity with this class's name, so data is
		// dropped while another screen is in front.
		if (!DeviceManager.isCurrentActivity(this.getClass().getSimpleName())) {
			return;
		}
		
		if(ThisID == null)
		{
			return;
		}
		
		DebugLog.logDebug("ddd", "xiao callBack433Data  this.handler.sendMessage cmdtype=" + cmdtype);
		// A negative channel counts as failure: the dialog closes and a failure message is shown
		// on the UI thread.
		if(avChannel < 0)
		{
			runOnUiThread(failRunnable);
			return;
		}
		// These key names must match the ones handleMessage reads. A missing int key reads as 0
		// there, and a missing "data" ends the handling early.
		Bundle bundle = new Bundle();
		bundle.putByteArray("data", data);
		bundle.putInt("Eventtype", extracmdtype);
		bundle.putInt("SaveIndex", SaveIndex);
		bundle.putInt("Allcounts", Allcounts);
		bundle.putInt("EndFlag", EndFlag);
		
		Message msg = new Message();
		msg.what = cmdtype;
		msg.setData(bundle);
		handler.sendMessage(msg);  
	}

	/**
	 * data[16] is read, so data must be non-null and hold at least 17 bytes. devType becomes
	 * msg.what and channelId becomes Eventtype, the two values handleMessage switches on.
	 */
	@Override
	public void onProcessEventSensorReport(String devid, byte[] data, int devType, int channelId, int alarmType, int alarmID,
			int status, final int value, final int alarmInterval) {
		DebugLog.logDebug("ddd", "xiao CallBack_ProcessEventSensorReport  this.handler.sendMessage cmdtype=" + devType);
		if(value < 0)
		{
			runOnUiThread(failRunnable);
			return;
		}
			// No EndFlag is stored, so handleMessage sees EndFlag as 0 for these messages and only
			// the branches for non-final parts apply.
			Bundle bundle = new Bundle();
			bundle.putInt("alarm_mode",data[16]);
			bundle.putByteArray("data",data);
			bundle.putString("requestDevice",devid);
			bundle.putInt("cmdtype", devType);
			bundle.putInt("Eventtype", channelId);
			bundle.putInt("t_of_day_sec", alarmType);
			bundle.putInt("alarmChannel", alarmInterval);
			
			
			Message msg = new Message();
			msg.what = devType;
			msg.setData(bundle);
			handler.sendMessage(msg);       
	}

	@Override
	public void callBackPushEventData(String devid, byte[] data, int cmdtype, int extracmdtype,int t_of_day_sec, int ex_cmdtype,int SaveIndex, int AllCounts, int value, int avChannel) {
		
		DebugLog.logDebug("ddd", "xiao callBack_PushEventData  this.handler.sendMessage(cmdtype=" + cmdtype);
		if(value < 0)
		{
			runOnUiThread(failRunnable);
			return;
		}
		// As in onProcessEventSensorReport, data needs at least 17 bytes, and the missing EndFlag
		// key reads as 0 in the handler.
		Bundle bundle = new Bundle();
		bundle.putInt("alarm_mode", data[16]);
		bundle.putString("requestDevice", devid);
		bundle.putByteArray("data", data);
		bundle.putInt("cmdtype", cmdtype);
		bundle.putInt("Eventtype", extracmdtype);
		bundle.putInt("t_of_day_sec", t_of_day_sec);
		bundle.putInt("alarmChannel", avChannel);
		
		
		Message msg = new Message();
		msg.what = cmdtype;
		msg.setData(bundle);

		if (handler != null) {
			handler.sendMessage(msg);
		}
	}

	/**
	 * Runs on the UI thread through runOnUiThread because it touches the dialog and shows a
	 * message.
	 */
	Runnable failRunnable = new Runnable(){

		@Override
		public void run() {
			progressDialog.dismiss();
			showMessage(R.string.XiuGaiShiBai);
		}
		
	};
	
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, which is
	 * the main thread, so messages are handled there one at a time and in order.
	 */
	private Handler handler = new Handler()
	{

		// Starts at 0. Case 2 of command 8451 picks its toast from this value and resets it to 0
		// after a final part.
		private int editMode;


		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			bundle.getString("requestDevice");
			
			int Eventtype = bundle.getInt("Eventtype");
			int SaveIndex = bundle.getInt("SaveIndex");
			int AllCounts =  bundle.getInt("Allcounts");
			byte[] data = bundle.getByteArray("data");
			int EndFlag = bundle.getInt("EndFlag");
			// Without data nothing is handled, including the final-part branches that would close
			// the dialog.
			if (data == null)
			{
				DebugLog.logVerbose("R", "--\u2589\u2589\u2589\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2589\u2589\u2589\u2588\u2588\u2588\u2588\u2588\u2588\u2588SensorListActivity get data var4 is null");
				return;
			}
			switch(msg.what)
			{
			 case 8451:
                 DebugLog.logError("R", "SensorListActivity get cmd operation  EditCmd=" + Eventtype + "   SaveIndex = \t" + SaveIndex + "   Endflag" + EndFlag);
                 switch(Eventtype)
                 {
	                 // Only the final part (EndFlag 1) closes the dialog and shows the success
	                 // toast; earlier parts are ignored.
	                 case 1:
	                	 if (EndFlag == 1)
	                	 {
	                		 if (progressDialog.isShowing())
	                		 {
	                			 progressDialog.cancel();
	                		 }
	                		 ToastUtil.showToastRes(AddAlarmAreaIpcActivity.this, R.string.ShanChuChengGong);
	                	 }
		        	break;
		        	 case 2:
		        		 if (EndFlag == 1)
		        		 {
		        			if (sensorList != null && sensorList.size() > 0 && editMode == 2)
		        			{
		        				ToastUtil.showToastRes(AddAlarmAreaIpcActivity.this, R.string.XiuGaiChengGong);
		        				adapter.notifyDataSetChanged();

		        			}
		        			
		        			if (editMode == 1)
		        			{
		        				ToastUtil.showToastRes(AddAlarmAreaIpcActivity.this, R.string.TianJiaChengGong);
		        			}
		        			editMode = 0;
		        		}
		        	break;
		        	
		        	 // Non-final parts carry packed 40-byte sensor records that are appended to
		        	 // sensorList. The final part only closes the dialog and refreshes the list.
		        	 case 3:
	            	        if (EndFlag == 1)
	            	        {
	            	        	if (progressDialog.isShowing())
	            	        	{
	            	        		progressDialog.cancel();
	            	        	}
	            	        	
	            	        	adapter.notifyDataSetChanged();
	            	        } else 
	            	        {
	            	        		// Uses the smaller of the announced count and the number of
	            	        		// whole records in the buffer, so the buffer is never
	            	        		// over-read. For example, AllCounts 5 with 160 bytes gives
	            	        		// min(5, 4) = 4, and a 199-byte buffer also gives 4.
	            	        		int recordCount = Math.min(AllCounts, data.length / 40);
	            	        		for (int x = 0; x < recordCount; x ++)
	            	        		{
	            	        			 byte[] temp = new byte[40];
	            	                     // Record x starts at byte x*40, so record 2 is copied
	            	                     // from bytes 80 to 119.
	            	                     System.arraycopy(data, (x * 40) + 0, temp, 0, temp.length);
	            	                     AVIOCTRLDEFs.sSensorInfoType sensorInfo = new AVIOCTRLDEFs.sSensorInfoType(temp);
	            	                     
	            	                     DebugLog.logVerbose("", "nsensorGET_ALL index " + sensorInfo.getbSensorIndex());
	            	                     sensorList.add(sensorInfo);
	            	        	}
	            	        	adapter.notifyDataSetChanged();
	            	        }
	            	        break;
	            	 case 4:
	            	        if (EndFlag == 1) {
	            	        	if (progressDialog.isShowing())
	            	        	{
	            	        		progressDialog.cancel();
	            	        	}
	            	        }
	            	        break;
	            	        
	            	 default:
	            	        break;
	        	 }
	        	 break;
	        	 
	        case 8455:
	        	switch(Eventtype)
	        	{
		        	case 2:
		        		if (EndFlag == 1)
		        		{
		        			if (progressDialog.isShowing())
		                	{
		                		progressDialog.cancel();
		                	}
		        			adapter.notifyDataSetChanged();
		        		}
		        		break;
		        	case 3:
		        		if(EndFlag == 1)
		        		{
		        			if (progressDialog.isShowing())
		                	{
		                		progressDialog.cancel();
		                	}
		        		}
		        			break;
		        	// The final part of sub-operation 6 is the one branch in the handler that also
		        	// finishes the activity, after closing the dialog and refreshing the list.
		        	case 6:
		        		if (EndFlag== 1)
		        		{
		        			if (progressDialog.isShowing())
		                	{
		                		progressDialog.cancel();
		                	}
		        			adapter.notifyDataSetChanged(); 
		        			finish();
		        		}
		        		break;
		        		default:
		        			break;
	        	}
	        	break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onLoading(boolean in) {
	}

	@Override
	public void onGradeResult(String uid, int result, int grade) {
	}

	@Override
	public void onLevelResult(String uid, int result, int grade) {
	}

	@Override
	public void onQualityResult(String uid, int result, int grade) {
	}

	@Override
	public void onStateResult(String uid, int result, int grade) {
	}

	@Override
	public void onModeResult(String uid, int result, int grade) {
	}

	@Override
	public void onSettingResult(String uid, int result, int grade) {
	}

	@Override
	public void onControlResult(String uid, int result, int grade) {
	}

	@Override
	public void onQueryResult(String uid, int result, int grade) {
	}

	@Override
	public void onAlarmState(String did, int alarmState, int alarmType) {
	}

	@Override
	public void onWifiState(String did, int wifiPower, int networkState) {
	}

	@Override
	public void onLiveType(String did, int live_type, int channel) {
	}

	@Override
	public void onTypeValue(String did, int type, int value) {
	}

	@Override
	public void onParamValue(String did, int type, int value) {
	}

	@Override
	public void onConfigValue(String did, int type, int value) {
	}

	@Override
	public void onStatusValue(String did, int type, int value) {
	}

	@Override
	public void onTypeResult(String did, int type, int result) {
	}

	@Override
	public void onDataReceived(String did, byte[] data, int num) {
	}

	@Override
	public void onRawDataReceived(String did, byte[] data, int num) {
	}

	@Override
	public void onDeviceEvent(String did, DeviceEvent event) {
	}

	@Override
	public void onIotStatus(String uid, String cmd, String status, String val,
			String time, String storageType, String storagestatus,
			byte[] iotstring) {
	}

	/**
	 * System and network parameter reports are ignored here; the screen acts only on the data
	 * callbacks above.
	 */
	@Override
	public void onSystemParams(String userIdInByte, String devIdinByte, String uuidInByte,
			int loginResult, int processInfo, int parameter, int autoControl,
			int cpuLoad, int upnpServer, int UpnpPort, int bSendMail,
			int soureIP, int hostNetworkCardIP, int DNS_IP, int myEthIP,
			int myDNS, int mySubMask, int routeIP, int MulticastADDRIp,
			int wifiIP, int myWifiIP, int wifiDns, int wifiSubmask,
			int connMode, int Pppoe, int mycamIP, int mycamDNS, int mycamMask,
			int myCamGateway, int freeSpace) {
	}

	@Override
	public void onNetworkParams(String userIdInByte, String devIdinByte, String uuidInByte,
			int loginResult, int processInfo, int parameter, int autoControl,
			int cpuLoad, int upnpServer, int UpnpPort, int bSendMail,
			int soureIP, int hostNetworkCardIP, int DNS_IP, int myEthIP,
			int myDNS, int mySubMask, int routeIP, int MulticastADDRIp,
			int wifiIP, int myWifiIP, int wifiDns, int wifiSubmask,
			int connMode, int Pppoe, int mycamIP, int mycamDNS, int mycamMask,
			int myCamGateway, byte[] myCamUpnpName,
			String wifiName, String wifiPwd,
			String hostNetworkCardName, String ddnsName, String ddnsPwd,
			int supporWifi) {
	}

	@Override
	public void onRefreshing(boolean in) {
	}

	@Override
	public void onCameraResult(CameraResult cameraResult) {
	}
	
}
