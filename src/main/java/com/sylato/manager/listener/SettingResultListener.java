package com.sylato.manager.listener;

/** Hears whether a device took a setting. */
public interface SettingResultListener {
    void onSettingResult(boolean bSuccess);
}
