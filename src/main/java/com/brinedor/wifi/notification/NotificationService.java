/*
 * Keeps a persistent, non-clearable notification that shows the live Wi-Fi download and upload
 * rates, or a not-connected warning when Wi-Fi drops. Other components drive it by sending action
 * intents through sendAction; these arrive in onStartCommand and handleIntent dispatches them. A
 * network-state receiver registered in onCreate sets isConnected and mWiFiName, and it starts or
 * stops a one-second Timer. Each tick samples the TrafficStats totals, turns the difference into a
 * rate and posts it to the handler, which redraws the notification. The timer fields, the byte and
 * time baselines and isConnected are shared across these paths, and every redraw reuses the same
 * notification id.
 */
package com.brinedor.wifi.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v7.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.brinedor.settings.AppSettings;
import com.brinedor.wifi.R;
import com.brinedor.wifi.activity.MainActivity;
import com.brinedor.wifi.util.FLog;
import com.brinedor.wifi.util.NetworkUtils;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

public class NotificationService extends Service {
    /**
     * Every notify and cancel call here uses this id, so each redraw replaces the one notification
     * instead of adding another.
     */
    public static final int NOTIFICATION_WEATHER_ID = 1;
    /**
     * Open shows the notification and starts sampling if Wi-Fi is connected. Close tears the
     * service down. Show draws rates passed as string extras. handleIntent ignores any other
     * action.
     */
    public static final String ACTION_OPEN_NOTIFICATION = "com.brinedor.wifi.notification.ACTION_OPEN_NOTIFICATION";
    public static final String ACTION_CLOSE_NOTIFICATION = "com.brinedor.wifi.notification.ACTION_CLOSE_NOTIFICATION";
    public static final String ACTION_SHOW_NOTIFICATION = "com.brinedor.wifi.notification.ACTION_SHOW_NOTIFICATION";
    private static final String ACTION_PREFFIX = "com.brinedor.wifi.notification.";
    /**
     * Both timer and task are null whenever sampling is stopped. The tick and the rate handler
     * test them for null to tell whether sampling is still on. Only the synchronized startTimer
     * and stopTimer replace them.
     */
    private Timer timer;
    private TimerTask task;
    /**
     * Set in regWifiReceiver and read by the receiver to get the connected network's SSID.
     */
    private WifiManager wifiManager;
    /**
     * Created with no looper argument, so it runs on the thread that constructs the service. The
     * timer thread posts here, which keeps notification drawing off the timer thread. What 100
     * restarts sampling, 101 carries one formatted rate pair, and 102 stops sampling.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 100) {
                startTimer();
            } else if (msg.what == 101 && timer != null) { // a rate queued before stopTimer is dropped
                // The bundle carries the four strings built in the tick: down, up, and a unit
                // label for each.
                Bundle bundle = msg.getData();
                if (bundle != null) {
                    // total download rate
                    String down = bundle.getString("down");
                    // total upload rate
                    String up = bundle.getString("up");

                    String down_unit = bundle.getString("down_unit");
                    String up_unit = bundle.getString("up_unit");

                    showWeatherNotification("" + down, "" + up, down_unit, up_unit);
                }

            } else if (msg.what == 102) {
                stopTimer();
            }
        }
    };

    /**
     * last total download traffic
     */
    private float lastDownRxBytes = 0;
    /**
     * last total upload traffic
     */
    private float lastUpRxBytes = 0;
    /**
     * last record time
     */
    private long lastTime = 0;

    /**
     * The pattern gives at least one integer digit and exactly two decimals, so 0.5 becomes 0.50
     * and 123.456 becomes 123.46.
     */
    DecimalFormat decimalFormat = new DecimalFormat("##0.00");

