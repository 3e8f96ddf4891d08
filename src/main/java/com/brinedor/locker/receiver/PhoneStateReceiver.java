/*
 * Tracks the phone call state to keep the lock view out of the way of calls. It keeps the shared
 * isOffHook flag, read by the other receivers before they lock, and on ringing hides a showing
 * lock view, saving a preference flag that the idle state later reads to lock again. The state
 * comes from TelephonyManager.getCallState rather than from the intent's state extra.
 */
package com.brinedor.locker.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.telephony.TelephonyManager;

import com.brinedor.locker.common.SharedPreferencesUitl;
import com.brinedor.locker.service.LockerService;

public class PhoneStateReceiver extends BroadcastReceiver {

    private TelephonyManager telMgr = null;
    /**
     * True from an off-hook call state until the next idle state; static so other receivers can
     * read it, and false again in a new process.
     */
    public static boolean isOffHook = false;
    private static final String TAG = "PhoneStateReceiver";
    private static final Object monitor = new Object();

    public PhoneStateReceiver() {

    }

    @Override
    public void onReceive(final Context ctx, Intent intent) {
        telMgr = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        switch (telMgr.getCallState()) {
            case TelephonyManager.CALL_STATE_IDLE:
                onReceiveidle(ctx);
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                onReceiveOffhook(ctx);
                break;
            case TelephonyManager.CALL_STATE_RINGING:
                // A null incoming number skips the ring handling; otherwise onReceiveCalling runs
                // 100 ms later through a Handler on the looper of the receiving thread.
                final String number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
                if (null != number) {
                    synchronized (monitor) {
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                onReceiveCalling(ctx, number);
                            }
                        }, 100);
                    }
                }
                break;

            default:
                break;
        }

    }

    private void onReceiveCalling(Context context, String phoneNumber) {
        // hide the lock view during an incoming call and remember to restore it
        if(LockerService.isLockViewShowing()){
            LockerService.dissmissLockView();
            SharedPreferencesUitl.setUserDefaultBool(context,"is_lock_view_showing",true);
        }

    }

    private void onReceiveOffhook(Context context) {
        isOffHook = true;
    }

    /**
     * Clearing the flag after sending the lock action means the lock view is restored once per
     * hidden call.
     */
    private void onReceiveidle(Context context) {
        isOffHook = false;
        boolean isAdd = SharedPreferencesUitl.getBoolean(context,"is_lock_view_showing",false);
        if(isAdd){
            LockerService.sendAction(context, "ACTION_LOCK_SCREEN");
            SharedPreferencesUitl.setUserDefaultBool(context,"is_lock_view_showing",false);
        }
    }

}
