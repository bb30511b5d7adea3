/*
 * Holds one interface whose methods the camera SDK calls back: three single-flag state hooks, 433
 * and sensor event payloads, sixteen id-plus-two-ints reports, raw byte reports, two wide
 * parameter dumps and two typed beans. Nothing here runs; implementing screens give each method
 * its behaviour. BaseActivity.DeviceCallback has a method with the same parameter types for each
 * of these, under other names.
 */
package com.sylato;

import com.sylato.bean.CameraResult;
import com.sylato.bean.DeviceEvent;

/**
 * Callbacks of the camera SDK that the app's screens implement.
 */
public class DeviceCallbacks {

    /**
     * The SDK's system-param callback for single cameras (CPPPPIPCChannelManagement
     * .setCallBack_GSetSystemParmCallbackResult). BaseActivity.DeviceCallback, DataCallback and
     * Callback are the same callback under other method names.
     */
    public interface SystemParamCallback {
        /**
         * onConnecting, onLoading and onRefreshing each take only a flag and no device id, so an
         * implementation serving several cameras cannot tell from them which one changed.
         */
        void onConnecting(boolean in);
        /**
         * A reply to Write433Data: the reply command (8451, 8455), the edit command, the record
         * count, the record index, 1 on the last reply, a value, and the channel (negative when
         * the command failed).
         */
        void callBack433Data(String ThisID, byte[] data, int cmdtype, int extracmdtype,
                int Allcounts, int SaveIndex, int EndFlag, int value, int avChannel);
        /**
         * The byte array is followed by seven ints here and by eight in callBackPushEventData, so
         * the two are told apart by method, not by payload.
         */
        void onProcessEventSensorReport(String devid, byte[] data, int devType, int channelId,
                int alarmType, int alarmID, int status, int value, int alarmInterval);
        void callBackPushEventData(String devid, byte[] data, int cmdtype, int extracmdtype,
                int t_of_day_sec, int ex_cmdtype, int SaveIndex, int AllCounts, int value,
                int avChannel);
        void onLoading(boolean in);
        /**
         * onGradeResult to onQueryResult and onAlarmState to onTypeResult all take an id and two
         * ints, sixteen methods in all; DeviceCallback's run of on...Changed methods has the same
         * count and types.
         */
        void onGradeResult(String uid, int result, int grade);
        void onLevelResult(String uid, int result, int grade);
        void onQualityResult(String uid, int result, int grade);
        void onStateResult(String uid, int result, int grade);
        void onModeResult(String uid, int result, int grade);
        void onSettingResult(String uid, int result, int grade);
        void onControlResult(String uid, int result, int grade);
        void onQueryResult(String uid, int result, int grade);
        void onAlarmState(String did, int alarmState, int alarmType);
        void onWifiState(String did, int wifiPower, int networkState);
        void onLiveType(String did, int live_type, int channel);
        void onTypeValue(String did, int type, int value);
        void onParamValue(String did, int type, int value);
        void onConfigValue(String did, int type, int value);
        void onStatusValue(String did, int type, int value);
        void onTypeResult(String did, int type, int result);
        /**
         * onDataReceived and onRawDataReceived share one shape: id, bytes and a count.
         */
        void onDataReceived(String did, byte[] data, int num);
        void onRawDataReceived(String did, byte[] data, int num);
        void onDeviceEvent(String did, DeviceEvent event);
        void onIotStatus(String uid, String cmd, String status, String val, String time,
                String storageType, String storagestatus, byte[] iotstring);
        /**
         * Three Strings despite the InByte names, then 27 ints ending in freeSpace.
         */
        void onSystemParams(String userIdInByte, String devIdinByte, String uuidInByte,
                int loginResult, int processInfo, int parameter, int autoControl, int cpuLoad,
                int upnpServer, int UpnpPort, int bSendMail, int soureIP, int hostNetworkCardIP,
                int DNS_IP, int myEthIP, int myDNS, int mySubMask, int routeIP, int MulticastADDRIp,
                int wifiIP, int myWifiIP, int wifiDns, int wifiSubmask, int connMode, int Pppoe,
                int mycamIP, int mycamDNS, int mycamMask, int myCamGateway, int freeSpace);
        /**
         * Shares its first 29 parameters, in order, with onSystemParams; where that one ends in
         * freeSpace, this one goes on with the myCamUpnpName bytes, five Strings and supporWifi.
         */
        void onNetworkParams(String userIdInByte, String devIdinByte, String uuidInByte,
                int loginResult, int processInfo, int parameter, int autoControl, int cpuLoad,
                int upnpServer, int UpnpPort, int bSendMail, int soureIP, int hostNetworkCardIP,
                int DNS_IP, int myEthIP, int myDNS, int mySubMask, int routeIP, int MulticastADDRIp,
                int wifiIP, int myWifiIP, int wifiDns, int wifiSubmask, int connMode, int Pppoe,
                int mycamIP, int mycamDNS, int mycamMask, int myCamGateway, byte[] myCamUpnpName,
                String wifiName, String wifiPwd, String hostNetworkCardName, String ddnsName,
                String ddnsPwd, int supporWifi);
        void onRefreshing(boolean in);
        /**
         * onCameraResult and onDeviceEvent have the same signatures as in
         * BaseActivity.DataCallback and Callback, so a class implementing several of these
         * interfaces supplies one method for each name.
         */
        void onCameraResult(CameraResult cameraResult);
    }
}
