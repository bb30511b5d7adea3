/*
 * Sends the user to a vendor-specific system screen for battery, background or auto-start control,
 * chosen from Build.MANUFACTURER and the SDK level. jumpPowerInterface maps the manufacturer
 * string to an explicit component or action. It falls back to this app's details page, or to the
 * system settings root. openAutoStartPage delegates to openBrandSettings, which first reduces the
 * manufacturer to a small integer code through getBrandCode, then picks a component by code and
 * SDK range. Every launch carries FLAG_ACTIVITY_NEW_TASK, and no state is kept between calls.
 */
package com.sylato.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

/**
 * 判断手机厂商，并跳转到后台管理页面
 *
 */
public class DeviceSettingsHelper {

    /**
     * 获取当前设备手机厂商
     */
    public static String getManufacturer() {
        // Returns the raw value reported by the device build; callers compare it both
        // case-sensitively and case-insensitively, so its exact spelling decides which branch
        // matches.
        return Build.MANUFACTURER;

    }


    /**
     * 根据手机厂商跳转到电池/后台管理页面，
     * 未识别的厂商打开应用详情页并返回false
     *
     * @param context
     */
    public static boolean jumpPowerInterface(Context context) {

        // One intent serves every branch: most set only its component further down, while two set
        // an action instead.
        Intent intent = new Intent();
        // Becomes true only after a manufacturer-specific launch returns without throwing; the
        // details-page fallback and the catch path both leave it false.
        boolean flag = false;
        try {
            ComponentName componentName = null;
            // Needed because context may be an application or service context, which cannot start
            // an activity outside a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            String manufacturer = getManufacturer();
            DebugLog.logError("PowerSettings", "**********jumpPowerInterface********当前手机型号为："+manufacturer);
            // Both sides are lower-cased, so any capitalization of this name matches.
            if (manufacturer.toLowerCase().equals("Xiaomi".toLowerCase())) {
                componentName = new ComponentName("com.miui.powerkeeper", "com.miui.powerkeeper.ui.HiddenAppsContainerManagementActivity");
            } else if (manufacturer.equals("Letv")) {
                // Action-only branch: componentName stays null, so setComponent(null) below leaves
                // the intent to be resolved by its action.
                intent.setAction("com.letv.android.permissionautoboot");
            } else if (manufacturer.equals("LeMobile")) {
                // unflattenFromString splits the "package/class" text at the slash into the same
                // pair the two-argument constructor takes.
                componentName = ComponentName
                        .unflattenFromString("com.letv.android.letvsafe/com.letv.android.letvsafe.BackgroundAppManageActivity");
            } else if (manufacturer.equals("samsung")) {
                // Case-sensitive match; a differently capitalized value falls through to the later
                // branches or to the fallback.
                componentName = new ComponentName("com.samsung.android.sm_cn", "com.samsung.android.sm.ui.battery.BatteryActivity");//电池管理
            } else if (manufacturer.equals("HUAWEI") || manufacturer.contains("HONOR")) {
                // SDK 25 and above open the startup-control screen; lower levels open the older
                // protection screen.
                if (Build.VERSION.SDK_INT >= 25) {
                    componentName = new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.appcontrol.activity.StartupAppControlActivity");
                } else {
                    componentName = new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity");
                }
            } else if (manufacturer.equals("vivo")) {
                componentName = new ComponentName("com.vivo.abe", "com.vivo.applicationbehaviorengine.ui.ExcessivePowerManagerActivity");
            } else if (manufacturer.equals("Meizu")) {
                componentName = new ComponentName("com.meizu.safe", "com.meizu.safe.powerui.PowerAppPermissionActivity");
            } else if (manufacturer.equals("OPPO")) {
                componentName = ComponentName
                        .unflattenFromString("com.coloros.oppoguardelf/com.coloros.powermanager.fuelgaue.PowerConsumptionActivity");
            } else if (manufacturer.equals("ulong")) {
                componentName = new ComponentName("com.yulong.android.security", "com.yulong.android.seccenter.tabbarmain");//酷派
            } else if (manufacturer.toLowerCase().equals("letv".toLowerCase())) {
                componentName = new ComponentName("com.letv.android.letvsafe",
                        "com.letv.android.letvsafe.BackgroundAppManageActivity");//乐视
            } else if (manufacturer.toLowerCase().equals("zte".toLowerCase())) {
                componentName = new ComponentName("com.zte.heartyservice",
                        "com.zte.heartyservice.setting.ClearAppSettingsActivity");//中兴
            } else {
                if (android.os.Build.VERSION.SDK_INT >= 9) {//其他情况
                    intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // The "package" scheme with this app's package name tells the details screen
                    // which app to show.
                    intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                } else if (android.os.Build.VERSION.SDK_INT <= 8) {
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                    intent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
                }
                intent.setComponent(null);
                context.startActivity(intent);
                return flag;
            }
            // Reached only from the recognized branches; if the component does not exist on the
            // device, startActivity throws and control moves to the catch block with flag still
            // false.
            intent.setComponent(componentName);
            context.startActivity(intent);
            flag = true;
        } catch (Exception e) {
            // Handles any exception from the try block: it re-reads the manufacturer, launches a
            // vendor action carrying a fixed package name for one brand, and otherwise opens the
            // general settings screen. An exception thrown here is not caught.
            if (getManufacturer().equals("Meizu")) {//适配：魅族的
                Intent gi = new Intent("com.meizu.safe.security.SHOW_APPSEC");
                gi.addCategory(Intent.CATEGORY_DEFAULT);
                gi.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                gi.putExtra("packageName", "com.keeper.keeperplus");
                context.startActivity(gi);
            } else {
                context.startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }
        // False whenever the catch block ran, even if its fallback screen opened.
        return flag;
    }

    /**
     * 启动自启动管理页
     * @param context
     */
    public static void openAutoStartPage(Context context){
        // Lets callers ask for the auto-start page without handling the brand lookup themselves.
        openBrandSettings(context);
    }
    /**
     * 判断手机厂商，得到其代号
     * 0:其他 1:华为/荣耀 2:小米 3:vivo 4:oppo 5:三星
     **/
    public static int getBrandCode() {
        // Stays 0 when the manufacturer is null or empty, since TextUtils.isEmpty treats both as
        // empty.
        int brandCode = 0;
        String deviceBrand = getManufacturer();
        System.out.println(" deviceBrand : " + deviceBrand);
        if (!TextUtils.isEmpty(deviceBrand)) {
            // Both values are compared in lower case, so for example "HONOR" and "Huawei" both
            // yield 1.
            if ("honor".equals(deviceBrand.toLowerCase()) || "huawei".equals(deviceBrand.toLowerCase())) {   //华为
                brandCode = 1;
            } else if ("xiaomi".equals(deviceBrand.toLowerCase())) {  //小米
                brandCode = 2;
            } else if ("vivo".equals(deviceBrand.toLowerCase())) {  //vivo
                brandCode = 3;
            } else if ("oppo".equals(deviceBrand.toLowerCase())) {  //oppo
                brandCode = 4;
            } else if ("samsung".equals(deviceBrand.toLowerCase())) {   //三星
                brandCode = 5;
            } else {
                brandCode = 0;
            }
        }
        return brandCode;
    }

    /**
     * 根据厂商代号跳转到对应系统的自启动管理页面，失败时打开应用详情页
     **/
    public static void openBrandSettings(Context context) {
        // The code drives the switch below; code 0 hits the default case and leaves componentName
        // null.
        int brandCode = getBrandCode();
        Intent intent = new Intent();
        // setFlags replaces rather than adds, and the intent is new, so NEW_TASK is its only flag.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ComponentName componentName = null;
        switch (brandCode) {
            case 5://三星
                componentName = new ComponentName("com.samsung.android.sm_cn",
                        "com.samsung.android.sm_cn.com.samsung.android.sm.ui.ram.AutoRunActivity");
                break;
            case 4://oppo
                // From SDK 23 the newer security-center package is used; below it, the older
                // package name.
                if (Build.VERSION.SDK_INT >= 23) {
                    componentName = new ComponentName("com.coloros.safecenter",
                            "com.coloros.safecenter.startupapp.StartupAppListActivity");
                } else {
                    componentName = new ComponentName("com.color.safecenter",
                            "com.color.safecenter.permission.startup.StartupAppListActivity");
                }
                break;
            case 3://vivo
                if (Build.VERSION.SDK_INT >= 23) {
                    componentName = new ComponentName("com.vivo.permissionmanager",
                            "com.vivo.permissionmanager.activity.PurviewTabActivity");
                } else {
                    componentName = new ComponentName("com.iqoo.secure",
                            "com.iqoo.secure.ui.phoneoptimize.SoftwareManagerActivity");
                }
                break;
            case 2://小米
                componentName = new ComponentName("com.miui.securitycenter",
                        "com.miui.permcenter.autostart.AutoStartManagementActivity");
                break;
            case 1://华为
                // Tested from the newest level down: 28+ and 23–25 share one screen, 26–27 use the
                // app-control screen, and below 23 the protection screen is used.
                if (Build.VERSION.SDK_INT >= 28) {
                    componentName = new ComponentName("com.huawei.systemmanager",
                            "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity");
                } else if (Build.VERSION.SDK_INT >= 26) {
                    componentName = new ComponentName("com.huawei.systemmanager",
                            "com.huawei.systemmanager.appcontrol.activity.StartupAppControlActivity");
                } else if (Build.VERSION.SDK_INT >= 23) {
                    componentName = new ComponentName("com.huawei.systemmanager",
                            "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity");
                } else {
                    componentName = new ComponentName("com.huawei.systemmanager",
                            "com.huawei.systemmanager.optimize.process.ProtectActivity");
                }
                break;
            default://其他手机
                break;
        }
        try {
            // Code 0 opens this app's details page straight away instead of a vendor screen.
            if (componentName == null) {
                intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                context.startActivity(intent);
            } else {
                intent.setComponent(componentName);
                context.startActivity(intent);
            }
        } catch (Exception e) {//抛出异常就直接打开设置页面
            intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
            context.startActivity(intent);
        }
    }
}
