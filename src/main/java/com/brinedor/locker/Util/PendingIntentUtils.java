/*
 * Fires a PendingIntent and reports whether it went out: the result is false for null or when
 * send() throws CanceledException, and true otherwise.
 */
package com.brinedor.locker.Util;

import android.app.PendingIntent;

public class PendingIntentUtils {
    public static boolean sendPendingIntent(PendingIntent pendingIntent) {
        if (pendingIntent != null)
            try {
                pendingIntent.send();
                return true;
            } catch (android.app.PendingIntent.CanceledException e) {
           }

        return false;
    }
    
}
