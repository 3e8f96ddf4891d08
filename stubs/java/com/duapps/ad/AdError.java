// Stand-in for the DU ad SDK (com.duapps.ad), an ad service that is not served: the reason an ad
// did not load.
package com.duapps.ad;

public class AdError {
    public static final int NETWORK_ERROR_CODE = 1000;
    public static final int NO_FILL_ERROR_CODE = 1001;

    private final int errorCode;

    public AdError(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
