package com.brinedor.adcommon.request;

import com.brinedor.adcommon.entity.AbsNativeAd;

/**
 * Starts the load of an ad; its listener hears the outcome.
 */
public class RequestTask {
    public static void requestAd(AbsNativeAd ad) {
        ad.loadAd();
    }
}
