// Stand-in for the Facebook Audience Network SDK (com.facebook.ads): the events of an ad, called on
// the main thread.
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);
}
