/*
 * Shows one alarm call read from the intent's "alarmMessage" extra: the title is the stored
 * device's name when DeviceManager knows the uid, otherwise the uid itself, and an empty call text
 * falls back to the generic alarm_call string. Hang-up only finishes the screen. The alarm-showing
 * flag that MainActivity sets before opening this screen is cleared in onDestroy.
 */
package com.calmedor;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.keeper.keeperplus.R;
import com.sylato.base.BaseActivity;
import com.sylato.bean.Device;
import com.sylato.fragment.DeviceManager;

/**
 * The alarm call screen: the device that calls, the call's text and date, and hang up.
 */
public class PhoneMessageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_message);
        AlarmMessage message = (AlarmMessage) getIntent().getSerializableExtra("alarmMessage");
        Device device = DeviceManager.getDevice(message.uid);
        ((TextView) findViewById(android.support.v4.R.id.title)).setText(device == null ? message.uid : device.name);
        ((TextView) findViewById(R.id.call_content_tv)).setText(TextUtils.isEmpty(message.content) ? getString(R.string.alarm_call) : message.content);
        ((TextView) findViewById(R.id.call_date_tv)).setText(message.date);
        findViewById(R.id.hang_up_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cleared here rather than in the hang-up click, so leaving by back also resets the flag.
        DeviceManager.getInstance().setAlarmShowing(false);
        super.onDestroy();
    }
}
