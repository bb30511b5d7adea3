/*
 * Stand-in for the camera SDK's io-control structures (com.tutk.IOTC is not served by any
 * registry): each nested class packs and parses its record's bytes.
 */
package com.tutk.IOTC;

public class AVIOCTRLDEFs {

    /** One video stream of a device. */
    public static class SStreamDef {
    }
}
