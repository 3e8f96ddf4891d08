package com.brinedor.locker.Util;

import android.content.Context;

import java.util.Locale;

/**
 * Screen size and locale helpers of the lock screen.
 */
public class TCommUtil {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int screenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** True for any Chinese locale. */
    public static boolean WTIsChinese() {
        return Locale.getDefault().getLanguage().equals(Locale.CHINESE.getLanguage());
    }

    /** True for Chinese in simplified script (mainland China). */
    public static boolean WTIsSimpleChinese() {
        Locale locale = Locale.getDefault();
        return WTIsChinese() && ("CN".equals(locale.getCountry()) || "Hans".equals(locale.getScript()));
    }
}
