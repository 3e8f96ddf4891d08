/*
 * Watches Wi-Fi broadcasts and pops a full-screen floating view when the device connects to a
 * secured network that has no saved configuration. Scan-result and Wi-Fi-enabled broadcasts put
 * code 1 on a priority queue. A single worker thread takes the code, reads the scan results and
 * saved configurations, and marks each secured, unsaved SSID in a shared synchronized map. When a
 * connection broadcast names a marked SSID, the receiver shows the view on the main thread, starts
 * its speed display and unmarks the SSID. Separately, a 500 ms timer shows the view again while
 * the launcher is in front and MyWindowManager reports no window showing.
 */
package com.brinedor.wifi.service.newwificonnect;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.PixelFormat;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.brinedor.wifi.SpeedApplication;
import com.brinedor.wifi.util.FLog;
import com.brinedor.wifi.windowmanager.FloatWindowService;
import com.brinedor.wifi.windowmanager.MyWindowManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * 监听手机wifi开关机，并判断wifi连接是否有密码
 */

public class FloatNewWiFiConnectService extends Service {

    /**
     * Created along with the service, which Android builds on the main thread, so Runnables posted
     * from the timer thread run on the main looper, where the window may be added or changed.
     */
    private Handler handler = new Handler();

    private WindowManager mWindowManager;
    private FloatNewWiFiConnectView smallWindow;
    private WindowManager.LayoutParams smallWindowParams;
    private Timer timer;
    /**
     * Keys are quoted SSIDs. The worker thread writes the map, and the receiver on the main thread
     * reads entries and removes them, hence the synchronized wrapper.
     */
    private Map<String,Integer> existsNetworkTypeMap;//存在的WiFi列表
    private WifiManager wifiManager;
    /**
     * Saved networks, reread by the worker thread before each pass over scan results; isExists
     * reads the list on that same thread.
     */
    private List<WifiConfiguration> existingConfigs;
    //任务队列
    private PriorityBlockingQueue<Integer> priorityBlockingQueue;
    /**
     * Returning null means clients can only start and stop this service, never bind to it.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null timer marks the first start of this instance, and later start commands skip
        // setup, so only one timer, worker thread and receiver exist. The queue is built before
        // dealData starts the worker, which blocks on it at once. wifiManager is set before the
        // receiver is registered, because the worker touches wifiManager only after that receiver
        // queues a 1.
        if(timer == null){
            timer = new Timer();
            // A delay of 0 runs the first home-screen check right away; it then repeats every 500
            // ms on the timer's own thread.
            timer.scheduleAtFixedRate(new RefreshTask(), 0, 500);
            existsNetworkTypeMap = Collections.synchronizedMap(new HashMap<String, Integer>());
            priorityBlockingQueue = new PriorityBlockingQueue<>();

            dealData();

            wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
            regWifiReceiver();
        }

        return super.onStartCommand(intent, flags, startId);
    }

    //1、存在 2、无密码 3、不存在且有密码
    private int checkCapabilities(String  capabilities,String SSID){
        if(capabilities == null){
            return -1;
        }else if(!capabilities.contains("WPA2-PSK") && !capabilities.contains("WPA-PSK") &&
                !capabilities.contains("WPA-EAP") && !capabilities.contains("WEP")) {

            return 2; //无密码，
        }
        if(isExists(SSID) != null){
            return 1; //被连接过
        }else{
            return 3; //没被连接过
        }
    }


    /**
     * Saved configurations hold the SSID in double quotes, so the plain scan SSID is quoted before
     * comparing. The first match wins; null means not saved, or no list has been read yet.
     */
    private WifiConfiguration isExists(String SSID) {
        if(existingConfigs != null){
            for (WifiConfiguration existingConfig : existingConfigs) {
                if (existingConfig.SSID.toString().equals("\""+SSID+"\"")) {
                    return existingConfig;
                }
            }
        }
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        timer.cancel();
        timer = null;
        // A stopped service no longer marks networks nor shows the popup: the receiver stops
        // listening and -1 ends the worker thread.
        unregisterReceiver(wifiResultChange);
        // The queue takes items in natural order, so -1 sorts ahead of a waiting 1 and the worker
        // exits on its next take instead of running another pass.
        priorityBlockingQueue.offer(-1);
    }

