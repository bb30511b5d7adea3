/*
 * Holds what the app knows about one camera, doorbell or NVR channel: identity and credentials,
 * capability bits, settings and cached pictures, as a Serializable bean with mostly public fields.
 * Constructors fill in the identity, then reread cached state from PreferenceStore: a model
 * string, and two hex-encoded reply blocks that are replayed through parseDoorbellData and
 * parseHotspotData. The other parse methods unpack little-endian byte blocks and bit masks from
 * device replies into fields. Many getters override the stored bit using build checks in
 * DeviceModelUtil or using deviceMode. Equality and hashing use uid alone, ordering uses port, and
 * update merges a pushed child list into childDevices.
 */
package com.sylato.bean;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Environment;

import com.clj.fastble.data.BleDevice;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Packet;
import com.sylato.UbiaApplication;
import com.sylato.util.BitmapUtil;
import com.sylato.util.DebugLog;
import com.sylato.util.DensityUtil;
import com.sylato.util.DeviceModelUtil;
import com.sylato.util.PreferenceStore;
import com.sylato.util.ProductNameUtil;
import com.sylato.util.StringUtils;
import com.sylato.util.ThumbnailUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Fields marked transient (thumbnail, transientState) are skipped by serialization and come back
 * as null or 0 in a deserialized copy.
 */
public class Device implements Serializable,Comparable,Observer{

	@Override
	public int compareTo(Object other){
		// Comparable is used raw, so the argument arrives as Object and is cast; passing anything
		// but a Device throws ClassCastException.
		return compareDevice((Device)other);
	}

	public boolean checked;
	public boolean grouped;
	public boolean firmwareDevice;
	public boolean hidden;
	public boolean firmwareBlocked;
	public boolean editing;
	public boolean invalid;
	public BleDevice bleDevice;
	public boolean bound;
	public boolean pending;
	public int retryCount;
	public int reconnectCount;
	public int sessionId;
	public byte dbWorkMode;
	public int powerLevel;
	public int battery;
	public byte pirSensitivity;
	public short pirGap;
	public int pirEnable;
	public int mdtExtFlag;
	public int cfgGetMaxSensorSize;
	public int recordStreamSupport;
	public int dljWorkMode;
	public int jpgUseMainStream;
	public int recUseSubStream;
	public int timeDisplay12Hour;
	public int loopRecord;
	public int recordDuration;
	public int sdCardState;
	public int duplexEnable;
	public int sdCover;
	public int snapSec;
	public int jpgNs;
	public int hintSound;
	public int dljBit6;
	public int dljBit7;
	public int dljAbility;
	public int dljWorkState;
	public int dljPirLevel;
	public int dljRecordState;
	public int dljStatus;
	public int mdtEnable;
	public int forceRecordEnable;
	public int playFlashMusicState;
	public int needClearYunInfo;
	public int channelIndex;
	public int lowPowerControl;
	public int cfgPtzCruise;
	public int ptzCruiseEnable;
	public int cfgPtzLrScan;
	public int ptzLrScanEnable;
	public int propertyBit11;
	public int whitelightDelayForce;
	public int whitelightDelayMd;
	public int whitelightMode;
	public int lensParam;
	public int afMaxAmp;
	public int disableDigitalZoom;
	public int mainStreamH265;
	public int subStreamH265;
	public int propertyBit14;
	public transient int transientState;
	public int cfgBit27;
	public int cfgPosDev;
	public boolean pendingUpdate;
	public boolean ownerDevice;
	public boolean sharedDevice;
	public boolean visible;
	public boolean favorite;
	public int orderIndex;
	public boolean cloudBound;
	public boolean alarmOn;
	public int dljExtra;
	public int dljPirSetDist;
	public int cruisePresetCount;
	public int ptzPresetInfo;
	public int cfgBit0;
	public int cfgBit1;
	public int cfgBit3;
	public int cfgBit2;
	public int cfgBit4;
	public int cfgLowPowerProtect;
	public int lowPowerProtectEnable;
	public int cfgBit7;
	public int cfgBit8;
	public int cfgPirSetDist;
	public int cfgLevel;
	public int cfgBit18;
	public int cfgBit19;
	public int cfgPtzTrack;
	public int cfgBit21;
	public int cfgPtzSelfCheck;
	public int cfgBit23;
	public int cfgBit24;
	public int cfgBit25;
	public int cfgBattery;
	/**
	 * Set from bit 3 by parseLowPowerCapability; amrState returns it when neither connect-mode
	 * check applies.
	 */
	int batteryLevel;
	int noPtzFuncLevel;
	int noPtzFuncVer;
	int autoFocus;
	int dbFpLock;
	int ossServer;
	int whiteLight;
	public boolean alarmMuted;
	int capBit5;
	int capBit6;
	int capBit7;
	int capBit8;
	int capBit9;
	int capBit10;
	int capBit16;
	int capBit17;
	int capBits18;
	int capBit22;
	int capBit23;
	int bindClear;
	int ext3Bit12;
	int ext3Bit13;
	int ext3Bit14;
	int ext3Bit15;
	int ext3Bit16;
	int ext3Bit17;
	public String deviceModel;
	int detectionPtz;
	public int currentChannel;
	public int currentStream;
	int iotEnable;
	/**
	 * onlineState, ipValue, ipString and macAddress are filled only by parseNetInfo.
	 */
	int onlineState;
	int ipValue;
	String ipString;
	String macAddress;
	int childType;
	int childState;
	byte capabilityA;
	byte capabilityB;
	byte capabilityC;
	int endDataLevel;
	int endSideData;
	int endCameraData;
	int endSpeakerData;
	int capabilityLightData;
	/**
	 * Set from bit 5 of the doorbell properties word; getYunEnable and isYunEnabled report off on
	 * the legacy build group whatever this holds.
	 */
	private int yunEnable;
	/**
	 * These three values are filled only when the doorbell block has more than 114 bytes.
	 */
	private int mdtAlarmGap;
	private int mdtPushCfg;
	private boolean mdtPushEnable;
	/**
	 * parseAdvanceSettings sets A to F from bits 0, 6, 5, 2, 9 and 1 in that order of letters and
	 * clears G to J.
	 */
	private boolean advSettingA;
	private boolean advSettingB;
	private boolean advSettingC;
	private boolean advSettingD;
	private boolean advSettingE;
	private boolean advSettingF;
	private boolean advSettingG;
	private boolean advSettingH;
	private boolean advSettingI;
	private boolean advSettingJ;
	public byte[] rawInfo;
	public String firmwareVersion;
	public String hardwareVersion;
	public String softwareVersion;
	public String kernelVersion;
	public String appVersion;
	public int summerTimeSwitch;
	public int tpMode;
	public int tpMax;
	public int temperatureUnit;
	public int tpMin;
	public int humidityMax;
	public int humidityMin;
	// Temperature camera: unit (1 Celsius), alarm threshold and start-check minimum in degrees
	// Celsius, alarm actions (light, fever, voice) and the unit flag sent back, sensitivity; volume,
	// body width and measuring window (seconds of day). Negative volume or width: not reported yet.
	public int tempSetting;
	public double alarmThreshold;
	public int lightAlarm;
	public int feverAlarm;
	public int voiceAlarm;
	public int unitFlag;
	public double startCheckMin;
	public int sensitivity;
	public int tpVolume = -1;
	public int bodyWidthLevel = -1;
	public int volumeEnabled;
	public int bodyEnabled;
	public int measureEnabled;
	public int measureStartTime;
	public int measureEndTime;
	public int rangeStart;
	private int onOffState;
	private CameraSettings cameraSettings;
	public int channelNumber;
	public int pirTime;
	public boolean forceMaxValues = false;
	public boolean autoSync = false;
	public String name = "";// 别名
	/**
	 * The no-argument constructor replaces this 254 with 255555; the constructors taking a port
	 * use the given one. compareDevice orders by this value.
	 */
	public int port = 254;
	public String username = "admin";// 用户名
	public String userPwd = "admin";// 用户密码
	public String password = "";
	public boolean iotDevice = false;
	public boolean normalDevice = true;
	public boolean relayMode = false;
	public long relayTraffic = 0L;
	public boolean playbackOpened = false;
	/**
	 * setAudioCodec never stores 0 (it maps 0 to 144), but setDeviceInfo assigns its argument
	 * directly.
	 */
	private int audioCodec = 144;// 音频编码
	public int[] channelStates = new int[8];
	public boolean recording = false;
	public int selectedChannel = 0;
	public int stateCode = 0;
	public int viewIndex = 0;
	public boolean muted = false;
	public boolean talking = false;
	public int deviceCategory = 4;
	public int connectDelay = 0;
	/**
	 * The list object is never replaced: setChildDevices copies into it, so a list obtained from
	 * getChildDevices stays current. Single calls are locked by the wrapper; the index loops in
	 * update and updateChildIotEnable take no lock across calls.
	 */
	private List<Device> childDevices = Collections.synchronizedList(new ArrayList<Device>());
	/**
	 * update empties this list on every notification.
	 */
	public  List<Device> childDeviceList= Collections.synchronizedList(new ArrayList<Device>());
	public List<DoorBellLog> alarmList = new ArrayList<DoorBellLog>();
	public int childCount = 0;
	/**
	 * -1 until setConnectMode; amrState treats -1 and 0 alike.
	 */
	private int connectMode = -1;
	public int selectedIndex = -1;
	public List<Device> subDevices = new ArrayList<Device>();
	/**
	 * Stored unsigned (0-255) by setSecretLevel; getZoomLevel needs 18 or more, and setOnOffState
	 * inverts values for 1 to 7.
	 */
	private int secretLevel = 0;
	public boolean highSecurity = false;
	public boolean hotspotDevice = false;
	public String hotdotName = "";
	public String hotdotPwd = "";
	// 246 for a camera that the hotspot screen added over Bluetooth LE.
	public int timeZoneValues;
	public int disableLowPowerControl = -1;
	/**
	 * Replaced, and saved under uid + "Bucket", when doorbell bytes 80-111 hold a hyphenated name.
	 */
	public String ossBucket = "cloudsaveinchina";
	public String ossBucketPre = "";
	public String thumbnailUri = "";
	// Picked in a device list; a scene row's lock and off state
	public boolean selected;
	public boolean isLocked;
	public boolean isOff;
	// Snapshots kept per channel (uid + channel) or as a series; group and child devices save per channel
	public boolean useHotdotName;
	public boolean hasSnapshotSeries;
	public boolean isGroupDevice;
	public boolean isChildDevice;
	// 1: the camera is mounted turned, so its pictures are saved turned by 90 degrees
	public int rotated;
	/**
	 * -1 until the doorbell block reaches 116 bytes; after that it is 0-127, from byte 115.
	 */
	public int sensorSize = -1;
	public int isDlj = 0;
	public String bucketName = "";
	public String bucketKey = "";
	public int bindState = -1;
	public String groupName = "";// 组名
	public int stateMode = 0;
	public int stateSub = 0;
	public int stateExtra = 0;
	public int stateLevel = -1;
	public boolean batteryDevice = false;
	public boolean newDevice = false;
	public boolean hasButton = false;
	public boolean editable = true;
	private List<AVIOCTRLDEFs.SStreamDef> streamDefs = Collections.synchronizedList(new ArrayList<AVIOCTRLDEFs.SStreamDef>());
	private int lastQueueId = 0;
	private int firstQueueId = 0;
	private boolean enabled = true;
	int capBit0 = 0;
	int capBit1 = 0;
	int capBit2 = 0;
	int capBit3 = 0;
	int capBit4 = 0;
	int capBit11 = 0;
	int capBit20 = 0;
	int capBit21 = 0;
	int capBit24 = 0;
	int capBit12 = 0;
	int capBit25 = 0;
	int capBit26 = 0;
	int capBit27 = 0;
	int capBit28 = 0;
	int capBit29 = 0;
	int capExtra = 0;
	int spareCap1 = 0;
	int capStatus = 0;
	int spareCap2 = 0;
	int spareCap3 = 0;
	int spareCap4 = 0;
	int spareCap5 = 0;
	int cameraCapability = 0;
	int ext2Bit0 = 0;
	int lowPowerKeepAlive = 0;
	int quickWake = 0;
	int ext2Bit3 = 0;
	int ext2Bit4 = 0;
	int zoomLevel = 0;
	/**
	 * -1 until parseCapabilities stores its second argument here.
	 */
	int extCapability = -1;
	int supportP2P2 = 0;
	int recordMode = 0;
	int capReserved = 0;
	/**
	 * 1 until parseCapabilities writes bit 31 of the capability word.
	 */
	int isCamera = 1;
	int baseId = 0;
	public boolean hasTimeZone = false;
	public int timeZoneMode = 0;
	int timeZoneIndex = -1;
	public boolean wakeable = false;
	public boolean sleeping = false;
	public int statusCode = -1;
	public String deviceMode = "";
	public int devType = -1;
	/**
	 * -111 and -1 mark SD figures not reported yet; isCloudEnabled only tests sdTotal > 0.
	 */
	public int sdTotal = -111;
	public int sdUsed = -1;
	public int sdFree = -1;
	public int channelCount = -1;
	public int maxChannel = -1;
	public int videoQuality = -1;
	public int audioVolume = -1;
	public int alarmMode = -1;
	public int recordType = -1;
	public int pirEnableState = -1;
	public int timeStamp = -1;
	public int timeZoneOffset = -1;
	public int weekStart = -1;
	public int nightVision = -1;
	public int flipMode = -1;
	public int powerFrequency = -1;
	public int wifiSignal = -1;
	public int zoomSetting = -1;
	public int gmtDiff = 0;
	public int nGmtDiff = 0;
	public int nGmtDiffMin = 0;
	public int devMode = -1;
	public int devSubMode = -1;
	public int devOption = -1;
	public boolean infoReceived = false;
	/**
	 * setDeviceInfo replaces it only with an address string that does not contain "0.0.0".
	 */
	public String ipAddress = "0.0.0.0";
	private boolean hasDefaultP2P = false;
	public int tpState = 0;
	public int rangeEnd = 0;
	public int cruiseIndex = -1;
	public int cruiseCount = 0;
	public int cruiseSpeed = 0;
	public int cruiseStay = 0;
	public int cruiseMode = 0;
	public long id;
	public String uid;// uid
	public int deviceType;// 设备类型
	public int deviceSubType;// 设备子类型
	// channel of an NVR's channel device (0-based)
	public int channel;
	/**
	 * Transient; getThumbnail rebuilds it when it is null or recycled.
	 */
	private transient Bitmap thumbnail;
	public boolean fromDatabase;
	/** Whether the device speaks the newer protocol (reached through CPPPPChannelManagement). */
	public boolean isNewProtocol;
	/** Whether the device sleeps between calls; kept under uid + "isLowPowerDevice". */
	public boolean isLowPowerDevice;
	public String qrName;
	public String qrBucket;
	public String qrOssBucket;
	public boolean qrScanned;
	public boolean directConnect;
	// 4G card details
	public String iccid = "";
	public String provider = "";
	public int rssi;
	public int signalLevel;
	public int cardAttachState;
	public int invalidCardState;

