package com.sylato.manager.listener;

/** Hears a device's answer to a setting: 0 taken, negative refused. */
public interface SettingNotifyListener {
    void onSettingNotify(String uid, int result);
}
