/*
 * On each broadcast, creates a DataSupport for the context and reads the device's mobile and total
 * received and sent byte counts from TrafficStats into local variables.
 */
package com.brinedor.wifi.database;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.TrafficStats;

public class MyReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        DataSupport ds = new DataSupport(context);
        long mobileRx = TrafficStats.getMobileRxBytes();
        long mobileTx = TrafficStats.getMobileTxBytes();
        long totalRx = TrafficStats.getTotalRxBytes();
        long totalTx = TrafficStats.getTotalTxBytes();
    }
}
