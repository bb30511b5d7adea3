/*
 * Maps the device id held in the static deviceId, or a model code passed in, to drawable resource
 * ids. The id getters share one layout: an id of exactly 20 characters is the plain form, while
 * one of 24 or more carries a model letter at index 21 and a two-digit number at indices 22 and
 * 23. Only the letter 'C' with one of twelve numbers (03, 04, 05, 06, 11, 12, 13, 19, 21, 23, 24,
 * 25) selects a model-specific drawable. Each id getter upper-cases deviceId and writes it back,
 * several fall back on DeviceModelUtil.isModelGroupY, and the battery getters decode a level and a
 * charging flag packed into one int.
 */
package com.sylato.util;

import com.keeper.keeperplus.R;

public class DrawableResolver {
    /**
     * Must be set, and non-null, before any getter that reads it, since each one calls toUpperCase
     * on it directly; all callers share this one value.
     */
    public static String deviceId = "";

    public static int getConnectFailedIcon() {
        int backgroundResId = R.drawable.add_btn_connection_failed;
        // Upper-casing first lets a lower-case letter at index 21 match case 'C', so an id ending
        // in c05 also matches.
        String id = deviceId.toUpperCase();
        deviceId = id;
        if (id.length() == 20) {
            // At exactly 20 characters no model is read, and only the group check picks between
            // the two icons.
            if (!DeviceModelUtil.isModelGroupY()) {
                backgroundResId = R.drawable.add_pics_offline;
            }
        } else {
            // Lengths 21 to 23, and those under 20, skip the model lookup and fall through to the
            // group check below.
            if (deviceId.length() >= 24) {
                // Index 20 is not examined. A 24-character id ending in xC12 has the letter C and
                // the number 12, which gives the c12 drawable.
                char deviceModelLetter = deviceId.charAt(21);
                String deviceModel = deviceId.substring(22, 24);
                switch (deviceModelLetter) {
                    case 'C':
                        if (deviceModel.equals("03")) {
                            return R.drawable.add_btn_connection_failed_c03;
                        }
                        if (deviceModel.equals("04")) {
                            return R.drawable.add_btn_connection_failed_c04;
                        }
                        if (deviceModel.equals("05")) {
                            return R.drawable.add_btn_connection_failed_c05;
                        }
                        if (deviceModel.equals("06")) {
                            return R.drawable.add_btn_connection_failed_c06;
                        }
                        if (deviceModel.equals("11")) {
                            return R.drawable.add_btn_connection_failed_c11;
                        }
                        if (deviceModel.equals("12")) {
                            return R.drawable.add_btn_connection_failed_c12;
                        }
                        if (deviceModel.equals("19")) {
                            return R.drawable.add_btn_connection_failed_c19;
                        }
                        if (deviceModel.equals("21")) {
                            return R.drawable.add_btn_connection_failed_c21;
                        }
                        if (deviceModel.equals("23")) {
                            return R.drawable.add_btn_connection_failed_c23;
                        }
                        if (deviceModel.equals("24")) {
                            return R.drawable.add_btn_connection_failed_c24;
                        }
                        if (deviceModel.equals("13")) {
                            return R.drawable.add_btn_connection_failed_c13;
                        }
                        if (deviceModel.equals("25")) {
                            return R.drawable.add_btn_connection_failed_c25;
                        }
                        break;
                    default:
                        break;
                }
            }
            // Reached by every id that did not return above: group Y keeps
            // add_btn_connection_failed, and any other group gets add_pics_offline.
            if (!DeviceModelUtil.isModelGroupY()) {
                backgroundResId = R.drawable.add_pics_offline;
            }
        }
        return backgroundResId;
    }

