/*
 * Builds the native ad for a channel type: TYPE_FB gives an FbNativeAd, TYPE_BAIDU gives a
 * BDuNativeAd, and any other value gives null, which AdManager treats as nothing to request.
 */
package com.brinedor.adcommon.entity;

import android.content.Context;

public class AdNativeFactory {
	public static final int TYPE_FB = 0;
	public static final int TYPE_BAIDU = 1;
	
	public static AbsNativeAd facotryNativeAd(Context context, int chanelType, String id) {
		AbsNativeAd nativeAd = null;
		switch (chanelType) {
		case TYPE_FB:
			nativeAd = new FbNativeAd(context, id);
			break;
		case TYPE_BAIDU:
			nativeAd = new BDuNativeAd(context, id);
			break;
		default:
			break;
		}
		
		return nativeAd;
	}
}
