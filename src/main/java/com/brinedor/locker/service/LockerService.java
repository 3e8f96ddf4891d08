/*
 * Long-running service that owns the lock-screen managers and a network data manager, and turns
 * intents sent by its static helpers into lock-screen and wallpaper-request actions. onCreate
 * stores itself in the static field service, goes foreground, builds LockerShowManager and then
 * TLockManager around it, and builds a Retrofit client with a 50 MB HTTP cache for
 * WiFiDataManager. It also registers LockerReceiver for screen, battery, Wi-Fi and system-dialog
 * broadcasts. The static helpers read that field, so they do nothing or return false before
 * onCreate and after onDestroy. onDestroy starts the service again when the lock-screen feature is
 * enabled.
 */
package com.brinedor.locker.service;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.brinedor.base.event.RxBus;
import com.brinedor.locker.Util.LogUtils;
import com.brinedor.locker.api.OpenWiFiApiService;
import com.brinedor.locker.api.WiFiApiManager;
import com.brinedor.locker.api.WiFiDataManager;
import com.brinedor.locker.manager.LockerShowManager;
import com.brinedor.locker.manager.TLockManager;
import com.brinedor.locker.receiver.LockerReceiver;
import com.brinedor.settings.AppSettings;
import com.brinedor.wifi.util.AnalysisUtils;
import com.brinedor.wifi.util.FLog;

import java.io.File;
import java.util.List;

