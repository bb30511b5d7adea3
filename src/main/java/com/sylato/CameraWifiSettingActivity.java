/*
 * Puts a camera onto a home Wi-Fi network from the phone. A button tap scans for the access point
 * named "MyAP" and joins it, and a connectivity receiver waits until the phone is on that network.
 * After a short delay it searches the LAN for the camera, making at most three attempts. The first
 * camera's UID is shortened and used to ask for its Wi-Fi list, which arrives on messageHandler,
 * fills wifiApList and opens a dialog where the user picks a network and enters a password. The
 * reply to that setting either restarts the phone's Wi-Fi and closes the screen or shows an error,
 * and the loading dialog covers each of these waits.
 */
package com.sylato;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.wifiap.scan.WifiApScanner;
import com.wifiap.listener.WifiApListener;
import com.keeper.keeperplus.R;
import com.tutk.IOTC.AVIOCTRLDEFs.SWifiAp;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.Packet;
import com.tutk.IOTC.st_LanSearchInfo;
import com.sylato.base.BaseActivity;
import com.sylato.util.DebugLog;
import com.sylato.util.NetworkAddressHelper;
import com.sylato.util.ResponseCodeParser;
import com.sylato.widget.LoadingDialog2;

import java.util.ArrayList;
import java.util.List;

