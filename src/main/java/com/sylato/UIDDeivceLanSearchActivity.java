/*
 * Locates one device, named by the "UID" intent extra, and passes its UID and IP address to
 * DeviceUidUpdater. startSearch either uses the device's stored IP address at once or, when that
 * address is null, empty or contains "0.0.0", runs a background loop that restarts the LAN search
 * every 2 seconds. SearchHandler receives the results as message 17, and the first result matching
 * the UID stops the search and starts the updater. The flags searching and deviceConnected are
 * shared by that loop, the handler and onClick, and decide when the loop ends. Delayed messages
 * set in onResume show the finish button after 8 seconds and close the screen after 60 seconds;
 * onPause and onDestroy cancel them.
 */
package com.sylato;

import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.keeper.keeperplus.R;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.LanSearchResult;
import com.sylato.base.BaseActivity;
import com.sylato.bean.Device;
import com.sylato.event.listener.DeviceAddListener;
import com.sylato.fragment.DeviceManager;
import com.sylato.util.DeviceUidUpdater;
import com.sylato.util.DebugLog;
import com.sylato.util.AppManager;
import com.sylato.util.StringUtils;
import com.sylato.util.TaskExecutor;
import com.sylato.util.NetworkAddressHelper;
import com.sylato.util.LanSearchManager;
import com.sylato.util.DialogHelper;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.ArrayList;
import java.util.List;

public class UIDDeivceLanSearchActivity extends BaseActivity implements OnClickListener, DeviceAddListener {
    private static String logTag = "AddDeivceLanSearchActivity";

    private ListView deviceListView;

    private ImageView backImage;
    private TextView titleView;
    private ImageView rightImage;
    private TextView wifiNameView;
    private TextView suggestView;
    private NetworkAddressHelper wifiInfo;
    private WifiManager wifiManager;
    private SearchHandler handler;
    private Button finishButton;
    private LinearLayout tipsLayout;
    private ImageView selectImageView;
    /**
     * Set only by the selectAllMessage case: true when the Integer count in the message equals the
     * size of lanResults.
     */
    private boolean allSelected;
    private String username = "admin";
    private String password = "admin";
    /**
     * Because this is a final int initialised with a constant, it is a constant expression and can
     * be used as a case label in SearchHandler.
     */
    private final int selectAllMessage = 2009;
    String uid;
    Device selectedDevice;
    private long dbId;
    /**
     * Set to true once the updater has been given a UID and IP. Together with searching, it ends
     * the background search loop, which runs while (!deviceConnected || searching).
     */
    private boolean deviceConnected;

    private boolean searching = false;

