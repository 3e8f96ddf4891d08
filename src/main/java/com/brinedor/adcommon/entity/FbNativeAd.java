/*
 * Adapts the Facebook Audience Network NativeAd to NativeAdInterf. SDK error, load and click
 * callbacks go to the listener AdManager binds. The SDK's image and rating objects are flattened
 * into URL strings and a float.
 */
package com.brinedor.adcommon.entity;

import android.content.Context;
import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;

import java.util.List;

public class FbNativeAd extends AbsNativeAd {
	private final NativeAd nativeAd;
	
	public FbNativeAd(Context context, String id){
		super(context, id);
		// Built with the application context; the id string is passed to the SDK unchanged.
		nativeAd = new NativeAd(context.getApplicationContext(), id);
		nativeAd.setAdListener(new AdListener() {
			@Override
			public void onError(Ad ad, AdError adError) {
				// Events that arrive after the listener is detached, by a click or by destroy, are
				// dropped.
				if (listener != null) {
					listener.onError(FbNativeAd.this, adError);
				}
			}
			@Override
			public void onAdLoaded(Ad ad) {
				if (listener != null) {
					listener.onAdLoaded(FbNativeAd.this);
				}
			}
			@Override
			public void onAdClicked(Ad ad) {
				if (listener != null) {
					listener.onClickAd(FbNativeAd.this);
				}
			}
		});
	}
	
	@Override
	public void loadAd() {
		// Loads only when the SDK reports no ad yet, so repeated requests don't reload.
		if (!nativeAd.isAdLoaded()) {
			nativeAd.loadAd();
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
	public void destroy() {
		// The base destroy first unregisters views and clears the listener, and then the SDK ad is
		// destroyed.
		super.destroy();
		nativeAd.destroy();
	}
	
	@Override
	public String getAdCoverImageUrl() {
		// A missing cover image yields null instead of a NullPointerException.
		return nativeAd.getAdCoverImage() != null ? nativeAd.getAdCoverImage().getUrl() : null;
	}
	@Override
	public String getAdIconUrl() {
		return nativeAd.getAdIcon().getUrl();
	}
	@Override
	public String getAdSocialContext() {
		return nativeAd.getAdSocialContext();
	}
	@Override
	public String getAdCallToAction() {
		return nativeAd.getAdCallToAction();
	}
	@Override
	public String getAdBody() {
		return nativeAd.getAdBody();
	}
	@Override
	public String getAdTitle() {
		return nativeAd.getAdTitle();
	}
	@Override
	public float getAdStarRating() {
		// A missing rating is reported as 0; otherwise its value is cast to float.
		return nativeAd.getAdStarRating() != null ? (float)nativeAd.getAdStarRating().getValue() : 0;
	}
	@Override
	public String getSourceType() {
		return null;
	}
	@Override
	public String getAdSource() {
		return null;
	}
	@Override
	public int getAdChannelType() {
		return AdNativeFactory.TYPE_FB;
	}
	@Override
	public Object getOrgAdData() {
		// Returns the wrapped SDK object itself; the Baidu wrapper returns null here.
		return nativeAd;
	}
	@Override
	public boolean isAdLoaded() {
		return nativeAd.isAdLoaded();
	}

	/**
	 * Priority 0 is the lowest value, so Facebook ads sort first.
	 */
	@Override
	public int priority() {
		return 0;
	}
}
