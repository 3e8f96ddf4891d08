/*
 * Measures download and upload speed once a second and passes it to NotificationService so it can
 * update the notification. Broadcasts to this receiver carry commands: "100" starts the static
 * Timer, "200" stops it, "300" forwards rates it is given, and the periodic-alarm action asks for
 * an update with no rates. Each tick reads the device-wide TrafficStats totals and subtracts the
 * baseline from the previous tick. The baseline is kept in the receiver object that started the
 * timer. Rates are sent as formatted strings, each with a unit.
 */
package com.brinedor.wifi.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.TrafficStats;

import com.brinedor.locker.utils.CommonUtils;
import com.brinedor.wifi.SpeedApplication;
import com.brinedor.wifi.util.FLog;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

public class PeriodicRefreshReceiver extends BroadcastReceiver {
	/**
	 * When this action arrives, NotificationService is started with no rate extras.
	 */
	private static final String ACTION_NOTIFICATION_PERIODIC_ALARM = "com.brinedor.wifi.receiver.action.notification.PERIODIC_ALARM";

    /**
     * Used as both the first delay and the period of the rate timer.
     */
    public static final int SECOND_MILLIS = 1*1000;

    /**
     * Static because Android makes a new receiver object for each broadcast: the "200" receiver
     * must see the timer that the "100" receiver started.
     */
    private static TimerTask task;
    private static Timer timer;

    /**
     * Byte counts are stored as floats. They are the baseline for the rate calculation, set in
     * startTimer and moved on at each tick.
     */
    private float lastDownRxBytes = 0;
    private float lastUpRxBytes = 0;
    private long lastTime = 0;

    int count = 0;

    /**
     * The pattern prints at least one integer digit and exactly two decimals, for example
     * 244.140625 becomes "244.14".
     */
    DecimalFormat decimalFormat = new DecimalFormat("##0.00");

	@Override
	public void onReceive(Context context, Intent intent) {
        FLog.e(""+ CommonUtils.isScreenOn(context));

        // Any broadcast that arrives while the screen is off is dropped, start and stop commands
        // included.
        if (CommonUtils.isScreenOn(context)) {

            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            switch (action) {
                case ACTION_NOTIFICATION_PERIODIC_ALARM: {
                    context.startService(getUpdateNotificationIntent(context));
                    break;
                }

                case "100": { //定时器启动指令
                    // startTimer stops any running timer first, so a second "100" restarts the
                    // measurement instead of adding another timer.
                    startTimer();
                    FLog.e("启动定时器");
                    break;
                }

                case "200": { //定时器关闭指令
                    stopTimer();
                    FLog.e("关闭定时器");
                    break;
                }

                case "300": { //Task闹钟更新指令
                    // The four strings are copied unchanged from the incoming intent, and any
                    // extra it lacks is passed on as null.
                    Intent updateNotificationIntent =  getUpdateNotificationIntent(SpeedApplication.getInstance());
                    updateNotificationIntent.putExtra("down",intent.getStringExtra("down"));
                    updateNotificationIntent.putExtra("up",intent.getStringExtra("up"));
                    updateNotificationIntent.putExtra("down_unit",intent.getStringExtra("down_unit"));
                    updateNotificationIntent.putExtra("up_unit",intent.getStringExtra("up_unit"));
                    SpeedApplication.getInstance().startService(updateNotificationIntent);
                    break;
                }
            }
        }


	}

    /**
     * Sends the "100" command that onReceive turns into startTimer. setPackage limits delivery to
     * receivers in this app's package.
     */
    public static void updateNotificationEnsurePeriodicRefresh(Context context) {
        Intent intent = new Intent().setAction("100").setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }


    // 开始定时获取网速，开启timer
    private void startTimer(){
        stopTimer();

        // Baselines are taken before scheduling, so the first tick measures against this moment.
        lastTime = System.currentTimeMillis();
        // These are device totals across all interfaces, not per-app counts, held as floats to
        // match the tick arithmetic.
        lastDownRxBytes = TrafficStats.getTotalRxBytes();
        lastUpRxBytes = TrafficStats.getTotalTxBytes();

        // false makes the timer thread non-daemon. Every tick runs on this one thread, not on the
        // main thread.
        timer = new Timer(false);
        initTask();
        // The first run comes one period later, so the elapsed time is never 0 ms.
        timer.schedule(task, SECOND_MILLIS, SECOND_MILLIS/1);
    }

    /**
     * Cancels and clears the static task and timer. When neither exists it only logs, so it can be
     * called before any start.
     */
    private void stopTimer(){
        if(task != null) {
            task.cancel();
            task = null;
            FLog.e("执行1");
        } else {
            FLog.e("task null:"+toString());
        }

        if(timer!= null) {
            // Cancelled tasks are purged from the queue before the timer itself is cancelled.
            timer.purge();
            timer.cancel();
            timer = null;
            FLog.e("执行2");

        } else {
            FLog.e("timer null:"+toString());

        }
    }

    private void initTask(){
        FLog.e("初始化Task");

        task = new TimerTask() {
            @Override
            public void run() {

                // A tick that begins after stopTimer has cleared the statics sends nothing.
                if(task!=null && timer!=null) {
                    count++;
                    if (count == 10) {
                    };


                    // The rate since the last tick in bytes per second. For example, 500000 bytes
                    // over 2000 ms gives 250000.
                    long _lastTime = System.currentTimeMillis();
                    float _lastDownRxBytes = TrafficStats.getTotalRxBytes();
                    float _lastUpRxBytes = TrafficStats.getTotalTxBytes();

                    //计算平均速度
                    float down = (_lastDownRxBytes - lastDownRxBytes) / (_lastTime - lastTime) * 1000;
                    float up = (_lastUpRxBytes - lastUpRxBytes) / (_lastTime - lastTime) * 1000;
                    // The baselines move forward so that each rate covers only the last interval,
                    // not the time since start.
                    lastTime = _lastTime;
                    lastDownRxBytes = _lastDownRxBytes;
                    lastUpRxBytes = _lastUpRxBytes;

                    Intent updateNotificationIntent = getUpdateNotificationIntent(SpeedApplication.getInstance());
                    // Rates are sent as strings with their units, the form NotificationService reads.
                    updateNotificationIntent.putExtra("down", decimalFormat.format(down > 1024 * 1024 ? down / 1024 / 1024 : down / 1024));
                    // The unit follows the same threshold of 1048576 bytes/s as the number. For
                    // example, 2097152 B/s gives "2.00" "M/s", and 250000 B/s gives "244.14"
                    // "kb/s".
                    updateNotificationIntent.putExtra("down_unit", down > 1024 * 1024 ? "M/s" : "kb/s");
                    updateNotificationIntent.putExtra("up", decimalFormat.format(up > 1024 * 1024 ? up / 1024 / 1024 : up / 1024));
                    updateNotificationIntent.putExtra("up_unit", up > 1024 * 1024 ? "M/s" : "kb/s");
                    // The application context starts the service, because the tick runs long after
                    // onReceive has returned.
                    SpeedApplication.getInstance().startService(updateNotificationIntent);

                    FLog.e("---" + task.toString());
                }
            }
        };
    }

	/**
	 * Builds an explicit intent for NotificationService with the show-notification action. Every
	 * update path in this receiver uses it.
	 */
	private static Intent getUpdateNotificationIntent(Context context) {
        return new Intent(context, NotificationService.class)
                .setAction("com.brinedor.wifi.notification.ACTION_SHOW_NOTIFICATION");
    }

    /**
     * Sends the "200" command, which onReceive handles only while the screen is on.
     */
    public static void cancelNotificationPeriodicRefresh(Context context) {
        Intent intent = new Intent().setAction("200").setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
