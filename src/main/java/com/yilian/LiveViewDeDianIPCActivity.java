package com.yilian;

/**
 * A brand's live view of a camera. Only its class name is read here: the push handler keeps alarm
 * calls from interrupting it while it shows.
 */
public class LiveViewDeDianIPCActivity {
}
