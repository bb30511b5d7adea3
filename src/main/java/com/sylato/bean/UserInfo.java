/*
 * Holds a device user account, built either from raw bytes or from a name and password. Both byte
 * constructors need at least 68 bytes and read enable, manager, list index and login count from
 * bytes 64 to 67. They differ in the name: the one-argument form decodes a 64-byte name and leaves
 * the key null, while the withKey form takes a 32-byte name and a 32-byte key. The string
 * constructor leaves every numeric field at 0.
 */
package com.sylato.bean;

import com.sylato.util.DebugLog;
import com.sylato.util.StringUtils;

import java.io.Serializable;

public class UserInfo implements Serializable {
    public static boolean debugLog = true;
    //0-64
    private byte[] nameBytes = new byte[64];
    private String userName;
    //32-64
    private byte[] keyBytes = new byte[32];
    private String userKey;
    /**
     * No constructor assigns this, so it is always 0; only the string constructor's log shows it.
     */
    private int valid;
    private int enable;
    private int manager;
    private int listIndex;
    private int loginCount;

    public UserInfo(byte[] b) {
        // A shorter array leaves every field at its default: null strings and zero counts.
        if (b.length >= 4 + 32 + 32) {
            // The name covers bytes 0 to 63 in this form.
            System.arraycopy(b, 0, nameBytes, 0, nameBytes.length);

            try {
                userName = StringUtils.toText(nameBytes);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Bytes are signed, so a raw 0xFF reads as -1 in these fields.
            enable = b[64];
            manager = b[65];
            listIndex = b[66];
            loginCount = b[67];
            if (debugLog)
                DebugLog.logDebug(getClass().getSimpleName(), "字节构造用户：cUserInfo:  saveInListIndex =" + listIndex + "  cUserName=" + userName + "  cUserKey:" + (userKey == null ? null : "***") + "  bEnable:" + enable + "  bManager:"
                    + manager + "  bLoginNums = " + loginCount);
        }
    }
    public UserInfo(byte[] b,boolean withKey) {
        if (b.length >= 4 + 32 + 32) {
            // Only 32 bytes go into the 64-byte buffer; the rest stay zero, so the decoded name
            // ends at byte 31.
            System.arraycopy(b, 0, nameBytes, 0, 32);
            System.arraycopy(b, 32, keyBytes, 0, 32);
            try {
                userName = StringUtils.toText(nameBytes);
                userKey = StringUtils.toText(keyBytes);
            } catch (Exception e) {
                e.printStackTrace();
            }
            enable = b[64];
            manager = b[65];
            listIndex = b[66];
            loginCount = b[67];
            if (debugLog)
                DebugLog.logDebug(getClass().getSimpleName(), "字节构造用户：cUserInfo:  saveInListIndex =" + listIndex + "  cUserName=" + userName + "  cUserKey:" + (userKey == null ? null : "***") + "  bEnable:" + enable + "  bManager:"
                    + manager + "  bLoginNums = " + loginCount);
        }
    }

    /**
     * The index, enable, manager and login count stay 0 for an account built this way.
     */
    public UserInfo(String userName,String password) {
        this.userName=userName;
        this.userKey=password;
        if (debugLog)
            DebugLog.logDebug(getClass().getSimpleName(), "初始化用户信息：cUserInfo:  saveInListIndex =" + listIndex + "  cUserName=" + userName + "  cUserKey:" + (userKey == null ? null : "***") + "   bValid:" + valid + "  bEnable:" + enable + "  bManager:"
                    + manager );
    }
    public int getListIndex() {
        return listIndex;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserKey() {
        return userKey;
    }

    public int getEnable() {
        return enable;
    }

    public int getManager() {
        return manager;
    }

    public int getLoginCount() {
        return loginCount;
    }
};
