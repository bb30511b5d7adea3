package com.yilian;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.keeper.keeperplus.R;
import com.sylato.base.BaseActivity;
import com.sylato.bean.Device;
import com.sylato.fragment.DeviceManager;

/**
 * The add form: the camera's UID comes in ("SCANRESULT_STR", or "cameraUid"), its name and
 * password are entered, and Add puts it in the device store and gives result 1114 back with its
 * "dev_uid". A camera held already is refused. The Yilian, show and login forms are this one.
 */
public class ConfigAddDeviceInfoActivity extends BaseActivity implements View.OnClickListener {
    private String uid;
    private EditText nameInput;
    private EditText passwordInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config_add_device);
        uid = getIntent().getStringExtra("SCANRESULT_STR");
        if (uid == null) {
            uid = getIntent().getStringExtra("cameraUid");
        }
        ((TextView) findViewById(android.support.v4.R.id.title)).setText(R.string.TianJiaSheXiangJi);
        ((ImageView) findViewById(R.id.back)).setImageResource(R.drawable.selector_back_img);
        findViewById(R.id.back).setVisibility(View.VISIBLE);
        findViewById(R.id.left_ll).setOnClickListener(this);
        findViewById(R.id.add_device_btn).setOnClickListener(this);
        ((TextView) findViewById(R.id.add_device_uid_tv)).setText(uid);
        nameInput = (EditText) findViewById(R.id.add_device_name_et);
        nameInput.setText(R.string.SheXiangJi);
        passwordInput = (EditText) findViewById(R.id.add_device_pwd_et);
        if (getIntent().getStringExtra("selectPWD") != null) {
            passwordInput.setText(getIntent().getStringExtra("selectPWD"));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left_ll) {
            finish();
            return;
        }
        Device device = new Device(uid, passwordInput.getText().toString(), "admin", "admin", false, false);
        if (nameInput.getText().length() > 0) {
            device.name = nameInput.getText().toString();
        }
        if (!DeviceManager.addDevice(device)) {
            showMessage(R.string.GaiSheYingJiYiCunZQSRLYGBH);
            return;
        }
        showMessage(R.string.ChengGongTianJiaSheBei);
        setResult(1114, new Intent().putExtra("dev_uid", uid));
        finish();
    }
}