	/**
	 * Leaves uid, name and credentials at their initializers (user "admin", empty name and
	 * password) and loads no cached state.
	 */
	public Device() {
		port = 255555;
	}

	/**
	 * Builds a device from a stored row: it marks fromDatabase and keeps the given bitmap as is,
	 * then applies the cached model, the reply blocks and the snapshot path. uid must be assigned
	 * before the cache reads, because every key is built from it.
	 */
	public Device(long id, String name, String password, String uid,
			String username, String userPwd, String groupName, int deviceType,
			int deviceSubType, Bitmap thumbnail) {
		this.id = id;
		this.name = name;
		this.password = password;
		this.uid = uid;
		this.username = username;
		this.userPwd = userPwd;
		this.groupName = groupName;
		this.deviceType = deviceType;
		this.deviceSubType = deviceSubType;
		this.thumbnail = thumbnail;
		this.iotDevice = false;
		fromDatabase = true;

		String jmodelStr = PreferenceStore.getInstance().getString(
				("DEVICE_MODE_STR" + this.uid));
		// Strings of one or two characters are ignored: "AB" leaves deviceMode at "", while "A01"
		// is taken.
		if (!jmodelStr.isEmpty() && jmodelStr.length() > 2) {
			deviceMode = jmodelStr;
			// 检测安全级别
			if (ProductNameUtil.isKnownModel(deviceMode)) {
				highSecurity = true;
			}
		}
		
		// Each reply block is cached as hex text, and "" means nothing is cached. Replaying it
		// gives the fields the last reply's values before a new reply arrives. The doorbell block
		// is applied first, and both parsers set hotspotDevice.
		String advInfo = PreferenceStore.getInstance().getString((this.uid+"DEVICE_ADVANCE_DATAINFO"));
		if(!advInfo.equals("")){
			byte[] advInfoBytes = StringUtils.hexToBytes(advInfo);
			parseDoorbellData(advInfoBytes);
		}
		String advInfo2 = PreferenceStore.getInstance().getString((this.uid+"DEVICE_ADVANCE_DATAINFO2"));
		if(!advInfo2.equals("")){
			byte[] advInfoBytes2 = StringUtils.hexToBytes(advInfo2);
			parseHotspotData(advInfoBytes2);
		}
		
		// For example, uid "X1" gives snapshotDir + "X1/X1.jpg"; if the file is missing,
		// thumbnailUri stays "".
		File file = new File(UbiaApplication.snapshotDir+this.uid+"/"+this.uid+".jpg");
		if(file.exists()){
			thumbnailUri = "file://" + file.getAbsoluteFile();
		}
	}

	/**
	 * Reads only the cached model string (with no highSecurity check) and the snapshot path. name
	 * stays "" and no reply block is replayed.
	 */
	public Device(String uid, String password, String username, String userPwd,
			int port) {
		this.password = password;
		this.uid = uid;
		this.username = username;
		this.userPwd = userPwd;
		this.port = port;
		
		String jmodelStr = PreferenceStore.getInstance().getString(
				("DEVICE_MODE_STR" + this.uid));
		if (!jmodelStr.isEmpty() && jmodelStr.length() > 2) {
			deviceMode = jmodelStr;
		}
		
		File file = new File(UbiaApplication.snapshotDir+this.uid+"/"+this.uid+".jpg");
		if(file.exists()){
			thumbnailUri = "file://" + file.getAbsoluteFile();
		}
	}

	/**
	 * name starts as the uid and the user pair as "admin"/"admin"; password and the bucket strings
	 * come from the caller.
	 */
	public Device(final String uid, final String password,
			String qrName, String qrBucket, String qrOssBucket, boolean iotDevice) {
		this.uid = uid;
		this.name = uid;
		this.qrName = qrName;
		this.password = password;
		this.qrBucket = qrBucket;
		this.qrOssBucket = qrOssBucket;
		this.qrScanned = false;
		this.iotDevice = iotDevice;
		this.username = "admin";
		this.userPwd = "admin";
		// resetState runs before the cache reads, so the cached blocks parsed below are applied on
		// top of the reset state fields.
		resetState();// 初始化device参数

		String jmodelStr = PreferenceStore.getInstance().getString(
				("DEVICE_MODE_STR" + this.uid));
		if (!jmodelStr.isEmpty() && jmodelStr.length() > 2) {
			deviceMode = jmodelStr;
			// 检测安全级别
			if (ProductNameUtil.isKnownModel(deviceMode)) {
				highSecurity = true;
			}
		}
		
		String advInfo = PreferenceStore.getInstance().getString((this.uid+"DEVICE_ADVANCE_DATAINFO"));
		if(!advInfo.equals("")){
			byte[] advInfoBytes = StringUtils.hexToBytes(advInfo);
			parseDoorbellData(advInfoBytes);
		}
		String advInfo2 = PreferenceStore.getInstance().getString((this.uid+"DEVICE_ADVANCE_DATAINFO2"));
		if(!advInfo2.equals("")){
			byte[] advInfoBytes2 = StringUtils.hexToBytes(advInfo2);
			parseHotspotData(advInfoBytes2);
		}
		
		File file = new File(UbiaApplication.snapshotDir+this.uid+"/"+this.uid+".jpg");
		if(file.exists()){
			thumbnailUri = "file://" + file.getAbsoluteFile();
		}
	}

