/*
 * Static helpers for density conversion, a per-ad expiry check kept in SharedPreferences, and
 * detecting an installed Facebook app.
 */
package com.brinedor.adcommon;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class Utils {
	/** 
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素) 
	 */  
	public static int dip2px(Context context, float dpValue) {  
	    final float scale = context.getResources().getDisplayMetrics().density;  
	    // Adding 0.5 before truncating rounds to the nearest pixel: at density 2.0, 10.3 dp gives
	    // 20.6 + 0.5 = 21.1, so 21 px.
	    return (int) (dpValue * scale + 0.5f);  
	}  
	
	/** 
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp 
	 */  
	public static int px2dip(Context context, float pxValue) {  
	    final float scale = context.getResources().getDisplayMetrics().density;  
	    return (int) (pxValue / scale + 0.5f);  
	}
	
	/**
	 * 判断广告是否过期。
	 */
	public static boolean isExpiredAd(Context context, String adId) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(Constants.AD_SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
		String key = Constants.KEY_RETAINED_TIME_PREFIX + adId;
		// An id that has never been stamped reads 0, so its age exceeds the limit and it counts as
		// expired.
		long existedTime = sharedPreferences.getLong(key, 0);
		//保存当前时间，为上次时间
		sharedPreferences.edit().putLong(key, System.currentTimeMillis()).apply();
		
		// Example: a stamp two hours old gives 7200000 ms, under the 10800000 ms limit, so the ad
		// is not expired; the stamp has been reset either way.
		return System.currentTimeMillis() - existedTime >= Constants.AD_MAX_RETAINED_TIME;
	}
	
	/**
	 * 查看本地是否安装了facebook app
	 */
	public static boolean isFaceBookInstalled(Context context){
		PackageInfo packageInfo = null;
		String packageName = "com.facebook.katana";
		String packageName_alter = "com.facebook.android";
		// Checks the first package name and, only if that is not found, the alternate one; a match
		// on either counts as installed.
		try {
			packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			try {
				packageInfo = context.getPackageManager().getPackageInfo(packageName_alter, PackageManager.GET_ACTIVITIES);
			} catch (PackageManager.NameNotFoundException err) {
				packageInfo = null;
				err.printStackTrace();
			}
		}
		
		return packageInfo != null;
	}
}
