/*
 * Lets the user create a named alarm (defence) area on an NVR or one of its channel devices, and
 * shows the replies the device sends back. On creation the activity registers itself with the
 * channel manager as the reply callback, then resolves the target Device from the uid and channel
 * passed in the Intent extras. Confirm sends the trimmed name through Write433Data. Replies arrive
 * on the channel callbacks, are packed into Bundles keyed by command, and are handled by
 * messageHandler, which updates sensorList, the adapter and the progress dialog. A negative
 * channel, time or result value in a callback runs modifyFailedTask instead.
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
import com.tutk.IOTC.CPPPPChannelManagement;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraResult;
import com.sylato.bean.DeviceEvent;
import com.sylato.bean.Device;
import com.sylato.fragment.DeviceManager;
import com.sylato.util.DebugLog;
import com.sylato.util.ToastUtil;
import com.sylato.util.DeviceModelUtil;

import java.util.ArrayList;
import java.util.List;

import com.sylato.adapter.SensorListAdapter;

public class AddAlarmAreaNvrActivity extends BaseActivity implements View.OnClickListener, BaseActivity.DeviceCallback {
    private static String TAG = "AddAlarmAreaNvrActivity";
    private ImageView backImage;
    private TextView titleView;
    private TextView confirmView;
    private EditText areaNameEdit;
    private ImageView alarmEnableView;
    private ListView listView;
    private ProgressDialog progressDialog;
    SensorListAdapter adapter;
    /**
     * Backing list shared with the adapter; handleMessage appends parsed sensor records here and
     * then calls notifyDataSetChanged so the ListView redraws.
     */
    private List<AVIOCTRLDEFs.sSensorInfoType> sensorList;
    private List<AVIOCTRLDEFs.sSensorInfoType> originalSensorList;
    private List<Integer> selectedIndexes;
    /**
     * Channel passed in the Intent extras, -1 when absent; it picks the child device and is also
     * the channel argument of the Write433Data call.
     */
    private int nvrChannel;
    /**
     * Optional replacement for nvrChannel when choosing the child device, -1 when absent.
     */
    private int nvrConversionChannel;
    /**
     * Stays null when no device in DeviceManager.deviceList matches the uid, or when none of the
     * children has the wanted channel.
     */
    private Device device = null;
    AVIOCTRLDEFs.sDefenceAreaInfoType defenceArea = new AVIOCTRLDEFs.sDefenceAreaInfoType();
    /**
     * Switch state, 0 for off and 1 for on; the icon is chosen from it in onClick.
     */
    int alarmSwitchOn = 0;
    final int maxSensors = 24;

    /**
     * Layout must be set before initViews, because every findViewById there reads from it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_alarmarea);
        initViews();
    }

    /**
     * Builds the title bar and form, attaches the adapter to sensorList, registers this activity
     * as the reply callback, resolves the device, and creates the spinner dialog.
     */
    private void initViews() {

        backImage = (ImageView) this.findViewById(R.id.back);
        titleView = (TextView) this.findViewById(android.support.v4.R.id.title);
        titleView.setText(this.getResources().getString(R.string.ChuangJianFangQu));
        backImage.setImageResource(R.drawable.selector_back_img);
        backImage.setVisibility(View.VISIBLE);

        confirmView = (TextView) findViewById(R.id.right2_tv);
        confirmView.setVisibility(View.VISIBLE);
        confirmView.setText(getResources().getString(R.string.QueDing));
        // Cloud model builds show the confirm text in white.
        if (DeviceModelUtil.isCloudModel()) {
            confirmView.setTextColor(getResources().getColor(R.color.white));
        }
        confirmView.setOnClickListener(this);
        findViewById(R.id.left_ll).setOnClickListener(this);

        areaNameEdit = (EditText) findViewById(R.id.camera_areaname_et);
        alarmEnableView = (ImageView) findViewById(R.id.alarm_enable_iv);
        alarmEnableView.setOnClickListener(this);

        selectedIndexes = new ArrayList<Integer>();
        selectedIndexes.clear();
        sensorList = new ArrayList<AVIOCTRLDEFs.sSensorInfoType>();
        sensorList.clear();
        originalSensorList = new ArrayList<AVIOCTRLDEFs.sSensorInfoType>();
        originalSensorList.clear();
        listView = (ListView) findViewById(R.id.list);
        // The adapter holds the same list instance as sensorList, so later adds to sensorList show
        // up after notifyDataSetChanged without passing the list again.
        adapter = new SensorListAdapter(this, this, sensorList);

        listView.setAdapter(adapter);

        // After this call the channel manager delivers replies to this activity's callback
        // methods, which forward them to messageHandler.
        CPPPPChannelManagement.getInstance().setCallBack_GSetSystemParmCallbackResult(this);

        loadDeviceInfo();
        setTitle(R.string.ChuanGanQiGuanLi);
        initProgressDialog();
    }

    /**
     * Builds a modal spinner that touches outside it cannot dismiss; the reply handlers and
     * modifyFailedTask close it, and it must exist before the first reply is handled.
     */
    public void initProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getText(R.string.ZhengZaiShuaXinLieBiao).toString());
        progressDialog.setCanceledOnTouchOutside(false);

    }

    /**
     * Looks up the device in DeviceManager.deviceList by a case-insensitive match on uid and stops
     * at the first match. A parent with child devices and nvrChannel >= 0 resolves to the child on
     * the wanted channel, and any other parent is used itself. For example, with nvrChannel 2 and
     * nvrConversionChannel 5 it picks the child on channel 5. With nvrConversionChannel -1, or
     * equal to 2, it picks the child on channel 2.
     */
    private void loadDeviceInfo() {
        Bundle bd = getIntent().getExtras();
        String muuid = bd.getString("dev_uuid");
        String muid = bd.getString("dev_uid");
        nvrChannel = bd.getInt("nvrChannel", -1);
        nvrConversionChannel = bd.getInt("nvrConversionChannel", -1);
        for (Device dev : DeviceManager.deviceList) {
            if (muid.equalsIgnoreCase(dev.uid)) {
                List<Device> childList = null;
                childList = dev.getChildDevices();
                if (childList != null && childList.size() > 0 && nvrChannel >= 0) {
                    for (int i = 0; i < childList.size(); i++) {
                        int channelIndex = nvrChannel;
                        // The conversion channel wins only when it was supplied and differs from
                        // nvrChannel.
                        if (nvrConversionChannel != -1 && nvrConversionChannel != nvrChannel) {
                            channelIndex = nvrConversionChannel;
                        }
                        if (childList.get(i).getChannel() == channelIndex) {
                            device = childList.get(i);
                            break;
                        }
                    }
                } else {
                    device = dev;
                }
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right2_tv:
                // Leading and trailing spaces are dropped before the checks, so a name made only
                // of spaces counts as empty.
                String areaName = areaNameEdit.getText().toString().trim();
                if (areaName.length() <= 0) {
                    Toast.makeText(this, this.getText(R.string.QingShuRuFangQuMingC).toString(), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The limit is on encoded bytes, not characters, using Android's default UTF-8.
                // Ten three-byte characters (30 bytes) pass, but eleven (33 bytes) are refused, as
                // is a 32-letter ASCII name.
                if (areaName != null && areaName.getBytes().length >= 32) {
                    ToastUtil.showToast(this, this.getString(R.string.QingShuRuXiaoYu32GZJ));
                    return;
                }
                DebugLog.logVerbose("PushData","PushData 已经对过");
                // send the new area name to the device
                CPPPPChannelManagement.getInstance().Write433Data(
                        device.uid, 8454,
                        AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(6, 36, 0, 1,
                                AVIOCTRLDEFs.sDefenceAreaInfoType.parsesDefenceAreaInfoType(
                                        (short) 0,
                                        areaName.getBytes())),
                        52,nvrChannel);
            // This toast appears right after the write call returns, without waiting for the
            // device's reply.
            Toast.makeText(this, this.getText(R.string.ChuangJianFangQu).toString(), Toast.LENGTH_SHORT).show();
                break;
            // Flips alarmSwitchOn between 0 and 1 and swaps the switch icon to match.
            case R.id.alarm_enable_iv:
                if (alarmSwitchOn == 1) {
                    alarmEnableView.setImageResource(R.drawable.setting_switch_off);
                    alarmSwitchOn = 0;
                } else {
                    alarmEnableView.setImageResource(R.drawable.setting_switch_on);
                    alarmSwitchOn = 1;
                }
                break;

            case R.id.left_ll:
                finish();
                break;
        }

    }

    /**
     * Shared failure path for all three reply callbacks; they post it with runOnUiThread because
     * the dialog and toast must be touched on the UI thread.
     */
    Runnable modifyFailedTask = new Runnable() {
        @Override
        public void run() {
            progressDialog.dismiss();
            showToast(R.string.XiuGaiShiBai);
        }
    };

    // handles device responses on the UI thread
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The keys read here are not all filled by every sender. Messages from
            // onSensorEventReported and onPushEventReceived carry no SaveIndex, Allcounts or
            // EndFlag, so Bundle.getInt returns 0 for them, and their Eventtype holds the
            // remainTime argument.
            Bundle bundle = msg.getData();
            String requestDevice = bundle.getString("requestDevice");
            int EditCmd = bundle.getInt("Eventtype");
            int SaveIndex = bundle.getInt("SaveIndex");
            int Allcounts = bundle.getInt("Allcounts");
            byte[] data = bundle.getByteArray("data");
            int Endflag = bundle.getInt("EndFlag");
            // Replies without a data array are dropped before any dispatch, so the spinner stays
            // up for them.
            if (data == null) {
                DebugLog.logVerbose("R", "--\u2589\u2589\u2589\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2589\u2589\u2589\u2588\u2588\u2588\u2588\u2588\u2588\u2588SensorListActivity get data var4 is null");
                return;
            }
            // msg.what holds the command number that the callback received; EditCmd, from
            // Eventtype, then picks the operation within that command.
            switch (msg.what) {
                case 8451: {
                    DebugLog.logError("R", "SensorListActivity get cmd operation  EditCmd=" + EditCmd + "   SaveIndex = \t" + SaveIndex + "   Endflag" + Endflag);
                    switch (EditCmd) {
                        // Operation 1 only reacts to the final packet, closing the spinner and
                        // showing the R.string.ShanChuChengGong toast.
                        case 1:
                            if (Endflag == 1) {
                                if (progressDialog.isShowing())
                                    progressDialog.cancel();
                                ToastUtil.showToast(AddAlarmAreaNvrActivity.this, R.string.ShanChuChengGong);
                            }
                            break;
                        // Operation 2 picks its toast from pendingOp and then resets pendingOp to
                        // 0. The value 2 needs a non-empty list and also refreshes the adapter;
                        // the value 1 shows its toast even with an empty list.
                        case 2:
                            if (Endflag == 1) {

                                if (sensorList != null && sensorList.size() > 0) {
                                    if (pendingOp == 2) {
                                        ToastUtil.showToast(AddAlarmAreaNvrActivity.this, R.string.XiuGaiChengGong);
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                                if (pendingOp == 1) {
                                    ToastUtil.showToast(AddAlarmAreaNvrActivity.this, R.string.TianJiaChengGong);
                                }
                                pendingOp = 0;
                            }
                            break;
                        // Operation 3 streams the sensor list: each packet before the final one
                        // holds fixed 40-byte records that are appended in order, and the final
                        // packet (Endflag 1) only closes the spinner and redraws the list.
                        case 3:
                            if (Endflag == 1) {
                                if (progressDialog.isShowing())
                                    progressDialog.cancel();
                                adapter.notifyDataSetChanged();
                            } else {
                                // The loop stops at whichever comes first, Allcounts or the
                                // records that fit in data. With Allcounts 3 and a 100-byte array
                                // it reads records at offsets 0 and 40, then stops because a third
                                // record would need 120 bytes.
                                for (int i = 0; i < Allcounts && (i + 1) * 40 <= data.length; i++) {
                                    byte[] record = new byte[40];
                                    System.arraycopy(data, i * 40 + 0, record, 0, record.length);
                                    AVIOCTRLDEFs.sSensorInfoType sensorInfo = new AVIOCTRLDEFs.sSensorInfoType(record);
                                    DebugLog.logVerbose("", "nsensorGET_ALL index " + sensorInfo.getbSensorIndex());

                                    sensorList.add(sensorInfo);
                                }
                                adapter.notifyDataSetChanged();
                            }
                            break;
                        // With no break here, operation 4 continues into default, which only
                        // breaks.
                        case 4:
                            if (Endflag == 1) {
                                if (progressDialog.isShowing())
                                    progressDialog.cancel();
                            }
                        default:
                            break;

                    }
                }
                break;
                // Command 8455 replies only act on the final packet. Operations 2 and 3 close the
                // spinner, and 2 also redraws the list.
                case 8455: {
                    switch (EditCmd) {
                        case 2:
                            if (Endflag == 1) {
                                if (progressDialog.isShowing())
                                    progressDialog.cancel();
                                AddAlarmAreaNvrActivity.this.adapter.notifyDataSetChanged();
                            }
                            break;
                        case 3:
                            if (Endflag == 1) {
                                if (progressDialog.isShowing())
                                    progressDialog.cancel();
                            }
                            break;
                        // Operation 6 closes the spinner, redraws the list and finishes the
                        // activity, returning to the previous screen.
                        case 6:
                            if (Endflag == 1) {
                                if (progressDialog.isShowing())
                                    progressDialog.cancel();
                                adapter.notifyDataSetChanged();
                                finish();
                            }
                            break;

                        default:
                            break;
                    }
                }
                break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Tells the operation-2 handler in 8451 replies which success toast to show, and is cleared
     * there after the final packet.
     */
    int pendingOp = 0;

    @Override
    public void onData433Received(String did, byte[] data, int cmd, int eventType, int allCounts, int saveIndex, int endFlag, int value, int avChannel) {
        // Replies that arrive while this activity is not the running one are ignored, so handlers
        // never touch a screen that is not running.
        if (DeviceManager.isActivityRunning(getClass().getSimpleName())) {
            DebugLog.logDebug("ddd", "xiao " + "callBack433Data  " + "this.handler.sendMessage cmdtype=" + cmd);
            // A negative channel is treated as a failed request: instead of a message, the
            // failure task closes the spinner and shows the error toast.
            if (avChannel >= 0) {
                Bundle bundle = new Bundle();
                bundle.putByteArray("data", data);
                bundle.putInt("Eventtype", eventType);
                bundle.putInt("SaveIndex", saveIndex);
                bundle.putInt("Allcounts", allCounts);
                bundle.putInt("EndFlag", endFlag);

                // The command number becomes msg.what, which selects the outer switch case in
                // handleMessage.
                Message msg = new Message();
                msg.what = cmd;
                msg.setData(bundle);
                messageHandler.sendMessage(msg);
            } else {
                runOnUiThread(modifyFailedTask);
            }
        }
    }

    @Override
    public void onSensorEventReported(String devUid, byte[] alarmData, int cmdType, int remainTime, int eventType, int sensorNo, int sensorStatus, int timeSec, int regionId) {
            DebugLog.logDebug("ddd", "xiao " + "CallBack_ProcessEventSensorReport  " + "this.handler.sendMessage cmdtype=" + cmdType);
            if (timeSec < 0) {
                runOnUiThread(modifyFailedTask);
            } else {
                Bundle bundle = new Bundle();
                // Reading index 16 means alarmData must hold at least 17 bytes, or this line
                // throws before anything is posted.
                bundle.putInt("alarm_mode", alarmData[16]);
                bundle.putByteArray("data", alarmData);
                bundle.putString("requestDevice", devUid);
                bundle.putInt("cmdtype", cmdType);
                // The remainTime argument is stored under Eventtype, so handleMessage reads it as
                // EditCmd.
                bundle.putInt("Eventtype", remainTime);
                bundle.putInt("t_of_day_sec", eventType);
                bundle.putInt("alarmChannel", regionId);

                Message msg = new Message();
                msg.what = cmdType;
                msg.setData(bundle);
                messageHandler.sendMessage(msg);
            }
    }

    @Override
    public void onPushEventReceived(String devUid, byte[] eventData, int cmdType, int remainTime, int alarmType, int sensorType, int mode, int zone, int result, int regionId) {
        DebugLog.logDebug("ddd", "xiao " + "callBack_PushEventData " + " this.handler.sendMessage(cmdtype=" + cmdType);
            if (result < 0) {
                runOnUiThread(modifyFailedTask);
            } else {
                Bundle bundle = new Bundle();
                // As in the sensor report path, eventData must hold at least 17 bytes for this
                // read.
                bundle.putInt("alarm_mode", eventData[16]);
                bundle.putString("requestDevice", devUid);
                bundle.putByteArray("data", eventData);
                bundle.putInt("cmdtype", cmdType);
                bundle.putInt("Eventtype", remainTime);
                bundle.putInt("t_of_day_sec", alarmType);
                bundle.putInt("alarmChannel", regionId);

                Message msg = new Message();
                msg.what = cmdType;
                msg.setData(bundle);
                if (messageHandler != null)
                    messageHandler.sendMessage(msg);
            }
    }

    @Override
    public void onSensorStatusChanged(String deviceUid, int status, int sequence) {

    }

    @Override
    public void onAlarmStateChanged(String deviceUid, int status, int sequence) {

    }

    @Override
    public void onAlarmModeChanged(String deviceUid, int status, int sequence) {

    }

    @Override
    public void onRecordStatusChanged(String deviceUid, int status, int sequence) {

    }

    @Override
    public void onMotionStatusChanged(String deviceUid, int status, int sequence) {

    }

    @Override
    public void onVideoLossChanged(String deviceUid, int status, int sequence) {

    }

    @Override
    public void onDiskStatusChanged(String deviceUid, int status, int sequence) {

    }

    @Override
    public void onNetworkStatusChanged(String deviceUid, int status, int sequence) {

    }

    @Override
    public void onPowerStatusChanged(String deviceUid, int status, int sequence) {

    }

    @Override
    public void onFirmwareStatusChanged(String deviceUid, int status, int sequence) {

    }

    @Override
    public void onTemperatureChanged(String deviceUid, int status, int sequence) {

    }

    @Override
    public void onFanStatusChanged(String deviceUid, int status, int sequence) {

    }

    @Override
    public void onBatteryStatusChanged(String deviceUid, int status, int sequence) {

    }

    @Override
    public void onSignalStatusChanged(String deviceUid, int status, int sequence) {

    }

    @Override
    public void onStorageStatusChanged(String deviceUid, int status, int sequence) {

    }

    @Override
    public void onTimeSyncChanged(String deviceUid, int status, int sequence) {

    }

    @Override
    public void onConnectionChanged(boolean connected) {

    }

    @Override
    public void onReadyChanged(boolean ready) {

    }

    @Override
    public void onOnlineChanged(boolean online) {

    }

    @Override
    public void onDeviceInfoReceived(String deviceUid, String game, String ip, int volume, int spouse, int wifiLevel, int time, int timeZone, int hour12, int netWork, int dhcp, int disk, int netErr, int fps, int frameIndex, int videoWidth, int videoHeight, int audioSample, int audioBit, int start, int end, int recordStatus, int recordEnable, int countdown, int file, int backupStatus, int runtime, int battery, int charging, int firmwareOk) {

    }

    @Override
    public void onDeviceExtraReceived(String deviceUid, String username, String password, int volume, int wifiLevel, int time, int timeZone, int hour12, int netWork, int dhcp, int netErr, int fps, int frameIndex, int videoWidth, int videoHeight, int audioSample, int audioBit, int start, int end, int recordStatus, int recordEnable, int countdown, int file, int backupStatus, int runtime, int battery, int charging, int firmwareOk, int upgradeStat, byte[] aultNum, String version, String PostType, String bleCam, String server, String dashboard, int serverPort) {

    }

    @Override
    public void onSettingsReceived(String deviceUid, DeviceEvent event) {

    }

    @Override
    public void onTextDataReceived(String deviceUid, String zoneName, String sensorName, String content, String timestamp, String extra1, String extra2, byte[] rawPayload) {

    }

    @Override
    public void onRawData(String deviceUid, byte[] data, int size) {

    }

    @Override
    public void onRawDataReport(String deviceUid, byte[] data, int size) {

    }

    @Override
    public void onResultReceived(CameraResult result) {

    }
}