	/**
	 * wakeable starts equal to batteryDevice; the cache loading matches the stored-row
	 * constructor.
	 */
	public Device(String uid, String password, String userPwd, String username,
			boolean batteryDevice, boolean directConnect) {
		this.uid = uid;
		this.name = uid;
		this.password = password;
		this.userPwd = userPwd;
		this.username = username;
		this.batteryDevice = batteryDevice;
		wakeable = batteryDevice;
		this.directConnect = directConnect;

		String jmodelStr = PreferenceStore.getInstance().getString(
				("DEVICE_MODE_STR" + this.uid));
		if (!jmodelStr.isEmpty() && jmodelStr.length() > 2) {
			deviceMode = jmodelStr;
			// 检测安全级别
			if (ProductNameUtil.isKnownModel(deviceMode)) {
				highSecurity = true;
			}
		}

		String advInfo = PreferenceStore.getInstance().getString((this.uid+"DEVICE_ADVANCE_DATAINFO"));
		if(!advInfo.equals("")){
			byte[] advInfoBytes = StringUtils.hexToBytes(advInfo);
			parseDoorbellData(advInfoBytes);
		}
		String advInfo2 = PreferenceStore.getInstance().getString((this.uid+"DEVICE_ADVANCE_DATAINFO2"));
		if(!advInfo2.equals("")){
			byte[] advInfoBytes2 = StringUtils.hexToBytes(advInfo2);
			parseHotspotData(advInfoBytes2);
		}

		File file = new File(UbiaApplication.snapshotDir+this.uid+"/"+this.uid+".jpg");
		if(file.exists()){
			thumbnailUri = "file://" + file.getAbsoluteFile();
		}
	}

	/**
	 * True when the doorbell block flagged H.265 for the main or the sub stream (byte 19, bits 1
	 * and 2). It is false when both are 0 or when the block never reached 20 bytes.
	 */
	public boolean isShared() {
		return mainStreamH265 == 1 || subStreamH265 == 1;
	}

	/**
	 * Returns bit 9 of the doorbell properties word; getAlarmCount below returns bit 10.
	 */
	public int getAlarmLevel() {
		return cfgPtzLrScan;
	}

	public int getAlarmCount() {
		return ptzLrScanEnable;
	}

	/** 解析hotdot数据 */
	public void parseHotspotData(byte[] data) {
		// A null or empty array changes nothing. Any other array marks hotspotDevice, but fields
		// are read only from 88 bytes up, and a shorter array is still logged.
		if (data != null && data.length > 0) {
			hotspotDevice = true;
			// Layout: bytes 0-31 name, 32-63 password, 64 and 67 flag bytes, 65 and 66 single
			// values, 68-87 five little-endian ints, then optional bytes 88 and 89.
			if (data.length >= 88) {
				// name 32长度
				byte[] nameBytes = new byte[32];
				System.arraycopy(data, 0, nameBytes, 0, 32);

				// pwd 32长度
				byte[] pwdBytes = new byte[32];
				System.arraycopy(data, 32, pwdBytes, 0, 32);

				hotdotName = StringUtils.bytesToString(nameBytes);
				if (hotdotName.isEmpty()) {
					// A blank name falls back to "IPC_" plus StringUtils.subString(uid, 0, 3), so
					// uid must be set first.
					hotdotName = "IPC_" + StringUtils.subString(uid, 0, 3);
				}
				hotdotPwd = StringUtils.bytesToString(pwdBytes);
				// Byte 64: bit 0 isDlj, bits 1-3 work mode (0-7), bit 4 jpgUseMainStream, bit 5
				// recUseSubStream, bit 6 12-hour clock, bit 7 loopRecord. For example, 0x4B gives
				// isDlj 1, work mode 5, timeDisplay12Hour 1 and the rest 0.
				isDlj = (data[64] >> 0) & 0x01;
				dljWorkMode = (data[64] >> 1) & 0x07;
				jpgUseMainStream = (data[64] >> 4) & 0x01;
				recUseSubStream = (data[64] >> 5) & 0x01;
				//是否为12小时制
				timeDisplay12Hour = (data[64] >> 6) & 0x01;
				loopRecord = (data[64] >> 7) & 0x01;
				// & 0xFF reads the signed byte as 0-255, so byte -1 becomes 255.
				jpgNs = (data[65] >> 0) & 0xFF;
				recordDuration = (data[66] >> 0) & 0xFF;
				sdCardState = (data[67] >> 0) & 0x01;
				duplexEnable = (data[67] >> 1) & 0x01;
				sdCover = (data[67] >> 2) & 0x01;
				// Bits 3-4 give 0-3. Bit 5 is hintSound, and bits 6 and 7 are separate flags.
				snapSec = (data[67] >> 3) & 0x03;
				hintSound = (data[67] >> 5) & 0x01;
				dljBit6 = (data[67] >> 6) & 0x01;
				dljBit7 = (data[67] >> 7) & 0x01;
				// Four bytes each, low byte first: bytes 01 00 00 00 at offset 68 give 1.
				dljAbility = Packet.byteArrayToInt_Little(data, 68);
				dljWorkState = Packet.byteArrayToInt_Little(data, 72);
				dljPirLevel = Packet.byteArrayToInt_Little(data, 76);
				dljRecordState = Packet.byteArrayToInt_Little(data, 80);
				dljStatus = Packet.byteArrayToInt_Little(data, 84);
				// An 88- or 89-byte block leaves dljExtra and dljPirSetDist at their earlier
				// values.
				if (data.length >= 90) {
					dljExtra = data[88] & 0xFF;
					dljPirSetDist = (data[89] >> 0) & 0xFF;
				}
			}
			
			DebugLog.logDebug(this.uid+"   data:  hotdotName:"+hotdotName+"   data.length:"+data.length+"  cfg_get_max_sensor_size:"+cfgGetMaxSensorSize+"  is_dlj:"+isDlj+"  dlj_work_mode:"+dljWorkMode+"  jpg_use_main_stream:"+jpgUseMainStream+"  rec_use_sub_stream:"+recUseSubStream+"  time_display_12hour:"+timeDisplay12Hour+"  sd_cover:"+sdCover+"  snap_sec:"+snapSec+"  dlj_cfg_pir_set_dist:"+dljPirSetDist+"  hint_sound:"+hintSound+"  jpg_ns:"+jpgNs);
			
		}
	}

