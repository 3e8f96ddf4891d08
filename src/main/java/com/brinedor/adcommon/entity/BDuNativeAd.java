/*
 * Adapts the DuNativeAd SDK object to NativeAdInterf. SDK error, load and click callbacks are
 * forwarded to the listener AdManager binds. Getters map to the SDK's fields, returning null for
 * data this channel does not provide.
 */
package com.brinedor.adcommon.entity;

import android.content.Context;
import android.view.View;

import com.duapps.ad.AdError;
import com.duapps.ad.DuAdListener;
import com.duapps.ad.DuNativeAd;

import java.util.List;

public class BDuNativeAd extends AbsNativeAd {
	private final DuNativeAd nativeAd;
	
	public BDuNativeAd(Context context, String id) {
		super(context,id);
		// The id must be numeric; otherwise Integer.parseInt throws NumberFormatException, and the
		// exception propagates out of the factory call.
		nativeAd = new DuNativeAd(context.getApplicationContext(), Integer.parseInt(id));
		nativeAd.setMobulaAdListener(new DuAdListener() {
			@Override
			public void onError(DuNativeAd duNativeAd, AdError adError) {
				// The null check matters because AdManager clears the listener after a click, and
				// destroy clears it too.
				if (listener != null) {
					listener.onError(BDuNativeAd.this, adError);
				}
			}
			@Override
			public void onAdLoaded(DuNativeAd duNativeAd) {
				if (listener != null) {
					listener.onAdLoaded(BDuNativeAd.this);
				}
			}
			@Override
			public void onClick(DuNativeAd duNativeAd) {
				if (listener != null) {
					listener.onClickAd(BDuNativeAd.this);
				}
			}
		});
	}
	@Override
	public void loadAd() {
		// Skips the SDK load when an ad is already held, so a repeated request reuses it.
		if (!nativeAd.isAdLoaded()) {
			nativeAd.load();
		}
	}
	@Override
	public void registerViewForInteraction(View view) {
		nativeAd.registerViewForInteraction(view);
	}
	@Override
	public void registerViewForInteraction(View view, List<View> viewList) {
		nativeAd.registerViewForInteraction(view, viewList);
	}
	@Override
	public void unregisterView() {
		nativeAd.unregisterView();
	}
	
	@Override
	public String getAdCoverImageUrl() {
		return nativeAd.getImageUrl();
	}
	@Override
	public String getAdIconUrl() {
		return nativeAd.getIconUrl();
	}
	@Override
	public String getAdSocialContext() {
		return null;
	}
	@Override
	public String getAdCallToAction() {
		return nativeAd.getCallToAction();
	}
	@Override
	public String getAdBody() {
		return nativeAd.getShortDesc();
	}
	@Override
	public String getAdTitle() {
		return nativeAd.getTitle();
	}
	@Override
	public float getAdStarRating() {
		return nativeAd.getRatings();
	}
	@Override
	public String getSourceType() {
		return null;
	}
	@Override
	public String getAdSource() {
		return nativeAd.getSource();
	}
	@Override
	public int getAdChannelType() {
		return AdNativeFactory.TYPE_BAIDU;
	}
	@Override
	public Object getOrgAdData() {
		return null;
	}
	@Override
	public void destroy() {
		// super.destroy runs first, unregistering views and dropping the listener, and then the
		// SDK object is released.
		super.destroy();
		nativeAd.destory();
	}
	@Override
	public boolean isAdLoaded() {
		return nativeAd.isAdLoaded();
	}
	/**
	 * Priority 1 sorts after the Facebook wrapper's 0 in compareTo.
	 */
	@Override
	public int priority() {
		return 1;
	}
	
	
}
