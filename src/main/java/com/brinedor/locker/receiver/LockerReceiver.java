/*
 * Drives the lock screen from system broadcasts, all ignored while the lock-screen feature is off.
 * Screen-off asks LockerService to lock unless a call is off-hook, as tracked by
 * PhoneStateReceiver; screen-on may dismiss an insecure system keyguard and throttles a stored
 * timestamp. Battery changes tell the service once when charging starts, and Wi-Fi state changes
 * are passed on to RxBus.
 */
package com.brinedor.locker.receiver;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;

import com.brinedor.base.event.ResultEvent;
import com.brinedor.base.event.RxBus;
import com.brinedor.locker.Util.LogUtils;
import com.brinedor.locker.common.SharedPreferencesUitl;
import com.brinedor.locker.service.LockerService;
import com.brinedor.settings.AppSettings;

public class LockerReceiver extends BroadcastReceiver {

    /**
     * One minute, 60,000 ms, the least time between two updates of the stored screen-on timestamp.
     */
    private static final long MIN_REFRESH_INTERVAL = 1 * 60 * 1000;
    private static final String TAG = "LockerReceiver";

    /**
     * 0 until a charging status is seen, then 1 until discharging or not-charging resets it, so
     * the service hears of charging once per transition; the value lives only as long as this
     * receiver instance.
     */
    private int chargingStatus = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean isLockerOpen = AppSettings.canLockScreenFeature();

        if (!isLockerOpen) return;

        // Switching on a String throws NullPointerException for a null action, so every delivered
        // intent needs one.
        switch (intent.getAction()) {
            case Intent.ACTION_SCREEN_OFF:
                LogUtils.e("", "<<<<<<<<<<<<<<<<<<ACTION_SCREEN_OFF");
                // The lock request comes before ACTION_SCREEN_OFF and is skipped during an
                // off-hook call.
                if(!PhoneStateReceiver.isOffHook){
                    LockerService.sendAction(context, "ACTION_LOCK_SCREEN");
                }
                LockerService.sendAction(context, "ACTION_SCREEN_OFF");
                break;
            case Intent.ACTION_SCREEN_ON: {
                handleWeatherDataRefresh(context);
                try {
                    LogUtils.e("", "<<<<<<<<<<<<<<<<<<ACTION_SCREEN_ON");
                    KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
                    // only dismiss the system keyguard when it is not secured
                    if(!judegSystemLockScreen(keyguardManager)){
                        KeyguardManager.KeyguardLock keyguardLock = keyguardManager.newKeyguardLock(TAG);
                        keyguardLock.disableKeyguard();
                    }
                    LockerService.sendAction(context, "ACTION_SCREEN_ON");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;

            case Intent.ACTION_BATTERY_CHANGED:
                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS,
                        BatteryManager.BATTERY_STATUS_UNKNOWN);
                switch (status) {
                    case BatteryManager.BATTERY_STATUS_UNKNOWN:
                        break;
                    case BatteryManager.BATTERY_STATUS_CHARGING:
                        LogUtils.e(TAG, "BATTERY_STATUS_CHARGING");
                        // Example: DISCHARGING, CHARGING, CHARGING sends one charging action;
                        // UNKNOWN and FULL leave the state unchanged, so CHARGING, FULL, CHARGING
                        // also sends only one.
                        if (chargingStatus == 0) {
                            chargingStatus = 1;
                            // The state handed over on registering is no change into charging.
                            if (!isInitialStickyBroadcast()) {
                                LockerService.sendAction(context, "ACTION_BATTERY_CHANGED_BATTERY_STATUS_CHARGING");
                            }
                        }
                        break;
                    case BatteryManager.BATTERY_STATUS_DISCHARGING:
                        chargingStatus = 0;
                        break;
                    case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                        chargingStatus = 0;
                        break;
                    case BatteryManager.BATTERY_STATUS_FULL:
                        break;
                    default:
                        break;
                }
                break;
            // Forwards the Wi-Fi NetworkInfo, which may be null, to RxBus subscribers under event
            // code EVENT_CODE_WIFI_CHANGE.
            case WifiManager.NETWORK_STATE_CHANGED_ACTION: {
                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                RxBus.getDefault().post(new ResultEvent(ResultEvent.EVENT_CODE_WIFI_CHANGE, info));
            }
            break;
            default:
                break;
        }

    }

    /**
     * Updates the stored "screen_on" time only when at least MIN_REFRESH_INTERVAL has passed:
     * stored 1,000,000 and now 1,030,000 gives 30,000, below 60,000, so nothing changes; a missing
     * value reads as 0, so the first screen-on always updates.
     */
    private void handleWeatherDataRefresh(Context context) {
        long t = SharedPreferencesUitl.getUserDefaultLong("screen_on",0);
        long currentTimeStamp = System.currentTimeMillis();
        long diff = currentTimeStamp - t;
        if (diff >= MIN_REFRESH_INTERVAL) {
            SharedPreferencesUitl.setUserDefaultLong("screen_on",currentTimeStamp);
            if (AppSettings.canWeatherNotificationFeature()) {
            }

            if (AppSettings.canInformationPushFeature()) {
            }

        }
    }

    @SuppressLint("NewApi")
    public boolean judegSystemLockScreen(KeyguardManager keyguardManager) {
        boolean result = false;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                result = keyguardManager.isKeyguardSecure();
            } else {
                result = keyguardManager.inKeyguardRestrictedInputMode();
            }
        } catch (Exception e) {
        }
        return result;
    }
}