    /**
     * Follows the same id rules as getConnectFailedIcon but with the ap_offconnectted drawables.
     * Outside group Y the fallback becomes add_btn_connection_failed, which is the other getter's
     * default.
     */
    public static int getOfflineIcon() {
        int backgroundResId = R.drawable.ap_offconnectted;
        String id = deviceId.toUpperCase();
        deviceId = id;
        if (id.length() == 20) {
            if (!DeviceModelUtil.isModelGroupY()) {
                backgroundResId = R.drawable.add_btn_connection_failed;
            }
        } else {
            if (deviceId.length() >= 24) {
                char deviceModelLetter = deviceId.charAt(21);
                String deviceModel = deviceId.substring(22, 24);
                switch (deviceModelLetter) {
                    case 'C':
                        if (deviceModel.equals("03")) {
                            return R.drawable.ap_offconnectted_c03;
                        }
                        if (deviceModel.equals("04")) {
                            return R.drawable.ap_offconnectted_c04;
                        }
                        if (deviceModel.equals("05")) {
                            return R.drawable.ap_offconnectted_c05;
                        }
                        if (deviceModel.equals("06")) {
                            return R.drawable.ap_offconnectted_c06;
                        }
                        if (deviceModel.equals("11")) {
                            return R.drawable.ap_offconnectted_c11;
                        }
                        if (deviceModel.equals("12")) {
                            return R.drawable.ap_offconnectted_c12;
                        }
                        if (deviceModel.equals("13")) {
                            return R.drawable.ap_offconnectted_c13;
                        }
                        if (deviceModel.equals("19")) {
                            return R.drawable.ap_offconnectted_c19;
                        }
                        if (deviceModel.equals("21")) {
                            return R.drawable.ap_offconnectted_c21;
                        }
                        if (deviceModel.equals("23")) {
                            return R.drawable.ap_offconnectted_c23;
                        }
                        if (deviceModel.equals("24")) {
                            return R.drawable.ap_offconnectted_c24;
                        }
                        if (deviceModel.equals("25")) {
                            return R.drawable.ap_offconnectted_c25;
                        }
                        break;
                    default:
                        break;
                }
            }
            if (!DeviceModelUtil.isModelGroupY()) {
                backgroundResId = R.drawable.add_btn_connection_failed;
            }
        }
        return backgroundResId;
    }

    public static int getApAnimationIcon() {
        int backgroundResId = R.drawable.add_ap_animation;
        String id = deviceId.toUpperCase();
        deviceId = id;
        // There is no group check here: an id of exactly 20 characters, one under 24, or one
        // without a listed 'C' model gets add_ap_animation.
        if (id.length() != 20 && deviceId.length() >= 24) {
            char deviceModelLetter = deviceId.charAt(21);
            String deviceModel = deviceId.substring(22, 24);
            switch (deviceModelLetter) {
                case 'C':
                    if (deviceModel.equals("06")) {
                        return R.drawable.add_ap_animation_c06;
                    }
                    if (deviceModel.equals("19")) {
                        return R.drawable.add_ap_animation_c19;
                    }
                    if (deviceModel.equals("03")) {
                        return R.drawable.add_ap_animation_c03;
                    }
                    if (deviceModel.equals("04")) {
                        return R.drawable.add_ap_animation_c04;
                    }
                    if (deviceModel.equals("05")) {
                        return R.drawable.add_ap_animation_c05;
                    }
                    if (deviceModel.equals("11")) {
                        return R.drawable.add_ap_animation_c11;
                    }
                    if (deviceModel.equals("12")) {
                        return R.drawable.add_ap_animation_c12;
                    }
                    if (deviceModel.equals("13")) {
                        return R.drawable.add_ap_animation_c13;
                    }
                    if (deviceModel.equals("21")) {
                        return R.drawable.add_ap_animation_c21;
                    }
                    if (deviceModel.equals("23")) {
                        return R.drawable.add_ap_animation_c23;
                    }
                    if (deviceModel.equals("24")) {
                        return R.drawable.add_ap_animation_c24;
                    }
                    if (deviceModel.equals("25")) {
                        return R.drawable.add_ap_animation_c25;
                    }
                    break;
                default:
                    break;
            }
        }
        return backgroundResId;
    }