    public List<LanSearchResult> searchResults = new ArrayList<LanSearchResult>();
    /**
     * Holds only distinct, non-empty, 20-character UIDs, filtered in the message 17 case.
     */
    private List<LanSearchResult> lanResults = new ArrayList<LanSearchResult>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modifyuid_device_lan_search);

        wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
        wifiInfo = new NetworkAddressHelper(this);
        // The handler is created on the main thread here, so the search results and timer messages
        // it receives are handled on the UI thread and can touch views.
        handler = new SearchHandler();

        uid = getIntent().getStringExtra("UID");
        // startSearch reads ipAddress and uid from this device, so this lookup must come before
        // the startSearch call below.
        selectedDevice = DeviceManager.findDeviceByUid(uid);

        initViews();
        startSearch();
        CPPPPIPCChannelManagement.getInstance().getHarewareInfo(uid);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (DeviceManager.isActivityTrackingEnabled()) {
            AppManager.getInstance().setListener(this);
        }
        // When Wi-Fi is disabled, none of the delayed messages below are scheduled, so neither the
        // timeout nor the finish button fires.
        if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_DISABLED) {
            wifiNameView.setVisibility(View.GONE);
        } else {
            wifiInfo = new NetworkAddressHelper(this);
            if (wifiInfo != null && wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
                // The name is shown only when it is longer than one character; otherwise the view
                // keeps its earlier visibility and text.
                if (wifiInfo.getWifiName().length() > 1) {
                    wifiNameView.setVisibility(View.VISIBLE);
                    String text = getString(R.string.Wi_Fi) + wifiInfo.getWifiName();
                    wifiNameView.setText(text);
                }
            }
            // onPause removes these messages, so each resume starts the full timers again. For
            // example, pausing at 50 s and resuming gives a fresh 60 s before the failure message
            // 404.
            handler.sendEmptyMessageDelayed(404, 60000);
            handler.sendEmptyMessageDelayed(405, 8000);
            handler.sendEmptyMessageDelayed(2222, 3000);
        }
    }

    private void initViews() {
        backImage = (ImageView) this.findViewById(R.id.back);
        titleView = (TextView) this.findViewById(R.id.title);
        rightImage = (ImageView) this.findViewById(R.id.right_image);
        wifiNameView = (TextView) this.findViewById(R.id.add_camera_wifi_name);
        suggestView = (TextView) this.findViewById(R.id.data_suggest_tv);

        deviceListView = (ListView) this.findViewById(R.id.lv_deivce_list);

        titleView.setText(getResources().getString(R.string.ShengJiXinXi));
        backImage.setImageResource(R.drawable.selector_back_img);
        backImage.setVisibility(View.VISIBLE);
        findViewById(R.id.left_ll).setOnClickListener(this);
        findViewById(R.id.left_ll).setOnClickListener(this);

        finishButton = (Button) this.findViewById(R.id.select_finish);
        finishButton.setOnClickListener(this);
        // Stays hidden until message 405 arrives, 8 seconds after resume or after the last finish
        // click.
        finishButton.setVisibility(View.GONE);
        tipsLayout = (LinearLayout) this.findViewById(R.id.list_tips);
        selectImageView = (ImageView) this.findViewById(R.id.select_imgs);
        this.findViewById(R.id.select_all_rel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_image:
                // A new search is started only when none is running, so repeated taps do not stack
                // restarts.
                if (!searching) {
                    searching = true;

                    lanSearcher.restart();
                }

                if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_DISABLED) {
                    wifiNameView.setVisibility(View.GONE);
                } else {
                    wifiInfo = new NetworkAddressHelper(this);
                    if (wifiInfo != null && wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
                        wifiNameView.setVisibility(View.VISIBLE);
                        String text = getString(R.string.Wi_Fi) + wifiInfo.getWifiName();
                        wifiNameView.setText(text);
                    }
                }
                break;
            case R.id.select_finish:
                // This is the same address test as in startSearch. Without a usable stored IP, the
                // current searcher is stopped and a fresh 2-second polling loop is started;
                // otherwise the stored address goes straight to the updater.
                if (selectedDevice.ipAddress == null || selectedDevice.ipAddress.isEmpty() || selectedDevice.ipAddress.contains("0.0.0")) {

                    lanSearcher.stop();
                    TaskExecutor.instance.execute(new Runnable() {

                        @Override
                        public void run() {
                            // Keep searching the LAN until the device has been found or the screen
                            // closes
                            while ((!deviceConnected || searching) && !isFinishing()) {
                                lanSearcher.start(handler);
                                SystemClock.sleep(2000);
                            }
                        }
                    });
                } else {
                    DebugLog.logDebug("", "selectedDevice.UID:" + selectedDevice.uid + "   UID selectedDevice.ipcIp:" + selectedDevice.ipAddress);
                    DeviceUidUpdater.getInstance().setHandler(handler);
                    DeviceUidUpdater.getInstance().startDiscovery(selectedDevice.uid, selectedDevice.ipAddress);
                    searching = false;

                    if (lanSearcher != null) {
                        lanSearcher.stop();
                    }

                    // Setting searching to false and deviceConnected to true makes the loop
                    // condition (!true || false) false, so any running search loop exits on its
                    // next check.
                    deviceConnected = true;
                }

                // The button is hidden and shown again after 8 seconds, so the user can retry if
                // no result has arrived.
                finishButton.setVisibility(View.GONE);
                handler.sendEmptyMessageDelayed(405, 8000);

                break;
            case R.id.left_ll:
                finishActivity();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b;

        // The back key is consumed here and goes through finishActivity, so it sets the same flag
        // as the on-screen back control.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishActivity();
            b = true;
        } else {
            UbiaApplication.isInForeground = true;
            b = super.onKeyDown(keyCode, event);
        }
        return b;
    }

    private void finishActivity() {
        UbiaApplication.isInForeground = true;
        finish();
    }

    @Override
    public void onDeviceListLoaded(List<Device> deviceList) {

    }

    @Override
    public void onDeviceStateChanged(String deviceId, boolean status) {

    }

    @Override
    public void onConnectionChanged(boolean isConnected) {

    }

    /**
     * On success, registers the device's account name with the push client, returns result code
     * 1114 with "db_id" to the caller, and stops the updater before closing. On failure, it only
     * shows an error.
     */
    @Override
    public void onAddDeviceResult(String deviceId, boolean success) {
        if (success) {
            MiPushClient.setUserAccount(UIDDeivceLanSearchActivity.this, StringUtils.toAccountName(deviceId), null);
            Toast.makeText(this, getText(R.string.ChengGongTianJiaSheBei).toString(), Toast.LENGTH_SHORT).show();
            Intent intent = new Intent();
            intent.putExtra("db_id", dbId);
            setResult(1114, intent);
            DeviceUidUpdater.getInstance().stopListening();
            finish();
        } else {
            UbiaApplication.getInstance().showError(AppManager.addDeviceError);
        }
    }

    @Override
    public void onModifyDeviceResult(String deviceId, boolean success) {

    }

    /**
     * Passes the result on to this screen's caller and closes when a child screen reports 18/18 or
     * returns 1114 to request 1113.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (18 == requestCode) {
            if (18 == resultCode) {
                setResult(resultCode, data);
                finish();
            }
        }
        if (requestCode == 1113 && resultCode == 1114) {
            setResult(resultCode, data);
            finish();
        }
    }

    /**
     * Scans the list in order and compares UIDs case-sensitively. Entries are never null or empty,
     * because only non-empty 20-character UIDs are added.
     */
    boolean isInLanResults(String UID) {
        boolean isIn = false;
        for (LanSearchResult tempLanResult : lanResults) {
            if (tempLanResult.UID.equals(UID)) {
                isIn = true;
                break;
            }
        }
        return isIn;
    }

    /**
     * Handles LAN results (17), the timeout (404), showing the finish button (405), the updater's
     * success (1118495) and select-all updates. It runs on the thread that created it in onCreate.
     */
    class SearchHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 17: {
                    DebugLog.logDebug("deviceinfo", "Search device in lan -- End. listSize = " + lanResults.size());

                    LanSearchResult mLanSearchResult = (LanSearchResult) msg.obj;
                    if (mLanSearchResult != null) {
                        DebugLog.logDebug("deviceinfo", "Search device in lan mLanSearchResult= " + mLanSearchResult.UID + "==============");
                        // isCheck records whether DeviceManager already holds this UID, and it is
                        // set even for results that are then dropped as duplicates.
                        mLanSearchResult.isCheck = DeviceManager.containsDevice(mLanSearchResult.UID);
                        // Keeps each UID once, and only if it is non-empty and exactly 20
                        // characters long; other results can still match below.
                        if (!isInLanResults(mLanSearchResult.UID) && !StringUtils.isEmpty(mLanSearchResult.UID) && mLanSearchResult.UID.length() == 20) {
                            lanResults.add(mLanSearchResult);
                        }
                    }

                    // Only the first matching result starts the updater, because deviceConnected
                    // becomes true and later matches are skipped.
                    if (!deviceConnected && mLanSearchResult != null) {
                        // Matches when the result UID equals the requested one ignoring case, or
                        // appears inside it; for example, a requested "X-ABCDEFGHIJ0123456789"
                        // contains the 20-character result "ABCDEFGHIJ0123456789".
                        if (uid.equalsIgnoreCase(mLanSearchResult.UID) || uid.contains(mLanSearchResult.UID)) {
                            DebugLog.logDebug("", "selectedDevice.UID:" + mLanSearchResult.UID + "   UID selectedDevice.ipcIp:" + mLanSearchResult.IP);
                            DeviceUidUpdater.getInstance().setHandler(handler);
                            DeviceUidUpdater.getInstance().startDiscovery(mLanSearchResult.UID, mLanSearchResult.IP);
                            searching = false;

                            if (lanSearcher != null) {
                                lanSearcher.stop();
                            }

                            deviceConnected = true;
                        }
                    }
                    break;
                }
                // Reached 60 seconds after resume unless the delayed message is cancelled first;
                // it reports failure, stops the updater and closes with a slide-down animation.
                case 404:
                    showMessage("" + getString(R.string.ShengJiShiBai));
                    DeviceUidUpdater.getInstance().stopListening();
                    finish();
                    overridePendingTransition(R.anim.pop_event_in, R.anim.slide_out_to_bottom);
                    break;
                case 405:
                    finishButton.setVisibility(View.VISIBLE);
                    break;
                // Stops the updater and closes the screen through every path of the dialog:
                // confirm, cancel or dismiss.
                case 1118495:
                    showMessage("" + getString(R.string.XiuGaiChengGong));
                    DeviceUidUpdater.getInstance().stopListening();
                    DialogHelper.getInstance().showDialog(UIDDeivceLanSearchActivity.this, getString(R.string.ShengJiChengGong), "", new DialogHelper.DialogCallback() {
                        @Override
                        public void onConfirm() {
                            finish();
                            overridePendingTransition(R.anim.pop_event_in, R.anim.slide_out_to_bottom);
                        }

                        @Override
                        public void onCancel() {
                            finish();
                            overridePendingTransition(R.anim.pop_event_in, R.anim.slide_out_to_bottom);
                        }

                        @Override
                        public void onDismiss() {
                            finish();
                        }
                    });
                    break;
                case selectAllMessage:
                    // The message carries a boxed Integer, which is unboxed here; a non-Integer
                    // object would fail the cast.
                    int allCount = (Integer) msg.obj;
                    if (lanResults.size() == allCount) {
                        allSelected = true;
                        selectImageView.setImageResource(R.drawable.guide_btn_choose);
                    } else {
                        allSelected = false;
                        selectImageView.setImageResource(R.drawable.guide_btn_choose_un);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The null check covers a pause before startSearch has created the searcher.
        if (lanSearcher != null) {
            lanSearcher.stop();
        }
        // Removing the pending messages prevents the timeout from finishing the screen, or the
        // button from appearing, while the screen is not in the foreground.
        handler.removeMessages(2222);
        handler.removeMessages(404);
        handler.removeMessages(405);
    }

    @Override
    protected void onDestroy() {
        if (lanSearcher != null) {
            lanSearcher.stop();
        }
        handler.removeMessages(2222);
        handler.removeMessages(404);
        handler.removeMessages(405);
        super.onDestroy();
    }

    /**
     * Created in startSearch and used both from the background loop and from the UI thread; calls
     * made before it exists are guarded by null checks.
     */
    LanSearchManager lanSearcher;

    /**
     * Resets the result list and flags before any search, so a search can only end through a later
     * match or the stored-address branch below.
     */
    private void startSearch() {
        lanResults.clear();
        deviceConnected = false;
        searching = true;

        suggestView.setText(getResources().getString(R.string.ShengJiZhongQingShaoHou));
        suggestView.setVisibility(View.VISIBLE);

        lanSearcher = new LanSearchManager(24220);
        // A stored address that is null, empty or contains "0.0.0" is treated as unusable, and the
        // LAN is searched instead.
        if (selectedDevice.ipAddress == null || selectedDevice.ipAddress.isEmpty() || selectedDevice.ipAddress.contains("0.0.0")) {

            // Each pass restarts the searcher with this screen's handler and then sleeps 2
            // seconds. The loop also ends when the screen is finishing, so closing the screen
            // stops the polling.
            TaskExecutor.instance.execute(new Runnable() {

                @Override
                public void run() {
                    // Keep searching the LAN until the device has been found or the screen closes
                    while ((!deviceConnected || searching) && !isFinishing()) {
                        lanSearcher.start(handler);
                        SystemClock.sleep(2000);
                    }
                }
            });
        } else {
            DebugLog.logDebug("", "selectedDevice.UID:" + selectedDevice.uid + "   UID selectedDevice.ipcIp:" + selectedDevice.ipAddress);
            DeviceUidUpdater.getInstance().setHandler(handler);
            DeviceUidUpdater.getInstance().startDiscovery(selectedDevice.uid, selectedDevice.ipAddress);
            // searching is false and deviceConnected is true, so a search loop started later from
            // onClick stops after its first pass.
            searching = false;

            if (lanSearcher != null) {
                lanSearcher.stop();
            }

            deviceConnected = true;
        }
    }

}
