/*
 * Keeps a static snapshot of the status-bar notifications from apps the user selected, and offers
 * helpers to cancel notifications and to check or request notification-listener and accessibility
 * access. updateCurrentNotifications rebuilds the shared list from the listener service and a
 * semicolon-separated package list in preferences. getCurrentNotifications2 then hands that same
 * list out. Cancelling either calls the listener service directly or sends an ACTION_NLS_CONTROL
 * broadcast carrying a command extra. The access checks parse colon-separated values from
 * Settings.Secure.
 */
package com.brinedor.locker.Util;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import com.brinedor.locker.activity.AccessTipActivity;
import com.brinedor.locker.common.Constants;
import com.brinedor.locker.common.SharedPreferencesUitl;
import com.brinedor.locker.service.LockerNoticeService;

import java.util.ArrayList;
import java.util.List;

public class NotificationMonitorUtils {

	private static final String TAG = "NotificationMonitorUtils";

	/**
	 * 清除通知栏时包 class
	 */
	public final static String ACTION_NLS_CONTROL = "com.seven.notificationlistenerdemo.NLSCONTROL";
	public final static String DELETE_NOTIFICATION_LISTENERS = "delete_notification_listeners";
	public final static String UPDATE_NOTIFICATION_LISTENERS = "update_notification_listeners";
	/**
	 * Secure-settings key read by isEnable; its value lists enabled listener components, separated
	 * by colons.
	 */
	public final static String ENABLED_NOTIFICATION_LISTENERS = "enabled_notification_listeners";
	/**
	 * Intent action that openNotificationAccess starts on API 18 and above.
	 */
	public static final String ACTION_NOTIFICATION_LISTENER_SETTINGS = "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS";

	/**
	 * Of these codes, cancelNotification only checks EVENT_DELETE_ALL and EVENT_DELETE_SPECIFIED.
	 */
	public static final int EVENT_UPDATE_CURRENT_NOS = 0;
	public static final int EVENT_UPDATE_CURRENT_LIST = 1;
	public static final int EVENT_DELETE_ALL = 2;
	public static final int EVENT_DELETE_SPECIFIED = 3;
	public static final int EVENT_DELETE = 4;

	/**
	 * Shared by every caller and replaced in place by updateCurrentNotifications.
	 * getCurrentNotifications2 returns this same object, so holders see later rebuilds.
	 */
	public static ArrayList<StatusBarNotification> mCurrentNotifications = new ArrayList<StatusBarNotification>();
	/**
	 * Set only after a rebuild loop finishes, so it lags the list if an exception interrupts the
	 * loop.
	 */
	public static int mCurrentNotificationsCounts = 0;

	/**
	 * Returns null, not an empty list, when nothing is stored, so callers must null-check before
	 * iterating.
	 */
	public static List<StatusBarNotification> getCurrentNotifications2() {
		List<StatusBarNotification> curNos = null;
		if (mCurrentNotifications.size() == 0) {
			LogUtils.e("NotificationMonitorUtils",
					"NotificationMonitorUtils  mCurrentNotifications size is ZERO!!");
		} else {
			curNos = mCurrentNotifications;
		}
		return curNos;
	}