    private void regWifiReceiver() {
        IntentFilter labelIntentFilter=new IntentFilter();
        labelIntentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        labelIntentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        labelIntentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        labelIntentFilter.setPriority(1000);
        registerReceiver(wifiResultChange,labelIntentFilter);
        // Requesting a scan now normally leads to a SCAN_RESULTS_AVAILABLE broadcast, which queues
        // the first marking pass.
        wifiManager.startScan();
    }

    /**
     * Runs on the main thread and only queues work or reads the map, leaving scan processing to
     * the worker thread.
     */
    private final BroadcastReceiver wifiResultChange=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(action.equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)){
                // Skipping the offer when a 1 is already waiting folds bursts of broadcasts into
                // one pending pass. A pass already running is not counted, so one more may follow
                // it.
                if(!priorityBlockingQueue.contains(1)){
                    priorityBlockingQueue.offer(1);
                }
            } else if(action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)){
                //这个监听wifi的连接状态即是否连上了一个有效无线路由，当上边广播的状态是WifiInfo.getSSID方法可以得到SSID
                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (info.getState().equals(NetworkInfo.State.CONNECTED)) {
                    //连接上了一个有效路由,开启检测线程
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    if(wifiInfo != null){
                        // For a UTF-8 name, getSSID returns it in double quotes, the same form
                        // used for the map keys, so a marked network is found here.
                        Integer networkType = existsNetworkTypeMap.get(wifiInfo.getSSID());
                        if(networkType != null && networkType == 3){//不存在且有密码
                            try {
                                createSmallWindow(SpeedApplication.getContext());
                                smallWindow.setWiFiName(wifiInfo.getSSID());
                                smallWindow.updateSpeed();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Removal happens even when showing the view threw, so each marking
                            // gives at most one popup. The SSID is marked again only if a later
                            // pass finds it secured and unsaved.
                            existsNetworkTypeMap.remove(wifiInfo.getSSID());
                        }
                    }
                }
            }else if(action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)){
                // A missing extra reads as disabled. Only the enabled state queues a pass, and
                // again only if none is waiting.
                int wifistate = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED);
                if (wifistate == WifiManager.WIFI_STATE_DISABLED || wifistate == WifiManager.WIFI_STATE_UNKNOWN) {
                    //wifi关闭
                } else if (wifistate == WifiManager.WIFI_STATE_ENABLED) {
                    //wifi开启
                    if(!priorityBlockingQueue.contains(1)){
                        priorityBlockingQueue.offer(1);
                    }
                }
            }
        }
    };

    /**
     * 队列里放入任务执行
     */
    private void dealData() {

        //数据处理线程
        new Thread(()->{
            // Single consumer: take blocks until a code arrives. -1 ends the thread, 1 runs a
            // pass, and any other code is taken and ignored. Exceptions from a pass are printed
            // and the loop keeps going.
            while (true){
                try {
                    Integer code = priorityBlockingQueue.take();
                    if (code == -1) {
                        FLog.e("\u9000\u51fa\u5faa\u73af");
                        break;
                    }
                    if (code == 1) {
                        if(!wifiManager.isWifiEnabled()){
                            FLog.e("\u672a\u6253\u5f00wifi\u5f00\u5173\uff0c\u5904\u7406\u4ec0\u4e48\u4e1c\u4e1c");
                            continue;
                        }
                        // Saved networks are reread first, so checkCapabilities, through isExists,
                        // judges each scan result against the current list.
                        existingConfigs = wifiManager.getConfiguredNetworks();
                        FLog.e("\u83b7\u53d6\u961f\u5217\u6570\u636e\u5f00\u59cb\u5904\u7406");
                        //需要检测WIFI
                        List<ScanResult> scanResultList = wifiManager.getScanResults();
                        if(scanResultList != null){
                            for(int i = 0;i < scanResultList.size();i++){
                                ScanResult scanResult = scanResultList.get(i);
                                if(scanResult != null){
                                    int newType = checkCapabilities(scanResult.capabilities,scanResult.SSID);
                                    if(newType == 3){
                                        // Only type 3 is stored, quoted as WifiInfo.getSSID() gives
                                        // it, and entries are only added here. An SSID stays marked
                                        // until a connection to it removes it.
                                        existsNetworkTypeMap.put("\""+scanResult.SSID+"\"",newType);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    /**
     * 创建浮动窗口，已创建则重新显示，否则设置好参数后添加到窗口中
     */
    public void createSmallWindow(Context context) throws Exception {
        // An existing view is only made visible again; its speed updates restart only through the
        // receiver's updateSpeed call.
        if (smallWindow != null) {
            smallWindow.setVisibility(View.VISIBLE);
        }else{
            WindowManager windowManager = getWindowManager(context);
            // The screen size read at first creation becomes the fixed window size, and the params
            // are built once and kept for the view's lifetime.
            int screenWidth = windowManager.getDefaultDisplay().getWidth();
            int screenHeight = windowManager.getDefaultDisplay().getHeight();
            if (smallWindow == null) {
                smallWindow = new FloatNewWiFiConnectView(context);
                if (smallWindowParams == null) {
                    smallWindowParams = new LayoutParams();
                    // TYPE_PHONE places the view above other apps' windows. NOT_FOCUSABLE leaves
                    // key input to the window below, but at full screen size nearly every touch
                    // lands on the view.
                    smallWindowParams.type = LayoutParams.TYPE_PHONE;
                    smallWindowParams.format = PixelFormat.RGBA_8888;
                    smallWindowParams.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL
                            | LayoutParams.FLAG_NOT_FOCUSABLE;
                    smallWindowParams.gravity = Gravity.LEFT | Gravity.TOP;
                    smallWindowParams.width = screenWidth;
                    smallWindowParams.height = screenHeight;
                    smallWindowParams.x = 0;
                    smallWindowParams.y = 0;
                }
                windowManager.addView(smallWindow, smallWindowParams);
            }
        }
    }



    /**
     * 如果WindowManager还未创建，则创建一个新的WindowManager返回。否则返回当前已创建的WindowManager。
     *
     * @return WindowManager的实例，用于控制在屏幕上添加或移除悬浮窗。
     */
    private  WindowManager getWindowManager(Context context) {
        // Looked up once and cached, so the manager that added the view serves later calls.
        if (mWindowManager == null) {
            mWindowManager = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
        }
        return mWindowManager;
    }

    /**
     * Runs on the timer thread every 500 ms. When the launcher is in front and
     * MyWindowManager.isWindowShowing() is false, it posts createSmallWindow to the main thread,
     * which creates the view or makes a hidden one visible again; the other branches do nothing.
     * isHome is evaluated anew in each condition.
     */
    class RefreshTask extends TimerTask {

        @Override
        public void run() {
            if (isHome() && !MyWindowManager.isWindowShowing()) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            createSmallWindow(getApplicationContext());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else if (!isHome() && MyWindowManager.isWindowShowing()) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        //暂不处理
                    }
                });
            } else if (isHome() && MyWindowManager.isWindowShowing()) {
                //暂不处理
            }
        }

    }

    /**
     * 判断当前界面是否是桌面
     */
    private boolean isHome() {
        ActivityManager mActivityManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningTaskInfo> rti = mActivityManager.getRunningTasks(1);
        // Only the top task is read. Its top activity's package is compared with the packages that
        // answer the home intent, and that list is rebuilt on each call.
        return getHomes().contains(rti.get(0).topActivity.getPackageName());
    }

    /**
     * Static so any Context can stop the service; an exception from stopService is swallowed.
     */
    public static void stop(Context context) {
        try {
            Intent starter = new Intent(context, FloatNewWiFiConnectService.class);
            context.stopService(starter);
        } catch (Exception e) {

        }
    }

    private List<String> getHomes() {
        List<String> names = new ArrayList<String>();
        PackageManager packageManager = this.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // Every activity matching MAIN plus HOME under MATCH_DEFAULT_ONLY adds its package, so
        // with several launchers installed, any of them counts as home.
        List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(
                intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo ri : resolveInfo) {
            names.add(ri.activityInfo.packageName);
        }
        return names;
    }
}
