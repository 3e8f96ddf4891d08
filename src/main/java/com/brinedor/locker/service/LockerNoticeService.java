/*
 * Listens to status-bar notifications being posted and removed. For apps whose package names
 * appear in a semicolon-separated stored preference, a posted notification triggers a
 * "NeedOpenScreenBright" broadcast. For those posts, and for every removal, it refreshes
 * NotificationMonitorUtils' current notifications right away. Fifty milliseconds later, through
 * mMonitorHandler, it broadcasts "update_notification_listeners". On creation it also starts
 * LockerService and registers CancelNotificationReceiver, which takes permission-guarded commands
 * to cancel all notifications or one named by package, tag, id and key.
 */
package com.brinedor.locker.service;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.util.Log;

import com.brinedor.locker.Util.LogUtils;
import com.brinedor.locker.Util.NotificationMonitorUtils;
import com.brinedor.locker.common.Constants;
import com.brinedor.locker.common.SharedPreferencesUitl;

import java.util.List;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class LockerNoticeService extends NotificationListenerService {

    private static final String TAG = "LockerNoticeService";
    /**
     * Created with the service instance. It is registered in onCreate and unregistered in
     * onDestroy, so the two calls must stay paired.
     */
    private CancelNotificationReceiver mReceiver = new CancelNotificationReceiver();

    public LockerNoticeService() {
    }

    public void onCreate() {
        super.onCreate();


        Intent sintent = new Intent();


        sintent.setClass(this, LockerService.class);


        startService(sintent);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.seven.notificationlistenerdemo.NLSCONTROL");
        // Only senders holding the named permission can deliver this action to the receiver.
        registerReceiver(mReceiver, filter, "com.brinedor.wifi.permission.NLS_CONTROL", null);
        // Queues an initial refresh of the current notifications as soon as the service starts.
        mMonitorHandler.sendMessage(mMonitorHandler.obtainMessage(NotificationMonitorUtils.EVENT_UPDATE_CURRENT_NOS));


    }

    /**
     * Uses the Looper of the thread that creates the service, since none is passed, so both events
     * are handled on that thread.
     */
    private Handler mMonitorHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case NotificationMonitorUtils.EVENT_UPDATE_CURRENT_NOS:
                    NotificationMonitorUtils.updateCurrentNotifications(LockerNoticeService.this);
                    break;
                case NotificationMonitorUtils.EVENT_UPDATE_CURRENT_LIST:
                    Intent extraIntent = new Intent();
                    extraIntent.setAction("update_notification_listeners");
                    
                    getApplicationContext().sendBroadcast(extraIntent);
                    break;
                default:
                    break;
            }
        }
    };

    public void onDestroy() {
        super.onDestroy();

        unregisterReceiver(mReceiver);
    }

    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        try {
            String packName = sbn.getPackageName();

            // An empty or missing preference splits into a single empty string, which never equals
            // a non-empty package name, so nothing matches.
            String[] hasSelectApp= SharedPreferencesUitl.getUserDefaultString(Constants.AppHasSelect, "").split(";");
            if (!TextUtils.isEmpty(packName)) {

                for (int i = 0; i < hasSelectApp.length; i++) {

                    // Matching ignores case and returns at the first hit, so a package listed
                    // twice triggers only once.
                    if (hasSelectApp[i].equalsIgnoreCase(packName)) {

                        Intent intent = new Intent("NeedOpenScreenBright");

                        sendBroadcast(intent);
                        NotificationMonitorUtils.updateCurrentNotifications(LockerNoticeService.this);
                        mMonitorHandler.sendMessageDelayed(mMonitorHandler.obtainMessage(NotificationMonitorUtils.EVENT_UPDATE_CURRENT_LIST), 50);

                        return;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {

        LogUtils.e("onNotificationRemoved", "onNotificationRemoved");

        // Unlike onNotificationPosted, a removal refreshes for every package without checking the
        // stored selection.
        NotificationMonitorUtils.updateCurrentNotifications(LockerNoticeService.this);
        LogUtils.e("onNotificationRemoved", "onNotificationRemoved");
        mMonitorHandler.sendMessageDelayed(mMonitorHandler.obtainMessage(NotificationMonitorUtils.EVENT_UPDATE_CURRENT_LIST), 50);
    }


    @SuppressWarnings("deprecation")
    public static boolean isServiceRunning(Context mContext, String className) {


        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList
                = activityManager.getRunningServices(30);

        if (!(serviceList.size() > 0)) {
            return false;
        }

        for (int i = 0; i < serviceList.size(); i++) {

            if (serviceList.get(i).service.getClassName().equals(className) == true) {
                isRunning = true;

                break;
            }
        }
        return isRunning;
    }


    class CancelNotificationReceiver
            extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Rejects null intents, null actions and any other action before reading extras.
            if (intent == null) {

                return;
            }
            if (intent.getAction() == null) {

                return;
            }
            if (!intent.getAction().equals("com.seven.notificationlistenerdemo.NLSCONTROL")) {

                return;
            }

            String command = intent.getStringExtra("command");
            // Any command other than these two values, including a missing one, is ignored.
            if (TextUtils.equals(command, "cancel_all")) {
                cancelAllNotifications();
            } else if (TextUtils.equals(command, "cancel_specified")) {
                String key = intent.getStringExtra("key");

                String pkg = intent.getStringExtra("pkg");
                String tag = intent.getStringExtra("tag");

                // A missing id extra defaults to 0, while key, pkg and tag come back null if they
                // were not sent.
                int id = intent.getIntExtra("id", 0);
                Log.v(TAG, "LockerNoticeService  -- " + ":pkg" + pkg + "  tag:" + tag + "    id" + id);
                //指定通知

                NotificationMonitorUtils.cancelSpecifyNotification(LockerNoticeService.this,pkg,tag,id,key);
            }
        }
    }

}