	/***
	 * 获取通知栏信息
	 * @param notificationListenerService
	 */
	@SuppressLint("NewApi")
	public static void updateCurrentNotifications(
			LockerNoticeService notificationListenerService) {

		// Any exception, from preferences or the service, is logged and swallowed. A failure after
		// the clear leaves the list partly rebuilt and the count unchanged.
		try {
			ArrayList<String> arrApps = new ArrayList<String>();
			String strSelectAppSaver = SharedPreferencesUitl.getUserDefaultString(
                    Constants.AppHasSelect, "");
			// Empty pieces are dropped below. For example, ";com.a;;com.b" splits to ["", "com.a",
			// "", "com.b"], and two packages are kept.
			String[] arrSelectApp = strSelectAppSaver.split(";");
			for (int i = 0; i < arrSelectApp.length; i++) {
				String packageName = arrSelectApp[i];
				if (!packageName.equals("")) {
					arrApps.add(arrSelectApp[i]);
				}
			}
			StatusBarNotification[] activeNos = notificationListenerService
					.getActiveNotifications();

			LogUtils.e("NotificationMonitorUtils",
					"NotificationMonitorUtils StatusBarNotification:"
							+ activeNos.length);

			// The list is cleared first, so notifications that are gone from the status bar do not
			// linger.
			mCurrentNotifications.clear();
			for (int i = 0; i < activeNos.length; i++) {
				Bundle extras = activeNos[i].getNotification().extras;
				if (arrApps.contains(activeNos[i].getPackageName())) {
					// Only notifications with a title from a selected app are kept, and any
					// notification with the FLAG_ONGOING_EVENT bit set is dropped.
					if (extras.getCharSequence(Notification.EXTRA_TITLE) != null
							&& (activeNos[i].getNotification().flags & Notification.FLAG_ONGOING_EVENT) == 0) {
						// Above KitKat each match is inserted at the front, which reverses the
						// service's order: active [A, B, C] becomes [C, B, A]. On API 19 and below
						// the order is kept.
						if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
							mCurrentNotifications.add(0, activeNos[i]);
						} else {
							mCurrentNotifications.add(activeNos[i]);
						}
						LogUtils.e(
								"NotificationMonitorUtils",
								"NotificationMonitorUtils StatusBarNotification:"
										+ activeNos[i].getNotification().flags
										+ "  activeNos:"
										+ activeNos[i].getPackageName()
										+ "  title:"
										+ extras.getCharSequence(Notification.EXTRA_TITLE));
					}
				}

			}
			mCurrentNotificationsCounts = mCurrentNotifications.size();
			LogUtils.e("NotificationMonitorUtils",
					"NotificationMonitorUtils mCurrentNotificationsCounts"
							+ mCurrentNotificationsCounts);

		} catch (Exception e) {
			LogUtils.e("NotificationMonitorUtils",
					"NotificationMonitorUtils Should not be here!!");
			e.printStackTrace();
		}

	}

	@SuppressLint("NewApi")
	public static void cancelAllNotification(
			LockerNoticeService notificationListenerService) {
		try {
			// Errors are printed and ignored, so the caller cannot tell whether anything was
			// cancelled.
			notificationListenerService.cancelAllNotifications();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("NewApi")
	public static void cancelSpecifyNotification(
			LockerNoticeService notificationListenerService, String pkg,
			String tag, int id, String key) {
		try {
			LogUtils.e("cancleNOtification", "pkg: " + pkg + " tag:" + tag
					+ " id:" + id);
			// From API 21 the key alone identifies the notification. Older levels use package, tag
			// and id, so key is ignored there.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				notificationListenerService.cancelNotification(key);
			} else {
				notificationListenerService.cancelNotification(pkg, tag, id);
			}
		} catch (Exception e) {
			LogUtils.e("Exception", e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * 跳转到 通知 设置界面
	 * 
	 */
	public static void openNotificationAccess(final Context context) {
		// On API 18 and above, the listener settings screen opens first and the tip activity
		// follows it. Below API 18, accessibility settings open instead. A failure such as
		// ActivityNotFoundException is only printed.
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				context.startActivity(new Intent(
						ACTION_NOTIFICATION_LISTENER_SETTINGS));
				// new Handler() binds to the calling thread's Looper, so this method must run on a
				// thread that has one, such as the main thread. The 500 ms delay lets the tip
				// launch after the settings screen starts.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						AccessTipActivity.createNewAccessTipActivity(context, AccessTipActivity.notificationAccess);
					}
				}, 500);

			} else {
				Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
				context.startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取启动通知的权限
	 * 
	 * @param context
	 */
	@SuppressLint("NewApi")
	public static void showConfirmDialog(final Context context) {
		// OK leads to openNotificationAccess. Cancel only dismisses, because its listener body is
		// empty.
		new AlertDialog.Builder(context)
				.setMessage("Please enable NotificationMonitor access")
				.setTitle("Notification Access")
				.setIconAttribute(android.R.attr.alertDialogIcon)
				.setCancelable(true)
				.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								openNotificationAccess(context);
							}
						})
				.setNegativeButton(android.R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

							}
						}).create().show();
	}

	/**
	 * 判断是否开启了通知栏读取权限
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isEnable(Context context) {
		String pkgName = context.getPackageName();
		try {
			final String flat = Settings.Secure.getString(
					context.getContentResolver(), ENABLED_NOTIFICATION_LISTENERS);
			if (!TextUtils.isEmpty(flat)) {
				// Each piece is a flattened component name such as "pkg/.Service". Matching
				// compares only the package, so any listener component of this app counts as
				// enabled.
				final String[] names = flat.split(":");
				for (int i = 0; i < names.length; i++) {
					final ComponentName cn = ComponentName
							.unflattenFromString(names[i]);
					// Pieces that cannot be parsed return null from unflattenFromString and are
					// skipped.
					if (cn != null) {
						if (TextUtils.equals(pkgName, cn.getPackageName())) {
							return true;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static void isOpeNotification(boolean isOpeNotification,
			Context context) {
		if (!NotificationMonitorUtils.isEnable(context)) {
			return;
		}
	}

	public static void cancelNotification(Context context, int flag,
			String pkg, String tag, int id, String key) {
		Intent nlsControl = new Intent();
		nlsControl
				.setAction(NotificationMonitorUtils.ACTION_NLS_CONTROL);
		// Any flag other than EVENT_DELETE_ALL and EVENT_DELETE_SPECIFIED still sends the
		// broadcast, but without a "command" extra.
		if (flag == EVENT_DELETE_ALL) {
			LogUtils.e("LockerMessageInfo", "*******************************02");
			nlsControl.putExtra("command",
					"cancel_all");
		} else if (flag == EVENT_DELETE_SPECIFIED) {
			LogUtils.e("LockerMessageInfo", "cancel_specified   pkg： " + pkg
					+ "  tag： " + tag + " id： " + id + " key:"+key);
			nlsControl.putExtra("command", "cancel_specified");
			nlsControl.putExtra("pkg", pkg);
			nlsControl.putExtra("tag", tag);
			nlsControl.putExtra("id", id);
			nlsControl.putExtra("key", key);
		}
		// No package or component is set on the intent, so delivery depends on whichever receivers
		// registered for the action.
		context.sendBroadcast(nlsControl);
	}
	
	
	/**
	 * The lookup uses the context's PackageManager, but the icon is loaded through the pm
	 * argument. The result is null when the notification's package is not installed.
	 */
	@SuppressLint("NewApi")
	public static Drawable getAppIcon(Context context, PackageManager pm, StatusBarNotification sbn) {
		Drawable icon = null;
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
			  sbn.getPackageName(), 0);
			icon = info.loadIcon(pm);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			
		}
		
		return icon;
		
	}
	
	/**
	 * Returns true only from inside the scan, when the master ACCESSIBILITY_ENABLED flag is 1 and
	 * the fixed component appears in the enabled-services list. In every other case, including a
	 * missing setting, which leaves the flag at 0, it returns false.
	 */
	public static boolean isAccessibilitySettingsOn(Context mContext) {
	    int accessibilityEnabled = 0;
	    // Compared case-insensitively against each colon-separated entry of
	    // ENABLED_ACCESSIBILITY_SERVICES, in the "package/class" form.
	    final String service = "com.brinedor.wifi/com.brinedor.locker.service.NitificationAccessibilityService";
	    boolean accessibilityFound = false;
	    try {
	        accessibilityEnabled = Settings.Secure.getInt(
	            mContext.getApplicationContext().getContentResolver(),
	            android.provider.Settings.Secure.ACCESSIBILITY_ENABLED);
	        LogUtils.e("NotificationMonitorUtils", "accessibilityEnabled = " + accessibilityEnabled);
	    } catch (Settings.SettingNotFoundException e) {
	    	LogUtils.e("NotificationMonitorUtils", "Error finding setting, default accessibility to not found: "
	                + e.getMessage());
	    }
	    TextUtils.SimpleStringSplitter mStringColonSplitter = new TextUtils.SimpleStringSplitter(':');

	    if (accessibilityEnabled == 1) {
	    	LogUtils.e("NotificationMonitorUtils", "***ACCESSIBILIY IS ENABLED*** -----------------");
	        String settingValue = Settings.Secure.getString(
	                mContext.getApplicationContext().getContentResolver(),
	                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
	        // A null services string skips the scan, and the method returns false.
	        if (settingValue != null) {
	            mStringColonSplitter.setString(settingValue);
	            while (mStringColonSplitter.hasNext()) {
	                String accessabilityService = mStringColonSplitter.next();

	                LogUtils.e("NotificationMonitorUtils", "-------------- > accessabilityService :: " + accessabilityService);
	                if (accessabilityService.equalsIgnoreCase(service)) {
	                	LogUtils.e("NotificationMonitorUtils", "We've found the correct setting - accessibility is switched on!");
	                    return true;
	                }
	            }
	        }
	    } else {
	    	LogUtils.e("NotificationMonitorUtils", "***ACCESSIBILIY IS DISABLED***");
	    }

	    return accessibilityFound;
	}

}
