package com.brinedor.adcommon;

import com.brinedor.adcommon.entity.AbsNativeAd;

/**
 * Events of an ad, whichever channel it comes from. AdManager hands them to its listeners on the
 * main thread.
 */
public interface AdListener {
	void onError(AbsNativeAd ad, Object error);

	void onAdLoaded(AbsNativeAd ad);

	void onClickAd(AbsNativeAd ad);
}
