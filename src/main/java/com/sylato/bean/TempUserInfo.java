/*
 * Decodes a temporary user from raw bytes: bytes 0 to 31 hold the name and bytes 32 to 63 hold the
 * key, both turned into text by StringUtils.toText. The access level starts at -1 and is set only
 * by setLevel.
 */
package com.sylato.bean;

import com.sylato.util.DebugLog;
import com.sylato.util.StringUtils;

import java.io.Serializable;

public class TempUserInfo implements Serializable {
    /**
     * Static, so turning it off silences the log for every instance at once.
     */
    public static boolean debugLog = true;
    //0-32
    private byte[] nameBytes = new byte[32];
    private String userName;
    //32-64
    private byte[] keyBytes = new byte[32];
    private String userKey;

    public String alias;
    private byte level=-1;

    public TempUserInfo() {
    }

    public TempUserInfo(byte[] b) {
        // Arrays shorter than 68 bytes are ignored, which leaves userName and userKey null.
        if (b.length >= 4 + 32 + 32) {
            System.arraycopy(b, 0, nameBytes, 0, nameBytes.length);
            System.arraycopy(b, 32, keyBytes, 0, keyBytes.length);
            try {
                userName = StringUtils.toText(nameBytes);
                userKey = StringUtils.toText(keyBytes);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The key itself is never logged; only "***" or null shows.
            if (debugLog)
                DebugLog.logDebug(getClass().getSimpleName(), "临时用户cUserInfo:  cUserName=" + userName + "  cUserKey:" + (userKey == null ? null : "***"));
        }
    }


    public String getUserName() {
        return userName;
    }

    public String getUserKey() {
        return userKey;
    }

    public void setLevel(byte level) {
        this.level = level;
    }
};
