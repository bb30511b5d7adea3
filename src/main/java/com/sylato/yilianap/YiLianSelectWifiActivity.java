package com.sylato.yilianap;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.keeper.keeperplus.R;
import com.sylato.base.BaseActivity;
import com.tutk.IOTC.AVIOCTRLDEFs.SWifiAp;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.Packet;
import com.tutk.IOTC.st_LanSearchInfo;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The Wi-Fi step of adding a camera through its own Wi-Fi: the camera ("SCANRESULT_STR", or the
 * one the LAN search finds on the camera Wi-Fi the phone has joined) lists the networks it sees
 * (reply 833); the home Wi-Fi is picked or typed and sent with its password (reply 835). When the
 * camera joins it, 1114 goes back with "dev_uid" and "SSID_STR". The keeper AP and fast-configure
 * screens are this one.
 */
public class YiLianSelectWifiActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    private final List<SWifiAp> networks = new ArrayList<SWifiAp>();
    private ArrayAdapter<SWifiAp> adapter;
    private volatile String uid;
    private EditText ssidInput;
    private EditText passwordInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_wifi);
        uid = getIntent().getStringExtra("SCANRESULT_STR");
        ((TextView) findViewById(android.support.v4.R.id.title)).setText(R.string.SheXiangJiWiFiSZ);
        ((ImageView) findViewById(R.id.back)).setImageResource(R.drawable.selector_back_img);
        findViewById(R.id.back).setVisibility(View.VISIBLE);
        findViewById(R.id.left_ll).setOnClickListener(this);
        findViewById(R.id.wifi_send_btn).setOnClickListener(this);
        ssidInput = (EditText) findViewById(R.id.wifi_ssid_et);
        ssidInput.setText(getIntent().getStringExtra("SSID_STR"));
        passwordInput = (EditText) findViewById(R.id.wifi_pwd_et);
        passwordInput.setText(getIntent().getStringExtra("SSID_KEY_STR2"));
        adapter = new ArrayAdapter<SWifiAp>(this, android.R.layout.simple_list_item_1, networks);
        ListView list = (ListView) findViewById(R.id.wifi_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        CPPPPIPCChannelManagement.getInstance().setIOCtrlHandler(replies);
        // The LAN search waits for the cameras' answers, so it runs off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (uid == null) {
                    st_LanSearchInfo[] found = CPPPPIPCChannelManagement.getInstance().searchLan();
                    if (found == null || found.length == 0) {
                        replies.sendEmptyMessage(0);
                        return;
                    }
                    uid = new String(found[0].UID, Charset.forName("UTF-16LE")).trim();
                }
                CPPPPIPCChannelManagement.getInstance().getWifiApList(uid);
            }
        }).start();
    }

    private final Handler replies = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            byte[] data = msg.getData().getByteArray("data");
            if (msg.what == 0) {
                showMessage(R.string.SheXiangJiWeiZhaoDaoQZS);
            } else if (msg.what == 833) {
                // A little-endian count, then a record of SWifiAp.getTotalSize() bytes each: the
                // 32-byte name, then signal, encryption, mode and status.
                int size = SWifiAp.getTotalSize();
                networks.clear();
                for (int i = 0; i < Packet.byteArrayToInt_Little(data, 0) && 4 + (i + 1) * size <= data.length; i++) {
                    int at = 4 + i * size;
                    networks.add(new SWifiAp(Arrays.copyOfRange(data, at, at + 32), data[at + 32], data[at + 33],
                            data[at + 34], data[at + 35]));
                }
                adapter.notifyDataSetChanged();
            } else if (msg.what == 835 && Packet.byteArrayToInt_Little(data, 0) != 0) {
                showMessage(R.string.SheZhiwifiLJSBKNYYMMCWLYXZ);
            } else if (msg.what == 835) {
                showMessage(R.string.SheZhiWiFiCG);
                setResult(1114, new Intent().putExtra("dev_uid", uid).putExtra("SSID_STR", ssidInput.getText().toString()));
                finish();
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ssidInput.setText(networks.get(position).ssid);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left_ll) {
            finish();
            return;
        }
        CPPPPIPCChannelManagement.getInstance().setWifi(uid, ssidInput.getText().toString(),
                passwordInput.getText().toString());
    }

    @Override
    protected void onDestroy() {
        CPPPPIPCChannelManagement.getInstance().setIOCtrlHandler(null);
        super.onDestroy();
    }
}
