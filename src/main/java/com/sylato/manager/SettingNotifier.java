package com.sylato.manager;

import com.sylato.manager.listener.SettingNotifyListener;

/**
 * Hands a device's answer to a setting to the one listener that the showing screen set;
 * with none set, nobody hears it.
 */
public class SettingNotifier {
    private static SettingNotifier instance;
    private SettingNotifyListener listener;

    public static synchronized SettingNotifier getInstance() {
        if (instance == null) {
            instance = new SettingNotifier();
        }
        return instance;
    }

    public void setListener(SettingNotifyListener listener) {
        this.listener = listener;
    }

    public SettingNotifyListener getListener() {
        return listener;
    }
}
