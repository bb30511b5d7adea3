/*
 * Runs one NvrSearchManager for the screen's lifetime: started in onCreate, restarted on
 * pull-to-refresh and stopped in onDestroy. Its results reach searchHandler, which keeps
 * scannedResults unique by UID and pushes the list to the adapter. uiHandler, handed to the
 * adapter, turns a row count into the select-all icon. Select-all rewrites every result's isSelect
 * and rebuilds selectedResults, and finishing stores one Device per picked result.
 */
package com.sylato;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.keeper.keeperplus.R;
import com.mobeta.android.dslv.SteRefreshLayout;
import com.sylato.adapter.LanSearchAdapter;
import com.sylato.base.BaseActivity;
import com.sylato.bean.Device;
import com.sylato.fragment.DeviceManager;
import com.sylato.util.NvrSearchManager;
import com.sylato.util.StringUtils;
import com.tutk.IOTC.LanSerchNVRResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the NVRs on the LAN (NvrSearchManager; they answer on the app's search port 24220) and
 * adds the picked ones to the device store, then gives result 1114 back.
 */
public class AddDeivceLanSearchActivity extends BaseActivity implements View.OnClickListener {
    /** The NVRs picked in the list; LanSearchAdapter keeps it. */
    public List<LanSerchNVRResult> selectedResults = new ArrayList<LanSerchNVRResult>();
    /**
     * Every NVR reported so far, one per UID; a refresh does not clear it, so earlier finds stay
     * listed.
     */
    private final List<LanSerchNVRResult> scannedResults = new ArrayList<LanSerchNVRResult>();
    private LanSearchAdapter adapter;
    private NvrSearchManager searchTask;
    private TextView suggestText;
    private ImageView selectImage;
    /**
     * Tracks the select-all icon; flipped by the select-all row and recomputed from counts in
     * uiHandler.
     */
    private boolean allSelected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_device_lan_search);
        ((TextView) findViewById(android.support.v4.R.id.title)).setText(R.string.JuYuWangSouSuoTianJ);
        ((ImageView) findViewById(R.id.back)).setImageResource(R.drawable.selector_back_img);
        findViewById(R.id.back).setVisibility(View.VISIBLE);
        findViewById(R.id.left_ll).setOnClickListener(this);
        findViewById(R.id.select_all_rel).setOnClickListener(this);
        findViewById(R.id.select_finish).setOnClickListener(this);
        ((TextView) findViewById(R.id.add_device_indicate)).setText(R.string.QingXuanZeXuYaoTianJDSXJSB);
        selectImage = (ImageView) findViewById(R.id.select_imgs);
        suggestText = (TextView) findViewById(R.id.data_suggest_tv);
        suggestText.setText(R.string.ZhengZaiSouSuo);
        adapter = new LanSearchAdapter(this, uiHandler);
        ((ListView) findViewById(R.id.lv_deivce_list)).setAdapter(adapter);
        ((SteRefreshLayout) findViewById(R.id.refresh_view)).setOnRefreshListener(new SteRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SteRefreshLayout refreshLayout) {
                searchTask.restart();
                refreshLayout.refreshFinish(1);
            }
        });
        searchTask = new NvrSearchManager(24220);
        searchTask.start(searchHandler);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.left_ll:
            finish();
            break;
        case R.id.select_all_rel:
            // selectedResults is rebuilt from scratch. With three results, one of them already
            // added (isCheck), turning select-all on sets isSelect on all three but puts only the
            // other two in selectedResults; turning it off clears every flag and leaves the list
            // empty.
            allSelected = !allSelected;
            selectedResults.clear();
            for (LanSerchNVRResult result : scannedResults) {
                result.isSelect = allSelected;
                if (allSelected && !result.isCheck) {
                    selectedResults.add(result);
                }
            }
            selectImage.setImageResource(allSelected ? R.drawable.guide_btn_choose : R.drawable.guide_btn_choose_un);
            adapter.setData(scannedResults);
            break;
        case R.id.select_finish:
            if (selectedResults.isEmpty()) {
                showMessage(R.string.QingXuanZeXuYaoTianJDSXJSB);
                break;
            }
            for (LanSerchNVRResult result : selectedResults) {
                // Each picked NVR gets fixed admin credentials, the result's IP, and a name made
                // of nvr_name plus the start of its UID.
                Device device = new Device(result.UID, "admin", "admin", "admin", false, false);
                device.name = getString(R.string.nvr_name) + " " + StringUtils.substring(result.UID, 0, 3);
                device.ipAddress = result.IP;
                DeviceManager.addDevice(device);
            }
            showMessage(R.string.ChengGongTianJiaSheBei);
            // Result 1114 is set only on this path; leaving through left_ll sets none.
            setResult(1114);
            finish();
            break;
        }
    }

    /** 17 carries an NVR found (listed once per UID), 18 ends a search that could not listen. */
    private final Handler searchHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 17) {
                LanSerchNVRResult result = (LanSerchNVRResult) msg.obj;
                for (LanSerchNVRResult listed : scannedResults) {
                    // A UID already listed returns here, so a repeated reply adds no row and does
                    // not touch the adapter or the hint text.
                    if (listed.UID.equals(result.UID)) {
                        return;
                    }
                }
                scannedResults.add(result);
                adapter.setData(scannedResults);
                suggestText.setVisibility(View.GONE);
            } else if (msg.what == 18 && scannedResults.isEmpty()) {
                suggestText.setText(R.string.WeiJianCeDaoSheXiangJ);
            }
        }
    };

    /** 2009 carries the added plus picked rows: all rows means all are selected. */
    private final Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.obj is unboxed and compared with the total: 5 results with 2 added and 3 picked
            // gives 5, so allSelected turns true and the next select-all tap turns it off.
            allSelected = (Integer) msg.obj == scannedResults.size();
            selectImage.setImageResource(allSelected ? R.drawable.guide_btn_choose : R.drawable.guide_btn_choose_un);
        }
    };

    @Override
    protected void onDestroy() {
        // The only stop of the search started in onCreate; onRefresh reuses the same instance.
        searchTask.stop();
        super.onDestroy();
    }
}
