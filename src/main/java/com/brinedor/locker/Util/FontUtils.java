/*
 * Caches Typeface objects by asset path in one static map guarded by the class lock, so each font
 * file is read from assets once per process. The two named getters only pass fixed paths to the
 * cached lookup.
 */
package com.brinedor.locker.Util;

import android.content.Context;
import android.graphics.Typeface;

import com.brinedor.wifi.SpeedApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * Typefaces from the fonts in assets/fonts, each loaded once.
 */
public class FontUtils {

    private static final Map<String, Typeface> CACHE = new HashMap<>();

    /**
     * synchronized keeps two threads from both missing the cache and loading the same font.
     */
    public static synchronized Typeface getFontTypefaceByName(Context context, String assetPath) {
        Typeface typeface = CACHE.get(assetPath);
        if (typeface == null) {
            // The application context's assets are used, whatever Context the caller passed.
            typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), assetPath);
            CACHE.put(assetPath, typeface);
        }
        return typeface;
    }

    public static Typeface getHelveticalNormal(Context context) {
        return getFontTypefaceByName(context, "fonts/HelveticaNormal.ttf");
    }

    public static Typeface getHelveticalLightExtended() {
        // Takes no Context and relies on SpeedApplication.getContext() instead.
        return getFontTypefaceByName(SpeedApplication.getContext(), "fonts/HelveticaLightExtended.ttf");
    }
}
