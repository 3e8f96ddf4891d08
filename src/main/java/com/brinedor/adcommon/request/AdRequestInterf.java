/*
 * Declares a single no-argument operation for implementers to start an ad request.
 */
package com.brinedor.adcommon.request;

public interface AdRequestInterf {
    void requestAd();
}
