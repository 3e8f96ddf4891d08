/*
 * Sends every read and write except remove through preferences(Context), which opens FILE_NAME
 * through the application context. Because of that, the Context overloads and the context-free
 * ones reach identical data. Writes use apply, which updates the in-memory copy at once and saves
 * to disk in the background, so a read right after a set sees the new value. remove instead takes
 * the file name from the caller.
 */
package com.brinedor.locker.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.brinedor.wifi.SpeedApplication;

/**
 * The app's one settings store: every key lives in the "sysconfig" preferences file, whether the
 * caller passes a Context or the forms without one use the application's.
 */
public class SharedPreferencesUitl {

    public static final String FILE_NAME = "sysconfig";

    private static SharedPreferences preferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences preferences() {
        // Uses SpeedApplication's context, which is why these forms need no Context from the
        // caller.
        return preferences(SpeedApplication.getContext());
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return preferences(context).getBoolean(key, defValue);
    }

    public static boolean getUserDefaultBool(Context context, String key, boolean defValue) {
        // Same result as getBoolean; both names read the same key in the same file.
        return getBoolean(context, key, defValue);
    }

    public static void setUserDefaultBool(Context context, String key, boolean value) {
        preferences(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getUserDefaultBool(String key, boolean defValue) {
        return preferences().getBoolean(key, defValue);
    }

    public static void setUserDefaultBool(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }

    public static String getUserDefaultString(String key, String defValue) {
        return preferences().getString(key, defValue);
    }

    public static void setUserDefaultString(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    /**
     * Like every typed getter here, this throws ClassCastException when the key holds another
     * type. Example: a value saved with setUserDefaultLong and then read here.
     */
    public static int getUserDefaultInteger(String key, int defValue) {
        return preferences().getInt(key, defValue);
    }

    public static void setUserDefaultInteger(String key, int value) {
        preferences().edit().putInt(key, value).apply();
    }

    public static long getUserDefaultLong(String key, long defValue) {
        return preferences().getLong(key, defValue);
    }

    public static void setUserDefaultLong(String key, long value) {
        preferences().edit().putLong(key, value).apply();
    }

    /**
     * Here the file is the caller's choice; passing FILE_NAME removes the key from this store.
     */
    public static void remove(Context context, String fileName, String key) {
        context.getApplicationContext().getSharedPreferences(fileName, Context.MODE_PRIVATE)
                .edit().remove(key).apply();
    }
}