	// 解析门铃数据data
	public void parseDoorbellData(byte[] data) {
		// Arrays under 14 bytes are ignored entirely and do not set hotspotDevice.
		if (data != null && data.length >= 14) {
			hotspotDevice = true;
			// dbWorkMode keeps the signed byte. powerLevel and battery use & 0xff, so 0xC8 reads
			// 200 rather than -56.
			dbWorkMode = data[0];
			powerLevel = data[1]&0xff;
			battery = data[2]&0xff;
			// pir 灵敏度
			pirSensitivity = data[3];
			// pir time
			pirGap = Packet.byteArrayToShort_Little(data, 4);
			short properties = Packet.byteArrayToShort_Little(data, 6);

			// With forceMaxValues the word becomes 0x7FFF, so bits 0-14 all read 1;
			// needClearYunInfo is put back to 0 below. Bits 12, 13 and 15 are never read.
			if(forceMaxValues){
				properties = Short.MAX_VALUE;
			}
			
			// pirEnableState mirrors pirEnable, so both report bit 0.
			pirEnable = properties&0x0001;
			pirEnableState = pirEnable;
			mdtEnable = (properties >> 1) & 0x0001;
			forceRecordEnable = (properties >> 2) & 0x0001;
			playFlashMusicState = (properties >> 3) & 0x0001;
			needClearYunInfo = (properties >> 4) & 0x0001;
			setYunEnable((properties >> 5) & 0x0001);
			lowPowerControl = (properties >> 6) & 0x0001;
			cfgPtzCruise = (properties >> 7) & 0x0001;
			ptzCruiseEnable = (properties >> 8) & 0x0001;
			cfgPtzLrScan = (properties >> 9) & 0x0001;
			ptzLrScanEnable = (properties>>10)&0x0001;
			propertyBit11 = (properties >> 11) & 0x0001;
			propertyBit14 = (properties >> 14) & 0x0001;
			// Signed shorts from bytes 8-9 and 12-13; bytes 10-11 are skipped, and ff ff reads as
			// -1.
			whitelightDelayForce = Packet.byteArrayToShort_Little(data, 8);
			whitelightDelayMd = Packet.byteArrayToShort_Little(data, 12);
			if(forceMaxValues){
				needClearYunInfo = 0;
			}
			// Each optional trailing field needs the array to reach its index (length 17 holds
			// byte 16, length 18 holds byte 17, and so on), so shorter blocks keep earlier values.
			if(data.length >= 17){
				whitelightMode = data[16]&0xff;
			}
			if(data.length >= 18){
				lensParam = data[17]&0xff;
			}
			if(data.length >= 19){
				afMaxAmp = data[18]&0xff;
			}
			if(data.length >= 20){
				// Byte 19: bit 0 digital zoom off, bits 1 and 2 H.265 on the main and sub streams,
				// bit 3 disableLowPowerControl, which otherwise stays -1.
				disableDigitalZoom = (data[19]) & 0x01;
				mainStreamH265 = (data[19]>>1)&0x01;
				subStreamH265 = (data[19]>>2)&0x01;
				disableLowPowerControl = (data[19]>>3)&0x01;
			}
			if(data.length >= 80){// oss info
				// From 80 bytes: bytes 20-51 bucket name, 52-67 bucket key, then little-endian
				// ints at 68, 72 and 76; the last is the config word decoded below.
				byte[] bucketNameBytes = new byte[32];
				System.arraycopy(data, 20, bucketNameBytes, 0, bucketNameBytes.length);
				bucketName = StringUtils.bytesToString(bucketNameBytes);

				byte[] bucketKeyBytes = new byte[16];
				System.arraycopy(data, 52, bucketKeyBytes, 0, bucketKeyBytes.length);
				bucketKey = StringUtils.bytesToString(bucketKeyBytes);
				cruisePresetCount = Packet.byteArrayToInt_Little(data, 68);
				ptzPresetInfo = Packet.byteArrayToInt_Little(data, 72);
				int config = Packet.byteArrayToInt_Little(data, 76);

				// forceMaxValues sets config to 0x7FFFFFFF, so each one-bit field reads 1 and
				// cfgLevel reads 255.
				if(forceMaxValues){
					config = Integer.MAX_VALUE;
				}
				cfgBit0 = (config) & 0x01;
				cfgBit1 = (config >>1) & 0x01;
				cfgBit2 = (config >> 2)&0x01;
				cfgBit3 = (config>>3) & 0x01;
				cfgBit4 = (config >>4)&0x01;
				cfgLowPowerProtect = (config >> 5)&0x01;
				lowPowerProtectEnable = (config >>6)&0x01;
				cfgBit7 = (config >>7)&0x01;
				cfgBit8 = (config >>8)&0x01;
				cfgPirSetDist = (config>>9) &0x01;
				// cfgLevel is the only multi-bit field here. It takes 8 bits, 10 to 17. For
				// example, config = 0x00014C00 gives (0x14C00 >> 10) & 0xFF = 0x53 = 83.
				cfgLevel = (config>>10) &0xFF;
				cfgBit18 = (config>>18)&0x01;
				cfgBit19 = (config>>19)&0x01;
				cfgPtzTrack = (config>>20)&0x01;
				cfgBit21 = (config>>21)&0x01;
				//自检
				cfgPtzSelfCheck = (config >>22) &0x01;
				cfgBit23 = (config>>23) &0x01;
				cfgBit24 = (config >>24)&0x01;
				cfgBit25 = (config>>25) &0x01;
				cfgBattery = (config >>26)&0x01;
				cfgBit27 = (config >> 27)&0x01;
				cfgPosDev = (config >>28) &0x01;
			}
			
			if (data.length >= 112) {
				// "bucket-prefix" string, bytes 80-111
				byte[] bucketBytes = new byte[32];
				System.arraycopy(data, 80, bucketBytes, 0, bucketBytes.length);
				// For example, "abc-def" stores ossBucket "abc" and ossBucketPre "def" (saved as
				// "def/"). A name without a hyphen changes and saves nothing, and "a-b-c" uses
				// only "a" and "b".
				String[] buckets = StringUtils.bytesToString(bucketBytes).split("-");
				if(buckets.length>1){
					ossBucket = buckets[0];
					ossBucketPre = buckets[1];
					PreferenceStore.getInstance().putString(uid+"Bucket", ossBucket);
					PreferenceStore.getInstance().putString(uid+"Bucket_pre", ossBucketPre+"/");
				}
			}
	
			// "> 114" means at least 115 bytes, so index 114 exists. mdtAlarmGap is the short at
			// bytes 112-113, and byte 114 supplies bits 0, 1 and 7.
			if (data.length>114) {
				mdtAlarmGap = Packet.byteArrayToShort_Little(data, 112);
				mdtPushCfg = (data[114] >> 0) & 0x01;
				mdtPushEnable = (((data[114] >> 1) & 0x01) == 1);
				mdtExtFlag = (data[114] >> 7) & 0x01;
			}
			
			if (data.length>115) {
				// Byte 115: bit 0 is a flag and bits 1-7 give sensorSize. 0xFF reads 127, because
				// & 0x7F drops the sign bits kept by the shift.
				cfgGetMaxSensorSize = ((data[115] >> 0) & 0x01);
				sensorSize = ((data[115] >> 1) & 0x7F);
			}
			// Needs 118 bytes for the short at bytes 116-117.
			if(data.length > 117){
				recordStreamSupport = Packet.byteArrayToShort_Little(data, 116);
			}
			pirTime = pirGap;
			DebugLog.logDebug(this.uid+"   data:"+StringUtils.bytesToHex(data, data.length)+"   data.length:"+data.length+"  cfg_get_max_sensor_size:"+cfgGetMaxSensorSize+"fgcfg_bat:"+cfgBattery+"   fgCfgPtzcruise:"+cfgPtzCruise+"   fgPtzCuriseEnable:"+ptzCruiseEnable+"   fgCfgPtzLr_scan:"+cfgPtzLrScan+"    getFgCfgPtzLr_scan_enable:"+ptzLrScanEnable+"    cfg_pos_dev:"+cfgPosDev+"  sensor_size:"+sensorSize+"  mdt_alarm_gap:"+mdtAlarmGap+"  cfg_mdt_push:"+mdtPushCfg+"  mdt_push_enable:"+mdtPushEnable+"  bat:"+battery+"  cfg_ptz_selfCheck:"+cfgPtzSelfCheck+"  cfg_pir_set_dist:"+cfgPirSetDist+"  cfg_ptz_track:"+cfgPtzTrack+"  db_work_mod:"+dbWorkMode+"  fgLowPwrConsumptionControl:"+lowPowerControl+"  fgDisableLowPwrConsumptionControl:"+disableLowPowerControl+"  pir_sensitivity\uff1a"+pirSensitivity+"  mdt_enable\uff1a"+mdtEnable+"  pir_gap\uff1a"+pirGap+"  force_record_enable\uff1a"+forceRecordEnable+"  play_flash_music_state\uff1a"+playFlashMusicState+"  fgNeedclearYunInfo\uff1a"+needClearYunInfo+"  fgYunEnable\uff1a"+yunEnable+"  force_record_enable\uff1a"+forceRecordEnable+"  whitelight_mode\uff1a"+whitelightMode+"  whitelight_delay_force\uff1a"+whitelightDelayForce+"  whitelight_delay_md\uff1a"+whitelightDelayMd+"  fgDisableDigitalZoom\uff1a"+disableDigitalZoom+"  fgPtzCuriseEnable\uff1a"+ptzCruiseEnable+"  fgCfgPtzcruise\uff1a"+cfgPtzCruise+" fgMainStreamH265VideoEnc:"+mainStreamH265+" fgSubStreamH265VideoEnc:"+subStreamH265+" oss_configBucket_pre:"+ossBucketPre+" oss_configBucket:"+ossBucket+"  pir_enable\uff1a"+pirEnable+" ;lens_param:"+lensParam+" ;af_max_amp:"+afMaxAmp+" ;cfg_lowpwr_protect:"+cfgLowPowerProtect+" ;lowpwr_protect_enable:"+lowPowerProtectEnable);
		}
	}

	/**
	 * Returns the stored zoomLevel (bit 5 from parseWakeCapability) only when the app runs in
	 * Chinese, highSecurity is false, secretLevel is 18 or more and the model check fails. Every
	 * other case gives 0; for example, secretLevel 17 gives 0.
	 */
	public int getZoomLevel() {
		if (UbiaApplication.isChinese()) {
			if (highSecurity) {
				return 0;
			} else {
				if (secretLevel >= 18) {
					if (DeviceModelUtil.isModel23Or56Or29() == false) {
						return zoomLevel;
					} else {
						return 0;
					}
				} else {
					return 0;
				}
			}
		} else {
			return 0;
		}
	}

	public void setZoomLevel(int zoomLevel) {
		this.zoomLevel = zoomLevel;
	}

	public int getDeviceSubType() {
		return deviceSubType;
	}

	/**
	 * another must be non-null, since its bleDevice and port are read directly.
	 */
	public int compareDevice(Device another) {
		int myPort = port;
		if (null != bleDevice) {
			myPort = -100;
		}
		int otherPort = null != another.bleDevice ? -100 : another.port;
		// Orders by port, equal ports giving 0. A device holding a bleDevice counts as port -100,
		// without its port being changed, so such devices come before any device with a larger
		// port.
		return Integer.compare(myPort, otherPort);
	}

	/**
	 * For battery devices a stored 0 is replaced by 144 and written back. Other devices get the
	 * stored value, which can be 0 after setDeviceInfo.
	 */
	public int getAudioCodec() {
		DebugLog.logDebug("getAudioCodec:" + audioCodec);
		if(batteryDevice){
			if(audioCodec==0){
				audioCodec = 144;
			}
		}
		return audioCodec;
	}

	public void setAudioCodec(int codec) {
		if (codec == 0) {
			audioCodec  = 144;
		} else {
			audioCodec = codec;
		}
	}

	/**
	 * Hashes uid alone, matching equals, so objects with the same uid collide and compare equal; a
	 * null uid hashes to 31 * 1 + 0 = 31.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((uid == null) ? 0 : uid.hashCode());
		return result;
	}

	/**
	 * Because getClass is compared, a subclass instance never equals a plain Device. Two null uids
	 * count as equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Device other = (Device) obj;
		if (uid == null) {
			if (other.uid != null)
				return false;
		} else if (!uid.equals(other.uid))
			return false;
		return true;
	}

	/**
	 * Only builds the path: a fixed folder under the external storage root, not snapshotDir. It
	 * does not check that the file exists.
	 */
	public String thumbnailLocation() {
		return Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/.ubia/home/device_last_snapshot/" + uid + ".jpg";
	}

