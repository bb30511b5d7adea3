/*
 * Ties each subclassed screen's life cycle to DeviceManager. onCreate adds one to its activity
 * count and onDestroy takes one off; onResume records the class's simple name as the showing
 * screen, and onPause clears that record only while it still holds this class's name. The message
 * helpers all end in ToastUtil. The three nested interfaces have no code here; their methods are
 * filled in by the screens that implement them.
 */
package com.sylato.base;

import android.app.Activity;
import android.os.Bundle;

import com.sylato.bean.CameraResult;
import com.sylato.bean.DeviceEvent;
import com.sylato.fragment.DeviceManager;
import com.sylato.util.ToastUtil;

/**
 * Base of the app's screens: tells the device store which screen is in front, and shows short
 * messages.
 */
public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with countActivity(-1) in onDestroy, so the count follows screens created and not
        // yet destroyed, not visible ones.
        DeviceManager.countActivity(1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The simple class name is recorded, so two open instances of one screen share a name; the
        // last one resumed holds the record.
        DeviceManager.setShowingActivity(getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The guard keeps a pause from wiping a name another screen has already recorded; only
        // this class's own name is cleared.
        if (DeviceManager.isActivityShowing(getClass().getSimpleName())) {
            DeviceManager.setShowingActivity(null);
        }
    }

    @Override
    protected void onDestroy() {
        // Decremented before super.onDestroy, while the increment in onCreate comes after
        // super.onCreate.
        DeviceManager.countActivity(-1);
        super.onDestroy();
    }

    public ToastUtil getToastHelper() {
        // Builds a new ToastUtil bound to this screen on each call.
        return new ToastUtil(this);
    }

    public void showMessage(int resId) {
        ToastUtil.show(this, resId);
    }

    public void showMessage(String text) {
        ToastUtil.show(this, text);
    }

    /**
     * Same as showMessage(int).
     */
    public void showToast(int resId) {
        showMessage(resId);
    }

    /*
     * The camera SDK's system-param callback (DeviceCallbacks.SystemParamCallback) under the
     * method names of the screens that implement it. CPPPPChannelManagement takes DeviceCallback
     * and DataCallback, CPPPPIPCChannelManagement takes Callback.
     */

    public interface DeviceCallback {
        /**
         * A reply to Write433Data: the reply command (8451, 8455), the edit command, the record
         * count, the record index, 1 on the last reply, a value, and the channel (negative when
         * the command failed).
         */
        void onData433Received(String did, byte[] data, int cmd, int eventType, int allCounts,
                int saveIndex, int endFlag, int value, int avChannel);
        /**
         * onSensorEventReported and onPushEventReceived carry the event bytes beside their ints,
         * nine parameters here and ten in onPushEventReceived. They match the types of
         * SystemParamCallback's onProcessEventSensorReport and callBackPushEventData, though the
         * names differ, so arguments are read by position.
         */
        void onSensorEventReported(String devUid, byte[] alarmData, int cmdType, int remainTime,
                int eventType, int sensorNo, int sensorStatus, int timeSec, int regionId);
        void onPushEventReceived(String devUid, byte[] eventData, int cmdType, int remainTime,
                int alarmType, int sensorType, int mode, int zone, int result, int regionId);
        /**
         * Sixteen methods from here to onTimeSyncChanged take a uid and two ints, the same count
         * and types as SystemParamCallback's run from onGradeResult to onTypeResult.
         */
        void onSensorStatusChanged(String deviceUid, int status, int sequence);
        void onAlarmStateChanged(String deviceUid, int status, int sequence);
        void onAlarmModeChanged(String deviceUid, int status, int sequence);
        void onRecordStatusChanged(String deviceUid, int status, int sequence);
        void onMotionStatusChanged(String deviceUid, int status, int sequence);
        void onVideoLossChanged(String deviceUid, int status, int sequence);
        void onDiskStatusChanged(String deviceUid, int status, int sequence);
        void onNetworkStatusChanged(String deviceUid, int status, int sequence);
        void onPowerStatusChanged(String deviceUid, int status, int sequence);
        void onFirmwareStatusChanged(String deviceUid, int status, int sequence);
        void onTemperatureChanged(String deviceUid, int status, int sequence);
        void onFanStatusChanged(String deviceUid, int status, int sequence);
        void onBatteryStatusChanged(String deviceUid, int status, int sequence);
        void onSignalStatusChanged(String deviceUid, int status, int sequence);
        void onStorageStatusChanged(String deviceUid, int status, int sequence);
        void onTimeSyncChanged(String deviceUid, int status, int sequence);
        /**
         * Three single-flag hooks with no device id, like SystemParamCallback's onConnecting,
         * onLoading and onRefreshing.
         */
        void onConnectionChanged(boolean connected);
        void onReadyChanged(boolean ready);
        void onOnlineChanged(boolean online);
        /**
         * Three Strings then 27 ints, the same shape as SystemParamCallback.onSystemParams, whose
         * parameter names differ; spouse and disk are the only named ints here that
         * onDeviceExtraReceived lacks.
         */
        void onDeviceInfoReceived(String deviceUid, String game, String ip, int volume, int spouse,
                int wifiLevel, int time, int timeZone, int hour12, int netWork, int dhcp, int disk,
                int netErr, int fps, int frameIndex, int videoWidth, int videoHeight,
                int audioSample, int audioBit, int start, int end, int recordStatus,
                int recordEnable, int countdown, int file, int backupStatus, int runtime,
                int battery, int charging, int firmwareOk);
        /**
         * Three Strings, 26 ints, a byte array, five Strings and serverPort: the shape of
         * SystemParamCallback.onNetworkParams.
         */
        void onDeviceExtraReceived(String deviceUid, String username, String password, int volume,
                int wifiLevel, int time, int timeZone, int hour12, int netWork, int dhcp, int netErr,
                int fps, int frameIndex, int videoWidth, int videoHeight, int audioSample,
                int audioBit, int start, int end, int recordStatus, int recordEnable, int countdown,
                int file, int backupStatus, int runtime, int battery, int charging, int firmwareOk,
                int upgradeStat, byte[] aultNum, String version, String PostType, String bleCam,
                String server, String dashboard, int serverPort);
        /**
         * Matches SystemParamCallback.onDeviceEvent in types: a uid and a DeviceEvent.
         */
        void onSettingsReceived(String deviceUid, DeviceEvent event);
        /**
         * Seven Strings then raw bytes, the shape of SystemParamCallback.onIotStatus.
         */
        void onTextDataReceived(String deviceUid, String zoneName, String sensorName, String content,
                String timestamp, String extra1, String extra2, byte[] rawPayload);
        /**
         * onRawData and onRawDataReport share one shape, a uid, bytes and a size, as
         * onDataReceived and onRawDataReceived do.
         */
        void onRawData(String deviceUid, byte[] data, int size);
        void onRawDataReport(String deviceUid, byte[] data, int size);
        void onResultReceived(CameraResult result);
    }

    public interface DataCallback {
        /**
         * A reply to GetRecordTimeParam: the 64-byte recording schedule.
         */
        void onRecordTimeParamResult(String did, byte[] bt, int length);
        /**
         * Twenty-three reserved ints, rsv1 to rsv23, sit between buffSec and the jsonData bytes,
         * so later arguments are found by position only.
         */
        void onCommandResult(String did, String cmd, String params, int paramMark, int mQuality,
                int buffSec, int rsv1, int rsv2, int rsv3, int rsv4, int rsv5, int rsv6, int rsv7,
                int rsv8, int rsv9, int rsv10, int rsv11, int rsv12, int rsv13, int rsv14, int rsv15,
                int rsv16, int rsv17, int rsv18, int rsv19, int rsv20, int rsv21, int rsv22,
                int rsv23, byte[] jsonData, String path, String username, String name, String p_id,
                String database, int value);
        void onDataResult(String did, byte[] str, int len);
        void onStringDataResult(String did, byte[] str, int len, int str_len, int type,
                int paramMark, int rsv1, int rsv2, int rsv3);
        void onTypeDataResult(String did, int type, int data);
        void onTypeDataSetResult(String did, int type, int data);
        void onSignalBatteryResult(String did, int signal, int batery);
        void onVolumeResult(String did, int vol, int percent);
        void onWlanStatusResult(String did, int status, int wlan);
        void onChannelSwitchResult(String did, int channel, int on);
        /**
         * Getter and setter replies come as pairs with the same (did, int, int) shape, such as
         * onSwitchModeResult and onSwitchModeSetResult, so only the method tells a read from a
         * write.
         */
        void onSwitchModeResult(String did, int on, int mode);
        /**
         * onOperationResult, onSaveResult and onUpdateResult carry only a success flag and no
         * device id, so an implementation cannot tell from them which device answered.
         */
        void onOperationResult(boolean is_success);
        void onSwitchModeSetResult(String did, int on, int mode);
        void onValueModeResult(String did, int value, int mode);
        void onValueModeSetResult(String did, int value, int mode);
        void onQualityResult(String did, int quality, int result);
        void onSwitchStateResult(String did, int on, int mode);
        void onSwitchStateSetResult(String did, int on, int mode);
        void onFrameRateResult(String did, int framerate, int mode);
        void onSaveResult(boolean is_success);
        /**
         * Start and end come twice, as the starttime and endtime strings and as year-to-second
         * ints, followed by four reserved ints and eventtimelong.
         */
        void onRecordEventResult(String did, String starttime, String endtime, int total, int type,
                int event, int status, int snapshot, int videoFlag, int section2, int videotimelong,
                int viedeoRecType, int avFileSize, int year, int month, int day, int hour,
                int minute, int second, int endyear, int endmonth, int endday, int endhour,
                int endminute, int endsecond, int rsv1, int rsv2, int rsv3, int rsv4,
                int eventtimelong);
        void onPanelStatusResult(String did, byte[] pannelstatus, int channel, int display,
                int sdStatus, int recordStatus, int recordType, int nChannelCount,
                int nConversionChannel, int nChannelMode);
        void onToggleModeResult(String did, int on, int mode);
        void onProgressResult(String did, int result, int percent);
        void onNetworkInfoResult(String did, String ssid, String pwd, String ip, String nike,
                String username, String psw, byte[] p2puid);
        void onTubeDataResult(String did, byte[] tube_endata, int channel, int cmd, int category,
                int type, int action, int size, int sq);
        void onUpdateResult(boolean is_success);
        void onCameraResult(CameraResult cameraResult);
        /**
         * onCameraResult and onDeviceEvent share their signatures with Callback and
         * SystemParamCallback, so one method serves each name when a screen implements several of
         * these interfaces.
         */
        void onDeviceEvent(String did, DeviceEvent deviceEvent);
    }

    public interface Callback {
        /**
         * A reply to GetRecordTimeParam: the 64-byte recording schedule.
         */
        void onDataReceived(String did, byte[] bt, int avIndex);
        /**
         * After did, info and extraInfo come 26 ints, the onekeysos bytes, five Strings and
         * fishEyeExtFun, all read by position.
         */
        void onDeviceInfo(String did, String info, String extraInfo, int isSharedDevice,
                int isOnline, int pushMsgSwitch, int proVersion, int voiceSwitch, int talkSwitch,
                int voiceVolumeSwitch, int isLightOn, int canSet, int deviceType, int messageSwitch,
                int isAlarming, int isSDCard, int curSpace, int totalSpace, int loginRes,
                int isBindDevice, int defenceAreaInfo, int isPIR, int isExistGPSModule,
                int isConnectGPS, int isStarGPS, int isExistExternalAlarmModule,
                int isExternalAlarmTrigger, int isOneKeyFunction, int isMachineVibrate,
                byte[] onekeysos, String sipServerIp, String sipServerSubDomain, String skillId,
                String Gettoken_url, String token, int fishEyeExtFun);
        void onParamData(String did, byte[] data, int avIndex);
        /**
         * onVideoData and onAudioData end in the same five ints, tk, vt, bcMp4, depth and enc,
         * after the bytes, avIndex and one more int.
         */
        void onVideoData(String did, byte[] bt, int avIndex, int bytesOfPerPkg, int tk, int vt,
                int bcMp4, int depth, int enc);
        void onDtStatus(String did, int iDTStatus, int iTag);
        void onSessionStatus(String did, int status, int value);
        void onCommandStatus(String did, int iDTStatus, int iTag);
        void onPictureResult(String did, int avIndex, int nePicture);
        void onTalkStart(String did, int avIndex, int talk);
        void onTalkStop(String did, int avIndex, int talk);
        void onPhoneCallingState(String did, int avIndex, int phoneCallingState);
        void onChannelState(String did, int status, int value);
        void onIoError(String did, int errorCode, int iOError);
        void onAbort(String did, int avIndex, int abortCause);
        void onStatusReport(String did, int status, int t);
        void onRepeatFlag(String did, int flag, int repeat);
        void onSpeed(String did, int avIndex, int speedbps);
        void onStatusUpdate(String did, int status, int t);
        void onStatusNotify(String did, int status, int t);
        void onAudioData(String did, byte[] pcmByte, int avIndex, int length, int tk, int vt,
                int bcMp4, int depth, int enc);
        void onFrameData(String did, byte[] data, int avIndex, int value1, int value2, int value3,
                int value4, int value5, int value6, int value7);
        /**
         * onPushServiceInit, onConfigLayout and onPtgStatus take only a flag with no device id.
         */
        void onPushServiceInit(boolean pushServiceInit);
        void onConfigLayout(boolean isUseConfigLayout);
        /**
         * value0 to value26 are 27 unnamed ints after two Strings, told apart only by position.
         */
        void onDeviceSettings(String did, String info, String extraInfo, int value0, int value1,
                int value2, int value3, int value4, int value5, int value6, int value7, int value8,
                int value9, int value10, int value11, int value12, int value13, int value14,
                int value15, int value16, int value17, int value18, int value19, int value20,
                int value21, int value22, int value23, int value24, int value25, int value26);
        void onDeviceEvent(String did, DeviceEvent mDeviceEvent);
        void onChannelRecord(String did, int index, int bChannelRecord);
        void onBrandInfo(String did, String logo, String model, String webui, String appStore,
                String googlePlay, String default_EMAIL, byte[] info);
        void onPtgStatus(boolean PTGStatus);
        void onCameraResult(CameraResult mCameraResult);
    }
}
