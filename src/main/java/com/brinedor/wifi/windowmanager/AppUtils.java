package com.brinedor.wifi.windowmanager;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Finds the installed application behind a running process.
 */
public class AppUtils {

    private PackageManager packageManager;

    public AppUtils(Context context) {
        packageManager = context.getPackageManager();
    }

    /**
     * Returns the application whose package is named like the process, or null. Secondary
     * processes ("package:name") and processes of no installed package give null.
     */
    public ApplicationInfo getApplicationInfo(String processName) {
        if (processName == null) {
            return null;
        }
        try {
            return packageManager.getApplicationInfo(processName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
