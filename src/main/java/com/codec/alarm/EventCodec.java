package com.codec.alarm;

import com.sylato.UbiaApplication;
import com.sylato.util.AlarmTextUtil;

/**
 * Event records of new-protocol devices and their texts. A record holds the fields given to
 * createEvent in order; field 1 is the event type. The text is AlarmTextUtil's, in the app's
 * language (the language field is derived from it).
 */
public class EventCodec {

    public static int[] createEvent(int... fields) {
        return fields.clone();
    }

    public static String getEventText(int[] event) {
        return AlarmTextUtil.getEventMessage(UbiaApplication.getContext(), event[1], "");
    }
}
