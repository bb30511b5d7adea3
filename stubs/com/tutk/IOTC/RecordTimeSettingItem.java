/*
 * Part of the camera SDK stand-in (com.tutk.IOTC is not served by any registry): one half-hour
 * row of a recording schedule, its time span and whether the device records in it.
 */
package com.tutk.IOTC;

public class RecordTimeSettingItem {
    private String name;
    private boolean is_enable;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isIs_enable() {
        return is_enable;
    }

    public void setIs_enable(boolean is_enable) {
        this.is_enable = is_enable;
    }
}
