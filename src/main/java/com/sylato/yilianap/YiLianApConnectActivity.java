/*
 * Guides the user to join a camera's Wi-Fi hotspot and then moves on to the next setup step.
 * onCreate reads the setup extras and registers a connectivity receiver. Tapping next either opens
 * the system Wi-Fi settings and sets pendingEnter, or proceeds at once. Later, onResume or the
 * receiver calls proceedAfterConnect once isWifiConnected sees a hotspot SSID containing "IPC_"
 * with a usable address. From there the device is added directly over BLE, or the fast-configure
 * screen or the Wi-Fi selection screen is opened. A handler sends a BLE query every five seconds
 * from onResume until onDestroy.
 */
package com.sylato.yilianap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.clj.ble.BleHelper;
import com.keeper.keeperplus.R;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.LanSearchResult;
import com.sylato.UbiaApplication;
import com.sylato.base.BaseActivity;
import com.sylato.bean.Device;
import com.sylato.fragment.DeviceManager;
import com.sylato.util.DebugLog;
import com.sylato.util.PermissionHelper;
import com.sylato.util.PreferenceStore;
import com.sylato.util.StringUtils;
import com.sylato.util.ToastUtil;
import com.sylato.util.DeviceModelUtil;
import com.sylato.util.NetworkAddressHelper;
import com.sylato.util.DensityUtil;
import com.yilian.FastConfigureKeeperCameraActivity;

import java.util.ArrayList;
import java.util.List;

import object.p2pipcam.config.P2pCamConfig;
import object.p2pipcam.system.P2pSystemState;

public class YiLianApConnectActivity extends BaseActivity implements View.OnClickListener {
    private TextView nextButton;
    private ImageView backImage;
    private RelativeLayout addHotLayout;
    private TextView cancelText;
    private TextView cancelText2;
    private IntentFilter connectivityFilter;
    private PreferenceStore preferenceStore;
    private boolean firstCheck = true;
    /**
     * Once set by proceedAfterConnect, this makes the receiver ignore every later connectivity
     * change.
     */
    private boolean connecting = false;
    private String ssid;

    private int securityMode;
    private int ipAddress;
    private String ipString;

    /**
     * Records that the user asked to go on while not yet connected, so that onResume can continue
     * after the Wi-Fi settings screen returns.
     */
    private boolean pendingEnter;
    private boolean wifiConnected;
    private boolean networkConnected;

    private List<LanSearchResult> lanResults = new ArrayList<LanSearchResult>();
    private String scanResult = "";

    private String ssidKey;
    private RelativeLayout kannskyLayout;

