/*
 * Stand-in for the camera SDK's channel manager of single cameras (com.tutk.IOTC is not served by
 * any registry). It plays the device: each command reads or changes the device's settings kept
 * by StandInDevices, and its answer reaches the listener the screen registered, asynchronously.
 */
package com.tutk.IOTC;

public class CPPPPIPCChannelManagement {
    private static CPPPPIPCChannelManagement instance;

    public static synchronized CPPPPIPCChannelManagement getInstance() {
        if (instance == null) {
            instance = new CPPPPIPCChannelManagement();
        }
        return instance;
    }

    /** Opens the session to the camera; the stand-in's camera is always reachable. */
    public void StartPPPP(String server, String uid, String user, String password, String extra) {
        StandInDevices.of(uid).put("connected", Boolean.TRUE);
    }
}
