/*
 * Part of the camera SDK stand-in (com.tutk.IOTC is not served by any registry): a camera's
 * answer to the SDK's LAN search. UID holds the camera's UID two bytes a character (UTF-16LE),
 * which is why the app reads every other character of it.
 */
package com.tutk.IOTC;

import java.nio.charset.Charset;

public class st_LanSearchInfo {
    public byte[] UID;

    st_LanSearchInfo(String uid) {
        UID = uid.getBytes(Charset.forName("UTF-16LE"));
    }
}
