/*
 * Stand-in for the P2P connection calls of the camera SDK (native, served by no registry). The
 * devices are those of the camera stand-in (com.tutk.IOTC.StandInDevices): a device is reachable
 * unless its settings hold "online" = false, as for a camera that is switched off.
 */
package com.sylato.IOTC;

import com.tutk.IOTC.StandInDevices;

import java.util.HashSet;
import java.util.Set;

public class IOTCAPIs {
    /** The SDK's answer for a device that is not online. */
    public static final int ER_DEVICE_OFFLINE = -90;
    /** The SDK's answer for a session id that was not handed out or is closed. */
    public static final int ER_INVALID_SID = -14;

    private static int lastSession = -1;
    private static final Set<Integer> openSessions = new HashSet<Integer>();

    /** A new session id for a connection. */
    public static synchronized int UBIC_Get_SessionID() {
        lastSession++;
        openSessions.add(lastSession);
        return lastSession;
    }

    /** Connects the session to the device of this uid: the session id, or a negative error. */
    public static synchronized int UBIC_Connect_ByUID_Parallel2(String uid, int session, int mode) {
        if (!openSessions.contains(session)) {
            return ER_INVALID_SID;
        }
        if (Boolean.FALSE.equals(StandInDevices.of(uid).get("online"))) {
            return ER_DEVICE_OFFLINE;
        }
        return session;
    }

    public static synchronized void UBIC_Session_Close(int session) {
        openSessions.remove(session);
    }
}
