/*
 * Accessibility service that ignores events and interruptions and holds a receiver for the
 * UPDATE_APP_STATE broadcast, registered on the application context for the service's lifetime. On
 * connect, and on each matching broadcast, it calls setServiceInfo with spoken feedback.
 */
package com.brinedor.locker.service;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.accessibility.AccessibilityEvent;

import com.brinedor.locker.model.NotificationMode;

import java.util.ArrayList;

/**
 * 辅助服务
 */
public class NitificationAccessibilityService extends AccessibilityService {
    private static final int EVENT_NOTIFICATION_TIMEOUT_MILLIS = 80;
    public static final String UPDATE_APP_STATE = "UPDATE_APP_STATE";
    public static ArrayList<NotificationMode> listCurrentNotifications = new ArrayList<>();

    private UpdateAppReceiver updateAppStateReceiver;

    /**
     * 注册应用状态更新广播
     */
    @Override
    public void onCreate() {
        super.onCreate();
        updateAppStateReceiver = new UpdateAppReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(UPDATE_APP_STATE);
        try {
            // Registered on the application context, so onDestroy must unregister from the same
            // context. A failure here is printed and the service keeps running.
            getApplicationContext().registerReceiver(updateAppStateReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
    }

    /**
     * 当服务中断时，该方法被触发
     */
    @Override
    public void onInterrupt() {

    }

    /**
     * 连接服务时，该方法被触发
     */
    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        setServiceInfo(AccessibilityServiceInfo.FEEDBACK_SPOKEN);
    }

    /**
     * 设置服务信息（当前为空实现）
     *
     * @param feedbackType 反馈类型
     */
    private void setServiceInfo(final int feedbackType) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Unregistering a receiver that was never registered throws, and that exception is
            // caught and printed here.
            getApplicationContext().unregisterReceiver(updateAppStateReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An inner class, so onReceive can call the service's private setServiceInfo.
     */
    private class UpdateAppReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any other action is ignored.
            if (intent.getAction().toString().equals(UPDATE_APP_STATE)) {
                setServiceInfo(AccessibilityServiceInfo.FEEDBACK_SPOKEN);
            }
        }
    }
}