    private int addType;
    private String currentSsid;
    private String ssidNow;
    private int enterConfigWay;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (UbiaApplication.landscapeMode) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionHelper.requestPermission(this, 3);
        }

        setContentView(R.layout.yilian_coonect_dot_hot_activity);
        // A missing int extra defaults to -1. That matches neither 246 nor 247, so such a launch
        // takes the Wi-Fi selection route.
        ipAddress = getIntent().getIntExtra("INT_IP_STR", -1);
        securityMode = getIntent().getIntExtra("SECURITY_MODE", -1);
        ssid = getIntent().getStringExtra("SSID_STR");
        ssidKey = getIntent().getStringExtra("SSID_KEY_STR2");
        addType = getIntent().getIntExtra("ADDTYPE_CONFIG_STR", -1);
        enterConfigWay = getIntent().getIntExtra("ENTERCONFIGWAY_CONFIG_STR", -1);
        scanResult = getIntent().getStringExtra("SCANRESULT_STR");
        connectivityFilter = new IntentFilter();
        connectivityFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // Paired with unregisterReceiver in onDestroy.
        this.registerReceiver(networkReceiver, connectivityFilter);

        initViews();
    }

    public void initViews() {
        if (DeviceModelUtil.showsBackButton()) {
            backImage = (ImageView) this.findViewById(R.id.back);
            backImage.setImageResource(R.drawable.selector_back_img);
            backImage.setVisibility(View.VISIBLE);
            findViewById(R.id.left_ll).setOnClickListener(this);
        }
        addHotLayout = (RelativeLayout) this.findViewById(R.id.img);
        cancelText = (TextView) this.findViewById(R.id.cancel_tv);
        cancelText.setOnClickListener(this);
        addHotLayout.setOnClickListener(this);
        addHotLayout.setBackgroundResource(R.drawable.add_hot);
        cancelText2 = (TextView) this.findViewById(R.id.cancel_tv2);
        if (cancelText2 != null) {
            cancelText2.setOnClickListener(this);
        }
        nextButton = (TextView) this.findViewById(R.id.camera_reset_next);
        if (nextButton != null) {
            nextButton.setOnClickListener(this);
        }
        // In the hotspot-guide layout, the cancel button and hotspot image are hidden and the
        // alternate panel is shown. cancelText2 and nextButton are looked up again here and used
        // without null checks. In landscape, the next button is hidden and the picture is picked
        // by language.
        if (DeviceModelUtil.usesHotspotGuide() && !DeviceModelUtil.skipsHotspotGuide()) {
            cancelText.setVisibility(View.GONE);
            addHotLayout.setVisibility(View.GONE);
            if (UbiaApplication.landscapeMode) {
                ImageView iv = (ImageView) findViewById(R.id.im2);
                RelativeLayout rel = (RelativeLayout) findViewById(R.id.img_rel);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rel.getLayoutParams();
                lp.topMargin = DensityUtil.dpToPx(YiLianApConnectActivity.this, 20);
                rel.setLayoutParams(lp);
                if (UbiaApplication.isChinese()) {
                    iv.setBackgroundResource(R.drawable.zh_add_hot_kaansky);
                } else if (UbiaApplication.isJapanese()) {
                    iv.setBackgroundResource(R.drawable.jp_add_hot_kaansky);
                } else {
                    iv.setBackgroundResource(R.drawable.en_add_hot_kaansky);
                }
            }
            kannskyLayout = (RelativeLayout) this.findViewById(R.id.kannsky_add_hot_rel);
            kannskyLayout.setVisibility(View.VISIBLE);
            cancelText2 = (TextView) this.findViewById(R.id.cancel_tv2);
            cancelText2.setOnClickListener(this);
            nextButton = (TextView) this.findViewById(R.id.camera_reset_next);
            if (UbiaApplication.landscapeMode) {
                nextButton.setVisibility(View.GONE);
            } else {
                nextButton.setOnClickListener(this);
            }
        }
        // The extra step views appear only for the BLE route, the same condition
        // proceedAfterConnect uses for a direct add.
        if (DeviceModelUtil.supportsBleAdd() && enterConfigWay == 246) {
            findViewById(R.id.step2_tv).setVisibility(View.VISIBLE);
            findViewById(R.id.step2_iv).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Polling stops with the activity.
        pollHandler.removeMessages(0x400);
        unregisterReceiver(networkReceiver);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_tv:
            case R.id.cancel_tv2: {
                finish();
                break;
            }
            case R.id.left_ll: {
                finish();
                break;
            }

            case R.id.img:
            case R.id.camera_reset_next: {// 点击了下一步，连接热点界面
                // 下一步跳转规则：判断SSID是否是选中的ADD HOX，如果是就跳到下一页
                pendingEnter = true;
                // wifiConnected comes from the latest onResume or connectivity broadcast. Request
                // code 4081 is what proceedAfterConnect passes to finishActivity to close the
                // settings screen.
                if (!wifiConnected)
                    startActivityForResult(new Intent("android.settings.WIFI_SETTINGS"), 4081);
                else
                    proceedAfterConnect();
                break;
            }
        }
    }

    /**
     * Sets connecting so the receiver ignores later connectivity changes, clears pendingEnter so
     * that coming back to this screen does not proceed again, and closes the settings screen if
     * it is still open. There are three routes: add the device directly, open fast
     * configure, or open Wi-Fi selection.
     */
    private void proceedAfterConnect() {
        connecting = true;
        pendingEnter = false;
        finishActivity(4081);
        DebugLog.logDebug(" enterType:" + enterConfigWay);
        if (DeviceModelUtil.supportsBleAdd() && 246 == enterConfigWay) {
            // scanResult must hold at least three characters, or substring throws; the uid is
            // extracted from the same string.
            Device device = new Device(StringUtils.extractUid(scanResult), "RD4000  "+scanResult.substring(0,3), "admin", "admin",                                    "admin", false);
            device.timeZoneValues = 246;
            device.bleDevice = BleHelper.getInstance().getDevice();
            DeviceManager.addDevice(device);
            CPPPPIPCChannelManagement.getInstance().AddCameraItem("RD4000  "+scanResult.substring(0,3), device.uid, "admin",
                    "admin");
            // Sets global flags so other screens can tell that the device list changed and a
            // camera was added.
            UbiaApplication.deviceListChanged = true;
            P2pSystemState.cameraAdded = true;
            finish();
        } else if (DeviceModelUtil.usesFastConfigure() || 247 == enterConfigWay) {
            openConfigureActivity();
        } else {
            openSelectWifiActivity();
        }
    }

    private void openConfigureActivity() {
        Intent nextStep = new Intent(this, FastConfigureKeeperCameraActivity.class);
        nextStep.putExtras(new Bundle());
        nextStep.putExtra("SSID_STR", ssid);
        nextStep.putExtra("SSID_KEY_STR2", ssidKey);
        nextStep.putExtra("INT_IP_STR", ipAddress);
        nextStep.putExtra("STR_IP_STR", ipString);
        // The security mode is always 2 here, not the value received. The scan result is also
        // reduced to its uid before it is passed on.
        nextStep.putExtra("SECURITY_MODE", 2);
        nextStep.putExtra("ENTERCONFIGWAY_CONFIG_STR", enterConfigWay);
        nextStep.putExtra("ADDTYPE_CONFIG_STR", addType);
        nextStep.putExtra("SCANRESULT_STR", StringUtils.extractUid(scanResult));
        // Both next screens use request code 1113, so onActivityResult handles a result from
        // either one the same way.
        startActivityForResult(nextStep, 1113);
    }

    private void openSelectWifiActivity() {
        Intent nextStep = new Intent(this, YiLianSelectWifiActivity.class);
        nextStep.putExtra("INT_IP_STR", ipAddress);
        nextStep.putExtra("STR_IP_STR", ipString);
        nextStep.putExtra("SSID_STR", ssid);
        nextStep.putExtra("SSID_KEY_STR2", ssidKey);
        nextStep.putExtra("ADDTYPE_CONFIG_STR", addType);
        nextStep.putExtra("SECURITY_MODE", securityMode);
        nextStep.putExtra("ENTERCONFIGWAY_CONFIG_STR", enterConfigWay);
        nextStep.putExtra("SCANRESULT_STR", StringUtils.extractUid(scanResult));
        startActivityForResult(nextStep, 1113);
    }

    /**
     * Each message sends a BLE query and schedules the next in 5000 ms. Clearing pending messages
     * first keeps a single chain running even if a message is posted twice.
     */
    private Handler pollHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0x400:
                    BleHelper.getInstance().sendQuery();
                    pollHandler.removeMessages(0x400);
                    pollHandler.sendEmptyMessageDelayed(0x400,5000);

                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Covers coming back from the Wi-Fi settings screen: if the hotspot is now joined and the
        // user had tapped next, setup goes on.
        wifiConnected = isWifiConnected();
        if (wifiConnected && pendingEnter) {
            pendingEnter = false;
            proceedAfterConnect();
        }
        BleHelper.getInstance().sendQuery();
        // Removing messages before posting keeps repeated resumes from starting parallel polling
        // chains.
        pollHandler.removeMessages(0x400);
        pollHandler.sendEmptyMessageDelayed(0x400,5000);

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public boolean isWifiConnected() {
        boolean ret = false;
        NetworkAddressHelper helper = new NetworkAddressHelper(this);
        currentSsid = helper.getSsid();
        // This match is case-insensitive, while the receiver's pre-check is case-sensitive. Any
        // SSID not matching leaves ret false with no toast.
        if (currentSsid.toUpperCase().contains("IPC_")) {
            if (helper.isConnected() == true) {
                // Stores the hotspot SSID globally for later setup steps.
                P2pCamConfig.apSsid = currentSsid;
                preferenceStore = PreferenceStore.getInstance();
                if (!helper.isConnected()) {
                    ToastUtil.show(this, "" + getString(R.string.ShouJiHaiWeiLianShangWIFIQXLJWIFI));
                } else {
                    currentSsid = helper.getSsid();
                    helper.loadConnectionInfo();
                    helper.loadDhcpInfo();
                    int ipAddress = helper.getLocalIp();

                    int a = ipAddress >> 24 & 0xFF;
                    int b = ipAddress >> 16 & 0xFF;
                    int c = ipAddress >> 8 & 0xFF;
                    int d = ipAddress >> 0 & 0xFF;
                    // A zero in either low byte counts as an address not yet assigned. The user
                    // sees a still-connecting toast, and the method returns false.
                    if (d == 0 || c == 0) {
                        ToastUtil.show(this, "" + getString(R.string.LianJieZhong));
                    } else {
                        ret = true;
                        // the camera hotspot's gateway is x.x.x.1
                        ipString = (d & 0xFF) + "." + (c & 0xFF) + "." + (b & 0xFF) + ".1";
                    }
                }
            }
        }
        return ret;
    }

    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                NetworkAddressHelper helper = new NetworkAddressHelper(YiLianApConnectActivity.this);
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                ssidNow = helper.getSsid();
                // A null active network leaves the stored flags unchanged; a disconnected one
                // clears both flags.
                if (activeNetwork != null && !connecting) {
                    if (activeNetwork.isConnected()) {
                        networkConnected = true;
                        if (ssidNow.contains("IPC_")) {
                            wifiConnected = isWifiConnected();
                            if (wifiConnected) {
                                pendingEnter = false;
                                // Proceeds straight away, even without a tap on next, once the
                                // hotspot is joined with a usable address.
                                proceedAfterConnect();
                            }
                        }
                    } else {
                        wifiConnected = false;
                        networkConnected = false;
                    }
                }
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1114 from request 1113 is passed up, with its data if any, and this
        // screen closes; any other result leaves the user here.
        if (resultCode == 1114 && requestCode == 1113) {
            if (data != null)
                setResult(1114, data);
            else
                setResult(1114);
            finish();
        }
    }
}
