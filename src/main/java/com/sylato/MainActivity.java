/*
 * Rebuilds the device list from DeviceManager.devices on every resume, so devices added or removed
 * on other screens show on return. An alarm extra opens PhoneMessageActivity only if its uid
 * equals pendingTarget. The alarm-showing flag is set before the call screen starts, and that
 * screen clears it in its onDestroy.
 */
package com.sylato;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calmedor.AlarmMessage;
import com.calmedor.PhoneMessageActivity;
import com.keeper.keeperplus.R;
import com.sylato.base.BaseActivity;
import com.sylato.bean.Device;
import com.sylato.fragment.DeviceManager;

/**
 * The home screen: the devices the app holds, each with its name and uid. Opened with an alarm
 * call ("alarmMessage") of the device UbiaApplication.pendingTarget names, it shows the call.
 */
public class MainActivity extends BaseActivity {
    private ArrayAdapter<Device> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ((TextView) findViewById(android.support.v4.R.id.title)).setText(R.string.app_name);
        adapter = new ArrayAdapter<Device>(this, android.R.layout.simple_list_item_2, android.R.id.text1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // super.getView inflates or reuses the row and fills text1 from toString; both
                // lines are then overwritten with name and uid.
                View view = super.getView(position, convertView, parent);
                Device device = getItem(position);
                ((TextView) view.findViewById(android.R.id.text1)).setText(device.name);
                ((TextView) view.findViewById(android.R.id.text2)).setText(device.uid);
                return view;
            }
        };
        ListView list = (ListView) findViewById(R.id.device_list);
        list.setEmptyView(findViewById(R.id.empty_tv));
        list.setAdapter(adapter);
        AlarmMessage alarm = (AlarmMessage) getIntent().getSerializableExtra("alarmMessage");
        if (alarm != null && alarm.uid.equals(UbiaApplication.pendingTarget)) {
            // Clearing the target stops a rerun of onCreate with the same intent, as after a
            // rotation, from opening the call screen again, unless the alarm's uid is itself
            // empty.
            UbiaApplication.pendingTarget = "";
            DeviceManager.getInstance().setAlarmShowing(true);
            startActivity(new Intent(this, PhoneMessageActivity.class).putExtra("alarmMessage", alarm));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared before refilling so the list never holds a device twice.
        adapter.clear();
        adapter.addAll(DeviceManager.devices);
    }
}
