/*
 * On boot completion, starts the features switched on in AppSettings: it has
 * PeriodicRefreshReceiver update the weather notification and its periodic refresh, and asks
 * LockerService to show the lock screen. Any other action, or a null intent, is ignored.
 */
package com.brinedor.locker.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brinedor.locker.service.LockerService;
import com.brinedor.settings.AppSettings;
import com.brinedor.wifi.notification.PeriodicRefreshReceiver;
import com.brinedor.wifi.util.FLog;

public class BootCompletedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            // The literal equals Intent.ACTION_BOOT_COMPLETED, so the second action check in the
            // lock-screen branch always passes here.
            if ("android.intent.action.BOOT_COMPLETED".equals(intent.getAction())) {
                FLog.e("接受到开机广播");
                if (AppSettings.enableWidget()) {

                }
                if (AppSettings.canWeatherNotificationFeature()) {
                    PeriodicRefreshReceiver.updateNotificationEnsurePeriodicRefresh(context);
                }
                if (AppSettings.canInformationPushFeature()) {
                    triggeredPushInfoNotification(context);
                }
                if (AppSettings.canWeatherBallFeature()) {
                }
                if (AppSettings.canLockScreenFeature()) {
                    if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
                        try{
                            // isOffHook is written only by PhoneStateReceiver; a failure while
                            // reaching LockerService is printed and boot handling ends normally.
                            if(!PhoneStateReceiver.isOffHook){
                                LockerService.sendAction(context, "ACTION_LOCK_SCREEN");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    private void triggeredPushInfoNotification(Context context) {
    }
}
