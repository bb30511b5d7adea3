package com.sylato.util;

import java.util.HashSet;
import java.util.Set;

/**
 * Which brand build this copy of the app is. The plain KeeperPlus build is model 0 with no
 * switches on; a branded build sets its model number and the switches its brand uses, each named
 * after the method that answers it (for example "usesJPush").
 */
public class DeviceModelUtil {
    public static int model = 0;
    public static final Set<String> switches = new HashSet<String>();

    private static boolean on(String name) {
        return switches.contains(name);
    }

    public static boolean isModel23Or56Or29() {
        return model == 23 || model == 56 || model == 29;
    }

    public static boolean isModel40() {
        return model == 40;
    }

    public static boolean isModel42() {
        return model == 42;
    }

    public static boolean isModel46() {
        return model == 46;
    }

    public static boolean isNotModel46() {
        return !isModel46();
    }

    public static boolean isModel47() {
        return model == 47;
    }

    public static boolean isModel53() {
        return model == 53;
    }

    public static boolean isModel56() {
        return model == 56;
    }

    public static boolean isModel57() {
        return model == 57;
    }

    /** Model 58 and its alternative build. */
    public static boolean isModel58() {
        return model == 58;
    }

    public static boolean isModel58Only() {
        return model == 58 && !isAltModel58();
    }

    public static boolean isAltModel58() {
        return on("isAltModel58");
    }

    public static boolean isLegacyGroup() {
        return on("isLegacyGroup");
    }

    public static boolean isModelGroupD() {
        return on("isModelGroupD");
    }

    public static boolean isModelGroupQ() {
        return on("isModelGroupQ");
    }

    public static boolean isModelGroupW() {
        return on("isModelGroupW");
    }

    public static boolean isModelGroupY() {
        return on("isModelGroupY");
    }

    public static boolean isCloudModel() {
        return on("isCloudModel");
    }

    public static boolean isYilianModel() {
        return on("isYilianModel");
    }

    public static boolean isBasicEdition() {
        return on("isBasicEdition");
    }

    public static boolean isLiteEdition() {
        return on("isLiteEdition");
    }

    public static boolean isSecureWakeModel() {
        return on("isSecureWakeModel");
    }

    public static boolean isKeepAliveDisabledModel() {
        return on("isKeepAliveDisabledModel");
    }

    public static boolean isKeepAliveFromDevice() {
        return on("isKeepAliveFromDevice");
    }

    public static boolean isThumbnailRefreshModel() {
        return on("isThumbnailRefreshModel");
    }

    public static boolean useDefaultThumbnail() {
        return on("useDefaultThumbnail");
    }

    public static boolean useRoundedThumbnails() {
        return on("useRoundedThumbnails");
    }

    public static boolean usesConnectMode() {
        return on("usesConnectMode");
    }

    public static boolean usesReportedConnectMode() {
        return on("usesReportedConnectMode");
    }

    public static boolean usesJPush() {
        return on("usesJPush");
    }

    /** Whether the app-wide no-disturb window applies besides each device's own. */
    public static boolean checkGlobalNoDisturb() {
        return on("checkGlobalNoDisturb");
    }

    /** Whether device alarms (events 46 and 99) come as calls. */
    public static boolean supportsAlarmCall() {
        return on("supportsAlarmCall");
    }

    /** Whether the hotspot guide shows a back button. */
    public static boolean showsBackButton() {
        return on("showsBackButton");
    }

    /** Whether the hotspot guide is the KannSky one (its own picture and buttons). */
    public static boolean usesHotspotGuide() {
        return on("usesHotspotGuide");
    }

    /** Whether a build with the KannSky hotspot guide shows the plain one after all. */
    public static boolean skipsHotspotGuide() {
        return on("skipsHotspotGuide");
    }

    /** Whether cameras are added over Bluetooth LE (entry 246 of the hotspot add). */
    public static boolean supportsBleAdd() {
        return on("supportsBleAdd");
    }

    /** Whether the hotspot add goes on to the fast-configure screen. */
    public static boolean usesFastConfigure() {
        return on("usesFastConfigure");
    }

    public static boolean isSineojiName() {
        return on("isSineojiName");
    }
}