    /**
     * Holds the SSID with its surrounding quotes removed. It is set only when a connected
     * broadcast arrives with the feature on, and only the connected layout shows it.
     */
    String mWiFiName;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can only start this service, never bind to it, so all
        // control goes through start intents.
        return null;
    }

    /**
     * Picks which layout the draw methods fill. It starts false and only the receiver changes it.
     * Until a connected broadcast arrives, the notification shows the not-connected warning, even
     * if sampling has already started.
     */
    boolean isConnected = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // Registering here, once per service instance, means network tracking begins before any
        // start command is handled. The matching unregister is in the stopService override.
        regWifiReceiver();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 如果是空（服务被系统重启），重新打开通知
        if (intent == null) {
            // sendAction goes back through startService, so the open action returns as a new start
            // command with an intent and takes the normal handleIntent path.
            sendAction(NotificationService.this, ACTION_OPEN_NOTIFICATION);
        } else {
            handleIntent(intent);
        }
        return super.onStartCommand(intent, Service.START_STICKY, startId);
    }

    // 通过ACTION，来初始化出对应状态的天气Notification
    private void handleIntent(Intent intent) {
        // A null action is ignored, as is any action that matches none of the three cases.
        String action = intent.getAction();
        if (action != null) {
            switch (action) {
                case ACTION_OPEN_NOTIFICATION: {
                    // With the feature off, open does nothing. With Wi-Fi up it starts sampling,
                    // and the first rate draws the notification about one second later. Otherwise
                    // the warning layout is drawn at once.
                    if (AppSettings.canWeatherNotificationFeature()) {
                        try {
                            if (NetworkUtils.isWifiConnected(this)) {
                                startTimer();
                            } else {
                                showWeatherNotification(null, null, null, null);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }

                case ACTION_CLOSE_NOTIFICATION: {
                    // The notification is cancelled only when the feature has been switched off.
                    // With the feature still on, the last drawn notification stays in place after
                    // the service stops.
                    if (!AppSettings.canWeatherNotificationFeature()) {
                        NotificationManagerCompat.from(this).cancel(NOTIFICATION_WEATHER_ID);
                    }

                    stopTimer();
                    // This calls the class's own stopService override, which stops the timer and
                    // unregisters the receiver before asking the system to stop the service.
                    Intent service = new Intent(NotificationService.this, NotificationService.class);
                    stopService(service);
                    break;
                }


                case ACTION_SHOW_NOTIFICATION: {
                    // Unlike open, show draws straight from the extras without starting the timer,
                    // and the layout still depends on isConnected.
                    if (AppSettings.canWeatherNotificationFeature()) {
                        String down = intent.getStringExtra("down");
                        String up = intent.getStringExtra("up");
                        String down_unit = intent.getStringExtra("down_unit");
                        String up_unit = intent.getStringExtra("up_unit");
                        showWeatherNotification("" + down, "" + up, down_unit, up_unit);
                    }

                    break;
                }

            }
        }
    }

    private void showWeatherNotification(String down, String up, String down_unit, String up_unit) {

        // A fresh builder on each call means nothing carries over between redraws except what the
        // system keeps under the shared id.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setPriority(Notification.PRIORITY_DEFAULT);
        builder.setAutoCancel(false);
        // set icon

        builder.setSmallIcon(R.drawable.icon_wifi_notification);

        // Below API 16, only the single custom view is set. From API 16 on, IMP16 also sets an
        // expanded view built from the same layout with the same values.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            showWeatherNotificationIMP15(builder, down, up, down_unit, up_unit);
        } else {
            showWeatherNotificationIMP16(builder, down, up, down_unit, up_unit);
        }

    }


    /**
     * Fills one RemoteViews from the layout, choosing the connected or not-connected content by
     * isConnected. It wires the tap targets and posts the result under the shared id.
     */
    private void showWeatherNotificationIMP15(NotificationCompat.Builder builder, String down, String up, String down_unit, String up_unit) {
        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.notification_wifi_smail);

        // Connected shows both rates with units, the SSID, the dash line and the speed-up button.
        // Not connected hides all of these and shows the wifi_master string with the warning text
        // and icon.
        if (isConnected) {

            contentView.setTextViewText(R.id.speed_down, down);
            contentView.setTextViewText(R.id.speed_up, up);
            contentView.setTextViewText(R.id.speed_down_unit, down_unit);
            contentView.setTextViewText(R.id.speed_up_unit, up_unit);
            contentView.setTextViewText(R.id.wifi_name, mWiFiName);


            contentView.setViewVisibility(R.id.notification_down, View.VISIBLE);
            contentView.setViewVisibility(R.id.speed_down_unit, View.VISIBLE);
            contentView.setViewVisibility(R.id.speed_down, View.VISIBLE);
            contentView.setViewVisibility(R.id.notification_upload, View.VISIBLE);
            contentView.setViewVisibility(R.id.speed_up_unit, View.VISIBLE);
            contentView.setViewVisibility(R.id.speed_up, View.VISIBLE);
            contentView.setViewVisibility(R.id.notification_dash_line, View.VISIBLE);
            contentView.setViewVisibility(R.id.one_key_speed_up, View.VISIBLE);
            contentView.setImageViewResource(R.id.safe_icon, R.drawable.notification_safe_icon);

            contentView.setTextViewText(R.id.safe_label, "Safe");// anquan

            contentView.setTextColor(R.id.safe_label, Color.parseColor("#24a0e3"));

            //点击跳转
            Intent resultIntent = new Intent(this, MainActivity.class);

            // The snalysis_state extra tells MainActivity what was tapped. The not-connected
            // branch uses the same request code 0, so FLAG_UPDATE_CURRENT rewrites the extra to 1
            // or 3 on each redraw.
            resultIntent.putExtra("snalysis_state", 1);  //snalysis_state 标示点击状态 1 点击安全
            // SINGLE_TOP with CLEAR_TOP reuses an existing MainActivity instead of stacking a new
            // copy. NEW_TASK is needed because the launch comes from outside any activity.
            resultIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                    resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pendingIntent);

            //点击加速按钮

            Intent resultIntent1 = new Intent(this, MainActivity.class);
            resultIntent1.putExtra("check", 1);
            resultIntent1.putExtra("snalysis_state", 2); //snalysis_state 标示点击状态 2 点击加速按钮
            resultIntent1.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // Request code 1 keeps this PendingIntent apart from the body tap. Both target
            // MainActivity, and intents that differ only in extras count as equal, so a shared
            // code would let FLAG_UPDATE_CURRENT overwrite one with the other's extras.
            PendingIntent pendingIntent1 = PendingIntent.getActivity(this, 1,
                    resultIntent1, PendingIntent.FLAG_UPDATE_CURRENT);

            // Only the speed-up button gets its own tap target. A tap anywhere else on the
            // notification fires the content intent set above.
            contentView.setOnClickPendingIntent(R.id.one_key_speed_up, pendingIntent1);


        } else {
            contentView.setViewVisibility(R.id.notification_down, View.GONE);
            contentView.setViewVisibility(R.id.speed_down_unit, View.GONE);
            contentView.setViewVisibility(R.id.speed_down, View.GONE);
            contentView.setViewVisibility(R.id.notification_upload, View.GONE);
            contentView.setViewVisibility(R.id.speed_up_unit, View.GONE);
            contentView.setViewVisibility(R.id.speed_up, View.GONE);
            contentView.setViewVisibility(R.id.notification_dash_line, View.GONE);
            contentView.setViewVisibility(R.id.one_key_speed_up, View.GONE);
            contentView.setTextViewText(R.id.wifi_name, getResources().getString(R.string.wifi_master));
            contentView.setImageViewResource(R.id.safe_icon, R.drawable.notificaiton_warn_nowifi);
            contentView.setTextViewText(R.id.safe_label, getResources().getString(R.string.wifi_no_connect_warn));

            contentView.setTextColor(R.id.safe_label, Color.parseColor("#878787"));

            //点击跳转
            Intent resultIntent = new Intent(this, MainActivity.class);

            // No button is wired in this branch, since the speed-up button is hidden.
            resultIntent.putExtra("snalysis_state", 3);  //snalysis_state 标示点击状态 3 点击未连接wifi
            resultIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                    resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pendingIntent);
        }

        builder.setCustomContentView(contentView);

        Notification notification = builder.build();

        // keep the notification from being cleared
        notification.flags = Notification.FLAG_NO_CLEAR;

        // Notifying under the same id replaces the earlier notification, so each one-second rate
        // update redraws in place.
        NotificationManagerCompat.from(this).notify(NOTIFICATION_WEATHER_ID, notification);
    }

    /**
     * Builds the collapsed view the same way as the API 15 path. It then builds a second
     * RemoteViews from the same layout for the expanded view and fills it identically. The content
     * intent is set twice with equal values, and the later one stands.
     */
    private void showWeatherNotificationIMP16(NotificationCompat.Builder builder, String down, String up, String down_unit, String up_unit) {
        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.notification_wifi_smail);

        if (isConnected) {

            contentView.setTextViewText(R.id.speed_down, down);
            contentView.setTextViewText(R.id.speed_up, up);
            contentView.setTextViewText(R.id.speed_down_unit, down_unit);
            contentView.setTextViewText(R.id.speed_up_unit, up_unit);
            contentView.setTextViewText(R.id.wifi_name, mWiFiName);


            contentView.setViewVisibility(R.id.notification_down, View.VISIBLE);
            contentView.setViewVisibility(R.id.speed_down_unit, View.VISIBLE);
            contentView.setViewVisibility(R.id.speed_down, View.VISIBLE);
            contentView.setViewVisibility(R.id.notification_upload, View.VISIBLE);
            contentView.setViewVisibility(R.id.speed_up_unit, View.VISIBLE);
            contentView.setViewVisibility(R.id.speed_up, View.VISIBLE);
            contentView.setViewVisibility(R.id.notification_dash_line, View.VISIBLE);
            contentView.setViewVisibility(R.id.one_key_speed_up, View.VISIBLE);
            contentView.setImageViewResource(R.id.safe_icon, R.drawable.notification_safe_icon);

            contentView.setTextViewText(R.id.safe_label, "Safe");// anquan

            contentView.setTextColor(R.id.safe_label, Color.parseColor("#24a0e3"));

            //点击跳转
            Intent resultIntent = new Intent(this, MainActivity.class);

            resultIntent.putExtra("snalysis_state", 1);  //snalysis_state 标示点击状态 1 点击安全
            resultIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                    resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pendingIntent);

            //点击加速按钮

            Intent resultIntent1 = new Intent(this, MainActivity.class);
            resultIntent1.putExtra("check", 1);
            resultIntent1.putExtra("snalysis_state", 2); //snalysis_state 标示点击状态 2 点击加速按钮
            resultIntent1.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            PendingIntent pendingIntent1 = PendingIntent.getActivity(this, 1,
                    resultIntent1, PendingIntent.FLAG_UPDATE_CURRENT);

            contentView.setOnClickPendingIntent(R.id.one_key_speed_up, pendingIntent1);


        } else {

            contentView.setViewVisibility(R.id.notification_down, View.GONE);
            contentView.setViewVisibility(R.id.speed_down_unit, View.GONE);
            contentView.setViewVisibility(R.id.speed_down, View.GONE);
            contentView.setViewVisibility(R.id.notification_upload, View.GONE);
            contentView.setViewVisibility(R.id.speed_up_unit, View.GONE);
            contentView.setViewVisibility(R.id.speed_up, View.GONE);
            contentView.setViewVisibility(R.id.notification_dash_line, View.GONE);
            contentView.setViewVisibility(R.id.one_key_speed_up, View.GONE);
            contentView.setTextViewText(R.id.wifi_name, getResources().getString(R.string.wifi_master));
            contentView.setImageViewResource(R.id.safe_icon, R.drawable.notificaiton_warn_nowifi);
            contentView.setTextViewText(R.id.safe_label, getResources().getString(R.string.wifi_no_connect_warn));

            contentView.setTextColor(R.id.safe_label, Color.parseColor("#878787"));

            //点击跳转
            Intent resultIntent = new Intent(this, MainActivity.class);

            resultIntent.putExtra("snalysis_state", 3);  //snalysis_state 标示点击状态 3 点击未连接wifi
            resultIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                    resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pendingIntent);


        }


        builder.setCustomContentView(contentView);

        // Filled with the same values as the collapsed view, so expanding the notification shows
        // the same content.
        RemoteViews contentViewBig = new RemoteViews(getPackageName(), R.layout.notification_wifi_smail);

        if (isConnected) {

            contentViewBig.setTextViewText(R.id.speed_down, down);
            contentViewBig.setTextViewText(R.id.speed_up, up);
            contentViewBig.setTextViewText(R.id.wifi_name, mWiFiName);

            contentViewBig.setTextViewText(R.id.speed_down_unit, down_unit);
            contentViewBig.setTextViewText(R.id.speed_up_unit, up_unit);


            contentViewBig.setViewVisibility(R.id.notification_down, View.VISIBLE);
            contentViewBig.setViewVisibility(R.id.speed_down_unit, View.VISIBLE);
            contentViewBig.setViewVisibility(R.id.speed_down, View.VISIBLE);
            contentViewBig.setViewVisibility(R.id.notification_upload, View.VISIBLE);
            contentViewBig.setViewVisibility(R.id.speed_up_unit, View.VISIBLE);
            contentViewBig.setViewVisibility(R.id.speed_up, View.VISIBLE);
            contentViewBig.setViewVisibility(R.id.notification_dash_line, View.VISIBLE);
            contentViewBig.setViewVisibility(R.id.one_key_speed_up, View.VISIBLE);
            contentViewBig.setImageViewResource(R.id.safe_icon, R.drawable.notification_safe_icon);
            contentViewBig.setTextViewText(R.id.safe_label, "Safe");

            contentViewBig.setTextColor(R.id.safe_label, Color.parseColor("#24a0e3"));

            //点击跳转
            Intent resultIntent = new Intent(this, MainActivity.class);

            resultIntent.putExtra("snalysis_state", 1);  //snalysis_state 标示点击状态 1 点击安全
            resultIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                    resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pendingIntent);

            //点击加速按钮

            Intent resultIntent1 = new Intent(this, MainActivity.class);
            resultIntent1.putExtra("check", 1);
            resultIntent1.putExtra("snalysis_state", 2); //snalysis_state 标示点击状态 2 点击加速按钮
            resultIntent1.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            PendingIntent pendingIntent1 = PendingIntent.getActivity(this, 1,
                    resultIntent1, PendingIntent.FLAG_UPDATE_CURRENT);

            contentViewBig.setOnClickPendingIntent(R.id.one_key_speed_up, pendingIntent1);

        } else {

            contentViewBig.setViewVisibility(R.id.notification_down, View.GONE);
            contentViewBig.setViewVisibility(R.id.speed_down_unit, View.GONE);
            contentViewBig.setViewVisibility(R.id.speed_down, View.GONE);
            contentViewBig.setViewVisibility(R.id.notification_upload, View.GONE);
            contentViewBig.setViewVisibility(R.id.speed_up_unit, View.GONE);
            contentViewBig.setViewVisibility(R.id.speed_up, View.GONE);
            contentViewBig.setViewVisibility(R.id.notification_dash_line, View.GONE);
            contentViewBig.setViewVisibility(R.id.one_key_speed_up, View.GONE);
            contentViewBig.setTextViewText(R.id.wifi_name, getResources().getString(R.string.wifi_master));
            contentViewBig.setImageViewResource(R.id.safe_icon, R.drawable.notificaiton_warn_nowifi);
            contentViewBig.setTextViewText(R.id.safe_label, getResources().getString(R.string.wifi_no_connect_warn));

            contentViewBig.setTextColor(R.id.safe_label, Color.parseColor("#878787"));

            //点击跳转
            Intent resultIntent = new Intent(this, MainActivity.class);

            resultIntent.putExtra("snalysis_state", 3);  //snalysis_state 标示点击状态 3 点击未连接wifi
            resultIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                    resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pendingIntent);
        }

        builder.setCustomBigContentView(contentViewBig);

        Notification notification = builder.build();

        // keep the notification from being cleared
        notification.flags = Notification.FLAG_NO_CLEAR;

        NotificationManagerCompat.from(this).notify(NOTIFICATION_WEATHER_ID, notification);
    }

    // send action
    public static void sendAction(Context context, String action) {
        // Any exception from startService is swallowed. A failed send leaves the service state
        // unchanged, and the caller gets no signal.
        try {
            Intent intent = new Intent(context, NotificationService.class);
            intent.setAction(action);
            context.startService(intent);
        } catch (Exception e) {

        }
    }


    /**
     * Stops by sending the close action rather than stopping directly. That way the service itself
     * cancels the notification when needed, stops the timer and unregisters its receiver.
     */
    public static void stopService(Context context) {
        try {
            sendAction(context, ACTION_CLOSE_NOTIFICATION);

        } catch (Exception ex) {

        }

    }

    /**
     * Overrides the context method, so any stopService call made on this service first stops
     * sampling and unregisters the Wi-Fi receiver. A second unregister throws; the catch absorbs
     * it, and the stop request still goes to the system.
     */
    @Override
    public boolean stopService(Intent name) {
        try {
            stopTimer();
            if (wifiResultChange != null) {
                this.unregisterReceiver(wifiResultChange);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.stopService(name);
    }

    /**
     * Does nothing while the feature is off. It first stops any running timer, so a repeated call,
     * such as on a second connected broadcast, restarts sampling with a fresh baseline instead of
     * running two timers.
     */
    private synchronized void startTimer() {
        if (AppSettings.canWeatherNotificationFeature()) {

            // first stop the timer
            stopTimer();

            // This is the baseline for the first tick, so the first rate covers the second since
            // this moment.
            lastTime = System.currentTimeMillis();
            lastDownRxBytes = TrafficStats.getTotalRxBytes();
            lastUpRxBytes = TrafficStats.getTotalTxBytes();


            // Each start makes a new Timer, because a cancelled Timer cannot schedule again. The
            // false argument gives it a non-daemon thread.
            timer = new Timer(false);
            initTask();
            // The first run comes one period later, so the elapsed time is never 0 ms.
            timer.schedule(task, 1000, 1000);
        }
    }

    /**
     * Each step is skipped when its field is already null, so the repeated calls made on close do
     * no harm. Cancel lets a run already in progress finish; clearing the fields makes that run,
     * or a queued rate, do nothing.
     */
    private synchronized void stopTimer() {
        if (task != null) {
            task.cancel();
            task = null;
        }

        if (timer != null) {
            timer.purge();
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Builds the task that startTimer schedules. It reads and advances the shared baseline fields,
     * so startTimer sets those first and schedules only after this returns.
     */
    private void initTask() {
        FLog.e("初始化Task");
        task =
                new TimerTask() {
                    public void run() {
                        // Once stopTimer has cleared the fields, a run that was already dequeued
                        // exits without sampling.
                        if (task == null || timer == null) {

                        } else {
                            // These are device-wide byte totals. The up figure comes from
                            // transmitted bytes, even though the fields that keep it are named
                            // lastUpRxBytes.
                            long _lastTime = System.currentTimeMillis();
                            float _lastDownRxBytes = TrafficStats.getTotalRxBytes();
                            float _lastUpRxBytes = TrafficStats.getTotalTxBytes();

                            // bytes per second
                            float down = (_lastDownRxBytes - lastDownRxBytes) / (_lastTime - lastTime) * 1000;
                            // bytes per second
                            float up = (_lastUpRxBytes - lastUpRxBytes) / (_lastTime - lastTime) * 1000;
                            // The next tick measures from this one.
                            lastTime = _lastTime;
                            lastDownRxBytes = _lastDownRxBytes;
                            lastUpRxBytes = _lastUpRxBytes;

                            // Each tick sends a new Message with what 101, the code the handler
                            // treats as a rate update.
                            Message message = new Message();
                            message.what = 101;
                            Bundle bundle = new Bundle();
                            // For example, 2,097,152 bytes over 1000 ms is 2,097,152 B/s, which is
                            // above 1,048,576, so it shows 2.00 M/s. 51,200 bytes over 1000 ms
                            // shows 51200/1024 = 50.00 kb/s. Exactly 1,048,576 B/s stays in the
                            // kb/s branch as 1024.00.
                            if (down > 1024 * 1024) {
                                bundle.putString("down", decimalFormat.format(down / 1024 / 1024));
                                bundle.putString("down_unit", "M/s");
                            } else {
                                bundle.putString("down", decimalFormat.format(down / 1024));
                                bundle.putString("down_unit", "kb/s");
                            }
                            if (up > 1024 * 1024) {
                                bundle.putString("up", decimalFormat.format(up / 1024 / 1024));
                                bundle.putString("up_unit", "M/s");
                            } else {
                                bundle.putString("up", decimalFormat.format(up / 1024));
                                bundle.putString("up_unit", "kb/s");
                            }
                            message.setData(bundle);
                            // The notification is drawn from the handler, not from this timer
                            // thread.
                            handler.sendMessage(message);

                        }
                    }
                };
    }

    // 注册接收器
    private void regWifiReceiver() {
        // The manager is kept in a field so the receiver can read the SSID on each connected
        // broadcast.
        wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.setPriority(1000);
        // The receiver field is initialised when the service object is constructed, before
        // onCreate runs, so it is already non-null here.
        this.registerReceiver(wifiResultChange, intentFilter);
    }

    /**
     * 接收系统网络状态变化的广播
     */
    private final BroadcastReceiver wifiResultChange = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // The filter admits only this one action, so this check passes for every broadcast
            // from this registration.
            if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {//wifi连接上与否
                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                // Only DISCONNECTED and CONNECTED trigger any work. Intermediate states such as
                // connecting leave the notification and timer unchanged.
                if (info != null && info.getState().equals(NetworkInfo.State.DISCONNECTED)) {
                    FLog.e("NotificationService", "断开");

                    // isConnected is cleared even with the feature off, but the warning is redrawn
                    // only when the feature is on.
                    isConnected = false;
                    // A rate message still queued from the timer is dropped once the timer stops.
                    stopTimer();
                    if (AppSettings.canWeatherNotificationFeature()) {
                        showWeatherNotification(null, null, null, null);
                    }
                } else if (info != null && info.getState().equals(NetworkInfo.State.CONNECTED)) {
                    FLog.e("NotificationService", "连接网络");
                    if (AppSettings.canWeatherNotificationFeature()) {
                        // With the feature off, a connection leaves isConnected and the SSID
                        // unchanged, so both keep their last values.
                        isConnected = true;
                        final WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                        mWiFiName = wifiInfo.getSSID();

                        // strip the surrounding quotes from the SSID
                        if (mWiFiName != null
                                && mWiFiName.startsWith("\"")
                                && mWiFiName.length() > 2) {
                            // A quoted SSID such as "Home", 6 characters, loses its first quote
                            // here, leaving 5 characters, and its last quote below, giving Home. A
                            // value that is only two quotes fails both length checks and is kept
                            // as is.
                            mWiFiName = mWiFiName.substring(1);
                        }
                        if (mWiFiName != null
                                && mWiFiName.endsWith("\"")
                                && mWiFiName.length() > 2) {
                            mWiFiName = mWiFiName.substring(
                                    0, mWiFiName.length() - 1);
                        }
                        // Starting the timer resets the byte baseline, so the first rate after
                        // connecting covers only the first second on the new network.
                        startTimer();
                    }

                }

            }

        }
    };

}
