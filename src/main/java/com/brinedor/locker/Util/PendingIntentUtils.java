package com.brinedor.locker.Util;

import android.app.PendingIntent;

public class PendingIntentUtils {
    /**
     * True only when sent. Returns false for null or an already cancelled intent.
     */
    public static boolean sendPendingIntent(PendingIntent paramPendingIntent) {
        if (paramPendingIntent != null)
            try {
                paramPendingIntent.send();
                return true;
            } catch (android.app.PendingIntent.CanceledException e) {
           }

        return false;
    }
    
}
