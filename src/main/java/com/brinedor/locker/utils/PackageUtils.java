package com.brinedor.locker.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Finds installed apps by a word in their package name (the lock screen's quick launch).
 */
public class PackageUtils {

    /**
     * What the last getSpecificPckage call found: one map an app, its package under "packageName".
     */
    public static List<Map<String, Object>> items;

    public static void getSpecificPckage(Context context, String word) {
        List<Map<String, Object>> found = new ArrayList<>();
        String lowerWord = word.toLowerCase(Locale.US);
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            if (info.packageName.toLowerCase(Locale.US).contains(lowerWord)) {
                Map<String, Object> item = new HashMap<>();
                item.put("packageName", info.packageName);
                found.add(item);
            }
        }
        items = found;
    }
}
