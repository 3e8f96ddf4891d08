/*
 * Gathers shared string keys, action names, two ad placement ids and one int setting as static
 * fields. Fields declared with final are compile-time constants. The others are plain static
 * variables that any code can reassign while the app runs.
 */
package com.brinedor.locker.common;

public class Constants {
    /**
     * Not final, so any code can reassign it at runtime and every later reader sees the new value.
     * The same holds for each field here declared without final.
     */
    public static String LOCKER_OPEN_KEY = "LOCKER_OPEN_KEY";
    public static String LoadAppPackageComplete = "LoadAppPackageComplete";
    public static String IsLockViewShowing = "IsLockViewShowing";
    public static String AppHasSelect = "AppHasSelect";
    public static String AppPackageDefault = "AppPackageDefault";
    public static String PrivacyProtection = "PrivacyProtection";
    public static String MessageNotificationState = "MessageNotificationState";
    public static String BlurLockBackgroundDown = "BlurLockBackgroundDown";
    public static String AutoScreenBrightState = "AutoScreenBrightState";
    /**
     * Declared final with a literal value, so this string is inlined at compile time into each
     * class that uses it.
     */
    public static final String AutoScreenBrightTimeStart = "AutoScreenBrightTimeStart";
    public static final String AutoScreenBrightTimeStop = "AutoScreenBrightTimeStop";
    public static String PocketMode = "PocketMode";

    public static String STATUS = "status";
    public static String LEVEL = "level";
    public static String INCHARGE = "inCharge";
    public static String ANIMATE = "animate";
    public static String KEEPCHARGE = "keepcharge";

    public static final String ACTION_NEWS_LAST_LANGUAGE = "action_news_last_language";

    public static String FIRSTLOCKERVIEW = "FirstLockerView";

    /**
     * These three action strings are distinct values, so matching one of them never matches the
     * others.
     */
    public static final String ACTION_CLOSE_MAIN_ACTIVITY ="action_close_mainactivity";
    public static final String ACTION_CLOSE_TRASNPARENT_ACTIVITY ="action_close_transparentactivity";
    public static final String ACTION_CLOSE_MAIN_TRASNPARENT_ACTIVITY ="action_close_mainactivity_transparentactivity";

    public static final String AD_BATTERY_LOCKER_ID="YOUR_AD_PLACEMENT_ID";
    public static final String AD_BATTERY_LOCKER_ID_BD = "YOUR_AD_PLACEMENT_ID_BD";

    public static final String OpenTLockView = "OpenTLockView";

    public static final int AD_LOCKER_REQUEST_TIME = 30000;
}
