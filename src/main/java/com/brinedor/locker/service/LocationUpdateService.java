package com.brinedor.locker.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

/**
 * LockerShowManager stops this service whenever it takes the lock view down; nothing in the app
 * starts it, so it holds no work of its own.
 */
public class LocationUpdateService extends Service {

    public static void stopService(Context context) {
        context.stopService(new Intent(context, LocationUpdateService.class));
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