public class CameraWifiSettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Registered only while waiting to join the camera's network; receiverRegistered tracks this
     * so the receiver is registered at most once and unregistered only while registered.
     */
    private ConnectionChangeReceiver connectionReceiver;
    private boolean receiverRegistered;

    private LoadingDialog2 loadingDialog;
    private AppInitializer configHelper;
    private NetworkAddressHelper wifiHelper;

    /**
     * SSID the phone was on when the screen opened, read before it moves to the camera's network;
     * used to preselect that network in the dialog.
     */
    private String currentSsid;
    /** The camera found on its own Wi-Fi, whose Wi-Fi list is asked and set. */
    private String cameraUid;
    /**
     * Shared list written by the scanner listener and by reply 833, and also the spinner's backing
     * data; both writers clear it before adding.
     */
    private List<SWifiAp> wifiApList = new ArrayList<SWifiAp>();

    /**
     * Search attempts since the last join of the camera's network; searchCamera increments it
     * before each search.
     */
    private int retryCount = 0;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.first_config);

        findViewById(R.id.btnFirstConfig).setOnClickListener(this);

        wifiHelper = new NetworkAddressHelper(this);
        currentSsid = wifiHelper.getCurrentSsid();

        connectionReceiver = new ConnectionChangeReceiver();

        loadingDialog = new LoadingDialog2(this);

        // Any list the scanner singleton delivers replaces the whole contents of wifiApList.
        WifiApScanner.getInstance().setWifiApListener(new WifiApListener() {
            public void onWifiApList(List<SWifiAp> list) {
                wifiApList.clear();
                wifiApList.addAll(list);
            }

        });
    }

    private void scanAndConnect() {
        new AsyncTask<Void, Void, Void>() {

            protected void onPreExecute() {
                super.onPreExecute();
                loadingDialog.showLoading();
            }

            protected Void doInBackground(Void... params) {
                try {
                    wifiHelper.openWifi();
                    wifiHelper.startScan(CameraWifiSettingActivity.this);
                    // The one-second pause lets the scan progress before onPostExecute reads the
                    // results; an interrupt only cuts the wait short, and onPostExecute still
                    // runs.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return null;
            }

            protected void onPostExecute(Void result) {
                List<ScanResult> devices = wifiHelper.getScanResults();

                String ssid = null;
                // Only the first result whose SSID is exactly "MyAP" is taken; with no match ssid
                // stays null and the else branch reports it.
                for (int i = 0; i < devices.size(); i++) {
                    ScanResult r = devices.get(i);

                    DebugLog.logDebug("result", r.SSID);
                    if (r.SSID.equals("MyAP")) {
                        ssid = r.SSID;
                        break;
                    }
                }

                if (ssid != null) {
                    // The receiver is registered before connecting so the broadcast caused by the
                    // join is caught; the flag keeps repeated taps from registering it again.
                    if (!receiverRegistered) {
                        IntentFilter filter = new IntentFilter();
                        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                        registerReceiver(connectionReceiver, filter);
                        receiverRegistered = true;
                    }
                    wifiHelper.connectWifi(wifiHelper.createWifiConfig(ssid));
                } else {
                    CameraWifiSettingActivity.this.getToastHelper().showToast(R.string.MeiYouZhaoDaoSheXiangJDAPQZS);
                    loadingDialog.dismissLoading();
                }
            }

        }.execute();
    }

    /**
     * Acts on the first broadcast where Wi-Fi is connected and available and the phone is on the
     * camera's "MyAP" (not the sticky broadcast of the network it was on before). It then
     * unregisters itself, so the search starts once per connection.
     */
    public class ConnectionChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (networkInfo != null && networkInfo.isConnected() && networkInfo.isAvailable()
                    && "MyAP".equals(new NetworkAddressHelper(context).getSsid())) {
                String connectedSSID = networkInfo.getExtraInfo();
                // The flag is cleared before unregistering so onDestroy does not unregister the
                // receiver a second time.
                receiverRegistered = false;
                CameraWifiSettingActivity.this.unregisterReceiver(connectionReceiver);
                // The Handler binds to the thread running onReceive, the main thread for a
                // receiver registered without a handler, and starts the search 3000 ms after the
                // join is seen.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Resetting here gives each join a fresh set of three attempts.
                        retryCount = 0;
                        searchCamera();
                    }
                }, 3000);
            }
        }
    };

    private void searchCamera() {
        // Counted before the search runs: after a reset to 0 the first call makes it 1, failures
        // lead to calls 2 and 3, and when the third also finds nothing 3 < 3 is false and the
        // not-found toast shows.
        retryCount++;
        new AsyncTask<Void, Void, st_LanSearchInfo[]>() {

            protected void onPreExecute() {

                loadingDialog.showLoading();
            }

            protected st_LanSearchInfo[] doInBackground(Void... arg0) {
                // Blocking LAN search kept off the UI thread; a null or empty array counts as not
                // found.
                return CPPPPIPCChannelManagement.getInstance().searchLan();
            }

            protected void onPostExecute(st_LanSearchInfo[] result) {
                if (result != null && result.length > 0) {
                    // Only the first camera found is used; its UID bytes become a String in the
                    // platform default charset.
                    String remoteUID = new String(result[0].UID);

                    parseUid(remoteUID);

                } else {
                    // The dialog is dismissed before a retry, and the retry's onPreExecute shows
                    // it again.
                    loadingDialog.dismissLoading();
                    if (retryCount < 3) {
                        searchCamera();
                    } else
                        getToastHelper().showToast(R.string.SheXiangJiWeiZhaoDaoQZS);
                }
            }

        }.execute();

    }

    protected void parseUid(String remoteUID) {
        // Keeps the characters at even positions 0, 2, ..., 18, so remoteUID needs at least 19
        // characters; for example "aXbYcZdWeVfUgThSiRjQ" gives "abcdefghij".
        String uid = "";
        for (int i = 0; i < 10; i++) {
            uid += remoteUID.charAt(i * 2);
        }
        // The camera's Wi-Fi list comes back as reply 833 to messageHandler.
        cameraUid = uid;
        // The handler must be in place before getWifiApList sends the request.
        CPPPPIPCChannelManagement.getInstance().setIOCtrlHandler(messageHandler);
        CPPPPIPCChannelManagement.getInstance().getWifiApList(cameraUid);
    }

    public void onClick(View view) {
        // Only one button is bound here, and every tap restarts the whole flow from the Wi-Fi
        // scan.
        scanAndConnect();
    }

    protected void selectCurrentAp() {
        // An empty list, as after a reply with no usable records, shows a toast and no dialog
        // opens.
        if (wifiApList.size() <= 0) {
            this.getToastHelper().showToast(R.string.SheXiangJiWuFaSouSDWiFiQZS);
        } else {
            // Defaults to the first network when currentSsid is null or matches no ssid; the first
            // exact match wins.
            int selectIndex = 0;
            if (currentSsid != null) {
                for (int i = 0; i < wifiApList.size(); i++) {
                    SWifiAp ap = wifiApList.get(i);
                    if (currentSsid.equals(ap.ssid)) {
                        selectIndex = i;
                        break;
                    }
                }
            }

            showWifiDialog(selectIndex);
        }
    }

    /**
     * Maps enctype codes 0 to 6 to labels; any other value gives an empty string.
     */
    private String getEncryptionName(int enctype) {
        String encryptionName = "";
        switch (enctype) {
            case 0:
                encryptionName = "INVALID";
                break;
            case 1:
                encryptionName = "NONE";
                break;
            case 2:
                encryptionName = "WEP";
                break;
            case 3:
                encryptionName = "WPA TKIP";
                break;
            case 4:
                encryptionName = "WPA AES";
                break;
            case 5:
                encryptionName = "WPA2 TKIP";
                break;
            case 6:
                encryptionName = "WPA2 AES";
                break;
        }
        return encryptionName;
    }

    private void showWifiDialog(int index) {
        // index must be valid in wifiApList, which holds because selectCurrentAp calls this only
        // with a non-empty list.
        final SWifiAp ap = wifiApList.get(index);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View wifiDialogView = inflater.inflate(R.layout.setwifidialog2, null);

        final TextView signalLevel = (TextView) wifiDialogView.findViewById(R.id.text5);
        final TextView encryptionType = (TextView) wifiDialogView.findViewById(R.id.text6);

        final EditText passwordText = (EditText) wifiDialogView.findViewById(R.id.text4);

        // The adapter shows the shared wifiApList directly, each item labelled by its toString().
        final ArrayAdapter<SWifiAp> adapter = new ArrayAdapter<SWifiAp>(this,
                android.R.layout.simple_spinner_item, wifiApList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        final Spinner apSpinner = (Spinner) wifiDialogView.findViewById(R.id.apname);
        apSpinner.setAdapter(adapter);
        apSpinner.setSelection(index);
        apSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            // Refreshes the signal and encryption labels from the spinner's current item whenever
            // the choice changes.
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                SWifiAp selectedAp = (SWifiAp) apSpinner.getSelectedItem();
                signalLevel.setText(selectedAp.signal + "%");
                encryptionType.setText(getEncryptionName(selectedAp.enctype));
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }

        });

        // Fills the labels for the preselected network at once, before any selection callback.
        signalLevel.setText(ap.signal + "%");
        encryptionType.setText(getEncryptionName(ap.enctype));

        // The password starts masked; the checkbox swaps between plain and masked transformation
        // methods.
        passwordText.setTransformationMethod(PasswordTransformationMethod.getInstance());

        CheckBox showPwdBox = (CheckBox) wifiDialogView.findViewById(R.id.checkBox1);

        showPwdBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    passwordText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                else
                    passwordText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }

        });

        new AlertDialog.Builder(this).setView(wifiDialogView).setTitle(R.string.SheXiangJiWiFiSZ)
                .setPositiveButton(R.string.QueDing, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Uses the spinner's choice at confirm time, not the preselected ap; the
                        // reply arrives as 835 on messageHandler while the loading dialog stays
                        // up.
                        SWifiAp ap = (SWifiAp) apSpinner.getSelectedItem();
                        String password = passwordText.getText().toString();
                        loadingDialog.showLoading();
                        CPPPPIPCChannelManagement.getInstance().setWifi(cameraUid, ap.ssid, password);
                    }
                }).setNegativeButton(R.string.QuXiao, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setCancelable(true).create().show();
    }

    protected void onDestroy() {
        super.onDestroy();

        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so it is called only while the flag is set.
        if (receiverRegistered)
            unregisterReceiver(connectionReceiver);

        if (configHelper != null) {
        }

    }

    /**
     * Created during construction on the main thread, so messages are handled there and can touch
     * views and dialogs directly.
     */
    private Handler messageHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 833: // Wi-Fi AP list response
                    loadingDialog.dismissLoading();
                    Bundle bundle = msg.getData();
                    byte[] data = bundle.getByteArray("data");
                    wifiApList.clear();
                    // The first four bytes hold the record count in little-endian order; null or
                    // shorter data gives a count of 0, so the loop never reads data.
                    int count = (data != null && data.length >= 4) ? Packet.byteArrayToInt_Little(data, 0) : 0;
                    int structSize = SWifiAp.getTotalSize();
                    byte[] ssidBytes = new byte[32];
                    for (int i = 0; i < count; i++) {
                        // Record i starts after the count at 4 + i * structSize, e.g. the third
                        // record (i = 2) at 4 + 2 * structSize; a record that would run past the
                        // end stops parsing and keeps those already read.
                        int offset = 4 + i * structSize;
                        if (offset + 32 + 4 > data.length || offset + structSize > data.length) {
                            break;
                        }
                        // Each record is a 32-byte SSID followed by one byte each for signal,
                        // enctype, mode and status.
                        System.arraycopy(data, 4 + i * structSize, ssidBytes, 0, 32);
                        byte signal = data[4 + i * structSize + 32];
                        byte enctype = data[4 + i * structSize + 32 + 1];
                        byte mode = data[4 + i * structSize + 32 + 2];
                        byte status = data[4 + i * structSize + 32 + 3];
                        wifiApList.add(new SWifiAp(ssidBytes, signal, enctype, mode, status));
                    }

                    // Opens the picker dialog, or only a toast when no records were parsed.
                    selectCurrentAp();
                    break;
                case 835: // set Wi-Fi response
                    Bundle bundle2 = msg.getData();
                    byte[] data2 = bundle2.getByteArray("data");
                    int result = ResponseCodeParser.parseResultCode(data2);
                    if (result == 0)// 设置成功
                    {

                        // On success, Wi-Fi is switched off, turned back on 500 ms later, and the
                        // screen closes two seconds after that.
                        wifiHelper.closeWifi();

                        new Handler().postDelayed(new Runnable() {
                            public void run() {

                                wifiHelper.openWifi();

                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        loadingDialog.dismissLoading();
                                        getToastHelper().showToast(R.string.SheZhiWiFiCG);
                                        finish();
                                    }
                                }, 2000);

                            }
                        }, 500);


                    } else {
                        // A non-zero result leaves the screen open with an error toast.
                        loadingDialog.dismissLoading();
                        getToastHelper().showToast(R.string.SheZhiwifiLJSBKNYYMMCWLYXZ);
                    }
                    break;
                // Code -1 ends the current wait with its own toast.
                case -1:
                    loadingDialog.dismissLoading();
                    getToastHelper().showToast(R.string.LianJieSheXiangJiShiB);
                    break;
            }
        }
    };

}
