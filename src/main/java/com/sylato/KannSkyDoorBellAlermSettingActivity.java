/*
 * Lets the user choose, per device, how doorbell and motion alerts are shown and sounded, and set
 * a daily do-not-disturb window, keeping each choice in PreferenceStore under a key ending in the
 * device uid from the launching intent. onCreate reads the uid first, then initViews loads the
 * three integer choices and colours the matching option green, after which the switch image and
 * window text are restored. onClick serves the eleven registered views: most option taps write
 * their value at once, while the save view rewrites all six values together. showTimePickerDialog
 * splits the "HH:MM" strings into four wheels and accepts a new hour or minute only if the
 * window's end stays at or after its start.
 */
package com.sylato;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.keeper.keeperplus.R;
import com.sylato.base.BaseActivity;
import com.sylato.util.PreferenceStore;
import com.sylato.util.StringUtils;
import com.sylato.util.ToastUtil;
import com.sylato.util.DeviceModelUtil;
import com.sylato.widget.DatePiView;

import java.util.ArrayList;
import java.util.List;

public class KannSkyDoorBellAlermSettingActivity extends BaseActivity implements View.OnClickListener {
    private ImageView dataTrafficRemindIv;
    private TextView nodisturbTimeTv;   //免打扰时间
    private TextView dingdongTv,systemRingTv,visiteMuteTv,pirSystemRingTv,windBellTv,alarmMuteTv;
    private RelativeLayout dontDisturbRl;
    private TextView saveTv;
    private RelativeLayout timeRel;
    private TextView bannersTv;
    private TextView telephoneModeTv;
    /**
     * Whether do-not-disturb is on; it drives both the switch image and whether the window text is
     * shown.
     */
    private boolean noDisturbChecked;
    /**
     * Window bounds kept as "HH:MM" strings; the picker code splits them at the first colon, so
     * they must always hold one.
     */
    private String startTime;
    private String endTime;
    private String deviceUid;
    /**
     * 1 selects banners and 2 selects telephone mode, matching the values written in onClick.
     */
    private int messageTypeCheck;
    /**
     * 0 selects dingdong, 1 the system ring and 2 the mute option for visits.
     */
    private int messageTypeVoice;
    /**
     * 1 selects the motion system ring, 2 the wind bell and 3 the alarm mute option.
     */
    private int pirVoice;
    /**
     * Zero-padded wheel labels whose list index equals their numeric value, filled at the end of
     * onCreate.
     */
    private List<String> hourList = new ArrayList<>();
    private List<String> minuteList = new ArrayList<>();
    private String startHour;
    private String startMinute;
    private String endHour;
    private String endMinute;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kannsky_doorbell_alerm_setting);
        // The uid must be read before initViews, because every preference key there is built from
        // it; a missing extra leaves it null, and string concatenation then turns the key suffix
        // into "null".
        deviceUid = getIntent().getStringExtra("uid");
        initViews();
        // With nothing stored, the switch is off and the window spans the whole day, 00:00 to
        // 23:59.
        noDisturbChecked = PreferenceStore.getInstance().getBooleanWithDefault("IS_NODISTRUB_CHECKED"+deviceUid, false);
        startTime = PreferenceStore.getInstance().getStringWithDefault("IS_DONT_DISTURE_START_TIME"+deviceUid,"00:00");
        endTime  = PreferenceStore.getInstance().getStringWithDefault("IS_DONT_DISTURE_END_TIME"+deviceUid,"23:59");
        setSwitchImage(dataTrafficRemindIv, noDisturbChecked);
        setSwitchImage(dataTrafficRemindIv, noDisturbChecked);
        nodisturbTimeTv.setText(startTime+"-"+endTime);
        // The text is only made visible here, never hidden, so when the switch is off the layout's
        // own visibility applies.
        if (noDisturbChecked) {
            nodisturbTimeTv.setVisibility(View.VISIBLE);
        }
        setSwitchImage(dataTrafficRemindIv,noDisturbChecked);
        // One loop fills both lists: i below 24 also adds an hour label. For i = 5 both get "05";
        // for i = 42 only minutes gets "42". This lets a parsed value be used directly as a wheel
        // index.
        for (int i = 0; i < 60; i++) {
            if (i < 24){
                hourList.add(i < 10 ? "0" + i : "" + i );
            }
            minuteList.add(i < 10 ? "0" + i : "" + i );
        }
    }

    /**
     * Shows the on or off drawable for a switch; nothing else about the view changes.
     */
    private void setSwitchImage(ImageView iv, boolean checked) {
        if (checked) {
            iv.setImageResource(R.drawable.setting_switch_on);
        } else {
            iv.setImageResource(R.drawable.setting_switch_off);
        }
    }

    public void initViews() {
        ImageView back = (ImageView) findViewById(R.id.back);
        back.setImageResource(R.drawable.selector_back_img);
        back.setVisibility(View.VISIBLE);
        TextView title = (TextView) findViewById(android.support.v4.R.id.title);
        // The title depends on the device model reported by DeviceModelUtil.
        if (DeviceModelUtil.isModel40()) {
            title.setText(""+getString(R.string.LingShengSheZhi));
        }else {
            title.setText(""+getString(R.string.QingJingMoShi));
        }
        findViewById(R.id.left_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KannSkyDoorBellAlermSettingActivity.this.finish();
            }
        });
        // The three choices are loaded before any view is coloured, because the highlighting below
        // branches on them.
        messageTypeCheck = PreferenceStore.getInstance().getInt("MESSAGETYPE_CHECK"+deviceUid);
        messageTypeVoice = PreferenceStore.getInstance().getInt("MESSAGETYPE_VOICE"+deviceUid);
        pirVoice = PreferenceStore.getInstance().getInt("PIR_VOICE"+deviceUid);
        telephoneModeTv = (TextView) findViewById(R.id.telephone_mode_tv);
        bannersTv = (TextView) findViewById(R.id.banners_tv);
        systemRingTv = (TextView) findViewById(R.id.system_ring_tv);
        dingdongTv = (TextView) findViewById(R.id.dingdong_tv);
        visiteMuteTv = (TextView) findViewById(R.id.visite_mute_tv);
        pirSystemRingTv = (TextView) findViewById(R.id.pir_system_ring_tv);
        windBellTv = (TextView) findViewById(R.id.wind_bell_tv);
        alarmMuteTv = (TextView) findViewById(R.id.alarm_mute_tv);
        dontDisturbRl = (RelativeLayout) findViewById(R.id.dont_disturb_rl);
        dataTrafficRemindIv = (ImageView) findViewById(R.id.data_traffic_remind_iv);
        nodisturbTimeTv = (TextView) findViewById(R.id.nodisturb_time_tv);
        saveTv =(TextView) findViewById(R.id.save_tv);
        timeRel = (RelativeLayout) findViewById(R.id.time_rel);
        // Only one option per group is turned green; the others keep their layout colour. Any
        // value other than 1 or 3, including 2, highlights the wind bell.
        if (pirVoice == 1){
            pirSystemRingTv.setTextColor(getResources().getColor(R.color.green));
        }else if (pirVoice == 3){
            alarmMuteTv.setTextColor(getResources().getColor(R.color.green));
        }else {
            windBellTv.setTextColor(getResources().getColor(R.color.green));
        }
        // A value that is neither 1 nor 2 makes this branch write 2 to the store and highlight
        // telephone mode.
        if (messageTypeCheck == 1){
            bannersTv.setTextColor(getResources().getColor(R.color.green));
        }else if (messageTypeCheck == 2){
            telephoneModeTv.setTextColor(getResources().getColor(R.color.green));
        }else {
            PreferenceStore.getInstance().putInt("MESSAGETYPE_CHECK" + deviceUid,2);
            telephoneModeTv.setTextColor(getResources().getColor(R.color.green));
        }
        // 0 highlights dingdong, 2 the mute option, and every other value falls to the system
        // ring.
        if (messageTypeVoice == 0){
            dingdongTv.setTextColor(getResources().getColor(R.color.green));
        }else if (messageTypeVoice == 2){
            visiteMuteTv.setTextColor(getResources().getColor(R.color.green));
        }else {
            systemRingTv.setTextColor(getResources().getColor(R.color.green));
        }

        telephoneModeTv.setOnClickListener(this);
        bannersTv.setOnClickListener(this);
        systemRingTv.setOnClickListener(this);
        dingdongTv.setOnClickListener(this);
        pirSystemRingTv.setOnClickListener(this);
        windBellTv.setOnClickListener(this);
        dontDisturbRl.setOnClickListener(this);
        saveTv.setOnClickListener(this);
        timeRel.setOnClickListener(this);
        visiteMuteTv.setOnClickListener(this);
        alarmMuteTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Toggling persists the switch and the current window strings immediately, so the
            // window survives even without pressing save.
            case R.id.dont_disturb_rl:
                noDisturbChecked = !noDisturbChecked;
                refreshNoDisturbView();
                PreferenceStore.getInstance().putBoolean("IS_NODISTRUB_CHECKED"+deviceUid, noDisturbChecked);
                PreferenceStore.getInstance().putString("IS_DONT_DISTURE_START_TIME"+deviceUid,startTime);
                PreferenceStore.getInstance().putString("IS_DONT_DISTURE_END_TIME"+deviceUid,endTime);
                ToastUtil.showToast(this, R.string.XiuGaiChengGong,Toast.LENGTH_SHORT);
                break;
            // Writes all six in-memory values together, so whatever the fields hold at this point
            // replaces what is stored.
            case R.id.save_tv:
                PreferenceStore.getInstance().putInt("PIR_VOICE"+deviceUid,pirVoice);
                PreferenceStore.getInstance().putInt("MESSAGETYPE_CHECK"+deviceUid,messageTypeCheck);
                PreferenceStore.getInstance().putInt("MESSAGETYPE_VOICE"+deviceUid,messageTypeVoice);
                PreferenceStore.getInstance().putBoolean("IS_NODISTRUB_CHECKED"+deviceUid, noDisturbChecked);
                PreferenceStore.getInstance().putString("IS_DONT_DISTURE_START_TIME"+deviceUid,startTime);
                PreferenceStore.getInstance().putString("IS_DONT_DISTURE_END_TIME"+deviceUid,endTime);
                ToastUtil.showToast(this, R.string.XiuGaiChengGong,Toast.LENGTH_SHORT);
                break;
            case R.id.time_rel:
                showTimePickerDialog();
                break;
            // Each option tap turns itself green and its rivals dark grey, writes the value at
            // once and updates the field, so a later save writes the same value again.
            case R.id.telephone_mode_tv:
                telephoneModeTv.setTextColor(getResources().getColor(R.color.green));
                bannersTv.setTextColor(getResources().getColor(R.color.dark_grey));
                PreferenceStore.getInstance().putInt("MESSAGETYPE_CHECK" + deviceUid,2);
                ToastUtil.showToast(this, R.string.XiuGaiChengGong,Toast.LENGTH_SHORT);
                messageTypeCheck = 2;
                break;
            case R.id.banners_tv:
                PreferenceStore.getInstance().putInt("MESSAGETYPE_CHECK" + deviceUid,1);
                bannersTv.setTextColor(getResources().getColor(R.color.green));
                telephoneModeTv.setTextColor(getResources().getColor(R.color.dark_grey));
                ToastUtil.showToast(this, R.string.XiuGaiChengGong,Toast.LENGTH_SHORT);
                messageTypeCheck = 1;
                break;
            // Same pattern for the alert sound group: one of 0, 1 or 2, with the other two options
            // greyed.
            case R.id.system_ring_tv:
                PreferenceStore.getInstance().putInt("MESSAGETYPE_VOICE" + deviceUid,1);
                systemRingTv.setTextColor(getResources().getColor(R.color.green));
                dingdongTv.setTextColor(getResources().getColor(R.color.dark_grey));
                visiteMuteTv.setTextColor(getResources().getColor(R.color.dark_grey));
                ToastUtil.showToast(this, R.string.XiuGaiChengGong,Toast.LENGTH_SHORT);
                messageTypeVoice = 1;
                break;
            case R.id.dingdong_tv:
                PreferenceStore.getInstance().putInt("MESSAGETYPE_VOICE" + deviceUid,0);
                dingdongTv.setTextColor(getResources().getColor(R.color.green));
                systemRingTv.setTextColor(getResources().getColor(R.color.dark_grey));
                visiteMuteTv.setTextColor(getResources().getColor(R.color.dark_grey));
                ToastUtil.showToast(this, R.string.XiuGaiChengGong,Toast.LENGTH_SHORT);
                messageTypeVoice = 0;
                break;
            // Motion sound group: the field is set first and that field value is what gets
            // written.
            case R.id.pir_system_ring_tv:
                pirVoice = 1;
                PreferenceStore.getInstance().putInt("PIR_VOICE"+deviceUid,pirVoice);
                pirSystemRingTv.setTextColor(getResources().getColor(R.color.green));
                windBellTv.setTextColor(getResources().getColor(R.color.dark_grey));
                alarmMuteTv.setTextColor(getResources().getColor(R.color.dark_grey));
                ToastUtil.showToast(this, R.string.XiuGaiChengGong,Toast.LENGTH_SHORT);
                break;
            case R.id.wind_bell_tv:
                pirVoice = 2;
                PreferenceStore.getInstance().putInt("PIR_VOICE"+deviceUid,pirVoice);
                pirSystemRingTv.setTextColor(getResources().getColor(R.color.dark_grey));
                windBellTv.setTextColor(getResources().getColor(R.color.green));
                alarmMuteTv.setTextColor(getResources().getColor(R.color.dark_grey));
                ToastUtil.showToast(this, R.string.XiuGaiChengGong,Toast.LENGTH_SHORT);
                break;
            case R.id.visite_mute_tv:
                PreferenceStore.getInstance().putInt("MESSAGETYPE_VOICE"+deviceUid,2);
                visiteMuteTv.setTextColor(getResources().getColor(R.color.green));
                systemRingTv.setTextColor(getResources().getColor(R.color.dark_grey));
                dingdongTv.setTextColor(getResources().getColor(R.color.dark_grey));
                ToastUtil.showToast(this, R.string.XiuGaiChengGong,Toast.LENGTH_SHORT);
                messageTypeVoice = 2;
                break;
            case R.id.alarm_mute_tv:
                pirVoice = 3;
                PreferenceStore.getInstance().putInt("PIR_VOICE"+deviceUid,pirVoice);
                alarmMuteTv.setTextColor(getResources().getColor(R.color.green));
                pirSystemRingTv.setTextColor(getResources().getColor(R.color.dark_grey));
                windBellTv.setTextColor(getResources().getColor(R.color.dark_grey));
                ToastUtil.showToast(this, R.string.XiuGaiChengGong,Toast.LENGTH_SHORT);
                break;
        }
    }

    /**
     * 刷新免打扰模式
     */
    private void refreshNoDisturbView() {
        // Unlike onCreate, this also hides the window text when the switch is turned off.
        setSwitchImage(dataTrafficRemindIv, noDisturbChecked);
        if (noDisturbChecked) {
            nodisturbTimeTv.setVisibility(View.VISIBLE);
        } else {
            nodisturbTimeTv.setVisibility(View.GONE);
        }
    }

    /**
     * Passes 0 to StringUtils.parseInt as the fallback value for the overlap checks.
     */
    private int parseIntSafely(String s) {
        return StringUtils.parseInt(s, 0);
    }

    //时间选择器
    private void showTimePickerDialog() {
        // A new dialog is built on every call, with all four listeners attached to the new wheels.
        AlertDialog dialog = new AlertDialog.Builder(this, R.style.Theme_Transparent).create();
        LayoutInflater inflater = dialog.getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_doorbell_time_pick, null);
        dialog.setView(view);
        DatePiView startHoursPv = (DatePiView) view.findViewById(R.id.start_hours_pv);
        DatePiView startMinPv = (DatePiView) view.findViewById(R.id.start_min_pv);
        DatePiView endHoursPv = (DatePiView) view.findViewById(R.id.end_hours_pv);
        DatePiView endMinPv = (DatePiView) view.findViewById(R.id.end_min_pv);
        startHoursPv.setData(hourList);
        startMinPv.setData(minuteList);
        endHoursPv.setData(hourList);
        endMinPv.setData(minuteList);
        // The stored strings are split at the first colon: "07:30" gives "07" and "30".
        startHour = startTime.substring(0,startTime.indexOf(":"));
        startMinute = startTime.substring(startTime.indexOf(":") + 1);
        endHour = endTime.substring(0,endTime.indexOf(":"));
        endMinute = endTime.substring(endTime.indexOf(":") + 1);

        // The parsed number serves as the wheel index because each list holds its labels in
        // numeric order: "07" parses to 7, and index 7 of hourList is "07".
        startHoursPv.setSelected(Integer.parseInt(startHour));
        startMinPv.setSelected(Integer.parseInt(startMinute));
        endHoursPv.setSelected(Integer.parseInt(endHour));
        endMinPv.setSelected(Integer.parseInt(endMinute));


        startHoursPv.setOnSelectListener(new DatePiView.OnSelectListener() {
            @Override
            public void onSelect(String text) {
                // Both bounds are turned into seconds of the day, swapping in the picked start
                // hour. With end 08:30 (30600) and a picked start hour of 09 with minute 00
                // (32400), the end is smaller, so a toast is shown and startTime keeps its old
                // value; equal times pass.
                if (parseIntSafely(endTime.substring(0, endTime.indexOf(":"))) * 3600 + parseIntSafely(endTime.substring(endTime.indexOf(":") + 1)) * 60 < parseIntSafely(text) * 3600 + parseIntSafely(startTime.substring(startTime.indexOf(":") + 1)) * 60) {
                    ToastUtil.show(KannSkyDoorBellAlermSettingActivity.this, R.string.JieShuShiJianBuNengXYKSSJ);
                } else {
                    // The new hour is joined to the existing minute, saved at once and shown in
                    // the window text.
                    startTime = text + ":" + startTime.substring(startTime.indexOf(":") + 1);
                    PreferenceStore.getInstance().putString("IS_DONT_DISTURE_START_TIME"+deviceUid,startTime);
                    nodisturbTimeTv.setText(startTime+"-"+endTime);
                    startHour = text;
                }
            }
        });
        endHoursPv.setOnSelectListener(new DatePiView.OnSelectListener() {
            @Override
            public void onSelect(String text) {
                // The picked end hour with the current end minute is compared against the whole
                // start time; for start 10:15 (36900), picking 09 with minute 59 gives 35940 and
                // is refused.
                if (parseIntSafely(text) * 3600 + parseIntSafely(endTime.substring(endTime.indexOf(":") + 1)) * 60 < parseIntSafely(startTime.substring(0, startTime.indexOf(":"))) * 3600 + parseIntSafely(startTime.substring(startTime.indexOf(":") + 1)) * 60) {
                    ToastUtil.show(KannSkyDoorBellAlermSettingActivity.this, R.string.JieShuShiJianBuNengXYKSSJ);
                } else {
                    // The accepted end hour keeps the existing end minute.
                    endTime = text + ":" + endTime.substring(endTime.indexOf(":") + 1);
                    PreferenceStore.getInstance().putString("IS_DONT_DISTURE_END_TIME"+deviceUid,endTime);
                    nodisturbTimeTv.setText(startTime+"-"+endTime);
                    endHour = text;
                }
            }
        });
        startMinPv.setOnSelectListener(new DatePiView.OnSelectListener() {
            @Override
            public void onSelect(String text) {
                // Here the picked value replaces only the start minute; the start hour and the
                // whole end time come from the current strings.
                if (parseIntSafely(endTime.substring(0, endTime.indexOf(":"))) * 3600 + parseIntSafely(endTime.substring(endTime.indexOf(":") + 1)) * 60 < parseIntSafely(startTime.substring(0, startTime.indexOf(":"))) * 3600 + parseIntSafely(text) * 60){
                    ToastUtil.show(KannSkyDoorBellAlermSettingActivity.this, R.string.JieShuShiJianBuNengXYKSSJ);
                }else {
                    // The existing start hour is kept and only the minute part is replaced.
                    startTime = startTime.substring(0, startTime.indexOf(":")) + ":" + text;
                    PreferenceStore.getInstance().putString("IS_DONT_DISTURE_START_TIME"+deviceUid,startTime);
                    nodisturbTimeTv.setText(startTime+"-"+endTime);
                    startMinute = text;
                }
            }
        });
        endMinPv.setOnSelectListener(new DatePiView.OnSelectListener() {
            @Override
            public void onSelect(String text) {
                // The picked end minute is tried against the existing end hour; for start 08:40
                // and end hour 08, picking 20 gives 29400 against 31200 and is refused.
                if (parseIntSafely(endTime.substring(0, endTime.indexOf(":"))) * 3600 + parseIntSafely(text) * 60 < parseIntSafely(startTime.substring(0, startTime.indexOf(":"))) * 3600 + parseIntSafely(startTime.substring(startTime.indexOf(":") + 1)) * 60) {
                    ToastUtil.show(KannSkyDoorBellAlermSettingActivity.this, R.string.JieShuShiJianBuNengXYKSSJ);
                } else {
                    // The existing end hour is kept and only the minute part is replaced, then
                    // saved and shown as with the other wheels.
                    endTime = endTime.substring(0, endTime.indexOf(":")) + ":" + text;
                    PreferenceStore.getInstance().putString("IS_DONT_DISTURE_END_TIME"+deviceUid,endTime);
                    nodisturbTimeTv.setText(startTime+"-"+endTime);
                    endMinute = text;
                }
            }
        });

        dialog.show();
    }
}
