/*
 * Reacts to the user unlocking the device by handing off to LockerService; any other broadcast
 * action, or a disabled lock-screen feature, leaves it idle.
 */
package com.brinedor.locker.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.brinedor.locker.common.Constants;
import com.brinedor.locker.common.SharedPreferencesUitl;
import com.brinedor.locker.service.LockerService;
import com.brinedor.settings.AppSettings;
import com.brinedor.wifi.SpeedApplication;

public class UserPresentReceiver extends BroadcastReceiver {
    private static final String TAG = "UserPresentReceiver";
    public UserPresentReceiver() {
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        // The log line is written for every delivery, before the action or the feature switch is
        // checked.
        Log.v(TAG,"UserPresentReceiver onReceive");
        try {
            // On unlock, with the lock-screen feature on, the service is started with the
            // application context, and any error is swallowed.
            boolean isLockerOpen = AppSettings.canLockScreenFeature();
            // Comparing from the string literal side also copes with a null action without
            // throwing.
            if ("android.intent.action.USER_PRESENT".equals(intent.getAction()) && isLockerOpen) {
                LockerService.startService(SpeedApplication.getInstance());
            }
        } catch (Exception e) {

        }
    }
}