	/**
	 * Copies identity, credentials, sharing flags, child data and the bleDevice reference from
	 * other; the child list is copied element by element into this device's own list. deviceMode
	 * is not copied but reread from PreferenceStore under the new uid, and highSecurity can only
	 * be raised.
	 */
	public void copyFrom(Device other) {
		id = other.id;
		name = other.name;
		password = other.password;
		uid = other.uid;
		qrName = other.qrName;
		username = other.username;
		userPwd = other.userPwd;
		deviceSubType = other.deviceSubType;
		sharedDevice = other.sharedDevice;
		ownerDevice = other.ownerDevice;
		visible = other.visible;
		cloudBound = other.cloudBound;
		setChildDevices(other.getChildDevices());
		setBaseId(other.getBaseId());
		childType = other.getChildType();
		setChildState(other.getChildState());
		// other.getIotEnable() also rewrites other's iotDevice and normalDevice from its
		// iotEnable, so the two flags copied next agree with the copied value.
		setIotEnable(other.getIotEnable());
		iotDevice = other.iotDevice;
		normalDevice = other.normalDevice;
		channelIndex = other.channelIndex;
		bleDevice = other.bleDevice;
		String jmodelStr = PreferenceStore.getInstance().getString("DEVICE_MODE_STR" + uid);
		if (!jmodelStr.isEmpty() && jmodelStr.length() > 2) {
			deviceMode = jmodelStr;
			if (ProductNameUtil.isKnownModel(deviceMode)) {
				highSecurity = true;
			}
		}
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * For example, settings 0x21 (bits 0 and 5) sets A and C true and B, D, E and F false.
	 */
	public void parseAdvanceSettings(int settings) {
		DebugLog.logVerbose("ADVANCESETTINGS", "ADVANCESETTINGS data ="+ settings);
		advSettingA = (settings >> 0 & 0x01) == 1;
		advSettingB = (settings >> 6 & 0x01) == 1;
		advSettingC = (settings >> 5 & 0x01) == 1;
		advSettingD = (settings >> 2 & 0x01) == 1;
		advSettingE = (settings >> 9 & 0x01) == 1;
		advSettingF = (settings >> 1 & 0x01) == 1;
		
		advSettingG = false;
		advSettingH = false;
		advSettingI = false;
		advSettingJ = false;
	}

	public void resetFirstQueueId() {
		firstQueueId = 0;
	}

	public int getLastQueueId() {
		return lastQueueId;
	}

	public void setAdvSettingA(boolean advSettingA) {
		this.advSettingA = advSettingA;
	}

	public boolean isAdvSettingB() {
		return advSettingB;
	}

	public void setAdvSettingB(boolean advSettingB) {
		this.advSettingB = advSettingB;
	}

	public boolean isAdvSettingC() {
		return advSettingC;
	}

	public void setAdvSettingC(boolean light) {
		this.advSettingC = light;
	}

	public void setAdvSettingD(boolean state) {
		this.advSettingD = state;
	}

	public int getFgIsCamera() {
		return isCamera;
	}

	public void setFgIsCamera(int isCamera) {
		DebugLog.logDebug(uid + "  \u89c6\u9891\u6d41\uff1afgIsCamera:" + isCamera);
		this.isCamera = isCamera;
	}

	public int getFgSupportWhiteLight() {
		return whiteLight;
	}

	public void setFgSupportWhiteLight(int whiteLight) {
		this.whiteLight = whiteLight;
	}

	public int getFgSupportDetectionPTZ() {
		return detectionPtz;
	}

	public void setFgSupportDetectionPTZ(int detectionPtz){
		this.detectionPtz = detectionPtz;
	}

	public int getFgSupportOssServer() {
		// The legacy build group reads 0, whatever the device reported.
		if(DeviceModelUtil.isLegacyGroup()){
			return 0;
		}
		return ossServer;
	}

	public boolean isOssServerSupported(){
		return ossServer==1;
	}

	public boolean isCloudEnabled(){
		// Requires ossServer 1, a parsed reply block and yunEnable 1 on a non-legacy build. When
		// an SD total above 0 is known, the result becomes the negation of
		// DeviceModelUtil.isNotModel46(); an unknown total (-111) skips that step.
		boolean result = isOssServerSupported() && hotspotDevice && ossServer==1 && getYunEnable()==1;
		if(sdTotal>0 && result){
			// 有SD卡时部分型号不使用云存储
			result = !DeviceModelUtil.isNotModel46();
		}
		return DeviceModelUtil.isLegacyGroup()?false:result;
	}

	public void setFgSupportOssServer(int fgSupportOssServer){
		this.ossServer = fgSupportOssServer;
	}

	public int getFgSupportDbFpLock(){
		// deviceMode "SAS1" writes 1 into dbFpLock itself, so the value persists and also reaches
		// getLowPowerKeepAlive.
		if(deviceMode!=null && deviceMode.equals("SAS1")){
			dbFpLock = 1;
		}
		return dbFpLock;
	}

	public void setFgSupportDbFpLock(int fgSupportDbFpLock){
		this.dbFpLock = fgSupportDbFpLock;
	}

	public int getFgSupportAutoFocus() {
		// isModel56 builds report 1 whatever was parsed.
		if(DeviceModelUtil.isModel56()){
			return 1;
		}else{
			return autoFocus;
		}
	}

	public void setFgSupportAutoFocus(int fgSupportAutoFocus){
		this.autoFocus = fgSupportAutoFocus;
	}

	public int getRecordMode() {
		return recordMode;
	}

	public void setRecordMode(int recordMode) {
		this.recordMode = recordMode;
	}

	public void setExtCapability(int extCapability) {
		this.extCapability = extCapability;
	}

	public int getExtCapability() {
		return extCapability;
	}

	public int getCameraCapability() {
		return cameraCapability;
	}

	public void setCameraCapability(int cameraCapability) {
		this.cameraCapability = cameraCapability;
	}

	public void setCapExtra(int capExtra) {
		this.capExtra = capExtra;
	}

	public int getCapStatus() {
		return capStatus;
	}

	public int getCurrentChannel() {
		return currentChannel;
	}

	public int getCurrentStream() {
		return currentStream;
	}

	/**
	 * Returns 0.
	 */
	public int getSize() {
		return 0;
	}

	public void setCapBit29(int capBit29) {
		this.capBit29 = capBit29;
	}

	public int getCapBit25() {
		return capBit25;
	}

	public void setCapBit25(int capBit25) {
		this.capBit25 = capBit25;
	}

	public int getCapBit26() {
		return capBit26;
	}

	public void setCapBit26(int capBit26) {
		this.capBit26 = capBit26;
	}

	public int getCapBit27() {
		return capBit27;
	}

	public void setCapBit27(int capBit27) {
		this.capBit27 = capBit27;
	}

	public int getCapBit12() {
		return capBit12;
	}

	public void setCapBit12(int capBit12) {
		this.capBit12 = capBit12;
	}

	public int getCapBit28() {
		return capBit28;
	}

	public void setCapBit28(int capBit28) {
		this.capBit28 = capBit28;
	}

	public int getCapBit0() {
		return capBit0;
	}

	public void setCapBit0(int capBit0) {
		this.capBit0 = capBit0;
	}

	public int getCapBit1() {
		return capBit1;
	}

	public void setCapBit1(int capBit1) {
		this.capBit1 = capBit1;
	}

	public int getCapBit2() {
		// isModel56 builds report 1 whatever was parsed.
		return DeviceModelUtil.isModel56() ? 1 : capBit2;
	}

	public void setCapBit2(int capBit2) {
		this.capBit2 = capBit2;
	}

	public int getCapBit3() {
		return capBit3;
	}

	public void setCapBit3(int capBit3) {
		this.capBit3 = capBit3;
	}

	public int getCapBit4() {
		return capBit4;
	}

	public void setCapBit4(int capBit4) {
		this.capBit4 = capBit4;
	}

	public int getCapBit5() {
		return capBit5;
	}

	public void setCapBit5(int capBit5) {
		this.capBit5 = capBit5;
	}

	public int getCapBit6() {
		return capBit6;
	}

	public void setCapBit6(int capBit6) {
		this.capBit6 = capBit6;
	}

	public int getCapBit7() {
		return capBit7;
	}

	public void setCapBit7(int capBit7) {
		this.capBit7 = capBit7;
	}

	public int getCapBit8() {
		return capBit8;
	}

	public void setCapBit8(int capBit8) {
		this.capBit8 = capBit8;
	}

	public int getCapBit9() {
		return capBit9;
	}

	public void setCapBit9(int capBit9) {
		this.capBit9 = capBit9;
	}

	public int getCapBit10() {
		return capBit10;
	}

	public void setCapBit10(int capBit10) {
		this.capBit10 = capBit10;
	}

	public int getCapBit11() {
		return capBit11;
	}

	public void setCapBit11(int capBit11) {
		this.capBit11 = capBit11;
	}

	public int getCapBit16() {
		return capBit16;
	}

	public void setCapBit16(int capBit16) {
		this.capBit16 = capBit16;
	}

	public int getCapBit17() {
		return capBit17;
	}

	public void setCapBit17(int capBit17) {
		this.capBit17 = capBit17;
	}

	public int getCapBits18() {
		return capBits18;
	}

	public void setCapBits18(int capBits18) {
		this.capBits18 = capBits18;
	}

	public int getCapBit20() {
		return capBit20;
	}

	public void setCapBit20(int capBit20) {
		this.capBit20 = capBit20;
	}

	public int getCapBit21() {
		return capBit21;
	}

	public void setCapBit21(int capBit21) {
		this.capBit21 = capBit21;
	}

	public int getCapBit22() {
		return capBit22;
	}

	public void setCapBit22(int capBit22) {
		this.capBit22 = capBit22;
	}

	public int getCapBit23() {
		return capBit23;
	}

	public void setCapBit23(int capBit23) {
		this.capBit23 = capBit23;
	}

	public int getCapBit24() {
		return capBit24;
	}

	public void setCapBit24(int capBit24) {
		this.capBit24 = capBit24;
	}

	public int getExt2Bit0() {
		return ext2Bit0;
	}

	public void setExt2Bit0(int ext2Bit0) {
		this.ext2Bit0 = ext2Bit0;
	}

	public int getQuickWake() {
		return quickWake;
	}

	public void setQuickWake(int quickWake) {
		this.quickWake = quickWake;
	}

	public int getLowPowerKeepAlive() {
		// Order of checks: keep-alive-disabled builds, deviceMode "AA08" (exact) and "A000" (any
		// case) give 0. Then "W001" (exact) or "W000" (any case) give 1. Legacy or
		// keep-alive-from-device builds return the stored bit. Otherwise the stored bit is
		// returned unless quickWakeAlways is set, highSecurity meets a secure-wake model, or
		// dbFpLock is 1; each of those gives 1. A null deviceMode passes the first check.
		return !DeviceModelUtil.isKeepAliveDisabledModel() && (deviceMode == null || !deviceMode.equals("AA08") && !deviceMode.equalsIgnoreCase("A000"))
				? deviceMode != null && (deviceMode.equals("W001") || deviceMode.equalsIgnoreCase("W000")) ? 1
				: DeviceModelUtil.isLegacyGroup() ? lowPowerKeepAlive
				: DeviceModelUtil.isKeepAliveFromDevice() ? lowPowerKeepAlive
				: !UbiaApplication.quickWakeAlways.booleanValue() && (!highSecurity || !DeviceModelUtil.isSecureWakeModel()) && dbFpLock != 1 ? lowPowerKeepAlive : 1
				: 0;
	}

	public void setLowPowerKeepAlive(int lowPowerKeepAlive) {
		this.lowPowerKeepAlive = lowPowerKeepAlive;
	}

	public void setExt2Bit4(int ext2Bit4) {
		this.ext2Bit4 = ext2Bit4;
	}

	public void setExt2Bit3(int ext2Bit3) {
		this.ext2Bit3 = ext2Bit3;
	}

	public List<Device> getChildDevices() {
		return childDevices;
	}

	/**
	 * clear and addAll are two separately locked calls, so a reader between them can see an empty
	 * list.
	 */
	public void setChildDevices(List<Device> list) {
		childDevices.clear();
		childDevices.addAll(list);
	}

	public void parseNetInfo(byte[] netData) {
		// Needs 24 bytes: 0-3 online state, 4-7 IPv4 address, 8-11 unread, 12-19 eight address
		// bytes, 20-23 time-zone word.
		if (netData == null || netData.length < 24) {
			return;
		}
		onlineState = Packet.byteArrayToInt_Little(netData, 0);
		ipValue = Packet.byteArrayToInt_Little(netData, 4);
		ipString = (ipValue >> 24 & 0x000000FF) + "." + (ipValue >> 16 & 0xFF) + "."
				+ (ipValue >> 8 & 0xFF) + "." + (ipValue & 0xFF);
		// 拼接网卡地址
		byte[] bytes = new byte[8];
		System.arraycopy(netData, 12, bytes, 0, 8);
		// Each byte becomes two lowercase hex digits joined by "-", for example 0a 1b as
		// "0a-1b-...". Index 0 assigns afresh, so each call replaces the previous string.
		for (int i = 0; i < bytes.length; i++) {
			String str = Integer.toHexString(bytes[i] & 0xFF);
			if (str.length() == 1) {
				str = "0" + str;
			}
			if (i != 0){
				macAddress += "-" + str;
			}else{
				macAddress = str;
			}
		}
		int timeZoneInfo = Packet.byteArrayToInt_Little(netData, 20);
		// Bit 0 can only turn hasTimeZone on; nothing here turns it off.
		if((timeZoneInfo&0x01)==1){
			hasTimeZone = true;
		}
		// Bits 1-8 select mode 0 or 1, and any other value keeps the old mode. For example, word 3
		// gives hasTimeZone true and mode 1.
		if(((timeZoneInfo >>>1)&(0xFF))==0){
			timeZoneMode = 0;
		}else if(((timeZoneInfo >>>1)&(0xFF)) == 1){
			timeZoneMode = 1;
		}
	}
	
	public void parseChildInfo(byte[] data) {
		// Needs 40 bytes: 0-3 baseId, 4-35 password, 36-39 iotEnable. Shorter or null input
		// changes nothing.
		if (data == null || data.length < 40) {
			return;
		}
		baseId = Packet.byteArrayToInt_Little(data, 0);
		byte[] temp = new byte[32];
		System.arraycopy(data, 4, temp, 0, 32);
		password = StringUtils.bytesToString(temp);
		// fgIOTEnable	0：不支持固件, 1：支持固件设备
		iotEnable = Packet.byteArrayToInt_Little(data, 36);
		// Only 1 counts as IoT; any other value makes it a normal device.
		if(iotEnable == 1){
			iotDevice = true;
			normalDevice = false;
		}else{
			iotDevice = false;
			normalDevice = true;
		}
	}

	public int getBaseId() {
		return baseId;
	}
	
	public void setBaseId(int baseId) {
		this.baseId = baseId;
	}

	public int getIotEnable() {
		// Reading rewrites iotDevice and normalDevice from iotEnable; setIotEnable alone does not.
		if(iotEnable == 1){
			iotDevice = true;
			normalDevice = false;
		}else{
			iotDevice = false;
			normalDevice = true;
		}
		return iotEnable;
	}

	public void setIotEnable(int iotEnable) {
		this.iotEnable = iotEnable;
	}

	public int getOnlineState() {
		return onlineState;
	}

	public void setOnlineState(int onlineState) {
		this.onlineState = onlineState;
	}

	public int getIpValue() {
		return ipValue;
	}

	public void setIpValue(int ipValue) {
		this.ipValue = ipValue;
	}

	public String getIpString() {
		return ipString;
	}

	public void setIpString(String ip) {
		this.ipString = ip;
	}

	public boolean hasTimeZone(){
		return hasTimeZone;
	}

	public int getChildType() {
		return childType;
	}

	public void setChildType(int childType) {
		this.childType = childType;
	}

	public int getChildState() {
		return childState;
	}

	public void setChildState(int childState) {
		this.childState = childState;
	}

	public int getTimeZoneIndex(){
		return timeZoneIndex;
	}

	public void setTimeZoneIndex(int timeZoneIndex){
		this.timeZoneIndex = timeZoneIndex;
	}

	public void setBatteryLevel(byte mode) {
		batteryLevel = mode;
	}
	
	public void setCapabilityB(byte level) {
		this.capabilityB = level;
	}
	
	public void setCapabilityC(byte mode) {
		this.capabilityC = mode;
	}
	
	public void setCapabilityA(byte mode) {
		this.capabilityA = mode;
	}
	
	/**
	 * Bits 0-3 go to capabilityA, capabilityB, capabilityC and batteryLevel; for example, 0x09
	 * sets capabilityA and batteryLevel to 1.
	 */
	public void parseLowPowerCapability(byte level){
		setCapabilityA((byte) (level&0x01));
		setCapabilityB((byte) ((level>>1)&0x01));
		setCapabilityC((byte) ((level>>2)&0x01));
		setBatteryLevel((byte) ((level>>3)&0x01));
	}
	
	/**
	 * Bits 0-5 in order; bit 5 feeds zoomLevel, which getZoomLevel still gates.
	 */
	public void parseWakeCapability(byte level){
		setExt2Bit0(level&0x01);
		setLowPowerKeepAlive(level>>1&0x01);
		setQuickWake(level>>2&0x01);
		setExt2Bit3(level>>3&0x01);
		setExt2Bit4(level>>4&0x01);
		setZoomLevel(level>>5&0x01);
	}
	
	/**
	 * Reads bits 0, 1, 2, 4, 5, 6 and 7; bit 3 is not read.
	 */
	public void parseCapability107(byte data){
		setFgNoSupportPtzFuncLevel(data&0x01);
		setFgNoSupportPtzFuncVer(data>>1&0x01);
		setFgSupportAutoFocus(data>>2&0x01);
		setFgSupportDbFpLock(data>>4&0x01);
		setFgSupportOssServer(data>>5&0x01);
		setFgSupportWhiteLight(data>>6&0x01);
		setFgSupportDetectionPTZ(data>>7&0x01);
		DebugLog.logDebug(uid + " Capability107\uff1a "+data+" setFgNoSupportPtzFuncLevel:"+noPtzFuncLevel+"   setFgNoSupportPtzFuncVer:"+noPtzFuncVer+"  fgSupportAutoFocus:"+autoFocus+"  fgSupportDbFpLock\uff1a"+dbFpLock+"  fgSupportOssServer\uff1a"+ossServer+"  fgSupportWhiteLight\uff1a"+whiteLight+"  fgSupportDetectionPTZ\uff1a"+detectionPtz);
	}

	// 按bit解析能力集, extCapability 为附加值
	public void parseCapabilities(int capabilities, int extCapability) {
		// Integer.MAX_VALUE is 0x7FFFFFFF, so each one-bit capability reads 1, capBits18 reads 3
		// and bit 31 reads 0.
		if (forceMaxValues) {
			capabilities = Integer.MAX_VALUE;
		}
		setCapBit0(capabilities & 1);
		setCapBit1(capabilities >> 1 & 1);
		setCapBit2(capabilities >> 2 & 1);
		setCapBit3(capabilities >> 3 & 1);
		setCapBit4(capabilities >> 4 & 1);
		setCapBit5(capabilities >> 5 & 1);
		setCapBit6(capabilities >> 6 & 1);
		setCapBit7(capabilities >> 7 & 1);
		setCapBit8(capabilities >> 8 & 1);
		setCapBit9(capabilities >> 9 & 1);
		setCapBit10(capabilities >> 10 & 1);
		setCapBit11(capabilities >> 11 & 1);
		setCapBit12(capabilities >> 12 & 1);
		// Bit 13 is bind clear, bit 14 P2P2, bit 15 record mode (set last), bits 18-19 a two-bit
		// value 0-3, and bit 30 is unread. For bit 31 the shift keeps the sign, but & 1 still
		// isolates it.
		setFgBindClear(capabilities >> 13 & 1);
		setFgSupportP2P2(capabilities >> 14 & 1);
		setCapBit16(capabilities >> 16 & 1);
		setCapBit17(capabilities >> 17 & 1);
		setCapBits18(capabilities >> 18 & 3);
		setCapBit20(capabilities >> 20 & 1);
		setCapBit21(capabilities >> 21 & 1);
		setCapBit22(capabilities >> 22 & 1);
		setCapBit23(capabilities >> 23 & 1);
		setCapBit24(capabilities >> 24 & 1);
		setCapBit25(capabilities >> 25 & 1);
		setCapBit26(capabilities >> 26 & 1);
		setCapBit27(capabilities >> 27 & 1);
		setCapBit28(capabilities >> 28 & 1);
		setCapBit29(capabilities >> 29 & 1);
		setFgIsCamera(capabilities >> 31 & 1);
		setRecordMode(capabilities >> 15 & 1);
		setExtCapability(extCapability);
	}

	public int getExt3Bit17() {
		return ext3Bit17;
	}

	public void setExt3Bit17(int ext3Bit17) {
		this.ext3Bit17 = ext3Bit17;
	}

	public boolean isFeature16Supported() {
		// deviceMode must be non-null here. When ext3Bit16 is not 1, a model string under five
		// characters containing "C32" or "C31" qualifies: "C32A" does, "C32AB" does not.
		return !DeviceModelUtil.isBasicEdition() && !DeviceModelUtil.isLiteEdition()
				&& (ext3Bit16 == 1 || deviceMode.length() < 5 && (deviceMode.contains("C32") || deviceMode.contains("C31")));
	}

	public void setExt3Bit16(int ext3Bit16) {
		this.ext3Bit16 = ext3Bit16;
	}

	public int getExt3Bit13() {
		return ext3Bit13;
	}

	public void setExt3Bit13(int ext3Bit13) {
		this.ext3Bit13 = ext3Bit13;
	}

	public int getExt3Bit12() {
		return ext3Bit12;
	}

	public void setExt3Bit12(int ext3Bit12) {
		this.ext3Bit12 = ext3Bit12;
	}

	public int getExt3Bit14() {
		return ext3Bit14;
	}

	public void setExt3Bit14(int ext3Bit14) {
		this.ext3Bit14 = ext3Bit14;
	}

	public int getExt3Bit15() {
		return ext3Bit15;
	}

	public void setExt3Bit15(int ext3Bit15) {
		this.ext3Bit15 = ext3Bit15;
	}

	/**
	 * For example, 0x1085 gives endDataLevel 5, endSideData 1, ext3Bit12 1 and the rest 0; bit 11
	 * is not read.
	 */
	public void parseEndCapability(int value) {
		setEndDataLevel(value & 0x7f);
		setEndSideData(value >> 7 & 1);
		setEndCameraData(value >> 8 & 1);
		setEndSpeakerData(value >> 9 & 1);
		setCapabilityLightData(value >> 10 & 1);
		setExt3Bit12(value >> 12 & 1);
		setExt3Bit13(value >> 13 & 1);
		setExt3Bit14(value >> 14 & 1);
		setExt3Bit15(value >> 15 & 1);
		setExt3Bit16(value >> 16 & 1);
		setExt3Bit17(value >> 17 & 1);
	}

	public void setEndDataLevel(int endDataLevel) {
		this.endDataLevel = endDataLevel;
	}

	public void setEndSideData(int endSideData) {
		this.endSideData = endSideData;
	}

	public void setEndCameraData(int endCameraData) {
		this.endCameraData = endCameraData;
	}

	public void setEndSpeakerData(int endSpeakerData) {
		this.endSpeakerData = endSpeakerData;
	}

	public void setCapabilityLightData(int capabilityLightData) {
		this.capabilityLightData = capabilityLightData;
	}

	public int getFgBindClear() {
		return bindClear;
	}

	public void setFgBindClear(int fgBindClear) {
		this.bindClear = fgBindClear;
	}

	public void refreshProperties() {

	}

	public void setDeviceInfo(String deviceMode, String deviceModel, int devType, int sdTotal, int sdUsed, int sdFree,
			int channelCount, int maxChannel, int videoQuality, int audioVolume, int alarmMode, int recordType,
			int audioCodec, int pirEnableState, int timeStamp, int timeZoneOffset, int weekStart, int nightVision,
			int flipMode, int powerFrequency, int wifiSignal, int zoomSetting, int nGmtDiff, int devMode,
			int devSubMode, int devOption, int extraFlags, byte[] info, String firmwareVersion, String hardwareVersion,
			String softwareVersion, String kernelVersion, String appVersion, int cameraCapability, int summerTimeSwitch) {
		// A cached model string longer than two characters wins over the reported deviceMode.
		// Unlike the constructors, this does not touch highSecurity.
		String jmodelStr = PreferenceStore.getInstance().getString(
				("DEVICE_MODE_STR" + uid));
		if (!jmodelStr.isEmpty() && jmodelStr.length() > 2) {
			this.deviceMode = jmodelStr;
		}else{
			this.deviceMode = deviceMode;
		}
		this.deviceModel = deviceModel;
		this.devType = devType;
		this.sdTotal = sdTotal;
		this.sdUsed = sdUsed;
		this.sdFree = sdFree;
		this.channelCount = channelCount;
		this.maxChannel = maxChannel;
		this.videoQuality = videoQuality;
		this.audioVolume = audioVolume;
		this.alarmMode = alarmMode;
		this.recordType = recordType;
		// Assigned directly, so 0 is kept; getAudioCodec maps 0 to 144 only for battery devices.
		this.audioCodec = audioCodec;
		this.pirEnableState = pirEnableState;
		this.timeStamp = timeStamp;
		this.timeZoneOffset = timeZoneOffset;
		this.weekStart = weekStart;
		this.nightVision = nightVision;
		this.flipMode = flipMode;
		this.powerFrequency = powerFrequency;
		this.wifiSignal = wifiSignal;
		this.zoomSetting = zoomSetting;
		this.nGmtDiff = nGmtDiff;
		this.devMode = devMode;
		this.devSubMode = devSubMode;
		this.devOption = devOption;
		
		if (info != null && info.length >= 84) {
			int ip = Packet.byteArrayToInt_Little(info, 80);
			String ipStr = (ip >> 24&0x000000FF) + "." + (ip >> 16&0xFF) + "." + (ip >> 8&0xFF)+ "." + (ip&0xFF);
			if(!ipStr.contains("0.0.0")){
				ipAddress = ipStr;
			}
		}
		DebugLog.logError("", ">>>>>>>>>>>IP:"+ipAddress);
		
		this.firmwareVersion = firmwareVersion;
		this.hardwareVersion = hardwareVersion;
		this.softwareVersion = softwareVersion;
		this.kernelVersion = kernelVersion;
		this.appVersion = appVersion;
		infoReceived = true;
		this.cameraCapability = cameraCapability;
		this.summerTimeSwitch = summerTimeSwitch;
		// Needs at least 74 bytes. Bytes 69 and 73 are read as signed values, so 0xF8 gives -8.
		if (info != null && info.length > 73) {
			gmtDiff = info[69];
			nGmtDiffMin = info[73];
		}
		DebugLog.logDebug("  sdTotal:"+this.sdTotal+"   jmodel:"+deviceMode+"    \tthis.nGMTDiffMin:"+nGmtDiffMin+"    sAppVer:"+appVersion+"   zoomsetting:"+zoomSetting+"  nGMTDiff:"+nGmtDiff+"  GMTDIFF:"+gmtDiff+" bitSummerTimeSwitch\uff1a"+summerTimeSwitch);
	}

	@Override
	public void update(Observable observable, Object arg) {
		// arg must be a List of Device or null; anything else throws ClassCastException.
		List<Device> deviceList = (List<Device>)arg;
		if(deviceList!=null && deviceList.size()>0){
			// A different size replaces the contents. The same size keeps the existing child
			// objects and copies only password and iotEnable from the entry with the same baseId,
			// leaving unmatched children as they were. Null or empty input clears the list.
			if(childDevices.size()!=deviceList.size()){
				childDevices.clear();
				setChildDevices(deviceList);
			}else{
				for(int i=0;i<childDevices.size();i++){
					for(int k =0;k<deviceList.size();k++){
						if(childDevices.get(i).getBaseId()==deviceList.get(k).getBaseId()){
							if(!childDevices.get(i).password.equals(deviceList.get(k).password)){
								childDevices.get(i).password = deviceList.get(k).password;
							}
							// The incoming entry's getIotEnable also syncs that entry's flags; the
							// existing child's flags follow only when its own getIotEnable is
							// read.
							childDevices.get(i).setIotEnable(deviceList.get(k).getIotEnable());
							break;
						}
					}
				}
			}
		}else{
			childDevices.clear();
		}
		childDeviceList.clear();
	}

	public void updateChildIotEnable(int childId,int iotEnable){
		// Only the first child with that baseId changes; no match changes nothing.
		for(int i=0;i<childDevices.size();i++){
			if(childDevices.get(i).getBaseId()==childId){
				childDevices.get(i).setIotEnable(iotEnable);
				break;
			}
		}
	}

	public String getIp() {
		// Returns "" rather than null or empty.
		return ipAddress!=null && !ipAddress.isEmpty()?ipAddress:"";
	}

	public void setIp(String ip) {
		ipAddress = ip;
	}

	public CameraSettings getCameraSettings() {
		return cameraSettings;
	}

	public void setCameraSettings(CameraSettings cameraSettings) {
		this.cameraSettings = cameraSettings;
	}

	public int getKeepAliveState(){
		return getLowPowerKeepAlive();
	}

	public void setSelectedIndex(int index) {
		selectedIndex = index;
	}

	public int amrState(){
		// When neither connect-mode check applies, returns batteryLevel (0 or 1). Otherwise
		// connectMode 0 or -1 gives 4, 1 gives 2, and any other value is returned as is, for
		// example 3 gives 3.
		return !DeviceModelUtil.usesConnectMode() && !DeviceModelUtil.usesReportedConnectMode() ? batteryLevel
				: connectMode != 0 && connectMode != -1 ? connectMode == 1 ? 2 : connectMode : 4;
	}

	public void setConnectMode(int connectMode) {
		this.connectMode = connectMode;
	}

	public int getSecretLevel() {
		return secretLevel;
	}

	public void setSecretLevel(byte level) {
		// & 0xff reads the byte unsigned, so -1 is stored as 255 and 0x12 as 18.
		secretLevel = level & 0xff;
	}

	public void setThumbnail(Bitmap bitmap) {
		// The snapshot URI is refreshed even when bitmap is null or recycled; in that case the old
		// thumbnail stays.
		File file = new File(UbiaApplication.snapshotDir+uid+"/"+uid+".jpg");
		if(file.exists()){
			thumbnailUri = "file://" + file.getAbsoluteFile();
		}
		if (bitmap != null && !bitmap.isRecycled()) {
			Matrix matrix = new Matrix();
			// Bitmaps wider than 720 px are halved in both dimensions with filtering, so 1280x720
			// becomes 640x360; narrower ones are copied at full size.
			if (bitmap.getWidth() > 720) {
				matrix.postScale(0.5F, 0.5F);
				thumbnail = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			} else {
				thumbnail = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight());
			}
			// When rounded thumbnails apply, the stored thumbnail is replaced by a rounded-corner
			// bitmap with a 30 dp radius.
			if (DeviceModelUtil.useRoundedThumbnails()) {
				thumbnail = BitmapUtil.toRoundCorner(bitmap, DensityUtil.dpToPx(UbiaApplication.getContext(), 30.0F));
			}
		}
	}