import okhttp3.Cache;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class LockerService extends Service {

    public static final String TAG = LockerService.class.getSimpleName();

    public static final String ACTION_LOCK_SCREEN = "ACTION_LOCK_SCREEN";
    public static final String ACTION_SCREEN_OFF = "ACTION_SCREEN_OFF";
    public static final String ACTION_SCREEN_ON = "ACTION_SCREEN_ON";
    public static final String ACTION_BATTERY_CHANGED_BATTERY_STATUS_CHARGING = "ACTION_BATTERY_CHANGED_BATTERY_STATUS_CHARGING";
    public static final String ACTION_REQUEST_WALLPAPER_LIST = "ACTION_REQUEST_WALLPAPER_LIST";
    public static final String ACTION_REQUEST_WALLPAPER_CATES = "ACTION_REQUEST_WALLPAPER_CATES";

    public static LockerService instance;

    /**
     * Returns the static service field, which is set in onCreate and cleared in onDestroy, so
     * callers may get null.
     */
    public static LockerService getInstance() {
        return service;
    }

    public static void startService(Context context) {
        Intent intent = new Intent(context, LockerService.class);

        context.startService(intent);
    }


    public static void stopService(Context context) {
        Intent intent = new Intent(context, LockerService.class);
        context.stopService(intent);
    }

    /**
     * Each action reaches onStartCommand as a new start intent. Exceptions from startService are
     * swallowed, so a failed start is silent.
     */
    public static void sendAction(Context context, String action) {
        try {
            Intent intent = new Intent(context, LockerService.class);
            intent.setAction(action);
            context.startService(intent);
        } catch (Exception e) {

        }
    }

    public static void sendActionRequestWallpaperCates(Context context) {
        sendAction(context, LockerService.ACTION_REQUEST_WALLPAPER_CATES);
    }

    /**
     * The page number travels in the INTENT_KEY_DATA extra, which handleAction reads back with 0
     * as the default.
     */
    public static void sendActionRequestWallpaperList(Context context, int requestPage) {
        try {
            Intent intent = new Intent();
            intent.setClass(context, LockerService.class);
            intent.setAction(ACTION_REQUEST_WALLPAPER_LIST);
            intent.putExtra("INTENT_KEY_DATA", requestPage);
            context.startService(intent);
        } catch (Exception e) {

        }
    }

    /**
     * 锁屏显示管理类
     */
    private LockerShowManager lockerShowManager;
    /**
     * 锁屏界面管理器
     */
    private TLockManager lockViewManager;
    /**
     * 广播接收类
     */
    private BroadcastReceiver receiver;


    public static LockerService service;

    WiFiDataManager wiFiDataManager;

    public LockerService() {
    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so the static startForeground call below finds a non-null service.
        service = this;


        try {
            // Below API 18 the service goes foreground directly with an empty Notification. From
            // API 18, startForeground() instead starts EcmoService with its notification.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {

                super.startForeground(1220, new Notification());

            }
        } catch (Exception e) {

        }


        startForeground();

        AnalysisUtils.onStartSession(this);

        lockerShowManager = new LockerShowManager(this);

        // TLockManager is given the show manager, so lockerShowManager must be built first.
        lockViewManager = new TLockManager(this, lockerShowManager);

        HttpUrl OPEN_MAP_WEATHER_DATA_API_URL = HttpUrl
                .parse("http://api.openweathermap.org/");
        // Create cache directory
        File cacheDir = new File(getCacheDir(), "http");
        // Create cache size 50 MB
        Cache cache = new Cache(cacheDir, 50 * 1024 * 1024);

        // Create OkHttpClient builder
        OkHttpClient.Builder client = new OkHttpClient.Builder();
        // The cache lives in an "http" folder under the app cache directory, capped at 50 * 1024 *
        // 1024 = 52,428,800 bytes.
        client.cache(cache);


        // Create Retrofit
        OkHttpClient okHttpClient = client.build();
        Retrofit retrofit = new Retrofit.Builder().client(okHttpClient)
                .baseUrl(OPEN_MAP_WEATHER_DATA_API_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();

        OpenWiFiApiService wiFiApiService = retrofit.create(OpenWiFiApiService.class);


        wiFiDataManager = new WiFiDataManager(this, new WiFiApiManager(wiFiApiService), RxBus.getDefault());


        // initReceiver is also called from every onStartCommand, and its null check keeps the
        // receiver registered only once.
        initReceiver();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        initReceiver();
        // A null intent carries no action, so the service just sends itself a plain start request.
        if (intent != null) {
            handleAction(intent);
        } else {

            try {
                LockerService.startService(this);

            } catch (Exception e) {

            }
        }
        return super.onStartCommand(intent, 1, startId);
    }


    private void handleAction(Intent intent) {
        String action = intent.getAction();
        // Intents without an action are ignored, and unknown actions fall through the switch.
        if (action != null) {
            FLog.e(action);
            switch (action) {
                case ACTION_LOCK_SCREEN:
                    // Here and in the charging case, showLockView is called only while no lock
                    // view is shown, so repeated intents do not show it again.
                    if (!lockerShowManager.isLockViewShowing()) {

                        // Stores in the public static field whether that activity class is the top
                        // activity of the front task, then logs it.
                        isMainActivityForground=isForeground(getApplicationContext(),"com.brinedor.wifi.activity.MainActivity");

                        LogUtils.e("isMainActivityForground","TLOCKMANAGER"+isMainActivityForground);

                        lockViewManager.showLockView();
                    }
                    break;
                case ACTION_SCREEN_ON:
                    // Screen on re-shows the view and screen off pauses it, in both cases only
                    // while a lock view is present.
                    if (lockerShowManager.isLockViewShowing()) {
                        com.brinedor.wifi.util.AnalysisUtils.logEvent("\u9501\u5c4f\u5c55\u793a\u6b21\u6570");
                        lockViewManager.reshowLockerView();
                    }
                    break;
                case ACTION_SCREEN_OFF:
                    if (lockerShowManager.isLockViewShowing()) {
                        lockViewManager.pauseLockerView();
                    }
                    break;
                case ACTION_BATTERY_CHANGED_BATTERY_STATUS_CHARGING:
                    LogUtils.e("LockerService","充电自动锁屏LockerService  BATTERY_STATUS_CHARGING ");
                    if (!lockerShowManager.isLockViewShowing()) {
                        lockViewManager.showLockView();
                    }
                    break;
                case ACTION_REQUEST_WALLPAPER_CATES:
                    wiFiDataManager.requestWallpaperCates();
                    break;
                case ACTION_REQUEST_WALLPAPER_LIST:
                    int requestPage = intent.getIntExtra("INTENT_KEY_DATA", 0);
                    wiFiDataManager.requestWallpaperList(requestPage);
                    break;
            }
        }
    }

    private void initReceiver() {
        if (receiver == null) {
            IntentFilter filter = new IntentFilter();
            // Priority 1000 orders this receiver ahead of lower-priority ones for ordered
            // broadcasts. A new receiver is created and registered only while receiver is null.
            filter.setPriority(1000);
            filter.addAction(Intent.ACTION_SCREEN_ON); // 屏幕亮屏广播
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_BATTERY_CHANGED); // 电池电量改变广播
            filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION); // 网络状态改变
            filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION); // 获取 WIFI 状态
            filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            receiver = new LockerReceiver();
            registerReceiver(receiver, filter);
        }
    }

    /**
     * Reads getIsAdd from the show manager, and returns false when the service or its manager is
     * absent.
     */
    public static boolean isLockViewShowing() {
        if (service != null && service.lockerShowManager != null)
            return service.lockerShowManager.getIsAdd();
        return false;
    }

    /**
     * Removes the current lock view through the show manager, with 0 as the second argument, and
     * sets TLockManager.isOpenScreen. Nothing happens unless the service, its manager and a
     * showing view all exist.
     */
    public static void dissmissLockView() {
        if (service != null && service.lockerShowManager != null && service.lockerShowManager.isLockViewShowing()) {
            View view = service.lockerShowManager.getLockView();
            if (view != null) {
                service.lockerShowManager.removeView(view, 0);
                TLockManager.isOpenScreen = true;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleanup runs in one try block, so an exception at any step skips the steps after it,
        // including AnalysisUtils.onEndSession.
        try {
            unregisterReceiver(receiver);
            service = null;
            lockViewManager = null;
            lockerShowManager = null;
            wiFiDataManager.destory();
            wiFiDataManager = null;
            AnalysisUtils.onEndSession(this);
        } catch (Exception e) {

        }

        // While AppSettings.canLockScreenFeature() returns true, destroying the service starts it
        // again.
        if (AppSettings.canLockScreenFeature()) {
            LockerService.startService(this);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void startForeground() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && service != null) {
            try {
                EcmoService.startEcmoServiceNotification(service);
                Intent intent = new Intent(service,EcmoService.class);
                service.startService(intent);
            } catch (Exception e) {
            }
        }
    }


     public  static  boolean isMainActivityForground=true;

    /**
     * Checks only the top activity of the single most recent task from getRunningTasks(1). A null
     * context or an empty class name gives false.
     */
    private   boolean  isForeground(Context context, String className) {
        if (context == null || TextUtils.isEmpty(className))
            return false;


        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        if (list != null && list.size() > 0) {
            ComponentName cpn = list.get(0).topActivity;

            if (className.equals(cpn.getClassName()))
                return true;
        }
        return false;
    }





}
