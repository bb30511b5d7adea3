package com.sylato.manager;

import com.sylato.manager.listener.SettingResultListener;

/**
 * Hands whether a device took a setting to the one listener that the showing screen set;
 * with none set, nobody hears it.
 */
public class SettingResultManager {
    private static SettingResultManager instance;
    private SettingResultListener listener;

    public static synchronized SettingResultManager getInstance() {
        if (instance == null) {
            instance = new SettingResultManager();
        }
        return instance;
    }

    public void setListener(SettingResultListener listener) {
        this.listener = listener;
    }

    public SettingResultListener getListener() {
        return listener;
    }
}
