/*
 * Expanded floating panel that shows wifi state and live transfer speed, lists running user apps
 * that can be stopped, and offers shortcuts that open MainActivity with an int extra. The
 * constructor inflates the layout, wires the click handlers, registers wifiResultChange and fills
 * one of two grids, chosen by API level: ProcessManager on Android 6.0 and above,
 * ActivityManager.getRunningAppProcesses below. The receiver switches between the connected and
 * disconnected views and, on a connection, calls test(), whose thread posts speed text back
 * through handl. onAttachedToWindow and onDetachedFromWindow tie the receiver and that thread to
 * the panel being on screen, and each action that leaves the panel calls removeBigWindow and then
 * SmallWindow on MyWindowManager.
 */
package com.brinedor.wifi.windowmanager;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.brinedor.wifi.R;
import com.brinedor.wifi.activity.MainActivity;
import com.brinedor.wifi.util.AnalyseUtil;
import com.jaredrummler.android.processes.ProcessManager;
import com.jaredrummler.android.processes.models.AndroidAppProcess;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Expanded floating panel with a wifi tab (SSID and live speed), an apps tab (running non-system
 * apps that can be killed) and shortcuts that open MainActivity. The wifi receiver is registered
 * in the constructor and unregistered when the panel leaves the screen.
 */
public class FloatWindowBigView extends LinearLayout {

    /**
     * 记录大悬浮窗的宽度
     */
    public static int viewWidth;

    /**
     * 记录大悬浮窗的高度
     */
    public static int viewHeight;

    /**
     * Listener for touches on the panel; while it is null onTouchEvent only falls through to the
     * default handling.
     */
    private OnClickCallBack callBack;

    /**
     * Header of the wifi tab, with relat1 as the apps tab header. The selected tab gets background
     * #efefef and text #2db076, and the other gets #ffffff and #b4b4b4.
     */
    RelativeLayout relat;
    RelativeLayout relat1;
    private RelativeLayout rl_wifi;
    /**
     * Shown instead of rl_wifi when wifi is off or disconnected, together with either open or
     * connectwifi, which the receiver toggles.
     */
    private RelativeLayout nowifi;
    private PackageManager pm;
    /**
     * gridView lists AppEntity rows on API 23 and above, and gridView1 lists RunningAppInfo rows
     * below it. The constructor sets an adapter on only one of them.
     */
    private GridView gridView;
    private GridView gridView1;
    private TextView tv_ssid;
    /**
     * Kept as a field so onAttachedToWindow can register again with the same three actions.
     */
    private IntentFilter labelIntentFilter;
    /**
     * Stays false until the first detach, so the first attach does not register the receiver a
     * second time on top of the constructor's registration.
     */
    private boolean detached = false;
    /**
     * The thread started in test() while the panel is on screen; null once it is removed.
     */
    private volatile Thread speedThread;
    /**
     * Baseline totals and time of the previous sample; only the sampling thread reads and writes
     * them.
     */
    private float lastDownRxBytes = 0;
    private float lastUpRxBytes = 0;
    private long lastTime = 0;
    private TextView tv_up;
    private TextView tv_down;
    /**
     * Bound to the looper of the thread that constructs the panel; the sampling thread posts its
     * text updates here so the TextViews are changed on that thread.
     */
    Handler handl = new Handler();
    private TextView open;
    private TextView tv_wifi;
    private TextView tv_yingyong;
    private TextView connectwifi;
    /**
     * Only one of mlistAppInfo and mlist is filled, matching the API branch in the constructor;
     * item and clean clicks edit the list in place and rebuild the adapter from it.
     */
    private List<RunningAppInfo> mlistAppInfo = null;
    private List<AppEntity> mlist = null;
    private ActivityManager mActivityManager = null;
    private AppAdapter adapter;
    private RunningAppAdapter appdapter;
    /**
     * Overwritten by every getAppInfo call, so it holds the last entry built.
     */
    RunningAppInfo appInfo;
    /**
     * At least one integer digit and exactly two decimals: 1.5 prints as 1.50 and 100 as 100.00.
     */
    DecimalFormat df = new DecimalFormat("##0.00");

