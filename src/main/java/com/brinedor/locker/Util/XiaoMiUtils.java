/*
 * Opens system or vendor permission screens for the app and probes device state. isMiuiV5 runs
 * getprop through getSystemProperty, and its answer picks which intent openWindow and
 * showInstalledAppPermission send. isMiuiFloatWindowOpAllowed goes through checkOp, which calls
 * AppOpsManager.checkOp(int, int, String) by reflection via invokeMethod. Most failures are caught
 * and printed, so callers get false, null, an empty string or no screen rather than an exception.
 */
package com.brinedor.locker.Util;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.util.Log;
import android.view.View;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

public class XiaoMiUtils {
	private static final String TAG = "XiaoMiUtils";

	/**
	 * For the V5 version name this opens the standard app-details screen for the view's package;
	 * otherwise it targets a named security-center editor activity. In that second branch only
	 * ActivityNotFoundException is caught, so other launch exceptions reach the caller.
	 */
	public static void openWindow(View v) {
		if (isMiuiV5()) {
			try {
				Intent intent = new Intent(
						"android.settings.APPLICATION_DETAILS_SETTINGS");
				intent.setData(Uri.fromParts("package", v.getContext()
						.getPackageName(), null));
				v.getContext().startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else
			try {
				Intent intent = new Intent(
						"miui.intent.action.APP_PERM_EDITOR");
				intent.setClassName("com.miui.securitycenter",
						"com.miui.permcenter.permissions.AppPermissionsEditorActivity");
				intent.putExtra("extra_pkgname", v.getContext()
						.getPackageName());
				v.getContext().startActivity(intent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}

	}

	public static void openTrustInfoSetting(Context context,
			View v) {
		// The activity is started from the passed context, but the package name comes from the
		// view's context.
		context.startActivity(new Intent(
				"android.settings.APPLICATION_DETAILS_SETTINGS", Uri
						.parse("package:" + v.getContext().getPackageName())));
	}

	/**
	 * The V5 path passes the caller's uid as extra_package_uid; if getApplicationInfo returned
	 * null, reading .uid throws, the catch swallows it, and no screen opens. Any other version
	 * sends an auto-start action in the default category.
	 */
	public static void showInstalledAppPermission(Context context) {
		if (isMiuiV5()) {
			try {
				Intent intent = new Intent();
				intent.setAction("miui.intent.action.APP_PERM_EDITOR");
				intent
						.setClassName("com.android.settings",
								"com.miui.securitycenter.permission.AppPermissionsEditor");
				intent.putExtra("extra_package_uid",
						getApplicationInfo(context).uid);
				context.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else
			try {
				Intent intent = new Intent();
				intent.setAction("miui.intent.action.OP_AUTO_START");
				intent.addCategory("android.intent.category.DEFAULT");
				context.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	/**
	 * Compares the UI version-name property with "V5", ignoring case. If getSystemProperty
	 * returned null, equalsIgnoreCase throws NullPointerException, which is caught, so the result
	 * is false.
	 */
	public static boolean isMiuiV5() {
		boolean isV5 = false;
		try {
			String versionName = getSystemProperty("ro.miui.ui.version.name");
			isV5 = versionName.equalsIgnoreCase("V5");

			return isV5;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isV5;
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	public static boolean isMiuiFloatWindowOpAllowed(Context context) {
		boolean allowed = true;
		// From KitKat the app-op check decides. Below KitKat, allowed stays true only if a
		// particular bit of ApplicationInfo.flags is set.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			allowed = checkOp(context, 24);
		} else {
			ApplicationInfo applicationInfo = context
					.getApplicationInfo();
			if ((applicationInfo.flags & 0x8000000) == 0)
				allowed = false;
		}
		return allowed;
	}

	/**
	 * Runs getprop as a child process and returns only the first line of its output. readLine
	 * gives null if the process printed nothing, and the method also returns null on IOException.
	 */
	public static String getSystemProperty(String propName) {
		BufferedReader reader = null;
		try {
			Process process = Runtime.getRuntime().exec(
					"getprop " + propName);
			reader = new BufferedReader(
					new InputStreamReader(process.getInputStream()), 1024);
			String line = reader.readLine();
			reader.close();
			return line;
		} catch (IOException e) {
			Log.e(TAG, "Unable to read sysprop " + propName, e);
			return null;
		} finally {
			if (reader != null)
				try {
					reader.close();
				} catch (IOException e) {
					Log.e(TAG, "Exception while closing InputStream", e);
				}
		}
	}

	/**
	 * True only when the reflected call returns MODE_ALLOWED (0). When invokeMethod fails it
	 * returns -1, which gives false. An exception here, such as a failed cast, also leaves result
	 * false.
	 */
	protected static boolean checkOp(Context context, int op) {
		boolean result = false;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

			AppOpsManager manager = (AppOpsManager) context
					.getSystemService(Context.APP_OPS_SERVICE);
			try {
				// Outside a binder transaction, Binder.getCallingUid() is this process's own uid,
				// so the op is checked for this app.
				Object ret = invokeMethod(manager, "checkOp", op,
						Binder.getCallingUid(), getPackageName(context));
				if ((Integer) ret == AppOpsManager.MODE_ALLOWED) {
					result = true;
				} else {
					result = false;
				}
			} catch (Exception e1) {
			}

		}
		return result;
	}

	/**
	 * Resolves the name through PackageManager instead of returning context.getPackageName()
	 * directly. Any failure yields the empty string. The declared NameNotFoundException never
	 * leaves this method, because the catch takes every Exception.
	 */
	public static String getPackageName(Context context)
			throws PackageManager.NameNotFoundException {

		String packName = "";
		try { 
			packName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
		} catch (Exception e) { 
			e.printStackTrace();
		}
		return packName;
	}

	/**
	 * Uses the same PackageInfo lookup as getPackageName but returns its applicationInfo, or null
	 * if the lookup failed.
	 */
	public static ApplicationInfo getApplicationInfo(Context context)
			throws PackageManager.NameNotFoundException {
		ApplicationInfo applicationInfo = null;
		try { 
			applicationInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo;
		} catch (Exception e) { 
			e.printStackTrace();
		}
		return applicationInfo;
	} 

	/**
	 * getDeclaredMethod finds only a method declared on the manager's runtime class itself, with
	 * exactly the signature (int, int, String), not an inherited one. Any lookup or invocation
	 * failure is printed and yields the boxed Integer -1.
	 */
	public static Object invokeMethod(AppOpsManager manager,String methodName, int op, int uid,
			String packageName) {
		Object result;
		Class<?> appOpsManagerClass = manager.getClass();
		try {

			Class<?>[] parameterTypes = new Class<?>[] { int.class, int.class,
					String.class };

			Object[] object = new Object[] { op, uid, packageName };
			Method invokeMethod = appOpsManagerClass.getDeclaredMethod(
					methodName, parameterTypes);
			result = invokeMethod.invoke(manager, object);

		} catch (Exception e) {
			e.printStackTrace();
			result = -1;
		}
		return result;
	}

}
