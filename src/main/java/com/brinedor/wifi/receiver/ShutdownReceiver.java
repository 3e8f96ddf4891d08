/*
 * Logs a fixed error-level message on each broadcast it receives and does nothing else.
 */
package com.brinedor.wifi.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class ShutdownReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.e("MainActivity", "启动关闭中...");
	}
}
