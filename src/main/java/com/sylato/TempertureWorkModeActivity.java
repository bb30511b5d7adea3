/*
 * Screen that lets the user view and change a temperature-measuring device's settings: alarm
 * threshold, start-check minimum, sensitivity, speaker volume, body-width level, alarm and unit
 * switches, and a daily measurement time window. onCreate resolves the uid from the intent to a
 * Device, and initViews wires controls only when that lookup succeeds. User actions write the new
 * value into the shared deviceInfo and send it through CPPPPIPCChannelManagement, usually followed
 * by a read request. Replies arrive through listeners registered in onResume and are copied into
 * deviceInfo and the views on the UI thread. Typed temperatures pass validation and reach the
 * device through WorkModeHandler as hundredths of a degree Celsius.
 */
package com.sylato;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.push.DeviceParamListener;
import com.baidu.push.DeviceParamListenerProxy;
import com.keeper.keeperplus.R;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.sylato.base.BaseActivity;
import com.sylato.bean.Device;
import com.sylato.manager.ModeSettingManager;
import com.sylato.manager.SettingNotifier;
import com.sylato.manager.DeviceInfoManager;
import com.sylato.manager.SettingResultManager;
import com.sylato.manager.listener.DeviceInfoListener;
import com.sylato.manager.listener.SettingResultListener;
import com.sylato.manager.listener.SettingNotifyListener;
import com.sylato.fragment.DeviceManager;
import com.sylato.util.DebugLog;
import com.sylato.util.DeviceModelUtil;
import com.sylato.util.StringUtils;
import com.sylato.util.TimeFormatUtils;
import com.sylato.util.ToastUtil;
import com.sylato.widget.DatePiView;
import com.sylato.widget.LoadingDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for the device-bound controls, and onClick dispatches on the clicked
 * view's id.
 */
