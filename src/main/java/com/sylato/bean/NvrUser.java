/*
 * Decodes a device user record from raw bytes: bytes 0 to 31 give the name, byte 32 the manager
 * value and byte 33 the index. The array must hold at least 34 bytes.
 */
package com.sylato.bean;

import com.sylato.util.DebugLog;
import com.sylato.util.StringUtils;

public class NvrUser {
    int userIndex;
    String userName;
    int manager;
    String userKey;

    public String getUserName() {
        return userName;
    }

    public String getUserKey() {
        return userKey;
    }

    public int getManager() {
        return manager;
    }

    public int getUserIndex() {
        return userIndex;
    }

    public NvrUser() {

    }

    public NvrUser(byte b[]) {
        byte []name = new byte[32];
        System.arraycopy(b,0,name,0,name.length);
        userName = StringUtils.toText(name);
        // Bytes are signed, so a raw value of 0x80 or above becomes a negative int here.
        manager =b[32];
        userIndex=b[33];
        DebugLog.logTip(this.getClass().getSimpleName(), "NvrUser respon Get userIndex = "+userIndex + " , userName = "+userName + " , manager = " + manager);
    }
}
