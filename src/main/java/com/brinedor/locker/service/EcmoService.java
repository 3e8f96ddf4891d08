package com.brinedor.locker.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.brinedor.wifi.R;

/**
 * Keeps LockerService in the foreground: LockerService takes the foreground with this notification,
 * then this service takes it under the same id, leaves the foreground and stops, which takes the
 * notification down while LockerService stays a foreground service.
 */
public class EcmoService extends Service {

    private static final int NOTIFICATION_ID = 1220;
    private static final String CHANNEL_ID = "locker_service";

    public static void startEcmoServiceNotification(Service service) {
        service.startForeground(NOTIFICATION_ID, buildNotification(service));
    }

    private static Notification buildNotification(Context context) {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_MIN));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        return builder.setSmallIcon(android.R.drawable.ic_lock_lock).build();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            startEcmoServiceNotification(this);
            stopForeground(true);
        } catch (Exception e) {
            // Android 14 refuses a foreground service whose manifest entry names no type.
        }
        stopSelf();
        return START_NOT_STICKY;
    }
}
