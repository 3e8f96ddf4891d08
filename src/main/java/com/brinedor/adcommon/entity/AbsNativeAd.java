/*
 * Base for channel-specific ads: it stores the id and a single AdListener that subclasses forward
 * SDK events to. destroy unregisters views and drops that listener.
 */
package com.brinedor.adcommon.entity;

import android.content.Context;

import com.brinedor.adcommon.AdListener;

public abstract class AbsNativeAd implements NativeAdInterf, Comparable<NativeAdInterf>  {
	/**广告数据自身的调用id**/
	protected String id;
	protected AdListener listener;
	
	public AbsNativeAd(Context context, String id){
		this.id = id;
	}
	
	public void setListener(AdListener listener) {
		this.listener = listener;
	}

	/**
	 * 比较优先级的。
	 */
	@Override
	public int compareTo(NativeAdInterf another) {
		// Sorts ascending by priority, so an FbNativeAd (0) comes before a BDuNativeAd (1).
		return this.priority() - another.priority();
	}
	
	@Override
	public void destroy() {
		unregisterView();
		listener = null;
	}
	
	@Override
	public String getId() {
		return id;
	}
}
