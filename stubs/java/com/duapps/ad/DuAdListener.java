// Stand-in for the DU ad SDK (com.duapps.ad): the events of a native ad, called on the main thread.
package com.duapps.ad;

public interface DuAdListener {
    void onError(DuNativeAd ad, AdError error);

    void onAdLoaded(DuNativeAd ad);

    void onClick(DuNativeAd ad);
}
