/*
 * Offers static helpers that keep no state and query the system on each call: reading an asset
 * into a string, screen and network state, and dp–px conversion with rounding.
 */
package com.brinedor.locker.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.PowerManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Asset, screen and network helpers of the lock screen.
 */
public class CommonUtils {

    /** The whole text of an asset file, or null when it cannot be read. */
    public static String getStringFromAsset(Context context, String fileName) {
        // try-with-resources closes the stream on the return path and on the exception path alike.
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // read returns -1 only at end of stream; a short read of n bytes copies just those n
            // bytes.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Decodes only after all bytes are in, so a multi-byte UTF-8 character split across
            // two 4096-byte reads still comes out intact.
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    public static boolean isScreenOn(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // A missing PowerManager counts as screen off.
        return powerManager != null && powerManager.isInteractive();
    }

    public static boolean isNetworkReachable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static int dip2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dip(Context context, int px) {
        // Rounds the same way as dip2px: 100 px at density 3 is 33.33 + 0.5, giving 33; 101 px is
        // 33.67 + 0.5, giving 34.
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
