package com.brinedor.wifi.windowmanager;

import android.graphics.drawable.Drawable;

/**
 * A running user app shown in the floating panel's app grid before Android 6.0, with the process
 * that killBackgroundProcesses is given.
 */
public class RunningAppInfo {

    private String appLabel;
    private Drawable appIcon;
    private int pid;
    private String processName;

    public String getAppLabel() {
        return appLabel;
    }

    public void setAppLabel(String appLabel) {
        this.appLabel = appLabel;
    }

    public Drawable getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(Drawable appIcon) {
        this.appIcon = appIcon;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public String getProcessName() {
        return processName;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }
}