	public Bitmap getThumbnail() {
		Bitmap bitmap;
		// Builds that use the default picture always get the drawable resource. Elsewhere, a valid
		// cached thumbnail is tried first. ThumbnailUtil.loadThumbnail is used when that cache is
		// null or recycled, or when the refresh rule below applies. If the load returns null, the
		// drawable resource is used. Each path stores its result in thumbnail, rounded when
		// configured.
		if (DeviceModelUtil.useDefaultThumbnail()) {
			bitmap = getDefaultThumbnail();
		} else {
			int radius = DensityUtil.dpToPx(UbiaApplication.getContext(), 30.0F);
			if (thumbnail != null && !thumbnail.isRecycled()) {
				// The cache is kept when both the app refresh flag and the model refresh check are
				// off, when the device has no battery, or on isModel56 builds; otherwise the
				// picture is reloaded.
				if (!UbiaApplication.refreshThumbnail && !DeviceModelUtil.isThumbnailRefreshModel() || !batteryDevice || DeviceModelUtil.isModel56()) {
					bitmap = thumbnail;
				} else {
					Bitmap loaded = ThumbnailUtil.loadThumbnail(this);
					if (loaded != null) {
						thumbnail = loaded;
						if (DeviceModelUtil.useRoundedThumbnails()) {
							thumbnail = BitmapUtil.toRoundCorner(loaded, radius);
							bitmap = thumbnail;
						} else {
							bitmap = thumbnail;
						}
					} else {
						thumbnail = BitmapFactory.decodeResource(UbiaApplication.getContext().getResources(),
								com.keeper.keeperplus.R.drawable.home_pics_defualt);
						if (DeviceModelUtil.useRoundedThumbnails()) {
							thumbnail = BitmapUtil.toRoundCorner(thumbnail, radius);
							bitmap = thumbnail;
						} else {
							bitmap = thumbnail;
						}
					}
				}
			} else {
				Bitmap loaded = ThumbnailUtil.loadThumbnail(this);
				if (loaded != null) {
					thumbnail = loaded;
					if (DeviceModelUtil.useRoundedThumbnails()) {
						thumbnail = BitmapUtil.toRoundCorner(loaded, radius);
						bitmap = thumbnail;
					} else {
						bitmap = thumbnail;
					}
				} else {
					thumbnail = BitmapFactory.decodeResource(UbiaApplication.getContext().getResources(),
							com.keeper.keeperplus.R.drawable.home_pics_defualt);
					if (DeviceModelUtil.useRoundedThumbnails()) {
						thumbnail = BitmapUtil.toRoundCorner(thumbnail, radius);
						bitmap = thumbnail;
					} else {
						bitmap = thumbnail;
					}
				}
			}
		}
		return bitmap;
	}