    public static int getWifiAnimationIcon() {
        int backgroundResId = R.drawable.add_wifi_animation;
        String id = deviceId.toUpperCase();
        deviceId = id;
        // Follows the same rules as getApAnimationIcon: a 20-character id fails the first test and
        // one of 21 to 23 fails the second, so both get add_wifi_animation.
        if (id.length() != 20 && deviceId.length() >= 24) {
            char deviceModelLetter = deviceId.charAt(21);
            String deviceModel = deviceId.substring(22, 24);
            switch (deviceModelLetter) {
                case 'C':
                    if (deviceModel.equals("06")) {
                        return R.drawable.add_wifi_animation_c06;
                    }
                    if (deviceModel.equals("19")) {
                        return R.drawable.add_wifi_animation_c19;
                    }
                    if (deviceModel.equals("03")) {
                        return R.drawable.add_wifi_animation_c03;
                    }
                    if (deviceModel.equals("04")) {
                        return R.drawable.add_wifi_animation_c04;
                    }
                    if (deviceModel.equals("05")) {
                        return R.drawable.add_wifi_animation_c05;
                    }
                    if (deviceModel.equals("11")) {
                        return R.drawable.add_wifi_animation_c11;
                    }
                    if (deviceModel.equals("12")) {
                        return R.drawable.add_wifi_animation_c12;
                    }
                    if (deviceModel.equals("13")) {
                        return R.drawable.add_wifi_animation_c13;
                    }
                    if (deviceModel.equals("21")) {
                        return R.drawable.add_wifi_animation_c21;
                    }
                    if (deviceModel.equals("23")) {
                        return R.drawable.add_wifi_animation_c23;
                    }
                    if (deviceModel.equals("24")) {
                        return R.drawable.add_wifi_animation_c24;
                    }
                    if (deviceModel.equals("25")) {
                        return R.drawable.add_wifi_animation_c25;
                    }
                    break;
                default:
                    break;
            }
        }
        return backgroundResId;
    }

    public static int getApConnectedIcon() {
        int backgroundResId = R.drawable.ap_connectted;
        String id = deviceId.toUpperCase();
        deviceId = id;
        if (id.length() != 20 && deviceId.length() >= 24) {
            char deviceModelLetter = deviceId.charAt(21);
            String deviceModel = deviceId.substring(22, 24);
            switch (deviceModelLetter) {
                case 'C':
                    // The twelve numbers are tested in a different order from the other getters,
                    // but each can match only once, so the order does not change the result.
                    if (deviceModel.equals("06")) {
                        return R.drawable.ap_connectted_c06;
                    }
                    if (deviceModel.equals("19")) {
                        return R.drawable.ap_connectted_c19;
                    }
                    if (deviceModel.equals("12")) {
                        return R.drawable.ap_connectted_c12;
                    }
                    if (deviceModel.equals("04")) {
                        return R.drawable.ap_connectted_c04;
                    }
                    if (deviceModel.equals("05")) {
                        return R.drawable.ap_connectted_c05;
                    }
                    if (deviceModel.equals("11")) {
                        return R.drawable.ap_connectted_c11;
                    }
                    if (deviceModel.equals("21")) {
                        return R.drawable.ap_connectted_c21;
                    }
                    if (deviceModel.equals("23")) {
                        return R.drawable.ap_connectted_c23;
                    }
                    if (deviceModel.equals("24")) {
                        return R.drawable.ap_connectted_c24;
                    }
                    if (deviceModel.equals("03")) {
                        return R.drawable.ap_connectted_c03;
                    }
                    if (deviceModel.equals("13")) {
                        return R.drawable.ap_connectted_c13;
                    }
                    if (deviceModel.equals("25")) {
                        return R.drawable.ap_connectted_c25;
                    }
                    break;
                default:
                    break;
            }
        }
        return backgroundResId;
    }

