/*
 * Guides the phone onto a camera's own Wi-Fi access point and then on to the next setup step. The
 * user presses next to open the system Wi-Fi settings. On return, onResume and a connectivity
 * receiver both call checkWifiAndLoadIp, which treats an SSID containing "IPC_" as the device
 * network and derives the device host address from the phone's address. Once connected, next opens
 * the device Wi-Fi list with ipValue and hostname, while the direct link starts a LAN search whose
 * handler connects found UIDs and opens the add-device screen. A child result of 1114 for request
 * 1113 is passed back to the caller and this screen closes.
 */
package com.sylato.keeperap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Layout;
import android.text.TextPaint;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.keeper.keeperplus.R;
import com.tutk.IOTC.LanSearchResult;
import com.sylato.base.BaseActivity;
import com.sylato.client.CameraClient;
import com.sylato.fragment.DeviceManager;
import com.sylato.util.DebugLog;
import com.sylato.util.PermissionHelper;
import com.sylato.util.PreferenceStore;
import com.sylato.util.ToastUtil;
import com.sylato.util.DeviceModelUtil;
import com.sylato.util.NetworkAddressHelper;
import com.sylato.util.LanSearchManager;
import com.yilian.ConfigAddDeviceInfoActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class KeerperApConnectActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView backImage;

	private TextView titleText;
	private TextView statusText;
	private WifiInfo wifiInfo;

	private LinearLayout tipLayout;

	private TextView hintText;

	private TextView hintText1;

	private WeakReference<WifiManager> mWifimanager;

	private String currentSsid;
	private RelativeLayout titleLayout;
	private View titleLine;
	private RelativeLayout directLayout;
	private TextView directTipText;
	private View lineView;
	private ImageView tipBgImage;

	private AnimationDrawable tipAnimation;

	/**
	 * Keeps the connectivity receiver inert until the next button has been pressed once, so
	 * broadcasts that arrive before the user has gone to Wi-Fi settings leave the screen
	 * unchanged.
	 */
	private boolean firstRun = true;

	private IntentFilter filter;
	/**
	 * Tracks whether the receiver last saw a connected active network; it is cleared when the
	 * network drops or none is reported.
	 */
	private boolean connectedFlag;
	/**
	 * Result of the most recent checkWifiAndLoadIp call, or false after a disconnect; it decides
	 * what the next button does.
	 */
	private boolean deviceWifiConnected;
	/**
	 * Address as an int, handed in by the caller under INT_IP_STR and passed on unchanged; it is
	 * -1 when the extra is missing.
	 */
	private int ipValue;
	/**
	 * Dotted address built in checkWifiAndLoadIp with the last octet fixed at 1; it stays null
	 * until a check succeeds.
	 */
	private String hostname;// 存储IP地址

	private String wifiSsid;

	private PreferenceStore preferenceStore;
	private LanSearchManager lanSearcher;
	/**
	 * Results of the current LAN search, with exact duplicate UIDs kept out; the list is cleared
	 * at the start of each search.
	 */
	private List<LanSearchResult> lanResults = new ArrayList<>();
	private LanSearchHandler lanSearchHandler;

	/**
	 * Updates the status and hint texts on connectivity changes. A connected network whose SSID
	 * lacks "IPC_" is shown as the wrong network, while one that contains it switches to the
	 * second animation and reruns checkWifiAndLoadIp. SSIDs of two characters or fewer are
	 * ignored.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				ConnectivityManager manager = (ConnectivityManager) getSystemService(
						Context.CONNECTIVITY_SERVICE);
				NetworkAddressHelper networkAddressHelper = new NetworkAddressHelper(
						KeerperApConnectActivity.this);
				
				NetworkInfo info = manager.getActiveNetworkInfo();

				currentSsid = networkAddressHelper.getWifiSsid();
				if (currentSsid != null && currentSsid.length() > 2
						&& !firstRun) {
					if (info != null) {
						if (info.isConnected()) {
							connectedFlag = true;
							// Any SSID without the "IPC_" marker is treated as not the device
							// network, and the direct link is hidden.
							if (!currentSsid.contains("IPC_")) {
								statusText
										.setText(R.string.QianWangSheZhiJieMianLJSB);
								tipLayout.setVisibility(View.GONE);
								hintText.setVisibility(View.VISIBLE);
								hintText.setText(R.string.WeiChengGongLianJieSheBIPC_RDWiFiQZXLJSBWiFi);
								directLayout.setVisibility(View.GONE);
							} else {
								// The running animation is stopped before the background is
								// swapped, and the drawable is fetched again because
								// setBackgroundResource installs a new AnimationDrawable.
								if (tipAnimation.isRunning()) {
									tipAnimation.stop();
								}
								tipBgImage
										.setBackgroundResource(R.drawable.keerper_wifi_connect_anim2);
								tipAnimation = (AnimationDrawable) tipBgImage
										.getBackground();
								if (!tipAnimation.isRunning()) {
									tipAnimation.start();
								}
								statusText.setText(R.string.SheBeiLianJieHuLianW);
								tipLayout.setVisibility(View.GONE);
								hintText.setVisibility(View.VISIBLE);
								hintText.setText(R.string.YiLianJieSheBeiWiFi);
								directLayout.setVisibility(View.VISIBLE);
								

								deviceWifiConnected = checkWifiAndLoadIp();
								
							}
						} else {
							hintText.setText(R.string.LianJieZhong);
							deviceWifiConnected = false;
							connectedFlag = false;
						}
					} else {
						hintText.setText(R.string.LianJieZhong);
						if (connectedFlag) {
							connectedFlag = false;
						}
					}
				}
			}
		}
	};

	/**
	 * Bound to the looper of the thread that creates it, which is the main thread in onClick.
	 * Message 17 carries one LanSearchResult in obj; message 2222 retries connections for every
	 * result found so far.
	 */
	class LanSearchHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 17:
				
				DebugLog.logDebug("deviceinfo", "Search device in lan -- End. listSize = " + lanResults.size());
				
				LanSearchResult mLanSearchResult=(LanSearchResult) msg.obj;
				
				if(mLanSearchResult!=null){
					DebugLog.logDebug("deviceinfo", "Search device in lan mLanSearchResult= "+mLanSearchResult.UID+"==============");
					// Copies the checked state from DeviceManager and turns a supported-camera
					// flag of 1 into true before the result is stored.
					mLanSearchResult.isCheck=DeviceManager.isChecked(mLanSearchResult.UID);
					mLanSearchResult.iscamera=mLanSearchResult.getFgSupportCamera() == 1 ? true:false;
					
					
					if(!hasLanResult(mLanSearchResult.UID)){
						lanResults.add(mLanSearchResult);
					}
					
					
					
					// Connects only when no device in DeviceManager has this UID, so known devices
					// are not connected again.
					if(!isDeviceInCameraList(mLanSearchResult.UID)){
						CameraClient.getInstance().connect(mLanSearchResult.UID, 3, 0L, 0L);	
					}
					
					
					// Once the list holds a result, each unknown UID is connected, the search is
					// stopped and the add-device screen opens for the first UID found, which is
					// not necessarily the one in this message.
					if(lanResults.size()>0){
						for(LanSearchResult r:lanResults){
							if(!isDeviceInCameraList(r.UID)){
								CameraClient.getInstance().connect(r.UID, 3, 0L, 0L);
							}
						}
						
						if (lanSearcher != null) {
							lanSearcher.stop();
						}
						Intent intent=new Intent(KeerperApConnectActivity.this,ConfigAddDeviceInfoActivity.class);
						intent.putExtra("SCANRESULT_STR", lanResults.get(0).UID);
						intent.putExtra("hasAdd", true);
						startActivityForResult(intent, 1113);
					}
					
				}
				
				break;
			case 2222:
				for(int i=0;i<lanResults.size();i++){
					LanSearchResult result=lanResults.get(i);
					if(!isDeviceInCameraList(result.UID)){
						CameraClient.getInstance().connect(result.UID, 3, 0L, 0L);
					}
				}
				break;
			default:
				break;
			}

			super.handleMessage(msg);
		}
	}
	
	/**
	 * Exact, case-sensitive UID match against the results of this search.
	 */
	boolean hasLanResult(String uid){
		for(LanSearchResult lanSearchResult:lanResults){
			if(lanSearchResult.UID.equals(uid)){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Case-insensitive UID match against DeviceManager.devices; an empty list yields false.
	 */
	private boolean isDeviceInCameraList(String mUid) {
		boolean is = false;
		for (int i = 0; i < DeviceManager.devices.size(); i++) {
			if (DeviceManager.devices.get(i).uid.equalsIgnoreCase(mUid)) {
				is = true;
				break;
			}
		}
		return is;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.keerperap_connect_activity);
		ipValue=getIntent().getIntExtra("INT_IP_STR", -1);
		filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Registered here and unregistered in onDestroy, so the receiver lives as long as the
		// activity.
		registerReceiver(broadcastReceiver, filter);
		initViews();
	}

	public void initViews() {
		titleLayout = (RelativeLayout) findViewById(R.id.title_father);
		if(!DeviceModelUtil.isModel40())
		{
			titleLayout.setBackgroundColor(getResources().getColor(R.color.ap_titile_color));
		}
		
		titleLine = findViewById(R.id.title_line);
		titleLine.setVisibility(View.GONE);
		backImage = (ImageView) findViewById(R.id.back);
		titleText = (TextView) findViewById(android.support.v4.R.id.title);
		titleText.setText(getResources().getString(R.string.APLianJie));

		backImage.setImageResource(R.drawable.selector_back_img);
		backImage.setVisibility(View.VISIBLE);
		findViewById(R.id.left_ll).setOnClickListener(this);
		statusText = (TextView) findViewById(R.id.camera_reset_next);

		statusText.setOnClickListener(this);

		tipLayout = (LinearLayout) findViewById(R.id.tv_ll);
		hintText1 = (TextView) findViewById(R.id.tv22);
		hintText = (TextView) findViewById(R.id.tv23);
		directTipText = (TextView) findViewById(R.id.direct_tv);
		lineView = findViewById(R.id.view_line);
		// Sizes the underline view to the measured pixel width of the direct-link text, 3 px tall
		// and centred at the bottom of its parent.
		TextPaint textPaint = directTipText.getPaint();
		int textWidth = (int) Layout.getDesiredWidth(directTipText.getText()
				.toString(), 0, directTipText.getText().length(), textPaint);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				textWidth, 3);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lineView.setLayoutParams(params);

		directLayout = (RelativeLayout) findViewById(R.id.direct_ll);
		directLayout.setOnClickListener(this);

		tipBgImage = (ImageView) findViewById(R.id.tip_bg_iv3);
		tipBgImage.setBackgroundResource(R.drawable.keeper_wifi_connect_anim);
		tipAnimation = (AnimationDrawable) tipBgImage.getBackground();

	}

	private void searchLanDevices() {
		// Each search starts from an empty result list, and an earlier search is stopped.
		lanResults.clear();
		if (lanSearcher != null) {
			lanSearcher.stop();
		}
		lanSearcher = new LanSearchManager(24220);
		// Results are posted to lanSearchHandler, so the handler must exist first; onClick creates
		// it just before calling this method.
		lanSearcher.start(lanSearchHandler);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(broadcastReceiver);
		if (lanSearcher != null) {
			lanSearcher.stop();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.camera_reset_next:// 下一步
			firstRun = false;
			// Without a device connection the system Wi-Fi settings screen opens; onResume
			// rechecks the connection when the user returns.
			if (!deviceWifiConnected) {
				if (!tipAnimation.isRunning()) {
					tipAnimation.start();
				}
				Intent i = new Intent(
						android.provider.Settings.ACTION_WIFI_SETTINGS);
				startActivity(i);
			} else {
					Intent intent = new Intent(KeerperApConnectActivity.this,
							keerperApDeviceWifiListActivity.class);
					intent.putExtra("INT_IP_STR", ipValue);
					intent.putExtra("STR_IP_STR", hostname);
					startActivityForResult(intent, 1113);
			}
			break;
		case R.id.left_ll:
			finish();
			break;
		case R.id.direct_ll:
			mWifimanager = new WeakReference<WifiManager>((WifiManager) getSystemService(WIFI_SERVICE));
			wifiInfo = mWifimanager.get().getConnectionInfo();
			// The handler is created before searchLanDevices because the search posts its results
			// to it.
			lanSearchHandler=new LanSearchHandler();
			searchLanDevices();
			
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rechecked on every resume, so returning from Wi-Fi settings updates the screen without
		// waiting for a broadcast.
		deviceWifiConnected = checkWifiAndLoadIp();

		if (deviceWifiConnected) {
			if (tipAnimation.isRunning()) {
				tipAnimation.stop();
			}
			tipBgImage.setBackgroundResource(R.drawable.keerper_wifi_connect_anim2);
			tipAnimation = (AnimationDrawable) tipBgImage.getBackground();
			if (!tipAnimation.isRunning()) {
				tipAnimation.start();
			}
			statusText
					.setText(R.string.SheBeiLianJieHuLianW);
			tipLayout.setVisibility(View.GONE);
			hintText.setVisibility(View.VISIBLE);
			hintText.setText(R.string.YiLianJieSheBeiWiFi);
			directLayout.setVisibility(View.VISIBLE);

			
		} else {
			statusText
					.setText(R.string.QianWangSheZhiJieMianLJSB);
		}

	}

	/**
	 * Returns true only when Wi-Fi is connected to an SSID containing "IPC_" and the local address
	 * has non-zero first two octets. On that path it also stores the SSID in ApConfig.apSsid and
	 * sets hostname. A connected SSID containing "unknown" triggers a permission request with code
	 * 3.
	 */
	public boolean checkWifiAndLoadIp() {
		NetworkAddressHelper helper = new NetworkAddressHelper(this);
		wifiSsid = helper.getWifiSsid();
		if (helper.isWifiConnected() && wifiSsid.contains("unknown")) {
			PermissionHelper.requestPermission(KeerperApConnectActivity.this, 3);
		}
		if (wifiSsid.contains("IPC_") && helper.isWifiConnected()) {
			object.p2pipcam.config.ApConfig.apSsid = wifiSsid;
			preferenceStore = PreferenceStore.getInstance();
			if (!helper.isWifiConnected()) {
				ToastUtil.show(KeerperApConnectActivity.this, "" + getString(R.string.ShouJiHaiWeiLianShangWIFIQXLJWIFI));
			} else {
				wifiSsid = helper.getWifiSsid();
				helper.refreshWifi();
				helper.refreshNetwork();
				int ipAddressHex = helper.getLocalIp();
				// The int holds the address with its lowest byte first, so byte 0 is the first
				// octet. For example, 0x0101A8C0 gives 192, 168, 1, 1, and hostname becomes
				// 192.168.1.1.
				byte ipBytes[] = new byte[4];
				ipBytes[3] = (byte) ((ipAddressHex >> 24) & 0xFF);
				ipBytes[2] = (byte) ((ipAddressHex >> 16) & 0xFF);
				ipBytes[1] = (byte) ((ipAddressHex >> 8) & 0xFF);
				ipBytes[0] = (byte) (ipAddressHex & 0xFF);
				// A zero in either of the first two octets means there is no usable address yet,
				// so the user sees the connecting toast and false is returned.
				if (ipBytes[0] != 0 && ipBytes[1] != 0) {
					// the device is reached at host .1 of the phone's subnet
					hostname = (ipBytes[0] & 0xFF) + "."
							+ (ipBytes[1] & 0xFF) + "."
							+ (ipBytes[2] & 0xFF) + "." + "1";
					return true;

				} else {
					ToastUtil.show(KeerperApConnectActivity.this, "" + getString(R.string.LianJieZhong));
				}

			}

		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A 1114 result from a child started with request 1113 is forwarded to this activity's
		// caller and the screen closes, which unwinds the setup chain.
		if (resultCode == 1114 && requestCode == 1113) {
			setResult(1114, data);
			finish();
		}
	}

}
