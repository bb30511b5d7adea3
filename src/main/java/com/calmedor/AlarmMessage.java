package com.calmedor;

import java.io.Serializable;

/**
 * An alarm call of a device, handed to the call screen in the extra "alarmMessage".
 */
public class AlarmMessage implements Serializable {
    private static final long serialVersionUID = 1L;
    /** The call's text and date; empty when the app was in front as it came. */
    public final String content;
    public final String uid;
    public final String date;
    /** Whether the app was in front as the call came. */
    public boolean foreground;

    public AlarmMessage(String content, String uid, String date) {
        this.content = content;
        this.uid = uid;
        this.date = date;
    }

    public void setForeground(boolean foreground) {
        this.foreground = foreground;
    }
}
