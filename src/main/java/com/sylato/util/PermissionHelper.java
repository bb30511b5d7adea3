/*
 * Requests Android runtime permissions for an Activity, either one at a time by index into
 * PERMISSIONS or as a batch under code 100. getNoGrantedPermissions splits ungranted entries by
 * whether the system would show a rationale, and requestMultiPermissions asks for the no-rationale
 * group first. Requesting the fine-location index also checks the device location switch and, when
 * it is off, offers a dialog that opens location settings.
 */
package com.sylato.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.widget.Toast;

import com.keeper.keeperplus.R;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {

    private static final String TAG = PermissionHelper.class.getSimpleName();
    /**
     * requestPermission uses each entry's position as its request code, so order matters: index 3
     * must stay ACCESS_FINE_LOCATION to match REQUEST_ACCESS_FINE_LOCATION_PERMISSION.
     */
    private static final String[] PERMISSIONS = {
            "android.permission.RECORD_AUDIO",
            "android.permission.READ_PHONE_STATE",
            "android.permission.CAMERA",
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"
    };

    private static final int REQUEST_ACCESS_FINE_LOCATION_PERMISSION = 3;

    /**
     * Lies outside the 0 to 6 single-permission codes, so result callbacks can tell batch requests
     * apart from single ones.
     */
    private static final int REQUEST_MULTI_PERMISSION = 100;

    /**
     * @return true 已授权
     *          false 需要申请
     */
    public static boolean requestPermission(Activity activity , int requestCode) {

        // True only when the permission is already held or the device is below API 23. False can
        // also mean a request was just sent, and its answer reaches the activity's
        // onRequestPermissionsResult with the same code.
        if (activity == null) {
            return false;
        }

        Log.i(TAG, "requestPermission requestCode:" + requestCode);

        // Example: code 2 selects CAMERA, while 7 or -1 is rejected with a warning.
        if ((requestCode >= 0) && (requestCode < PERMISSIONS.length)) {
            String permission = PERMISSIONS[requestCode];

            // Below API 23 permissions are granted at install, so nothing is checked.
            if (Build.VERSION.SDK_INT < 23) {
                return true;
            } else {
                int permissionActivityCompat;

                try {
                    permissionActivityCompat = ActivityCompat.checkSelfPermission(activity, permission);
                } catch (RuntimeException e) {
                    // A check that throws counts as not granted, and no system prompt is raised.
                    Toast.makeText(activity, "please open this permission", Toast.LENGTH_SHORT).show();
                    Log.e(TAG, "RuntimeException:" + e.getMessage());
                    return false;
                }

                // For code 3 the location dialog appears whether or not the permission is held,
                // and before any system prompt.
                if(requestCode == REQUEST_ACCESS_FINE_LOCATION_PERMISSION) {
                    showLocationDialog(activity);
                }
                if (permissionActivityCompat != PackageManager.PERMISSION_GRANTED) {
                    // Permission has not been granted.
                    Log.d(TAG, "requestCameraPermission else");
                    ActivityCompat.requestPermissions(activity, new String[] { permission }, requestCode);
                } else {
                    return true;
                }
            }
        } else {
            Log.w(TAG, "requestPermission illegal requestCode:" + requestCode);
            return false;
        }
        return false;
    }

    public static void requestMultiPermissions(Activity activity){
        // The first list holds ungranted permissions with no rationale pending; the second holds
        // those already refused once.
        final List<String> permissionsList = getNoGrantedPermissions(activity, false);
        final List<String> shouldRationalePermissionsList = getNoGrantedPermissions(activity, true);
        // Null means a permission check threw, so nothing is requested.
        if(permissionsList == null || shouldRationalePermissionsList == null){
            Log.d(TAG, "permissionsList == null || shouldRationalePermissionsList == null");
            return;
        }
        Log.d(TAG, "requestMultiPermissions permissionsList:" + permissionsList.size() + ",shouldRationalePermissionsList:" + shouldRationalePermissionsList.size());

        if (permissionsList.size() > 0) {//申请没有被禁止的权限
            ActivityCompat.requestPermissions(activity, permissionsList.toArray(new
                            String[permissionsList.size()]),
                            REQUEST_MULTI_PERMISSION);
            Log.d(TAG, "showMessageOKCancel requestPermissions");
        } else {
            // Permissions refused once are asked for only when nothing else is outstanding, so a
            // single call never mixes the two groups.
            if (shouldRationalePermissionsList.size() > 0) {
                ActivityCompat.requestPermissions(activity, shouldRationalePermissionsList.toArray(new
                                String[shouldRationalePermissionsList.size()]),
                        REQUEST_MULTI_PERMISSION);
            }
        }
    }

    /**
     * Skips ACCESS_COARSE_LOCATION. Returns an empty list when the rest are granted, and null
     * after a toast if any check throws.
     */
    public static ArrayList<String> getNoGrantedPermissions(Activity activity, boolean shouldRationale){

        ArrayList<String> permissionsList = new ArrayList<String>();
        for (int perCode = 0; perCode < PERMISSIONS.length; perCode++) {
            String permission = PERMISSIONS[perCode];
            if("android.permission.ACCESS_COARSE_LOCATION".equals(permission)){
                continue;
            }
            int permissionActivityCompat;

            try {
                permissionActivityCompat = ActivityCompat.checkSelfPermission(activity, permission);
            } catch (RuntimeException e) {
                Toast.makeText(activity, "please open those permission", Toast.LENGTH_SHORT).show();
                Log.e(TAG, "RuntimeException:" + e.getMessage());
                return null;
            }

            if (permissionActivityCompat != PackageManager.PERMISSION_GRANTED) {
                Log.i(TAG, "getNoGrantedPermission ActivityCompat.checkSelfPermission != PackageManager.PERMISSION_GRANTED:" + permission);

                // Rationale is true after an earlier denial. It is false both when the permission
                // was never asked for and after a don't-ask-again choice, so the no-rationale
                // group holds both cases.
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    //这个权限以前请求过但是被拒绝了
                    Log.d(TAG, "shouldShowRequestPermissionRationale if");
                    if(shouldRationale){
                        permissionsList.add(permission);
                    }

                } else {
                    if(!shouldRationale){
                        permissionsList.add(permission);
                    }
                    Log.d(TAG, "shouldShowRequestPermissionRationale else");
                }
            }
        }
        return permissionsList;
    }


    public static void showLocationDialog(Activity activity) {
        // Nothing is shown below API 23, or when location mode is anything but off.
        if (Build.VERSION.SDK_INT > 22 && !isLocationEnabled(activity)) {
            DebugLog.logDebug("isLocationEnabled :"+activity);
            String msg = activity.getText(R.string.QuanXianQingQiu)+"";
            DialogHelper.getInstance().showDialog(activity, msg,
                    activity.getText(R.string.DangQianShouJiBanBenHQWI_FIXXXYKQDWFWQDSZDKWZSQ) + "", new DialogHelper.DialogCallback() {
                @Override
                public void onCancel() {

                }

                @Override
                public void onConfirm() {
                    // Only confirm acts; cancel and dismiss leave settings untouched.
                    openLocationSettings(activity);
                }

                @Override
                public void onDismiss() {

                }
            });
        }
    }


    public static void openLocationSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // NEW_TASK lets a non-Activity context start the settings screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    private static boolean isLocationEnabled(Activity activity) {
        int locationMode = 0;
            // A missing setting reads as OFF, which counts as disabled.
            locationMode = Settings.Secure.getInt(activity.getContentResolver(), Settings.Secure.LOCATION_MODE,
                    Settings.Secure.LOCATION_MODE_OFF);
        return locationMode != Settings.Secure.LOCATION_MODE_OFF;
    }
}