public class TempertureWorkModeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Taken from the "uid" intent extra and used as the target of most channel calls.
     */
    private String deviceUid;
    /**
     * Null when DeviceManager has no device for the uid. Click handlers, device callbacks and the
     * time dialog all read and write this one object.
     */
    private Device deviceInfo;
    LinearLayout bodyLayout;
    RelativeLayout accuracyLayout;
    RelativeLayout measureLayout;

    SeekBar accuracySeekBar;
    SeekBar volumeSeekBar;
    SeekBar bodyWidthSeekBar;

    private TextView startCheckDefaultButton;
    private TextView measureTimeResetText;
    private ImageView voiceSwitchImage;
    private ImageView feverAlarmSwitchImage;
    private ImageView lightSwitchImage;
    private TextView bodyPlusText;
    private TextView bodyMinusText;
    private TextView resetActionButton;
    private TextView startCheckUnitText;
    private TextView thresholdUnitText;
    private TextView volumePlusText;
    private TextView volumeMinusText;
    private TextView sensitivityMinusText;
    private TextView sensitivityPlusText;
    private TextView defaultButton;
    private EditText thresholdEdit;
    private EditText startCheckEdit;
    private ImageView measureSwitchImage;
    private ImageView unitSwitchImage;
    private TextView measureTimeText;
    /**
     * Both texts stay null until onDeviceInfo fills them as "HH:mm" strings. The time dialog needs
     * both and refuses to open without them.
     */
    private String startTimeText;
    private String endTimeText;
    /**
     * These four hold the current picker selections as two-digit strings, for example "08" and
     * "30".
     */
    private String startHour;
    private String startMinute;
    private String endHour;
    private String endMinute;
    /**
     * When not null, it is dismissed by message 1234 on the handler.
     */
    private LoadingDialog loadingDialog;
    /**
     * Message code used to debounce threshold writes; handleMessage switches on it.
     */
    private static final int SET_THRESHOLD = 12;
    /**
     * Built during field initialisation with this activity, so it runs on the thread that creates
     * the activity.
     */
    private final WorkModeHandler handler = new WorkModeHandler(this);
    /**
     * Hold "00".."23" and "00".."59", filled in onCreate and used as picker data in the time
     * dialog.
     */
    private List<String> hourItems = new ArrayList<String>();
    private List<String> minuteItems = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kannsky_temperture_work_mode);
        // If no device matches the uid, deviceInfo stays null and initViews skips every
        // device-bound view.
        deviceUid = getIntent().getStringExtra("uid");
        deviceInfo = DeviceManager.getDevice(deviceUid);
        // This first temperature request is made before any view exists; onResume sends the same
        // request again once the listeners are in place.
        CPPPPIPCChannelManagement.getInstance().getTemperatureInfo(deviceUid);
        // One loop fills both lists: hours stop at 23 and minutes go to 59. Values below 10 get a
        // leading zero, so i = 7 gives "07" and i = 15 gives "15". List index therefore equals
        // numeric value, which showMeasureTimeDialog relies on when it calls
        // setSelected(Integer.parseInt("08")).
        for (int i = 0; i < 60; ++i) {
            if (i < 24)
                hourItems.add(i < 10 ? "0" + i : "" + i);
            minuteItems.add(i < 10 ? "0" + i : "" + i);
        }
        // Runs after the lists are filled and after deviceInfo has been resolved, since initViews
        // branches on deviceInfo.
        initViews();
    }

    /**
     * Looks up the views and attaches listeners. The threshold and start-check edits and their OK
     * buttons are set up unconditionally; everything else only when deviceInfo is non-null.
     */
    public void initViews() {
        ImageView ivBack = (ImageView) findViewById(R.id.back);
        ivBack.setImageResource(R.drawable.selector_back_img);
        ivBack.setVisibility(View.VISIBLE);
        // The title view id comes from the support library's R class, not from the app's R.
        TextView tv = (TextView) findViewById(android.support.v4.R.id.title);
        tv.setText("" + getString(R.string.CaoZuoSheZhi));
        final ImageView volumeImg= (ImageView) findViewById(R.id.volume_img);
        // The back area closes the screen. Pending handler messages are removed later in
        // onDestroy.
        findViewById(R.id.left_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The OK button reads the edit at click time, so it sees whatever the field holds, and
        // hands it to the same validation used by the watcher and the done key.
        findViewById(R.id.temprature_edit_ok_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String value = thresholdEdit.getText().toString();
                validateThreshold(value);
            }
        });
        findViewById(R.id.startcheck_ok_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String value = startCheckEdit.getText().toString();
                validateStartCheck(value);
            }
        });
        // The two OK buttons above read these edits whether or not the uid resolves to a device.
        startCheckEdit = (EditText) findViewById(R.id.startcheck_temperture_edit);
        thresholdEdit = (EditText) findViewById(R.id.temprature_edit);
        // The other device-bound views are only looked up when the uid resolves to a device, so
        // these fields stay null otherwise.
        if (null != deviceInfo) {
            // 初始化控件
            defaultButton = (TextView) findViewById(R.id.default_tv);
            defaultButton.setOnClickListener(this);
            startCheckDefaultButton = (TextView) findViewById(R.id.startcheck_default_tv);
            startCheckDefaultButton.setOnClickListener(this);
            measureTimeText = (TextView) findViewById(R.id.measure_time_tv);
            measureTimeText.setOnClickListener(this);
            resetActionButton = (TextView) findViewById(R.id.default_temperature_action_reset_tv);
            resetActionButton.setOnClickListener(this);
            measureTimeResetText = (TextView) findViewById(R.id.measure_time_reset_tv);
            measureTimeResetText.setOnClickListener(this);
            thresholdUnitText = (TextView) findViewById(R.id.temprature_until_tv);
            if (thresholdUnitText != null) {
                // tempSetting 1 selects the Celsius label. Any other value shows Fahrenheit, which
                // matches validateThreshold treating every non-1 value as Fahrenheit.
                if(deviceInfo.tempSetting == 1) {
                    thresholdUnitText.setText("℃");
                } else {
                    thresholdUnitText.setText("°F");
                }
            }
            startCheckUnitText = (TextView) findViewById(R.id.temperture_startcheck_tv);
            if (startCheckUnitText != null) {
                if(deviceInfo.tempSetting == 1) {
                    startCheckUnitText.setText("℃");
                } else {
                    startCheckUnitText.setText("°F");
                }
            }
            // The keyboard done key is a third path into validateThreshold, next to the OK button
            // and the text watcher.
            thresholdEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    switch (actionId) {
                        // The keyboard's done key validates the threshold. Returning false leaves
                        // the editor's default handling in place.
                        case EditorInfo.IME_ACTION_DONE:
                            final String value = thresholdEdit.getText().toString();
                            validateThreshold(value);
                            break;
                    }
                    return false;
                }
            });//显示精度
            // The accuracy row starts hidden and is shown by onDeviceParamValue once the device
            // reports its sensitivity.
            accuracyLayout = (RelativeLayout) findViewById(R.id.kannsky_accuracy_rel);
            accuracyLayout.setVisibility(View.GONE);
            //精度调节拖动条
            accuracySeekBar = (SeekBar) findViewById(R.id.accuratey_bar);
            // Range 0..6 matches the bounds the jia and jian buttons enforce on
            // deviceInfo.sensitivity.
            accuracySeekBar.setMax(6);
            accuracySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Work happens only when the finger lifts, because onProgressChanged is empty,
                    // so a drag sends one command. The follow-up getTemperatureInfo asks the
                    // device for its current values so the screen can refresh.
                    int sensitivity = seekBar.getProgress();
                    DebugLog.logDebug(" setTempertureSensitivity:   " + seekBar.getProgress());
                    CPPPPIPCChannelManagement.getInstance().setTempertureSensitivity(deviceInfo.uid, sensitivity);
                    CPPPPIPCChannelManagement.getInstance().getTemperatureInfo(deviceInfo.uid);
                }
            });// 音量调节拖动条
            volumeSeekBar = (SeekBar) findViewById(R.id.volume_bar);
            // The seek bar covers 0..255.
            volumeSeekBar.setMax(255);
            volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // As with sensitivity, the value is sent on release and then read back with
                    // getTPVol; refreshDeviceState's listener moves the bar to the reported value.
                    int volume = seekBar.getProgress();
                    DebugLog.logDebug(" setTempertureSensitivity:   " + seekBar.getProgress());
                    CPPPPIPCChannelManagement.getInstance().setTPVol(deviceInfo.uid, volume);
                    CPPPPIPCChannelManagement.getInstance().getTPVol(deviceInfo.uid);
                }
            });     //  体宽等级
            bodyWidthSeekBar = (SeekBar) findViewById(R.id.body_bar);
            // Range 0..5 matches the bounds used by the body_jia and body_jian buttons.
            bodyWidthSeekBar.setMax(5);
            bodyWidthSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Sends the level on release, then getBodyParmInfo asks for the body
                    // parameters that onDeviceInfo displays.
                    int bodyWidth = seekBar.getProgress();
                    DebugLog.logDebug(" setBodyWidthLevel:   " + seekBar.getProgress());
                    CPPPPIPCChannelManagement.getInstance().setBodyWidthLevel(deviceInfo.uid, bodyWidth);
                    CPPPPIPCChannelManagement.getInstance().getBodyParmInfo(deviceInfo.uid);
                }
            });         //  增加体宽等级
            // Each plus or minus control below is routed to onClick, which changes the matching
            // deviceInfo field by one within its range.
            bodyPlusText = (TextView) findViewById(R.id.body_jia);
            bodyPlusText.setOnClickListener(this);
            //  降低体宽等级
            bodyMinusText = (TextView) findViewById(R.id.body_jian);
            bodyMinusText.setOnClickListener(this);
            // 增加音量
            volumePlusText = (TextView) findViewById(R.id.jia_volume);
            volumePlusText.setOnClickListener(this);
            // 降低音量
            volumeMinusText = (TextView) findViewById(R.id.jian_volume);
            volumeMinusText.setOnClickListener(this);
            //  增加灵敏度
            sensitivityPlusText = (TextView) findViewById(R.id.jia);
            sensitivityPlusText.setOnClickListener(this);
            //  降低灵敏度
            sensitivityMinusText = (TextView) findViewById(R.id.jian);
            sensitivityMinusText.setOnClickListener(this);

            voiceSwitchImage = (ImageView) findViewById(R.id.temperatureaction_voice_img);
            voiceSwitchImage.setOnClickListener(this);

            feverAlarmSwitchImage = (ImageView) findViewById(R.id.temperatureaction_feveralarm_img);
            feverAlarmSwitchImage.setOnClickListener(this);

            lightSwitchImage = (ImageView) findViewById(R.id.temperatureaction_light_img);
            lightSwitchImage.setOnClickListener(this);

            unitSwitchImage = (ImageView) findViewById(R.id.temprature_tv_switch_img);
            unitSwitchImage.setOnClickListener(this);

            /* 检测开关 */
            measureSwitchImage = (ImageView) findViewById(R.id.measure_switch_img);
            measureSwitchImage.setOnClickListener(this);

            // Assigned here but not attached to thresholdEdit in this class; the device callbacks
            // detach it before writing text into the field.
            thresholdWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Dropping any queued SET_THRESHOLD before validating means that, of several
                    // edits within 20 ms, only the last value is sent.
                    handler.removeMessages(SET_THRESHOLD);
                    final String value = s.toString();
                    validateThreshold(value);
                }
            };
            startCheckWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Same debounce as the threshold watcher, keyed on SET_START_CHECK.
                    handler.removeMessages(SET_START_CHECK);
                    final String value = s.toString();
                    validateStartCheck(value);
                }
            };

            // volumeEnabled 1 shows all four volume views, including the volume icon captured as a
            // final local above. Any other value hides them.
            if (deviceInfo.volumeEnabled == 1) {
                volumeMinusText.setVisibility(View.VISIBLE);
                volumePlusText.setVisibility(View.VISIBLE);
                volumeSeekBar.setVisibility(View.VISIBLE);
                volumeImg.setVisibility(View.VISIBLE);
            } else {
                volumeMinusText.setVisibility(View.GONE);
                volumePlusText.setVisibility(View.GONE);
                volumeSeekBar.setVisibility(View.GONE);
                volumeImg.setVisibility(View.GONE);
            }

            // bodyEnabled drives the body-width row and the measurement-time row together.
            bodyLayout = (LinearLayout) findViewById(R.id.body_ll);
            measureLayout= (RelativeLayout) findViewById(R.id.measure_rel);
            if (deviceInfo.bodyEnabled == 1) {
                bodyLayout.setVisibility(View.VISIBLE);
                measureLayout.setVisibility(View.VISIBLE);
            } else {
                bodyLayout.setVisibility(View.GONE);
                measureLayout.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Sends nothing for empty input or input ending in "." such as "37.", so a half-typed decimal
     * is never sent. In Celsius the accepted range is 0..50 inclusive. In Fahrenheit the value is
     * first converted and the same Celsius range applies. Out-of-range input is replaced with the
     * device's stored threshold.
     */
    private void validateThreshold(String value) {
        final boolean isEmpty = StringUtils.isEmpty(value);
        try {
            if(!isEmpty && !value.endsWith(".")) {
                // Text such as "-" or "abc" throws NumberFormatException here. The empty catch
                // below swallows it, so nothing is sent and the text is left as is.
                double temp = Double.parseDouble(value);
                // Example in Celsius: 55 fails the > 50 test, so the field is reset to the
                // formatted alarmThreshold and the method returns without queuing a write.
                if (deviceInfo.tempSetting == 1) {
                    if (temp > 50 || temp < 0) {
                        thresholdEdit.setText(StringUtils.formatTemperature(deviceInfo.alarmThreshold));
                        return;
                    }
                } else {
                    // In Fahrenheit the bounds are checked after conversion to Celsius, so the
                    // unit the user sees and the range the device accepts stay linked.
                    if (StringUtils.fahrenheitToCelsius(temp) > 50 || StringUtils.fahrenheitToCelsius(temp) < 0) {
                        thresholdEdit.setText("" + StringUtils.celsiusToFahrenheit(deviceInfo.alarmThreshold));
                        return;
                    }
                }
                DebugLog.logDebug("阈值  value：" + temp);
                // The raw string, not the parsed number, goes into msg.obj. WorkModeHandler parses
                // it again and does the unit conversion and scaling.
                Message msg = handler.obtainMessage(SET_THRESHOLD);
                msg.obj = value;
                // The 20 ms delay is the debounce window that the watcher's removeMessages cancels
                // when a new edit arrives.
                handler.sendMessageDelayed(msg, 20);
            }
        } catch (Exception ex) {
        }
    }

    private void validateStartCheck(String value) {
        final boolean isEmpty = StringUtils.isEmpty(value);
        try {
            // Same rules as validateThreshold, applied to the start-check minimum, with the
            // device's startCheckMin as the fallback value.
            if(!isEmpty && !value.endsWith(".")) {
                double temp = Double.parseDouble(value);
                if (deviceInfo.tempSetting == 1) {
                    if (temp > 50 || (temp < 0)) {
                        startCheckEdit.setText(StringUtils.formatTemperature(deviceInfo.startCheckMin));
                        return;
                    }
                } else {
                    if (StringUtils.fahrenheitToCelsius(temp) > 50 || StringUtils.fahrenheitToCelsius(temp) < 0) {
                        startCheckEdit.setText("" + StringUtils.celsiusToFahrenheit(deviceInfo.startCheckMin));
                        return;
                    }
                }
                DebugLog.logDebug("阈值  value：" + temp);
                // SET_START_CHECK keeps this write apart from SET_THRESHOLD, so cancelling one
                // kind of pending write never drops the other.
                Message msg = handler.obtainMessage(SET_START_CHECK);
                msg.obj = value;
                handler.sendMessageDelayed(msg, 20);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Both stay null when deviceInfo is null, because only the device branch of initViews assigns
     * them.
     */
    private TextWatcher thresholdWatcher;
    private TextWatcher startCheckWatcher;

    @Override
    protected void onResume() {
        super.onResume();
        refreshDeviceState();
        // On success the temperature info is requested again so the fields show what the device
        // now holds. Both outcomes show their message through runOnUiThread, so the UI is touched
        // on the UI thread whichever thread calls back.
        SettingResultManager.getInstance().setListener(new SettingResultListener() {
            @Override
            public void onSettingResult(boolean bSuccess) {
                if (bSuccess) {
                    CPPPPIPCChannelManagement.getInstance().getTemperatureInfo(deviceUid);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showMessage(getString(R.string.XiuGaiChengGong)+"");
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showMessage(getString(R.string.XiuGaiShiBai)+"");
                        }
                    });
                }
            }
        });
        // Registers the SettingNotifier listener. onPause clears it, so it must be set again on
        // every resume.
        listenSettingResult();
        // Model group W gets a sleep time of 86400 (24 * 60 * 60); every other model gets 200.
        if (DeviceModelUtil.isModelGroupW()) {
            CPPPPIPCChannelManagement.getInstance().setSleepTime(deviceUid, 24 * 60 * 60);
        } else {
            CPPPPIPCChannelManagement.getInstance().setSleepTime(deviceUid, 200);
        }
        // Asked only after the listeners above are registered, so the reply reaches this screen's
        // handlers.
        CPPPPIPCChannelManagement.getInstance().getTemperatureInfo(deviceUid);
        // The delegate is replaced on each resume and cleared in onPause, so only the foreground
        // screen gets device parameter callbacks.
        DeviceParamListenerProxy.getInstance().setDelegate(new DeviceParamListener() {
            @Override
            public void onDeviceParam(String uid, int id) {
                // Replies for other devices are ignored. The uid match is case-insensitive.
                if (deviceInfo != null && deviceInfo.uid.equalsIgnoreCase(uid)) {
                    // A non-negative id counts as success and triggers a fresh temperature read; a
                    // negative id shows the failure message.
                    if (id >= 0) {
                        CPPPPIPCChannelManagement.getInstance().getTemperatureInfo(deviceUid);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showMessage(getString(R.string.XiuGaiChengGong) + "");
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showMessage(getString(R.string.XiuGaiShiBai) + "");
                            }
                        });
                    }
                }
            }

            @Override
            public void onDeviceParamValue(String uid, int temp, int result) {
                // Unlike the other two callbacks, this one does not check the uid. Any reply
                // updates deviceInfo whenever a device is loaded.
                if (deviceInfo != null) {
                    deviceInfo.setStartCheckAndSensitivity(temp, result);
                }
                DebugLog.logDebug("   TP_param_MiniTemp_Sensitivity:" + temp + "      result_Sen: " + result);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The watcher is detached before the programmatic setText below, so the
                        // text written from the device is not handled as user input and sent back.
                        startCheckEdit.removeTextChangedListener(startCheckWatcher);
                        // The first sensitivity report reveals the accuracy row hidden in
                        // initViews.
                        accuracyLayout.setVisibility(View.VISIBLE);
                        if(deviceInfo.tempSetting == 1) {
                            startCheckUnitText.setText("℃");
                        } else {
                            startCheckUnitText.setText("°F");
                        }
                        if(deviceInfo.tempSetting == 1) {
                            // temp is in hundredths of a degree Celsius, so 3450 becomes 34.5 °C.
                            // In Fahrenheit mode that Celsius value is converted before
                            // formatting.
                            startCheckEdit.setText("" + StringUtils.formatTemperature(temp / 100.0f));
                        } else {
                            startCheckEdit.setText("" + StringUtils.formatTemperature(StringUtils.celsiusToFahrenheit(temp / 100.0f)));
                        }
                        // The sensitivity result moves the 0..6 accuracy seek bar directly.
                        accuracySeekBar.setProgress(result);
                    }
                });
            }

            @Override
            public void onDeviceParamFull(String uid, int temperatureMax,
                                          int temperatureMin, int temperatureParam,
                                          int temperatureLightAlarm, int temperatureFevereAlarm,
                                          int temperatureVoiceAlarm, int temperatureUnit) {
                // setTempInfo receives its arguments in a different order from the callback: max,
                // min, param, then unit, voice, light and fever.
                if (deviceInfo != null && deviceInfo.uid.equalsIgnoreCase(uid)) {
                    deviceInfo.setTempInfo(temperatureMax, temperatureMin, temperatureParam,
                            temperatureUnit, temperatureVoiceAlarm, temperatureLightAlarm, temperatureFevereAlarm);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The watcher is detached before the threshold text is rewritten, for
                            // the same reason as the start-check field above.
                            thresholdEdit.removeTextChangedListener(thresholdWatcher);
                            if (deviceInfo.tempSetting == 1) {
                                thresholdUnitText.setText("℃");
                            } else {
                                thresholdUnitText.setText("°F");
                            }
                            if(deviceInfo.tempSetting == 1) {
                                // temperatureMax is in hundredths of a degree Celsius, so 3730 is
                                // shown as 37.3 °C. In Fahrenheit mode it is converted first.
                                thresholdEdit.setText("" + StringUtils.formatTemperature(temperatureMax / 100.0f));
                            } else {
                                thresholdEdit.setText("" + StringUtils.formatTemperature(StringUtils.celsiusToFahrenheit(temperatureMax / 100.0f)));
                            }
                            // Switch images follow the values the device just reported, not the
                            // local toggles made in onClick.
                            updateSwitches(temperatureUnit, temperatureVoiceAlarm, temperatureFevereAlarm,
                                    temperatureLightAlarm);
                        }
                    });
                }
            }
        });
    }

    /**
     * Each flag maps 1 to the on image and 0 to the off image. Any other value leaves that image
     * as it was, so an unknown state does not flip a switch.
     */
    public void updateSwitches(int temperatureUnit, int temperatureVoiceAlarm, int temperatureFevereAlarm, int temperatureLightAlarm) {
        if (temperatureUnit == 1) {
            unitSwitchImage.setImageResource(R.drawable.setting_switch_on);
        } else if(temperatureUnit == 0) {
            unitSwitchImage.setImageResource(R.drawable.setting_switch_off);
        }
        if (temperatureVoiceAlarm == 1) {
            // 语音报警
            voiceSwitchImage.setImageResource(R.drawable.setting_switch_on);
        }else if(temperatureVoiceAlarm == 0) {
            voiceSwitchImage.setImageResource(R.drawable.setting_switch_off);
        }
        if (temperatureFevereAlarm == 1) {
            // 发热报警
            feverAlarmSwitchImage.setImageResource(R.drawable.setting_switch_on);
        } else if(temperatureFevereAlarm == 0) {
            feverAlarmSwitchImage.setImageResource(R.drawable.setting_switch_off);
        }
        if (temperatureLightAlarm == 1) {
            // 报警闪灯
            lightSwitchImage.setImageResource(R.drawable.setting_switch_on);
        } else if(temperatureLightAlarm == 0) {
            lightSwitchImage.setImageResource(R.drawable.setting_switch_off);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        DeviceParamListenerProxy.getInstance().setDelegate(null);
        SettingNotifier.getInstance().setListener(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The default button sets light 0, fever 1, voice 0 and unit 1 locally. It then sends
            // these values and the default threshold, and reads the temperature info back.
            case R.id.default_tv:
                //  默认
                deviceInfo.lightAlarm = 0;
                deviceInfo.feverAlarm = 1;
                deviceInfo.voiceAlarm = 0;
                deviceInfo.unitFlag = 1;
                CPPPPIPCChannelManagement.getInstance().setTemperatureInfo(deviceUid, 0, 0,
                        0, 0, 1, 0,
                        deviceInfo.lightAlarm, deviceInfo.feverAlarm, deviceInfo.voiceAlarm, deviceInfo.unitFlag);
                // 3730 uses the same scale WorkModeHandler sends, degrees times 100, so it matches
                // typing 37.3 in Celsius mode.
                CPPPPIPCChannelManagement.getInstance().setTemperatureThreshold(deviceUid,3730);//默认
                CPPPPIPCChannelManagement.getInstance().getTemperatureInfo(deviceUid);
                break;
            case R.id.temprature_tv_switch_img:
                // Toggles the unit flag: 1 becomes 0, and any other value becomes 1. No read
                // request follows in this case.
                deviceInfo.unitFlag = (deviceInfo.unitFlag == 1) ? 0 : 1;
                CPPPPIPCChannelManagement.getInstance().setTemperatureInfo(deviceUid, 0, 0,
                        0, 0, 1, 0,
                        deviceInfo.lightAlarm, deviceInfo.feverAlarm, deviceInfo.voiceAlarm, deviceInfo.unitFlag);
                break;
            case R.id.jian:
                //  降低灵敏度
                if (deviceInfo.sensitivity > 0) {
                    // The guard above keeps sensitivity at or above 0; for example, pressing minus
                    // at 0 sends nothing.
                    deviceInfo.sensitivity -= 1;
                    if (deviceInfo.sensitivity < 0) {
                        deviceInfo.sensitivity = 0;
                    }
                    CPPPPIPCChannelManagement.getInstance().setTempertureSensitivity(deviceInfo.uid, deviceInfo.sensitivity);
                    CPPPPIPCChannelManagement.getInstance().getTemperatureInfo(deviceInfo.uid);
                }

                break;
            case R.id.jia:
                //  增加灵敏度
                if (deviceInfo.sensitivity < 6) {
                    // Plus is allowed only below 6, so the value ends at most at 6, the accuracy
                    // seek bar's maximum.
                    deviceInfo.sensitivity += 1;
                    CPPPPIPCChannelManagement.getInstance().setTempertureSensitivity(deviceInfo.uid, deviceInfo.sensitivity);
                    CPPPPIPCChannelManagement.getInstance().getTemperatureInfo(deviceInfo.uid);
                }

                break;
            case R.id.body_jian:
                //  降低体宽等级
                if (deviceInfo.bodyWidthLevel > 0) {
                    // Minus is allowed only while the level is above 0, so it never goes below 0.
                    deviceInfo.bodyWidthLevel -= 1;
                    CPPPPIPCChannelManagement.getInstance().setBodyWidthLevel(deviceInfo.uid, deviceInfo.bodyWidthLevel);
                    CPPPPIPCChannelManagement.getInstance().getBodyParmInfo(deviceInfo.uid);
                }


                break;
            case R.id.body_jia:
                //  增加体宽等级
                if (deviceInfo.bodyWidthLevel < 5) {
                    // Plus is allowed only below 5, so the level ends at most at 5, the body seek
                    // bar's maximum.
                    deviceInfo.bodyWidthLevel += 1;
                    if (deviceInfo.bodyWidthLevel < 0) {
                        deviceInfo.bodyWidthLevel = 0;
                    }
                    CPPPPIPCChannelManagement.getInstance().setBodyWidthLevel(deviceInfo.uid, deviceInfo.bodyWidthLevel);
                    CPPPPIPCChannelManagement.getInstance().getBodyParmInfo(deviceInfo.uid);
                }

                break;
            // Restores the start-check defaults on the device only. deviceInfo is not changed
            // here; the read requests that follow bring the new values back through the callbacks.
            case R.id.startcheck_default_tv:
                //  温度测量起算默认值
                CPPPPIPCChannelManagement.getInstance().setStartCheckMinTemperture(deviceUid, 3450);
                // 3450 follows the handler's scale of degrees times 100, so it is 34.5 °C.
                // Sensitivity 2 and body width 3 sit inside the 0..6 and 0..5 ranges.
                CPPPPIPCChannelManagement.getInstance().setTempertureSensitivity(deviceUid, 2);
                CPPPPIPCChannelManagement.getInstance().setBodyWidthLevel(deviceUid, 3);
                CPPPPIPCChannelManagement.getInstance().getTemperatureInfo(deviceUid);
                CPPPPIPCChannelManagement.getInstance().getBodyParmInfo(deviceUid);
                break;
            case R.id.temperatureaction_voice_img:
                // Toggles voiceAlarm from 1 to 0, or from any other value to 1, and sends it with
                // the other three current switch values.
                deviceInfo.voiceAlarm = (deviceInfo.voiceAlarm == 1) ? 0 : 1;
                CPPPPIPCChannelManagement.getInstance().setTemperatureInfo(deviceUid, 0, 0,
                        0, 1, 0, 0, deviceInfo.lightAlarm, deviceInfo.feverAlarm, deviceInfo.voiceAlarm, deviceInfo.unitFlag);

                break;
            // Same toggle as voice, applied to feverAlarm, with a 1 in the third flag position.
            case R.id.temperatureaction_feveralarm_img:
                deviceInfo.feverAlarm = (deviceInfo.feverAlarm == 1) ? 0 : 1;
                CPPPPIPCChannelManagement.getInstance().setTemperatureInfo(deviceUid, 0, 0,
                        1, 0, 0, 0,
                        deviceInfo.lightAlarm, deviceInfo.feverAlarm, deviceInfo.voiceAlarm, deviceInfo.unitFlag);

                break;
            // Same toggle, applied to lightAlarm, with a 1 in the second flag position.
            case R.id.temperatureaction_light_img:
                deviceInfo.lightAlarm = (deviceInfo.lightAlarm == 1) ? 0 : 1;
                CPPPPIPCChannelManagement.getInstance().setTemperatureInfo(deviceUid, 0, 1,
                        0, 0, 0, 0, deviceInfo.lightAlarm, deviceInfo.feverAlarm, deviceInfo.voiceAlarm, deviceInfo.unitFlag);
                break;
            // The local volume is lowered by one and clamped at 0 before sending, then read back
            // with getTPVol.
            case R.id.jian_volume:
                if (deviceInfo.tpVolume >= 0) {
                    deviceInfo.tpVolume -= 1;
                    if (deviceInfo.tpVolume < 0) {
                        deviceInfo.tpVolume = 0;
                    }
                    CPPPPIPCChannelManagement.getInstance().setTPVol(deviceInfo.uid, deviceInfo.tpVolume);
                    CPPPPIPCChannelManagement.getInstance().getTPVol(deviceInfo.uid);
                }

                break;
            // The local volume is raised by one, sent, then read back.
            case R.id.jia_volume:
                if (deviceInfo.tpVolume <= 255) {
                    deviceInfo.tpVolume += 1;
                    CPPPPIPCChannelManagement.getInstance().setTPVol(deviceInfo.uid, deviceInfo.tpVolume);
                    CPPPPIPCChannelManagement.getInstance().getTPVol(deviceInfo.uid);
                }

                break;
            // Sets all three alarms to 1 and leaves the unit flag alone, then resets the volume
            // and sends the new switch values.
            case R.id.default_temperature_action_reset_tv:
                deviceInfo.lightAlarm = 1;
                deviceInfo.feverAlarm = 1;
                deviceInfo.voiceAlarm = 1;
                //音量设为默认256
                CPPPPIPCChannelManagement.getInstance().setTPVol(deviceInfo.uid, 256);
                // Reads the volume back right after setting it, so refreshDeviceState's listener
                // can move the seek bar.
                CPPPPIPCChannelManagement.getInstance().getTPVol(deviceInfo.uid);
                CPPPPIPCChannelManagement.getInstance().setTemperatureInfo(deviceUid, 0, 1,
                        1, 1, 1, 0, deviceInfo.lightAlarm, deviceInfo.feverAlarm, deviceInfo.voiceAlarm, deviceInfo.unitFlag);
                CPPPPIPCChannelManagement.getInstance().getTemperatureInfo(deviceUid);
                break;
            case R.id.measure_switch_img:
                // Toggles the measurement flag and sends it with the stored window, which holds
                // seconds since midnight once the dialog has set it.
                deviceInfo.measureEnabled = (deviceInfo.measureEnabled == 1) ? 0 : 1;
                CPPPPIPCChannelManagement.getInstance().setBodyTempMeasureTime(deviceUid, deviceInfo.measureEnabled, deviceInfo.measureStartTime, deviceInfo.measureEndTime);
                CPPPPIPCChannelManagement.getInstance().getBodyParmInfo(deviceUid);
                break;
            // The dialog returns without showing when no device-info callback has arrived yet.
            case R.id.measure_time_tv:
                showMeasureTimeDialog();
                break;
            case R.id.measure_time_reset_tv:
                // Sends deviceInfo's current enable flag and window, including any picker changes
                // not yet confirmed with OK, and then reads it back.
                DebugLog.logDebug("   mDeviceInfo.mdt_start_time:" + deviceInfo.measureStartTime + "    mDeviceInfo.mdt_end_time:" + deviceInfo.measureEndTime);
                CPPPPIPCChannelManagement.getInstance().setBodyTempMeasureTime(deviceUid, deviceInfo.measureEnabled, deviceInfo.measureStartTime, deviceInfo.measureEndTime);
                CPPPPIPCChannelManagement.getInstance().getBodyParmInfo(deviceUid);
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the ModeSettingManager listener is cleared here; the DeviceInfoManager and
        // SettingResultManager listeners set in onResume stay registered.
        ModeSettingManager.getInstance().setListener(null);

        // Passing null removes every pending message, so a debounced threshold or start-check
        // write queued in the last 20 ms is dropped when the screen is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    private void refreshDeviceState() {
        // Requests volume and body parameters. The replies reach the DeviceInfoListener registered
        // just below.
        CPPPPIPCChannelManagement.getInstance().getTPVol(deviceUid);
        CPPPPIPCChannelManagement.getInstance().getBodyParmInfo(deviceUid);
        DeviceInfoManager.getInstance().setListener(new DeviceInfoListener() {
            @Override
            public void onDeviceInfo(final Device mDevice) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A negative volume or body level leaves the seek bar where it is, so only
                        // non-negative values are shown.
                        if (mDevice.tpVolume >= 0) {
                            volumeSeekBar.setProgress(mDevice.tpVolume);
                        }
                        if (mDevice.bodyWidthLevel >= 0) {
                            bodyWidthSeekBar.setProgress(mDevice.bodyWidthLevel);
                        }
                        // Filling both texts here is what lets showMeasureTimeDialog open; before
                        // the first callback it returns early.
                        startTimeText = TimeFormatUtils.formatTime(mDevice.measureStartTime);
                        endTimeText = TimeFormatUtils.formatTime(mDevice.measureEndTime);
                        // As in updateSwitches, 1 means on and 0 means off, and any other value
                        // leaves the image as it is.
                        if (mDevice.measureEnabled == 1) {
                            measureSwitchImage.setImageResource(R.drawable.setting_switch_on);
                        } else if(mDevice.measureEnabled == 0) {
                            measureSwitchImage.setImageResource(R.drawable.setting_switch_off);
                        }
                        // The window is shown as "start-end", for example "08:30-17:45".
                        measureTimeText.setText(startTimeText + "-" + endTimeText);
                    }
                });
            }

            // The other DeviceInfoListener callbacks are left empty, so only onDeviceInfo changes
            // this screen.
            @Override
            public void onFlagChanged(boolean bQueryingDeviceInfo) {

            }

            @Override
            public void onValuesChanged(int volume, int zoom) {
            }

            @Override
            public void onEnabledChanged(boolean bEnabled) {

            }

            @Override
            public void onModeChanged(int mode, int product_id) {

            }

            @Override
            public void onItemChanged(String uid, boolean change) {

            }
        });
    }

    /**
     * Passes 0 as the fallback value to StringUtils.parseInt. The time listeners use the result to
     * turn "HH" and "mm" parts into seconds.
     */
    private int parseIntValue(String s) {
        return StringUtils.parseInt(s, 0);
    }

    /**
     * Shows four pickers for the start and end hour and minute. Each selection is checked at once
     * and written into deviceInfo; nothing reaches the device until OK is pressed or a measurement
     * control in onClick sends it.
     */
    private void showMeasureTimeDialog() {
        // The window is known only once a device-info callback has filled both texts.
        if (startTimeText == null || endTimeText == null) {
            return;
        }
        // The dialog is built with the transparent theme and a custom view.
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.Theme_Transparent).create();
        View view = dialog.getLayoutInflater().inflate(R.layout.dialog_doorbell_time_pick, null);
        dialog.setView(view);
        DatePiView startHoursPiView = (DatePiView) view.findViewById(R.id.start_hours_pv);
        DatePiView startMinutePiView = (DatePiView) view.findViewById(R.id.start_min_pv);
        DatePiView endHoursPiView = (DatePiView) view.findViewById(R.id.end_hours_pv);
        DatePiView endMinutePiView = (DatePiView) view.findViewById(R.id.end_min_pv);
        RelativeLayout clickOkCancelLayout = (RelativeLayout) view.findViewById(R.id.click_ok_cancel);
        // The click_ok_cancel layout is hidden, while the OK and cancel text views below still get
        // listeners.
        clickOkCancelLayout.setVisibility(View.GONE);
        final TextView measuretime_cancel = (TextView) view.findViewById(R.id.name_change_cancel);
        final TextView measuretime_ok = (TextView) view.findViewById(R.id.name_change_ok);
        startHoursPiView.setData(hourItems);
        startMinutePiView.setData(minuteItems);
        endHoursPiView.setData(hourItems);
        endMinutePiView.setData(minuteItems);
        // startTimeText and endTimeText come from the device-info callback, as "HH:mm".
        startHour = startTimeText.substring(0, startTimeText.indexOf(":"));
        // Splitting at the first ":" turns "08:30" into "08" and "30", and setSelected(8) picks
        // "08" because list index equals numeric value.
        startMinute = startTimeText.substring(startTimeText.indexOf(":") + 1);
        endHour = endTimeText.substring(0, endTimeText.indexOf(":"));
        endMinute = endTimeText.substring(endTimeText.indexOf(":") + 1);
        startHoursPiView.setSelected(Integer.parseInt(startHour));
        startMinutePiView.setSelected(Integer.parseInt(startMinute));
        endHoursPiView.setSelected(Integer.parseInt(endHour));
        endMinutePiView.setSelected(Integer.parseInt(endMinute));
        // Builds both times as seconds since midnight, using the picked hour for the start and the
        // current texts for the rest. Example: end "17:45" is 63900; picking start hour "18" with
        // minute "30" gives 66600, which is larger, so a toast appears and nothing changes.
        startHoursPiView.setOnSelectListener(new DatePiView.OnSelectListener() {
            @Override
            public void onSelect(String text) {
                int endSeconds = 3600 * parseIntValue(endTimeText.substring(0, endTimeText.indexOf(":"))) + 60 * parseIntValue(endTimeText.substring(endTimeText.indexOf(":") + 1));
                int startSeconds = 3600 * parseIntValue(text) + 60 * parseIntValue(startTimeText.substring(startTimeText.indexOf(":") + 1));
                // The comparison is strict, so equal start and end, such as "09:00-09:00", is
                // accepted.
                if (endSeconds < startSeconds) {
                    ToastUtil.show(TempertureWorkModeActivity.this, R.string.JieShuShiJianBuNengXYKSSJ);
                } else {
                    // When accepted, both seconds values go into deviceInfo and the visible text
                    // is rebuilt, so the next picker compares against this new state.
                    deviceInfo.measureStartTime = startSeconds;
                    deviceInfo.measureEndTime = endSeconds;
                    startTimeText = text + ":" + startTimeText.substring(startTimeText.indexOf(":") + 1);
                    measureTimeText.setText(startTimeText + "-" + endTimeText);
                    startHour = text;
                }
            }
        });
        // Same check with the picked end hour: end "07" with minute "45" is 27900, below a start
        // of "08:30" (30600), so it is rejected.
        endHoursPiView.setOnSelectListener(new DatePiView.OnSelectListener() {
            @Override
            public void onSelect(String text) {
                int endSeconds = 3600 * parseIntValue(text) + 60 * parseIntValue(endTimeText.substring(endTimeText.indexOf(":") + 1));
                int startSeconds = 3600 * parseIntValue(startTimeText.substring(0, startTimeText.indexOf(":"))) + 60 * parseIntValue(startTimeText.substring(startTimeText.indexOf(":") + 1));
                if (endSeconds < startSeconds) {
                    ToastUtil.show(TempertureWorkModeActivity.this, R.string.JieShuShiJianBuNengXYKSSJ);
                } else {
                    deviceInfo.measureStartTime = startSeconds;
                    deviceInfo.measureEndTime = endSeconds;
                    endTimeText = text + ":" + endTimeText.substring(endTimeText.indexOf(":") + 1);
                    measureTimeText.setText(startTimeText + "-" + endTimeText);
                    endHour = text;
                }
            }
        });
        // Same check for the start minute. The start hour comes from the current startTimeText.
        startMinutePiView.setOnSelectListener(new DatePiView.OnSelectListener() {
            @Override
            public void onSelect(String text) {
                int endSeconds = 3600 * parseIntValue(endTimeText.substring(0, endTimeText.indexOf(":"))) + 60 * parseIntValue(endTimeText.substring(endTimeText.indexOf(":") + 1));
                int startSeconds = 3600 * parseIntValue(startTimeText.substring(0, startTimeText.indexOf(":"))) + 60 * parseIntValue(text);
                if (endSeconds < startSeconds) {
                    ToastUtil.show(TempertureWorkModeActivity.this, R.string.JieShuShiJianBuNengXYKSSJ);
                } else {
                    deviceInfo.measureStartTime = startSeconds;
                    deviceInfo.measureEndTime = endSeconds;
                    startTimeText = startTimeText.substring(0, startTimeText.indexOf(":")) + ":" + text;
                    measureTimeText.setText(startTimeText + "-" + endTimeText);
                    startMinute = text;
                }
            }
        });
        // Same check for the end minute. The end hour comes from the current endTimeText.
        endMinutePiView.setOnSelectListener(new DatePiView.OnSelectListener() {
            @Override
            public void onSelect(String text) {
                int endSeconds = 3600 * parseIntValue(endTimeText.substring(0, endTimeText.indexOf(":"))) + 60 * parseIntValue(text);
                int startSeconds = 3600 * parseIntValue(startTimeText.substring(0, startTimeText.indexOf(":"))) + 60 * parseIntValue(startTimeText.substring(startTimeText.indexOf(":") + 1));
                if (endSeconds < startSeconds) {
                    ToastUtil.show(TempertureWorkModeActivity.this, R.string.JieShuShiJianBuNengXYKSSJ);
                } else {
                    deviceInfo.measureStartTime = startSeconds;
                    deviceInfo.measureEndTime = endSeconds;
                    endTimeText = endTimeText.substring(0, endTimeText.indexOf(":")) + ":" + text;
                    measureTimeText.setText(startTimeText + "-" + endTimeText);
                    endMinute = text;
                }
            }
        });

        // The dismiss listener is empty, so closing the dialog leaves the picks already written
        // into deviceInfo and measureTimeText.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });

        measuretime_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the window held in deviceInfo with the current enable flag, then reads the
                // body parameters back so onDeviceInfo shows what the device stored.
                CPPPPIPCChannelManagement.getInstance().setBodyTempMeasureTime(deviceUid, deviceInfo.measureEnabled, deviceInfo.measureStartTime, deviceInfo.measureEndTime);
                CPPPPIPCChannelManagement.getInstance().getBodyParmInfo(deviceUid);
            }
        });
        measuretime_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.show();
            }
        });
        // startHour, startMinute, endHour and endMinute are updated by the listeners above but are
        // not read again in this method.
        dialog.show();
    }

    private void listenSettingResult() {
        // Does not check the uid. Result 0 shows success, a negative result shows failure, and a
        // positive result shows nothing.
        SettingNotifier.getInstance().setListener(new SettingNotifyListener() {
            @Override
            public void onSettingNotify(String uid, int result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The result is read inside the runnable; the UI thread shows the message.
                        if (result == 0) {
                            showMessage(getString(R.string.XiuGaiChengGong) + "");
                        } else if (result < 0) {
                            showMessage(getString(R.string.XiuGaiShiBai) + "");
                        }
                    }
                });
            }
        });
    }

    /**
     * Must differ from SET_THRESHOLD and 1234, since the handler switches on these codes.
     */
    private static final int SET_START_CHECK = 65299;

    /**
     * Static handler holding only a weak reference to the activity, so queued messages do not keep
     * a finished screen alive. It carries the debounced temperature writes (SET_THRESHOLD for the
     * alarm threshold, SET_START_CHECK for the start-check minimum) and message 1234, which
     * dismisses the loading dialog.
     */
    private static class WorkModeHandler extends Handler {
        /**
         * Cleared by the garbage collector once the activity is gone; the handler itself keeps no
         * strong reference.
         */
        private WeakReference<TempertureWorkModeActivity> activityRef;
        WorkModeHandler(TempertureWorkModeActivity activity) {
            activityRef = new WeakReference<>(activity);
        }
        /**
         * Each message code is handled on the handler's thread after the 20 ms debounce delay.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The activity is fetched on each message; all later field access goes through this
            // local.
            TempertureWorkModeActivity activity = activityRef.get();
            switch (msg.what) {
                // Start-check writes use the same conversion as threshold writes, but call
                // setStartCheckMinTemperture.
                case SET_START_CHECK:
                    try {
                        // msg.obj holds the raw text queued by validateStartCheck. Parsing it
                        // again means a string that passed validation gives the same number here.
                        double temp = Double.parseDouble(msg.obj.toString());
                        // In Celsius the value is scaled by 100 and the int cast drops any
                        // fraction, so 36.5 becomes 3650.
                        if (activity.deviceInfo.tempSetting == 1) {
                            CPPPPIPCChannelManagement.getInstance().setStartCheckMinTemperture(activity.deviceUid, (int) (temp * 100.0));
                        } else {
                            // In Fahrenheit the value is converted to Celsius before scaling, so
                            // the device always receives hundredths of a degree Celsius.
                            double celsius = StringUtils.fahrenheitToCelsius(temp);
                            CPPPPIPCChannelManagement.getInstance().setStartCheckMinTemperture(activity.deviceUid, (int) (celsius * 100.0));
                        }
                    } catch (Exception e) {
                    }
                    break;
                // The threshold write follows the same rules as the start-check write, but calls
                // setTemperatureThreshold with the scaled value.
                case SET_THRESHOLD:
                    try {
                        double temp = Double.parseDouble(msg.obj.toString());
                        if (activity.deviceInfo.tempSetting == 1) {
                            // A threshold of 37.5 typed in Celsius reaches the device as 3750.
                            CPPPPIPCChannelManagement.getInstance().setTemperatureThreshold(activity.deviceUid,(int)(temp*100.0));

                        } else {
                            double celsius =  StringUtils.fahrenheitToCelsius(temp);
                            CPPPPIPCChannelManagement.getInstance().setTemperatureThreshold(activity.deviceUid,(int)(celsius*100.0));
                        }
                    } catch (Exception e) {
                    }
                    break;
                // Code 1234 is the loading-dialog signal and carries no data.
                case 1234:
                    // Removing any further queued 1234 messages means one dismissal covers several
                    // requests.
                    removeMessages(1234);
                    if (activity.loadingDialog != null)
                        activity.loadingDialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    }
}