    public static int getRefreshPasswordIcon() {
        int backgroundResId = R.drawable.add_btn_refresh_modify_password;
        String id = deviceId.toUpperCase();
        deviceId = id;
        if (id.length() == 20) {
            if (!DeviceModelUtil.isModelGroupY()) {
                // Outside group Y a 20-character id gets -1, which is not a drawable id, so a
                // caller must check for it before using the result.
                backgroundResId = -1;
            }
        } else {
            if (deviceId.length() >= 24) {
                char deviceModelLetter = deviceId.charAt(21);
                String deviceModel = deviceId.substring(22, 24);
                switch (deviceModelLetter) {
                    case 'C':
                        if (deviceModel.equals("06")) {
                            return R.drawable.add_btn_refresh_modify_password_c06;
                        }
                        if (deviceModel.equals("19")) {
                            return R.drawable.add_btn_refresh_modify_password_c19;
                        }
                        if (deviceModel.equals("03")) {
                            return R.drawable.add_btn_refresh_modify_password_c03;
                        }
                        if (deviceModel.equals("04")) {
                            return R.drawable.add_btn_refresh_modify_password_c04;
                        }
                        if (deviceModel.equals("05")) {
                            return R.drawable.add_btn_refresh_modify_password_c05;
                        }
                        if (deviceModel.equals("11")) {
                            return R.drawable.add_btn_refresh_modify_password_c11;
                        }
                        if (deviceModel.equals("21")) {
                            return R.drawable.add_btn_refresh_modify_password_c21;
                        }
                        if (deviceModel.equals("23")) {
                            return R.drawable.add_btn_refresh_modify_password_c23;
                        }
                        if (deviceModel.equals("24")) {
                            return R.drawable.add_btn_refresh_modify_password_c24;
                        }
                        if (deviceModel.equals("12")) {
                            return R.drawable.add_btn_refresh_modify_password_c12;
                        }
                        if (deviceModel.equals("13")) {
                            return R.drawable.add_btn_refresh_modify_password_c13;
                        }
                        if (deviceModel.equals("25")) {
                            return R.drawable.add_btn_refresh_modify_password_c25;
                        }
                        break;
                    default:
                        break;
                }
            }
            if (!DeviceModelUtil.isModelGroupY()) {
                // Other lengths and unmatched models outside group Y get the _none variant rather
                // than -1.
                backgroundResId = R.drawable.add_btn_refresh_modify_password_none;
            }
        }
        return backgroundResId;
    }

    /**
     * Logs the value and returns full_transparent whatever battery holds.
     */
    public static int logBattery(int battery) {
        DebugLog.logDebug("Battery:" + battery);
        return R.drawable.full_transparent;
    }

    public static int getBatteryIcon(int battery) {
        DebugLog.logDebug("Battery:" + battery);
        // Only 0 shows nothing at once; 128, meaning charging at level 0, still runs the decoding
        // below.
        if (battery == 0) {
            return R.drawable.full_transparent;
        }
        // High bit flags charging, low 7 bits hold the level
        int bCharge = battery >>> 7;
        // bCharge is non-zero for any value of 128 or more and for any negative value, because the
        // unsigned shift keeps every bit above the low seven.
        byte nElectricity = 0;
        // Level 0 stays 0 rather than becoming -1; levels 1 to 127 become 0 to 126, which fit in a
        // byte.
        if ((battery & 127) > 0) {
            nElectricity = (byte) ((battery & 127) - 1);
        }
        // Each step spans twenty levels: 1 to 20 give 0, 21 to 40 give 1, up to 81 to 100 giving
        // 4, while 101 to 127 give 5 or 6 and fall through to full_transparent. For example, 189
        // is 128 + 61: charging, level 61, step 60 / 20 = 3.
        byte step = (byte) (nElectricity / 20);
        // Outside the cloud model every charging value shows the single charging drawable whatever
        // its level; cloud models have a charging set and a plain set of five each.
        if (!DeviceModelUtil.isCloudModel()) {
            return bCharge > 0 ? R.drawable.doorbell_button_electricity_charging : step == 0 ? R.drawable.doorbell_button_electricity00 : step == 1 ? R.drawable.doorbell_button_electricity01 : step == 2 ? R.drawable.doorbell_button_electricity02 : step == 3 ? R.drawable.doorbell_button_electricity03 : step == 4 ? R.drawable.doorbell_button_electricity04 : R.drawable.full_transparent;
        } else if (bCharge > 0) {
            return step == 0 ? R.drawable.battery_charge20 : step == 1 ? R.drawable.battery_charge40 : step == 2 ? R.drawable.battery_charge60 : step == 3 ? R.drawable.battery_charge80 : step == 4 ? R.drawable.battery_charge100 : R.drawable.full_transparent;
        } else {
            return step == 0 ? R.drawable.battery20_red : step == 1 ? R.drawable.battery40 : step == 2 ? R.drawable.battery60 : step == 3 ? R.drawable.battery80 : step == 4 ? R.drawable.battery100 : R.drawable.full_transparent;
        }
    }

