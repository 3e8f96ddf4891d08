/*
 * Handles taps on and dismissals of an update notification, told apart by the intent action. Both
 * log an UpdateNotificationStatus event with value click or cancel through FabricManage, and a tap
 * then opens the store page for this app's own package.
 */
package com.brinedor.locker.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.brinedor.locker.Util.TCommonUtils;
import com.brinedor.locker.manager.FabricManage;

import java.util.HashMap;

public class LocalNotificationReceiver extends BroadcastReceiver{
	
	public static final String notification_update_clicked = "notification_update_clicked";
	public static final String notification_update_cancelled = "notification_update_cancelled";
	
	public static final String TYPE = "type";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String type = intent.getAction();
		// Actions other than the two constants fall through with nothing done.
		if(type == null || TextUtils.isEmpty(type)) return;
		
		if (type.equals(notification_update_clicked)) {
			try {
				HashMap<String, String> eventMap = new HashMap<>();
				eventMap.put("value", "click");
				FabricManage.logEventWithMap("UpdateNotificationStatus", eventMap);
				TCommonUtils.startGooglePlay(context.getPackageName(), context);
			
			} catch (Throwable e) {
				e.printStackTrace();
			}
		} else if (type.equals(notification_update_cancelled)) {
			// Unlike the tap branch, a failure here is swallowed without printing.
			try {
				HashMap<String, String> eventMap = new HashMap<>();
				eventMap.put("value", "cancel");
				FabricManage.logEventWithMap("UpdateNotificationStatus", eventMap);
			} catch (Throwable e) {
			}
		}
	}
}
