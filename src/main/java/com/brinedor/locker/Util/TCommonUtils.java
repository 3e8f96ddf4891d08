/*
 * Gathers static helpers that share no state: package lookups that fall back when a package is
 * missing, a connectivity check, pixel sizes from display metrics, and opening a store listing
 * with a web fallback. Each call queries the system afresh, and nothing is cached.
 */
package com.brinedor.locker.Util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

/**
 * Package, screen and network helpers shared by the Wi-Fi tools and the lock screen.
 */
public class TCommonUtils {

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, and that is
     * turned into false.
     */
    public static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The label of an installed app, or the package name when it is not installed. */
    public static String getApplicationName(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo info = packageManager.getApplicationInfo(packageName, 0);
            // getApplicationLabel returns a CharSequence; String.valueOf turns it into a String.
            return String.valueOf(packageManager.getApplicationLabel(info));
        } catch (PackageManager.NameNotFoundException e) {
            return packageName;
        }
    }

    /** The app's version code, as text. */
    public static String getAppVer(Context context) {
        PackageInfo info = packageInfo(context);
        // Example: versionCode 42 gives "42", and a failed lookup gives "0".
        return info == null ? "0" : String.valueOf(info.versionCode);
    }

    /** The app's version name. */
    public static String getVersion(Context context) {
        PackageInfo info = packageInfo(context);
        // Empty when the lookup fails or when the package declares no versionName.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * Shared by getAppVer and getVersion; null stands for a failed lookup of the app's own
     * package.
     */
    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service, no active network and a network that is not connected all count as
        // unavailable.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static int dip2px(Context context, int dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 1.5 is 15.5,
        // giving 15; 3 dp at density 1.5 is 4.5 + 0.5 = 5.0, giving 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** Opens the app's store page, in the store app when there is one, else in a browser. */
    public static void startGooglePlay(String packageName, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        // NEW_TASK lets this start from a non-Activity context such as a service or the
        // application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // The same intent, flags kept, is retried with a web address. If nothing handles that
            // either, the second startActivity throws ActivityNotFoundException to the caller.
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            context.startActivity(intent);
        }
    }
}