	/**
	 * Decodes the resource on every call and stores it in thumbnail, replacing any cached picture.
	 */
	public Bitmap getDefaultThumbnail() {
		int radius = DensityUtil.dpToPx(UbiaApplication.getContext(), 30.0F);
		this.thumbnail = BitmapFactory.decodeResource(UbiaApplication.getContext().getResources(),
				com.keeper.keeperplus.R.drawable.home_pics_defualt);
		Bitmap result;
		if (DeviceModelUtil.useRoundedThumbnails()) {
			this.thumbnail = BitmapUtil.toRoundCorner(this.thumbnail, radius);
			result = this.thumbnail;
		} else {
			result = this.thumbnail;
		}
		return result;
	}

	public int getOnOffState() {
		return onOffState;
	}

	// 旧版本(secretLevel 1-7)的开关值取反
	public void setOnOffState(int onOffState) {
		// secretLevel 0 is not inverted. Values other than 0 and 1, such as 2, are stored
		// unchanged at any level.
		if (getSecretLevel() <= 7 && getSecretLevel() != 0) {
			if (onOffState == 1) {
				this.onOffState = 0;
			} else if (onOffState == 0) {
				this.onOffState = 1;
			} else {
				this.onOffState = onOffState;
			}
		} else {
			this.onOffState = onOffState;
		}
	}

