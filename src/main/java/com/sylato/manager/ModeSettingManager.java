package com.sylato.manager;

import com.sylato.manager.listener.SettingResultListener;

/**
 * Holds the listener for the answer to a work-mode setting; the temperature screen clears it when
 * it closes.
 */
public class ModeSettingManager {
    private static ModeSettingManager instance;
    private SettingResultListener listener;

    public static synchronized ModeSettingManager getInstance() {
        if (instance == null) {
            instance = new ModeSettingManager();
        }
        return instance;
    }

    public void setListener(SettingResultListener listener) {
        this.listener = listener;
    }
}
