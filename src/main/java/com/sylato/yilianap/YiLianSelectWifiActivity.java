package com.sylato.yilianap;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.keeper.keeperplus.R;
import com.sylato.base.BaseActivity;
import com.sylato.manager.SettingResultManager;
import com.sylato.manager.listener.SettingResultListener;
import com.tutk.IOTC.CPPPPIPCChannelManagement;

import java.util.ArrayList;
import java.util.List;

/**
 * The Wi-Fi step of adding a camera through its own Wi-Fi: the home Wi-Fi is picked from the
 * networks the phone sees (the cameras' own IPC_ ones left out) or typed, and sent with its
 * password to the camera ("SCANRESULT_STR", or its address "STR_IP_STR" while its UID is not
 * known). When the camera takes it, 1114 goes back with "dev_uid" and "SSID_STR". The keeper AP
 * and fast-configure screens are this one.
 */
public class YiLianSelectWifiActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, SettingResultListener {
    private final List<String> networks = new ArrayList<String>();
    private String uid;
    private String camera;
    private EditText ssidInput;
    private EditText passwordInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_wifi);
        uid = getIntent().getStringExtra("SCANRESULT_STR");
        camera = uid != null ? uid : getIntent().getStringExtra("STR_IP_STR");
        ((TextView) findViewById(android.support.v4.R.id.title)).setText(R.string.SheXiangJiWiFiSZ);
        ((ImageView) findViewById(R.id.back)).setImageResource(R.drawable.selector_back_img);
        findViewById(R.id.back).setVisibility(View.VISIBLE);
        findViewById(R.id.left_ll).setOnClickListener(this);
        findViewById(R.id.wifi_send_btn).setOnClickListener(this);
        ssidInput = (EditText) findViewById(R.id.wifi_ssid_et);
        ssidInput.setText(getIntent().getStringExtra("SSID_STR"));
        passwordInput = (EditText) findViewById(R.id.wifi_pwd_et);
        passwordInput.setText(getIntent().getStringExtra("SSID_KEY_STR2"));
        List<ScanResult> seen = ((WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getScanResults();
        for (ScanResult network : seen == null ? new ArrayList<ScanResult>() : seen) {
            if (network.SSID.length() > 0 && !network.SSID.contains("IPC_") && !networks.contains(network.SSID)) {
                networks.add(network.SSID);
            }
        }
        ListView list = (ListView) findViewById(R.id.wifi_list);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, networks));
        list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ssidInput.setText(networks.get(position));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left_ll) {
            finish();
            return;
        }
        SettingResultManager.getInstance().setListener(this);
        CPPPPIPCChannelManagement.getInstance().setCameraWifi(camera, ssidInput.getText().toString(),
                passwordInput.getText().toString());
    }

    @Override
    public void onSettingResult(boolean bSuccess) {
        if (!bSuccess) {
            showMessage(R.string.SheZhiwifiLJSBKNYYMMCWLYXZ);
            return;
        }
        showMessage(R.string.SheZhiWiFiCG);
        setResult(1114, new Intent().putExtra("dev_uid", uid).putExtra("SSID_STR", ssidInput.getText().toString()));
        finish();
    }

    @Override
    protected void onDestroy() {
        if (SettingResultManager.getInstance().getListener() == this) {
            SettingResultManager.getInstance().setListener(null);
        }
        super.onDestroy();
    }
}