	public int getFgSupportP2P2() {
		DebugLog.logDebug("", uid + "  \u7248\u672c   fgSupportP2P_2:" + supportP2P2);
		return supportP2P2;
	}

	public void setFgSupportP2P2(int supportP2P2) {
		DebugLog.logDebug("", uid + "  \u7248\u672c   fgSupportP2P_2:" + supportP2P2);
		this.supportP2P2 = supportP2P2;
	}

	public boolean hasDefaultP2P() {
		return hasDefaultP2P;
	}

	public void setHasDefaultP2P(boolean hasDefaultP2P) {
		this.hasDefaultP2P = hasDefaultP2P;
	}

	public int getNoPtzFuncVer() {
		return noPtzFuncVer;
	}

	public void setFgNoSupportPtzFuncVer(int noPtzFuncVer) {
		this.noPtzFuncVer = noPtzFuncVer;
	}

	public int getNoPtzLevel() {
		return noPtzFuncLevel;
	}

	public void setFgNoSupportPtzFuncLevel(int noPtzFuncLevel) {
		this.noPtzFuncLevel = noPtzFuncLevel;
	}

	public int getCfgPtzCruise() {
		return cfgPtzCruise;
	}

	public int getPtzCruiseEnable() {
		return ptzCruiseEnable;
	}

	public void applyConnectedState(){
		// Clears the same fields as resetState but sets stateMode 1, stateLevel 12 and stateCode
		// 1, where resetState sets 0, 7 and -1. With bleDevice cleared, compareDevice uses the
		// real port again.
		bleDevice = null;
		groupName = "";
		iotDevice = false;
		normalDevice = true;
		relayMode = false;
		stateMode = 1;
		stateLevel = 12;
		stateCode = 1;
	}

	public void resetState(){
		bleDevice = null;
		groupName = "";
		iotDevice = false;
		normalDevice = true;
		relayMode = false;
		stateMode = 0;
		stateLevel = 7;
		stateCode = -1;
	}

	public int getYunEnable(){
		// Legacy builds read 0.
		return DeviceModelUtil.isLegacyGroup()?0:yunEnable;
	}
	
	public boolean isYunEnabled(){
		return DeviceModelUtil.isLegacyGroup()?false:yunEnable==1;
	}
	
	public void setYunEnable(int yunEnable) {
		this.yunEnable = yunEnable;
	}

	public int getMdtPushCfg() {
		return mdtPushCfg;
	}

	public boolean isMdtPushEnable() {
		return mdtPushEnable;
	}

	public int getMdtAlarmGap() {
		return mdtAlarmGap;
	}

	public void setRange(int rangeStart, int rangeEnd) {
		this.rangeStart = rangeStart;
		this.rangeEnd = rangeEnd;
	}

	public void setTemperatureConfig(int tpMode, int tpState, int temperatureUnit, int tpMax, int tpMin,
			int humidityMax, int humidityMin) {
		this.tpMax = tpMax;
		this.tpMin = tpMin;
		this.humidityMax = humidityMax;
		this.humidityMin = humidityMin;
		this.tpMode = tpMode;
		this.tpState = tpState;
		this.temperatureUnit = temperatureUnit;
		// The unit is also saved under "tp_unit_is_temperature" + uid.
		PreferenceStore.getInstance().putInt("tp_unit_is_temperature" + uid, temperatureUnit);
	}

	/**
	 * The temperature camera's report; temperatures arrive in hundredths of a degree Celsius. The
	 * lower limit and the parameter are not kept: the start-check minimum and the sensitivity come
	 * through setStartCheckAndSensitivity.
	 */
	public void setTempInfo(int temperatureMax, int temperatureMin, int temperatureParam, int temperatureUnit,
			int voiceAlarm, int lightAlarm, int feverAlarm) {
		// Hundredths to degrees: 3750 gives 37.5. The same unit value goes to both tempSetting and
		// unitFlag.
		alarmThreshold = temperatureMax / 100.0;
		tempSetting = temperatureUnit;
		unitFlag = temperatureUnit;
		this.voiceAlarm = voiceAlarm;
		this.lightAlarm = lightAlarm;
		this.feverAlarm = feverAlarm;
	}

	/** The start-check minimum (hundredths of a degree Celsius) and the sensitivity. */
	public void setStartCheckAndSensitivity(int startCheckMin, int sensitivity) {
		// Hundredths to degrees: 3600 gives 36.0.
		this.startCheckMin = startCheckMin / 100.0;
		this.sensitivity = sensitivity;
	}

	/** The channel devices of an NVR (its child devices). */
	public List<Device> getChannelDevices() {
		// Returns the same list object as getChildDevices, not a copy.
		return getChildDevices();
	}

	public int getChannel() {
		return channel;
	}

	public int getRotated() {
		return rotated;
	}
}
