package com.sylato.base;

import android.app.Activity;
import android.os.Bundle;

import com.sylato.fragment.DeviceManager;
import com.sylato.util.ToastUtil;

/**
 * Base of the app's screens: tells the device store which screen is in front, and shows short
 * messages.
 */
public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DeviceManager.countActivity(1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        DeviceManager.setShowingActivity(getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (DeviceManager.isActivityShowing(getClass().getSimpleName())) {
            DeviceManager.setShowingActivity(null);
        }
    }

    @Override
    protected void onDestroy() {
        DeviceManager.countActivity(-1);
        super.onDestroy();
    }

    public ToastUtil getToastHelper() {
        return new ToastUtil(this);
    }

    public void showMessage(int resId) {
        ToastUtil.show(this, resId);
    }

    public void showMessage(String text) {
        ToastUtil.show(this, text);
    }

    public void showToast(int resId) {
        showMessage(resId);
    }
}
