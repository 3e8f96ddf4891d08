/*
 * Wraps android.util.Log calls; String.valueOf logs a null message as the text "null".
 */
package com.brinedor.locker.Util;

import android.util.Log;

/**
 * The lock screen's log calls.
 */
public class LogUtils {

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void v(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }
}
