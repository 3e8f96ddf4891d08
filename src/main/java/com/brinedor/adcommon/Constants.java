/*
 * Keys and the lifetime used by Utils.isExpiredAd; 10800000 ms is three hours.
 */
package com.brinedor.adcommon;

public class Constants {
	/**保存ad广告打开的时间，后续判断广告是否过期**/
	public static final String KEY_RETAINED_TIME_PREFIX = "ad_time_prefix";
	/**广告最长保留时间（毫秒）**/
	public static final long AD_MAX_RETAINED_TIME = 10800000;
	public static final String AD_SHAREDPREFERENCES_NAME = "ad_shares";
}
