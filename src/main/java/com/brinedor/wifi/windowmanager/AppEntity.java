package com.brinedor.wifi.windowmanager;

import android.graphics.drawable.Drawable;

/**
 * A running user app shown in the floating panel's app grid (Android 6.0 and later).
 */
public class AppEntity {

    private Drawable appIcon;
    private String appName;
    private String packageName;

    public Drawable getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(Drawable appIcon) {
        this.appIcon = appIcon;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
