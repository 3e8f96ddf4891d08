/*
 * Runs a 500 ms polling timer that compares the top task's package with the home-screen packages.
 * The timer is started on the first start command and cancelled on destroy. With home in front and
 * no toolbox window, the service posts a request to show the ball; with another app in front and a
 * window showing, it posts removal of both windows. The Handler is created with the service on the
 * main thread, so window changes happen there rather than on the timer thread.
 */
package com.brinedor.wifi.windowmanager;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Keeps the floating toolbox on the home screen: every 500 ms it shows the ball when a launcher is
 * in front and removes the toolbox windows when another app is.
 */
public class FloatWindowService extends Service {

    private Handler handler = new Handler();

    private Timer timer;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Later start commands find the timer already set and do not add a second one.
        if (timer == null) {
            timer = new Timer();
            // An initial delay of 0 checks at once, then every 500 ms.
            timer.scheduleAtFixedRate(new RefreshTask(), 0, 500);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Both remove methods do nothing when their window is absent, so calling both here is fine
        // whatever is on screen.
        MyWindowManager.getInstance().removeBigWindow();
        MyWindowManager.getInstance().removeSmallWindow();
    }

    class RefreshTask extends TimerTask {

        @Override
        public void run() {
            // Runs on the timer thread; the windows are added and removed on the main thread.
            if (isHome() && !MyWindowManager.isWindowShowing()) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        MyWindowManager.getInstance().SmallWindow();
                    }
                });
            } else if (!isHome() && MyWindowManager.isWindowShowing()) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        MyWindowManager.getInstance().removeBigWindow();
                        MyWindowManager.getInstance().removeSmallWindow();
                    }
                });
            }
        }
    }

    /**
     * 判断当前界面是否是桌面
     */
    private boolean isHome() {
        ActivityManager mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Asks only for the single top task; on newer Android versions this list can be limited to
        // the caller's own tasks.
        List<RunningTaskInfo> rti = mActivityManager.getRunningTasks(1);
        // An empty task list counts as not home.
        return !rti.isEmpty() && getHomes().contains(rti.get(0).topActivity.getPackageName());
    }

    /**
     * The packages of the launchers: activities answering ACTION_MAIN with CATEGORY_HOME.
     */
    private List<String> getHomes() {
        List<String> names = new ArrayList<String>();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // Several launchers can be installed, so the package of any of them counts as home.
        List<ResolveInfo> resolveInfo = getPackageManager().queryIntentActivities(
                intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo ri : resolveInfo) {
            names.add(ri.activityInfo.packageName);
        }
        return names;
    }
}