    public static int getProductionIcon(String deviceModel) {
        // Unlike the id getters, this one reads its argument rather than deviceId, and upper-cases
        // a copy of it.
        String strModel = deviceModel == null ? null : deviceModel.toUpperCase();
        if (strModel == null || strModel.isEmpty() || strModel.length() < 1) {
            return R.drawable.doorbell_production_none;
        }
        // Only a four-character code is read, with the letter at index 1 and the number at indices
        // 2 and 3. That is the layout of the four characters getDeviceIdSuffix returns for a
        // 24-character id; index 0 is not examined.
        if (strModel.length() == 4) {
            char deviceModelLetter = strModel.charAt(1);
            strModel = strModel.substring(2, strModel.length());
            switch (deviceModelLetter) {
                case 'C':
                    // All twelve listed numbers share one drawable here, whereas the id getters
                    // have one drawable per number.
                    if (strModel.equals("06") || strModel.equals("19") || strModel.equals("03") || strModel.equals("04")
                            || strModel.equals("05") || strModel.equals("11") || strModel.equals("21") || strModel.equals("23")
                            || strModel.equals("24") || strModel.equals("12") || strModel.equals("13") || strModel.equals("25")) {
                        return R.drawable.doorbell_production_b3;
                    }
                    // 32 is handled here and by none of the id getters.
                    if (strModel.equals("32")) {
                        return R.drawable.kannsky_lowpower;
                    }
                    break;
                default:
                    break;
            }
        }
        return R.drawable.doorbell_production_none;
    }

    /**
     * Its only lasting effect is the upper-casing of deviceId.
     */
    public static boolean isSupportedModel() {
        String strModel = deviceId.toUpperCase();
        deviceId = strModel;
        if (strModel.length() != 20 && deviceId.length() >= 24) {
            char deviceModelLetter = deviceId.charAt(21);
            String deviceModel = deviceId.substring(22, 24);
            switch (deviceModelLetter) {
                case 'C':
                    // The model checks have no effect; the result is always false
                    if (!deviceModel.equals("08") && !deviceModel.equals("11") && !deviceModel.equals("12")
                            && !deviceModel.equals("13") && !deviceModel.equals("14") && deviceModel.equals("15")) {
                    }
                    break;
                default:
                    break;
            }
        }
        return false;
    }

    public static int getDefaultInt(int defaultVal) {
        return 0;
    }

    public static String getDeviceIdSuffix() {
        String strModel = deviceId.toUpperCase();
        deviceId = strModel;
        // Length 20 gives an empty suffix, and so do lengths 21 to 23 and those under 20. Length
        // 24 or more gives everything from index 20, so a 24-character id yields four characters
        // and a 26-character one yields six, which getProductionIcon maps to
        // doorbell_production_none.
        if (strModel.length() == 20) {
            return "";
        }
        if (deviceId.length() >= 24) {
            return deviceId.substring(20, deviceId.length());
        }
        return "";
    }

    public static int getReservedInt(int reserved) {
        return 0;
    }

    /**
     * Decodes the input as getBatteryIcon does but without the shortcut for 0, so an input of 0
     * gives step 0 and electricity0. Any charging value gives the charging drawable, and steps 5
     * and 6 return -1, which is not a drawable id.
     */
    public static int getElectricityIcon(int electricityData) {
        int bCharge = electricityData >>> 7;
        byte nElectricity = 0;
        if ((electricityData & 127) > 0) {
            nElectricity = (byte) ((electricityData & 127) - 1);
        }
        byte step = (byte) (nElectricity / 20);
        return bCharge > 0 ? R.drawable.doorbell_button_electricity_charging : step == 0 ? R.drawable.electricity0 : step == 1 ? R.drawable.electricity40 : step == 2 ? R.drawable.electricity60 : step == 3 ? R.drawable.electricity80 : step == 4 ? R.drawable.electricity100 : -1;
    }
}