    /**
     * Reacts to two actions: a network state change swaps the connected and disconnected views,
     * and a wifi radio change shows the open button when wifi is disabled.
     */
    private final BroadcastReceiver wifiResultChange = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context context, Intent intent) {
            if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                //wifi 状态的变化
                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                // Only DISCONNECTED and CONNECTED are handled; intermediate states such as
                // CONNECTING leave the views as they are.
                if (info.getState().equals(NetworkInfo.State.DISCONNECTED)) {
                    // The tab listener is replaced on every broadcast, so tapping the wifi tab
                    // later shows the view that matches the latest state, here nowifi.
                    relat.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Map<String, String> params = new HashMap<>();
                            params.put("touch_event", "relat");
                            FlurryAgent.logEvent("Main", params);
                            AnalyseUtil.eventCount("弹窗wifi界面",params);
                            relat1.setBackgroundColor(Color.parseColor("#ffffff"));
                            tv_yingyong.setTextColor(Color.parseColor("#b4b4b4"));
                            relat.setBackgroundColor(Color.parseColor("#efefef"));
                            tv_wifi.setTextColor(Color.parseColor("#2db076"));
                            rl_wifi.setVisibility(View.GONE);
                            nowifi.setVisibility(View.VISIBLE);
                            gridView.setVisibility(View.GONE);
                            gridView1.setVisibility(View.GONE);
                        }
                    });

                    // In this state nowifi offers connectwifi rather than open.
                    rl_wifi.setVisibility(View.GONE);
                    nowifi.setVisibility(View.VISIBLE);
                    open.setVisibility(View.GONE);
                    connectwifi.setVisibility(View.VISIBLE);
                    connectwifi.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Map<String, String> params = new HashMap<>();
                            params.put("touch_event", "relat");
                            FlurryAgent.logEvent("Main", params);
                            AnalyseUtil.eventCount("弹窗跳转第三方wifi列表界面", params);
                            // Opens MainActivity with check=2; the disabled-radio branch below
                            // uses check=3 for the open button.
                            Intent intent = new Intent(context, MainActivity.class);
                            // NEW_TASK is required when an activity is started from a context that
                            // is not an Activity, and EXCLUDE_FROM_RECENTS keeps the launched task
                            // out of the recent apps list. Each launch below uses the same flags.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            intent.putExtra("check", 2);
                            context.startActivity(intent);
                            // Removing the big window first and then showing the small one returns
                            // to the collapsed state; every exit from the panel in this file uses
                            // this pair in this order.
                            MyWindowManager.getInstance().removeBigWindow();
                            MyWindowManager.getInstance().SmallWindow();

                        }
                    });
                    Log.d("TAG", "-----wifi未连接");
                } else if (info.getState().equals(NetworkInfo.State.CONNECTED)) {
                    //连接成功
                    WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                    // Read now, while connected, and used for the SSID below.
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    relat.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            relat1.setBackgroundColor(Color.parseColor("#ffffff"));
                            tv_yingyong.setTextColor(Color.parseColor("#b4b4b4"));
                            relat.setBackgroundColor(Color.parseColor("#efefef"));
                            tv_wifi.setTextColor(Color.parseColor("#2db076"));
                            rl_wifi.setVisibility(View.VISIBLE);
                            nowifi.setVisibility(View.GONE);
                            gridView.setVisibility(View.GONE);
                            gridView1.setVisibility(View.GONE);
                        }
                    });

                    rl_wifi.setVisibility(View.VISIBLE);
                    nowifi.setVisibility(View.GONE);
                    Log.d("TAG", "-----wifi已连接");
                    // Starts speed sampling; a thread still running from an earlier CONNECTED
                    // broadcast makes this call return at once.
                    test();
                    //获取wifi名字，只显示带引号的SSID
                    String ssid = wifiInfo.getSSID();
                    String name = null;
                    // Worked case: "\"Cafe\"" becomes Cafe. A value without surrounding quotes
                    // leaves name null, which the TextView shows as empty text.
                    if (ssid != null && !ssid.equals("")
                            && ssid.charAt(0) == '"' && ssid.charAt(ssid.length() - 1) == '"') {
                        name = ssid.substring(1, ssid.length() - 1);
                    }
                    tv_ssid.setText(name);
                }
            } else if (intent.getAction().equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
                //wifi开启和关闭
                int wifistate = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED);
                // When the extra is missing, the default makes the intent count as disabled.
                if (wifistate == WifiManager.WIFI_STATE_DISABLED) {
                    Log.d("TAG", "-------------关闭");
                    rl_wifi.setVisibility(View.GONE);
                    nowifi.setVisibility(View.VISIBLE);
                    connectwifi.setVisibility(View.GONE);
                    // Here nowifi offers open rather than connectwifi, the reverse of the
                    // DISCONNECTED branch.
                    open.setVisibility(View.VISIBLE);

                    open.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Map<String, String> params = new HashMap<>();
                            params.put("touch_event", "relat");
                            FlurryAgent.logEvent("Main", params);
                            AnalyseUtil.eventCount("弹窗跳转app_wifi列表界面", params);
                            Intent intent = new Intent(context, MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            intent.putExtra("check", 3);
                            context.startActivity(intent);
                            MyWindowManager.getInstance().removeBigWindow();
                            MyWindowManager.getInstance().SmallWindow();
                        }
                    });
                } else if (wifistate == WifiManager.WIFI_STATE_ENABLED) {
                    Log.d("TAG", "-------------打开");
                }
            }
        }

    };


    /**
     * Views are looked up before the receiver is registered, which matters because the network and
     * wifi state broadcasts are sticky and can be delivered right after registration, and their
     * handler touches relat, rl_wifi, nowifi and the buttons.
     */
    public FloatWindowBigView(final Context context) {
        super(context);
        mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        LayoutInflater.from(context).inflate(R.layout.float_window_big, this);
        View view = findViewById(R.id.big_window_layout);
        // Sizes come from the layout params declared for big_window_layout, not from a measured
        // layout. Being static, they hold the values of the latest panel built.
        viewWidth = view.getLayoutParams().width;
        viewHeight = view.getLayoutParams().height;
        ImageView close = (ImageView) findViewById(R.id.close);
        ImageView img_setting = (ImageView) findViewById(R.id.img_setting);
        relat = (RelativeLayout) findViewById(R.id.relat);
        relat1 = (RelativeLayout) findViewById(R.id.relat1);
        rl_wifi = (RelativeLayout) findViewById(R.id.rl_wifi);
        nowifi = (RelativeLayout) findViewById(R.id.nowifi);
        gridView = (GridView) findViewById(R.id.gridview);
        gridView1 = (GridView) findViewById(R.id.gridview1);
        tv_ssid = (TextView) findViewById(R.id.tv_ssid);
        // The wifi view is shown until a broadcast says otherwise.
        rl_wifi.setVisibility(View.VISIBLE);
        // Looked up under big_window_layout rather than under the whole panel.
        tv_up = (TextView) view.findViewById(R.id.tv_upload);
        tv_down = (TextView) view.findViewById(R.id.tv_down);


        RelativeLayout rl_safe = (RelativeLayout) findViewById(R.id.rl_safe);
        RelativeLayout rl_signal = (RelativeLayout) findViewById(R.id.rl_signal);
        RelativeLayout rl_speed = (RelativeLayout) findViewById(R.id.rl_speed);
        RelativeLayout rl_spy = (RelativeLayout) findViewById(R.id.rl_spy);
        final ImageView img_icon1 = (ImageView) findViewById(R.id.img_icon1);
        final ImageView img_icon2 = (ImageView) findViewById(R.id.img_icon2);
        final ImageView img_icon3 = (ImageView) findViewById(R.id.img_icon3);
        final ImageView img_icon4 = (ImageView) findViewById(R.id.img_icon4);
        ImageView img_jiance = (ImageView) findViewById(R.id.img_jiance);
        final ImageView img_donghua = (ImageView) findViewById(R.id.img_donghua);
        open = (TextView) findViewById(R.id.open);
        tv_wifi = (TextView) findViewById(R.id.tv_wifi);
        tv_yingyong = (TextView) findViewById(R.id.tv_yingyong);
        connectwifi = (TextView) findViewById(R.id.connectwifi);

        // Each of the four shortcuts marks its own icon pressed and resets the other three, logs
        // an analytics event, opens MainActivity with its own extra (safe 3, signal 4, speed 5,
        // spy 6) and collapses to the small window.
        rl_safe.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                img_icon1.setImageResource(R.drawable.icon_pressed);
                img_icon2.setImageResource(R.drawable.icon2);
                img_icon3.setImageResource(R.drawable.icon3);
                img_icon4.setImageResource(R.drawable.icon4);
                Map<String, String> params = new HashMap<>();
                params.put("touch_event", "relat");
                FlurryAgent.logEvent("Main", params);
                AnalyseUtil.eventCount("弹窗安全检测", params);
                Intent intent = new Intent(context, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                intent.putExtra("safe", 3);
                context.startActivity(intent);
                MyWindowManager.getInstance().removeBigWindow();
                MyWindowManager.getInstance().SmallWindow();
            }
        });

        rl_signal.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                img_icon1.setImageResource(R.drawable.icon1);
                img_icon2.setImageResource(R.drawable.icon2_pressed);
                img_icon3.setImageResource(R.drawable.icon3);
                img_icon4.setImageResource(R.drawable.icon4);
                Map<String, String> params = new HashMap<>();
                params.put("touch_event", "relat");
                FlurryAgent.logEvent("Main", params);
                AnalyseUtil.eventCount("弹窗信号增强", params);
                Intent intent = new Intent(context, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                intent.putExtra("signal", 4);
                context.startActivity(intent);
                MyWindowManager.getInstance().removeBigWindow();
                MyWindowManager.getInstance().SmallWindow();
            }
        });

        rl_speed.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                img_icon1.setImageResource(R.drawable.icon1);
                img_icon2.setImageResource(R.drawable.icon2);
                img_icon3.setImageResource(R.drawable.icon3_pressed);
                img_icon4.setImageResource(R.drawable.icon4);
                Map<String, String> params = new HashMap<>();
                params.put("touch_event", "relat");
                FlurryAgent.logEvent("Main", params);
                AnalyseUtil.eventCount("弹窗信号增强", params);
                Intent intent = new Intent(context, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                intent.putExtra("speed", 5);
                context.startActivity(intent);
                MyWindowManager.getInstance().removeBigWindow();
                MyWindowManager.getInstance().SmallWindow();
            }
        });

        rl_spy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                img_icon1.setImageResource(R.drawable.icon1);
                img_icon2.setImageResource(R.drawable.icon2);
                img_icon3.setImageResource(R.drawable.icon3);
                img_icon4.setImageResource(R.drawable.icon4_pressed);
                Map<String, String> params = new HashMap<>();
                params.put("touch_event", "relat");
                FlurryAgent.logEvent("Main", params);
                AnalyseUtil.eventCount("弹窗检测设备", params);
                Intent intent = new Intent(context, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                intent.putExtra("spy", 6);
                context.startActivity(intent);
                MyWindowManager.getInstance().removeBigWindow();
                MyWindowManager.getInstance().SmallWindow();
            }
        });

        // Close collapses without logging anything.
        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MyWindowManager.getInstance().removeBigWindow();
                MyWindowManager.getInstance().SmallWindow();
            }
        });
        // Settings opens MainActivity with setting=1.
        img_setting.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Map<String, String> params = new HashMap<>();
                params.put("touch_event", "relat");
                FlurryAgent.logEvent("Main", params);
                AnalyseUtil.eventCount("弹窗设置", params);
                Intent intent = new Intent(context, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                intent.putExtra("setting", 1);
                context.startActivity(intent);
                MyWindowManager.getInstance().removeBigWindow();
                MyWindowManager.getInstance().SmallWindow();

            }
        });

        // Selecting the apps tab hides both wifi views and shows the one grid that the constructor
        // filled for this API level.
        relat1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Map<String, String> params = new HashMap<>();
                params.put("touch_event", "relat");
                FlurryAgent.logEvent("Main", params);
                AnalyseUtil.eventCount("应用程序", params);
                relat1.setBackgroundColor(Color.parseColor("#efefef"));
                tv_yingyong.setTextColor(Color.parseColor("#2db076"));
                relat.setBackgroundColor(Color.parseColor("#ffffff"));
                tv_wifi.setTextColor(Color.parseColor("#b4b4b4"));
                rl_wifi.setVisibility(View.GONE);
                nowifi.setVisibility(View.GONE);
                // The else-if test is the exact complement, so one grid is always shown.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    gridView.setVisibility(View.VISIBLE);
                    gridView1.setVisibility(View.GONE);
                }else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
                    gridView1.setVisibility(View.VISIBLE);
                    gridView.setVisibility(View.GONE);
                }
            }
        });

        //注册广播
        labelIntentFilter = new IntentFilter();
        // Raw action string for the scan results broadcast; the receiver has no branch for it, so
        // it changes nothing.
        labelIntentFilter.addAction("android.net.wifi.SCAN_RESULTS");
        labelIntentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        labelIntentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        labelIntentFilter.setPriority(1000);
        // Registered on the constructor's context; onDetachedFromWindow unregisters through
        // getContext(), which returns the same context passed to super.
        context.registerReceiver(wifiResultChange, labelIntentFilter);
        //获取所有已安装程序的包信息
        pm = context.getPackageManager();
        pm.getInstalledPackages(0);
        //Android 6.0 及以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // getAndroidProcess returns null when ProcessManager lists no process at all, so mlist
            // can be null; otherwise it is a list that can be empty.
            mlist= getAndroidProcess(context);
            adapter = new AppAdapter(context, mlist);
            gridView.setAdapter(adapter);
            // position indexes mlist directly because the adapter is built from that list. After
            // the kill the entry is dropped, and a fresh adapter replaces the old one so the grid
            // redraws without it.
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                        final int position, long id) {
                    mActivityManager.killBackgroundProcesses(mlist.get(position).getPackageName());
                    mlist.remove(mlist.get(position));
                    adapter = new AppAdapter(context, mlist);
                    gridView.setAdapter(adapter);

                }
            });

            // Cleaning spins img_donghua, stops every listed package and empties the list. After 4
            // seconds it stops the spin, shows a toast, hides the panel's views and collapses to
            // the small window.
            img_jiance.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Map<String, String> params = new HashMap<>();
                    params.put("touch_event", "relat");
                    FlurryAgent.logEvent("Main", params);
                    AnalyseUtil.eventCount("清理内存", params);
                    // A pivot at half the width and height turns the image about its centre. One
                    // turn takes 600 ms, repeats without end and runs at constant speed because of
                    // the linear interpolator, until the delayed task cancels it.
                    final RotateAnimation animation = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f,  Animation.RELATIVE_TO_SELF, 0.5f);
                    animation.setDuration((long) (0.6*1000));
                    animation.setRepeatCount(Animation.INFINITE);
                    LinearInterpolator lin = new LinearInterpolator();
                    animation.setInterpolator(lin);
                    img_donghua.startAnimation(animation);

                    if (mlist!=null) {
                        // With the index stepped back after each removal, the loop always takes
                        // element 0: for [A, B, C] it kills A, B, then C and stops when the size
                        // reaches 0. The adapter is rebuilt on every pass, so the last one is
                        // empty.
                        for (int i = 0; i < mlist.size(); i++) {
                            Log.d("TAG", "name==" + mlist.get(i).getPackageName());
                            mActivityManager.killBackgroundProcesses(mlist.get(i).getPackageName());
                            mlist.remove(mlist.get(i));
                            // 删除后后面的元素前移，下标退回
                            i--;
                            adapter = new AppAdapter(context, mlist);
                            gridView.setAdapter(adapter);
                        }
                        // The Handler is created in the click handler, so the delayed task runs on
                        // that thread's looper after 4*1000 = 4000 ms. Nothing is scheduled when
                        // mlist is null.
                        new android.os.Handler().postDelayed(
                                new Runnable() {
                                    public void run() {
                                        animation.cancel();
                                        Toast.makeText(context, "RAM optimized", Toast.LENGTH_LONG).show();
                                        rl_wifi.setVisibility(View.GONE);
                                        nowifi.setVisibility(View.GONE);
                                        gridView.setVisibility(View.GONE);
                                        MyWindowManager.getInstance().removeBigWindow();
                                        MyWindowManager.getInstance().SmallWindow();
                                    }
                                }, 4*1000);
                    }
                }

            });

        } else if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            // queryAllRunningAppInfo gives an empty list, not null, when no user app is running.
            // It reads pm, which is set just above, and mActivityManager.
            mlistAppInfo = queryAllRunningAppInfo();
            Log.d("TAG", "--------------"+mlistAppInfo);
            appdapter = new RunningAppAdapter(context, mlistAppInfo);
            gridView1.setAdapter(appdapter);
            gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                        final int position, long id) {
                    // Here the kill uses the entry's process name; otherwise this mirrors the
                    // handler on the other branch.
                    mActivityManager.killBackgroundProcesses(mlistAppInfo.get(position).getProcessName());
                    mlistAppInfo.remove(mlistAppInfo.get(position));
                    appdapter = new RunningAppAdapter(context, mlistAppInfo);
                    gridView1.setAdapter(appdapter);
                }
            });

            img_jiance.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Map<String, String> params = new HashMap<>();
                    params.put("touch_event", "relat");
                    FlurryAgent.logEvent("Main", params);
                    AnalyseUtil.eventCount("清理内存", params);
                    final RotateAnimation animation = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f,  Animation.RELATIVE_TO_SELF, 0.5f);
                    animation.setDuration((long) (0.6*1000));
                    animation.setRepeatCount(Animation.INFINITE);
                    LinearInterpolator lin = new LinearInterpolator();
                    animation.setInterpolator(lin);
                    img_donghua.startAnimation(animation);

                    // Same front-removal pattern as above, over mlistAppInfo: each pass kills and
                    // removes element 0 until the list is empty.
                    for (int i = 0; i < mlistAppInfo.size(); i++) {
                        mActivityManager.killBackgroundProcesses(mlistAppInfo.get(i).getProcessName());
                        mlistAppInfo.remove(mlistAppInfo.get(i));
                        // 删除后后面的元素前移，下标退回
                        i--;
                        appdapter = new RunningAppAdapter(context, mlistAppInfo);
                        gridView1.setAdapter(appdapter);
                    }
                    // As on the other branch, 4000 ms later the spin stops, the toast shows and
                    // the panel collapses.
                    new android.os.Handler().postDelayed(
                            new Runnable() {
                                public void run() {
                                    animation.cancel();
                                    Toast.makeText(context, "RAM optimized", Toast.LENGTH_LONG).show();
                                    rl_wifi.setVisibility(View.GONE);
                                    nowifi.setVisibility(View.GONE);
                                    gridView1.setVisibility(View.GONE);
                                    MyWindowManager.getInstance().removeBigWindow();
                                    MyWindowManager.getInstance().SmallWindow();
                                }
                            }, 4*1000);

                }

            });
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The constructor registered the receiver for the first showing. A panel shown again
        // after a removal listens again, and the sticky network state restarts the sampling.
        if (detached) {
            detached = false;
            getContext().registerReceiver(wifiResultChange, labelIntentFilter);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Off screen the panel stops listening, and its sampling thread ends at its next check.
        detached = true;
        getContext().unregisterReceiver(wifiResultChange);
        // Clearing the field also lets test() start a fresh thread after the panel is shown again.
        speedThread = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (callBack != null) {
            // Treats the panel as a circle of radius half its width, centred at (radius, radius).
            // With width 200, a touch at (150, 150) gives 50²+50² = 5000 < 10000, inside, and a
            // touch at (10, 10) gives 90²+90² = 16200, outside. Squares are compared, so no square
            // root is needed.
            float radius = (float) (0.5 * this.getWidth());
            float x = Math.abs(event.getX() - radius);
            float y = Math.abs(event.getY() - radius);
            float distance = x*x+y*y;
            // Both outcomes collapse to the small window; they differ in which callback runs and
            // whether it runs before or after the collapse.
            if (distance < radius*radius) {
                //点击的是可见区域
                MyWindowManager.getInstance().removeBigWindow();
                MyWindowManager.getInstance().SmallWindow();
                callBack.onVisibleAreaClicked();
            } else {
                //点击的是不可见区域
                callBack.onInvisibleAreaClicked();
                MyWindowManager.getInstance().removeBigWindow();
                MyWindowManager.getInstance().SmallWindow();
            }
        }
        // The default return value is kept, so whether the touch is consumed follows LinearLayout.
        return super.onTouchEvent(event);
    }

    public void setCallBack(OnClickCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Callbacks for touches inside and outside the circular area tested in onTouchEvent.
     */
    interface OnClickCallBack {

        void onInvisibleAreaClicked();

        void onLocationClicked();

        void onVisibleAreaClicked();
    }



    /**
     * Builds the list for Android 6.0 and above. Each running process name is resolved through
     * AppUtils.getApplicationInfo, and entries that resolve, belong to another package and lack
     * FLAG_SYSTEM become AppEntity rows with icon, label and package name, in process list order.
     */
    private List<AppEntity> getAndroidProcess(Context context) {
        List<AppEntity> result = new ArrayList<AppEntity>();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        PackageManager pm = context.getPackageManager();
        AppUtils appUtils = new AppUtils(context);
        List<AndroidAppProcess> listInfo = ProcessManager.getRunningAppProcesses();
        // The two tests are the same check; an empty process list yields null rather than an empty
        // list.
        if (listInfo.isEmpty() || listInfo.size() == 0){
            result = null;
        }else {
            for (AndroidAppProcess p : listInfo) {
                ApplicationInfo info = appUtils.getApplicationInfo(p.name);

                // FLAG_SYSTEM is a single bit, so masking gives 0 or the bit itself, and <= 0
                // means the bit is clear.
                if (info != null)
                    if (!context.getPackageName().equals(
                            info.packageName)
                            && ((info.flags & ApplicationInfo.FLAG_SYSTEM) <= 0)) {
                        AppEntity appBean = new AppEntity();
                        appBean.setAppIcon(info.loadIcon(pm));
                        appBean.setAppName(info.loadLabel(pm).toString());
                        appBean.setPackageName(info.packageName);
                        result.add(appBean);
                    }
            }
        }
        return result;
    }

    /**
     * Builds the list below Android 6.0 in two passes: first a map from every package named in a
     * running process's pkgList to that process, then a walk over installed apps in display-name
     * order that keeps each non-system app found in the map. It reads the fields pm and
     * mActivityManager, so both must be set first, as the constructor does.
     */
    private List<RunningAppInfo> queryAllRunningAppInfo() {
        // GET_UNINSTALLED_PACKAGES also lists apps that were uninstalled with their data kept.
        List<ApplicationInfo> listAppcations = pm.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
        // The sort fixes the output order, since the second pass walks this list.
        Collections.sort(listAppcations, new ApplicationInfo.DisplayNameComparator(pm));

        Map<String, ActivityManager.RunningAppProcessInfo> pgkProcessAppMap = new HashMap<String, ActivityManager.RunningAppProcessInfo>();
        List<ActivityManager.RunningAppProcessInfo> appProcessList = mActivityManager.getRunningAppProcesses();
        // getRunningAppProcesses can return null; then the map stays empty and the result is an
        // empty list.
        if (appProcessList != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcessList) {
                int pid = appProcess.pid;
                String[] pkgNameList = appProcess.pkgList;
                for (int i = 0; i < pkgNameList.length; i++) {
                    String pkgName = pkgNameList[i];
                    // A package listed in several processes keeps the last one put here, so its
                    // pid and process name come from that process.
                    pgkProcessAppMap.put(pkgName, appProcess);
                }
            }
        }
        List<RunningAppInfo> runningAppInfos = new ArrayList<RunningAppInfo>();
        for (ApplicationInfo app : listAppcations) {
            if(!isSystemApp(app)){
                if (pgkProcessAppMap.containsKey(app.packageName)) {
                    int pid = pgkProcessAppMap.get(app.packageName).pid;
                    String processName = pgkProcessAppMap.get(app.packageName).processName;
                    runningAppInfos.add(getAppInfo(app,pid,processName));
                }
            }
        }
        return runningAppInfos;
    }


    /**
     * Loads label and icon through the field pm, and stores the new entry in the field appInfo
     * before returning it.
     */
    private RunningAppInfo getAppInfo(ApplicationInfo app, int pid, String processName) {
        appInfo = new RunningAppInfo();
        appInfo.setAppLabel(app.loadLabel(pm).toString());
        appInfo.setAppIcon(app.loadIcon(pm));
        appInfo.setPid(pid);
        appInfo.setProcessName(processName);
        return appInfo;
    }

    /**
     * 判定是否为系统应用
     */
    private boolean isSystemApp(ApplicationInfo appInfo) {
        // An updated system app keeps FLAG_SYSTEM, so it counts as a system app here and is left
        // out of the list.
        if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
            return true;
        } else {
            return false;
        }

    }



    private void test() {
        // One sampling thread per panel: a later CONNECTED broadcast finds it running, and it ends
        // once the panel leaves the screen. Every 500 ms it posts fresh text for tv_down and tv_up
        // through handl.
        if (speedThread != null) {
            return;
        }
        speedThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The baseline is taken on the new thread just before the first pass, so the first
                // figure covers only the moment between these reads and the loop's first reads.
                lastTime = System.currentTimeMillis();
                // TrafficStats totals count every network interface since boot, so mobile traffic
                // is included in the speeds too.
                lastDownRxBytes = TrafficStats.getTotalRxBytes();
                lastUpRxBytes = TrafficStats.getTotalTxBytes();
                // Runs while the field still points at this thread; onDetachedFromWindow clears
                // it, and the loop ends after the sleep in progress.
                while (speedThread == Thread.currentThread()) {
                    long nowTime = System.currentTimeMillis();
                    final float nowDownRxBytes = TrafficStats.getTotalRxBytes();
                    final float nowUpRxBytes = TrafficStats.getTotalTxBytes();

                    // Bytes per millisecond times 1000 gives bytes per second; 51200 bytes above
                    // the baseline after 500 ms gives 102400 B/s. The first sample can fall in the
                    // baseline's millisecond, so at least 1 ms is counted.
                    final float down = ((nowDownRxBytes - lastDownRxBytes) / Math.max(1, nowTime - lastTime)) * 1000.0f;
                    final float up = ((nowUpRxBytes - lastUpRxBytes) / Math.max(1, nowTime - lastTime)) * 1000.0f;
                    // This sample is the baseline of the next, so each figure is the last 500 ms's.
                    lastTime = nowTime;
                    lastDownRxBytes = nowDownRxBytes;
                    lastUpRxBytes = nowUpRxBytes;
                    final Speed speed = new Speed();
                    speed.down = down;
                    speed.up = up;
                    // down and up are final copies captured per sample, so a later pass cannot
                    // change what this posted update shows.
                    handl.post(new Runnable() {
                        @Override
                        public void run() {
                            // Unit choice, worked: 500 prints 500.00 b/s; 102400 is above 1024 but
                            // not above 1048576, so 102400/1024 gives 100.00 kb/s; 3145728 gives
                            // 3145728/1024/1024 = 3.00 M. Upload uses the same thresholds.
                            if (down > 1024) {
                                if (down > 1024 * 1024) {
                                tv_down.setText(df.format(down / 1024/1024)+" M");
                                }else{
                                    tv_down.setText(df.format(down / 1024)+" kb/s");
                                }
                            } else {
                                tv_down.setText(df.format(down)+" b/s");
                            }
                            if (up > 1024) {
                            	if(up>1024 * 1024){
                            		tv_up.setText(df.format(up / 1024/1024)+" M");
                            	}else{
                                tv_up.setText(df.format(up / 1024)+" kb/s");
                            	}
                            } else {
                                tv_up.setText(df.format(up)+" b/s");
                            }
                        }
                    });

                    // An interrupt is only logged; the loop then goes on as long as this thread is
                    // still the current sampler.
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
        speedThread.start();
    }

    /**
     * Holds one sample's download and upload rates in bytes per second.
     */
    class Speed {
        public float down;
        public float up;
    }
}
