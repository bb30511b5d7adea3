/*
 * Reports whether a running app process listed by ActivityManager has exactly the given name. Null
 * or empty names, and a null list, give false.
 */
package com.sylato.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ProcessChecker {
    public static boolean isProcessRunning(Context context, String processName) {  
        boolean isRunning = false;  
        // "".equals(null) is false, so a null name reaches the second test instead of throwing.
        if ("".equals(processName) || processName == null) {  
            return isRunning;  
        }  
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);  
        List<ActivityManager.RunningAppProcessInfo> apps = am.getRunningAppProcesses();  
        if (apps != null) {  
            for (ActivityManager.RunningAppProcessInfo app : apps) {  
                if (app.processName.equals(processName)) {  
                    isRunning = true;  
                    break;  
                }  
            }  
        }  
        return isRunning;  
    }  
}
