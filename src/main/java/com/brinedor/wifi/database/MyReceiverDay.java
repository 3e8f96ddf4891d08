package com.brinedor.wifi.database;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.TrafficStats;

/**
 * Samples TrafficStats counters. They are cumulative since boot and read -1 (UNSUPPORTED) where
 * the device lacks them.
 */
public class MyReceiverDay extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        DataSupport ds = new DataSupport(context);
        long tx1 = TrafficStats.getMobileRxBytes();
        long t1 = TrafficStats.getMobileTxBytes();
        long tx2 = TrafficStats.getTotalRxBytes();
        long t2 = TrafficStats.getTotalTxBytes();
    }
}
