/*
 * Stand-in for the camera SDK's channel manager of NVRs and their channels (com.tutk.IOTC is not
 * served by any registry). It plays the device: each command reads or changes the device's
 * settings kept by StandInDevices, and its answer reaches the listener the screen registered,
 * asynchronously.
 */
package com.tutk.IOTC;

public class CPPPPChannelManagement {
    private static CPPPPChannelManagement instance;

    public static synchronized CPPPPChannelManagement getInstance() {
        if (instance == null) {
            instance = new CPPPPChannelManagement();
        }
        return instance;
    }

    /** Opens the session to the NVR; the stand-in's NVR is always reachable. */
    public void StartPPPP(String server, String uid, String user, String password, String extra) {
        StandInDevices.of(uid).put("connected", Boolean.TRUE);
    }
}
