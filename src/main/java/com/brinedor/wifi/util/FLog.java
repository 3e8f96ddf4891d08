package com.brinedor.wifi.util;

import android.util.Log;

/**
 * The Wi-Fi tools' log calls; the one-argument forms log under the app's tag.
 */
public class FLog {

    private static final String TAG = "FLog";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
