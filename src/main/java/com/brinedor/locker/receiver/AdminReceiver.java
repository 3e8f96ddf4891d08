/*
 * Writes the action of every broadcast it receives to the verbose log under the AdminReceiver tag
 * and does nothing more.
 */
package com.brinedor.locker.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class AdminReceiver extends BroadcastReceiver {

    private static final String TAG = "AdminReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.v(TAG,TAG + "::" + intent.getAction().toString());
    }
}
