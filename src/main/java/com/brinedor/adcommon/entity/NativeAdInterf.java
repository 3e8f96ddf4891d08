/*
 * Declares what every native ad offers to the ad views: a load call, binding and unbinding of
 * views, text, image and rating fields for display, identity and priority, and release.
 */
package com.brinedor.adcommon.entity;

import android.view.View;

import java.util.List;

/**
 * A native ad of any channel, as the ad views show it.
 */
public interface NativeAdInterf {
	void loadAd();

	void registerViewForInteraction(View view);

	void registerViewForInteraction(View view, List<View> viewList);

	void unregisterView();

	String getAdCoverImageUrl();

	String getAdIconUrl();

	String getAdSocialContext();

	String getAdCallToAction();

	String getAdBody();

	String getAdTitle();

	float getAdStarRating();

	String getSourceType();

	String getAdSource();

	int getAdChannelType();

	/**
	 * The raw ad comes back as Object, so a caller wanting channel-specific members has to cast
	 * it.
	 */
	Object getOrgAdData();

	void destroy();

	boolean isAdLoaded();

	int priority();

	String getId();
}
