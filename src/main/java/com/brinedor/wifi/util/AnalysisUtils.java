package com.brinedor.wifi.util;

import android.content.Context;

/**
 * Holds session and event logging hooks whose bodies are all empty, so each call returns at once
 * and its arguments go unused.
 */
public class AnalysisUtils {

    public static void onEndSession(Context mContext) {

    }

    public static void onStartSession(Context mContext) {


    }

    public static void logEvent(String event, String key, Object obj) {

    }

    public static void logEvent(String event) {

    }

    public static void endTime(String displayBannerView) {

    }

    public static void endEvent(String eventId, String key, Object obj) {

    }
}
