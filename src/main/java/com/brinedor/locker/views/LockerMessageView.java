/*
 * A lock-screen panel stack that chooses, from current device state, which content area to show:
 * music, notifications, a memory area, or a charging panel with a battery ad. Flags for music,
 * notifications and memory, plus the charging status stored in shared preferences by the battery
 * broadcast, feed one refresh routine that sets every panel's visibility and tells the host
 * listener whether to show the whole view. Setting the listener builds the music and notification
 * panels, so it must come before those panels have content. A receiver registered while attached
 * refreshes on background blur, stores battery state, and handles screen-brightening requests.
 * These requests either brighten at once or wait for one proximity reading in pocket mode, and
 * then brighten only inside a configured daily time window.
 */
package com.brinedor.locker.views;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.brinedor.locker.Util.LogUtils;
import com.brinedor.locker.Util.NotificationMonitorUtils;
import com.brinedor.locker.Util.TCommUtil;
import com.brinedor.locker.common.Constants;
import com.brinedor.locker.common.SharedPreferencesUitl;
import com.brinedor.locker.service.NitificationAccessibilityService;
import com.brinedor.wifi.R;
import com.brinedor.wifi.util.AnalysisUtils;

import java.util.Calendar;
import java.util.List;

public class LockerMessageView extends FrameLayout {
    private RelativeLayout relNotification;
    private RelativeLayout relMusic;
    private MusicView musicView;

    private RelativeLayout relTime;
    private TFlipClockView flipClockView;

    private RelativeLayout relAd;
    private BatteryView01 bv_batteryview01;

    private NotificationView notificationView;
    private NotificationForAccessibilityView notificationForAccView;
    /**
     * Each has* flag records whether a panel currently has content; dealTheViewVisibile reads them
     * together with inCharge() to pick which panels are visible.
     */
    private boolean hasNotification = false;
    private String latestVersion = "";
    private boolean hasMusic = false;
    /**
     * Result of the latest battery ad load; it only matters when the charging panel is the one
     * chosen for display.
     */
    private boolean hasBatteryAd = false;

    private static final String TAG = "LockerMessageView";

    /**
     * Stays null until setLockerMeesgaeLisener receives a non-null value, so every call through it
     * is guarded.
     */
    private LockerMeesgaeLisener lockerMeesgaeLisener;

    private TClockView weekView;
    private TClockView yearView;
    private RelativeLayout relMemory;
    private boolean hasMemory = false;

    /**
     * All three constructors run initView, so the child view fields are filled before any public
     * setter can be called.
     */
    public LockerMessageView(Context context) {
        super(context);
        initView(context);
    }

    public LockerMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LockerMessageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * unlockView is requested on a notification or ad tap; hasAdAndBatteryIsShow gets true only
     * while the charging panel is visible with a loaded ad; showView and hideView follow whether
     * any panel has content.
     */
    public interface LockerMeesgaeLisener {
        public void unlockView();

        public void hasAdAndBatteryIsShow(boolean isShow);

        public void showView();

        public void hideView();
    }

    /**
     * A null argument is ignored and builds nothing. Each non-null call adds a new music view, and
     * possibly a notification view, to their containers.
     */
    public void setLockerMeesgaeLisener(LockerMeesgaeLisener lockerMeesgaeLisener) {
        if (lockerMeesgaeLisener != null) {
            this.lockerMeesgaeLisener = lockerMeesgaeLisener;

            // The listener is assigned before the panels are built, so the refresh calls inside
            // initMusic and the notification setup already reach it.
            initMusic();
            boolean isNotificationOpen = SharedPreferencesUitl.getUserDefaultBool(Constants.MessageNotificationState, false);
            if (isNotificationOpen) {
                // From API 18 the notification-listener based panel is used; older systems fall
                // back to the accessibility-service based one.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    initNotification();
                } else {
                    initNotificationForAccessibility();
                }
            }
        }
    }

    public void setTextColorForTFlipClock(int color) {
        flipClockView.setTextColor(color);
    }

    /**
     * A null typeface is skipped, leaving the flip clock's current typeface in place.
     */
    public void setTypefaceForTFlipClock(Typeface typeface) {
        if (typeface != null) {
            flipClockView.setTypeface(typeface);
        }
    }

    public void setTextSizeForTFlipClock(float textSize) {
        flipClockView.setTextSize(textSize);
    }

    /**
     * The week and year views always receive the same color, typeface and size, so they stay
     * styled alike.
     */
    public void setTextColorForTFClock(int color) {
        yearView.setTextColor(color);
        weekView.setTextColor(color);
    }

    public void setTypefaceForTFClock(Typeface typeface) {
        yearView.setTypeface(typeface);
        weekView.setTypeface(typeface);
    }

    public void setTextSizeForTFClock(float textSize) {
        yearView.setTextSize(textSize);
        weekView.setTextSize(textSize);
    }

    public void setFormatForYearView(String format) {
        yearView.setFormat(format);
    }

    public void setFormatForWeekView(String format) {
        weekView.setFormat(format);
    }

    /**
     * Inflates the layout into this FrameLayout and caches its containers; every findViewById here
     * depends on these ids existing in view_locker_meeage.
     */
    private void initView(Context context) {

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the inflated children become direct children of this view and
        // the lookups below can find them.
        inflater.inflate(R.layout.view_locker_meeage, this, true);

        relNotification = (RelativeLayout) findViewById(R.id.rel_notification);
        relMusic = (RelativeLayout) findViewById(R.id.rel_music);
        relTime = (RelativeLayout) findViewById(R.id.rel_time);
        relAd = (RelativeLayout) findViewById(R.id.rel_ad);

        flipClockView = (TFlipClockView) findViewById(R.id.flip_clock);

        bv_batteryview01 = (BatteryView01) findViewById(R.id.bv_batteryView01);

        weekView = (TClockView) findViewById(R.id.tf_week);
        yearView = (TClockView) findViewById(R.id.tf_year);

        relMemory = (RelativeLayout) findViewById(R.id.rel_memory);

        relNotification.setTag("relNotification");
        relMusic.setTag("relMusic");

        // The battery callbacks are wired before any host listener exists, which is why each of
        // them checks lockerMeesgaeLisener for null.
        initBatteryLinstener();
    }

    /**
     * Paired with the unregister in onDetachedFromWindow, so a view attached again hears these
     * broadcasts again.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constants.BlurLockBackgroundDown);
        filter.addAction(NeedOpenScreenBright);
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        // ACTION_BATTERY_CHANGED is a sticky broadcast. The receiver fires with the current
        // battery state soon after registering, which may come before any listener is set, so
        // dealTheViewVisibile must handle a null listener.
        getContext().registerReceiver(mReceiver, filter);
    }

    private void initBatteryLinstener() {
        bv_batteryview01.setBatteryListener(new BatteryView01.BatteryListener() {

            // Returns no drawable for the charge icon.
            @Override
            public Drawable setChargeIcon() {
                return null;
            }

            @Override
            public void stopCharge() {
            }

            @Override
            public void startCharge() {
                LogUtils.e("BatteryAD", "*************startCharge");

                // A battery ad is only requested when neither music nor notifications are
                // occupying the screen; otherwise charging start does nothing here.
                if (hasMusic || hasNotification) {
                } else {
                    LogUtils.e("BatteryAD", "*************startCharge1");

                    bv_batteryview01.requestBatterAd();
                    // Message 1 reaches lockerMessageViewHandler 6000 ms later and shows the ad
                    // view, giving the request time to load.
                    lockerMessageViewHandler.sendEmptyMessageDelayed(1, 6 * 1000);
                }
            }

            @Override
            public void onAdLoadedSuccess(boolean ishasData) {
                // Stored for later refreshes, which report the ad to the listener again whenever
                // the charging panel is chosen.
                hasBatteryAd = ishasData;
                if (ishasData) {
                    // The listener hears true only when an ad loaded and the charging container is
                    // visible at that moment; for example, a loaded ad while music is shown
                    // reports false.
                    if (relAd != null && relAd.getVisibility() == View.VISIBLE) {
                        if (lockerMeesgaeLisener != null) {
                            lockerMeesgaeLisener.hasAdAndBatteryIsShow(true);
                        }
                    } else {
                        if (lockerMeesgaeLisener != null) {
                            lockerMeesgaeLisener.hasAdAndBatteryIsShow(false);
                        }
                    }
                } else {
                    if (lockerMeesgaeLisener != null) {
                        lockerMeesgaeLisener.hasAdAndBatteryIsShow(false);
                    }
                }

            }

            @Override
            public void onAdClick() {
                if (lockerMeesgaeLisener != null) {
                    lockerMeesgaeLisener.unlockView();
                }
            }
        });
    }

    public RelativeLayout getRelTime() {
        return relTime;
    }

    /**
     * Bound to the looper of the thread that builds the view; only message 1 has an effect, and it
     * logs an analytics event and then shows the battery ad view.
     */
    private Handler lockerMessageViewHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    AnalysisUtils.logEvent("锁屏三状态之后广告");
                    bv_batteryview01.showAdView();
                    break;
                default:
                    break;
            }
        }
    };

    public RelativeLayout getRelMusic() {
        return relMusic;
    }

    public RelativeLayout getRelBattery() {
        return relAd;
    }

    public RelativeLayout getRelNotification() {
        return relNotification;
    }

    /**
     * Adds a MusicView to the music container, then sets hasMusic from the audio state and
     * refreshes all panels.
     */
    private void initMusic() {
        musicView = new MusicView(getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        relMusic.addView(musicView, params);

        AudioManager mAm = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);

        LogUtils.e("RelMusic", "**********************" + mAm.isMusicActive());
        // Music counts only while audio is playing and the app's own MainActivity is not on top;
        // for example, playback with that activity in front leaves the music panel hidden.
        if (mAm.isMusicActive() && !isForeground(getContext(), "com.brinedor.wifi.activity.MainActivity")) {
            relMusic.setVisibility(View.VISIBLE);
            hasMusic = true;
            dealTheViewVisibile();
        } else {
            relMusic.setVisibility(View.GONE);
            hasMusic = false;
            dealTheViewVisibile();
        }
    }

    /**
     * 判断当前Activity是否位于界面最前面
     *
     * @param context
     * @param className
     * @return
     */
    private boolean isForeground(Context context, String className) {
        boolean rtnValue = false;
        if (context == null || TextUtils.isEmpty(className)) {
            return rtnValue;
        }

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        @SuppressWarnings("deprecation")
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        if (list != null && list.size() > 0) {
            ComponentName cpn = list.get(0).topActivity;
            if (className.equals(cpn.getClassName())) {
                rtnValue = true;
            }
        }

        return rtnValue;
    }

    /**
     * Recomputes every panel's visibility from the flags, in order: host show or hide, music,
     * notifications, memory, then the charging panel. Example: no music, no notifications, no
     * memory, device charging with an ad loaded: the host gets showView, the first three
     * containers go GONE, relAd becomes VISIBLE, and hasAdAndBatteryIsShow(true) is sent.
     */
    private void dealTheViewVisibile() {
        LogUtils.e("LockerMessageInfo", "*******************************02");

        // The whole view is shown if any panel has content, including charging alone; with nothing
        // at all the host is told to hide it.
        if (hasMusic || hasNotification || hasMemory || inCharge()) {
            LogUtils.e("LockerMessageInfo", "*******************************02");
            if (lockerMeesgaeLisener != null) {
                lockerMeesgaeLisener.showView();
            }
        } else {
            LogUtils.e("LockerMessageInfo", "*******************************02");
            if (lockerMeesgaeLisener != null) {
                lockerMeesgaeLisener.hideView();
            }
        }

        // Music and notifications do not exclude each other; both containers can be visible
        // together.
        if (hasMusic) {
            LogUtils.e("LockerMessageInfo", "*******************************02");

            LogUtils.e("LockerMessageInfo", "*******************************02");

            relMusic.setVisibility(View.VISIBLE);
        } else {
            LogUtils.e("LockerMessageInfo", "*******************************02");
            relMusic.setVisibility(View.GONE);
        }

        LogUtils.e("LockerMessageInfo", "********find the reason***********************00" + hasNotification);
        if (hasNotification) {
            LogUtils.e("LockerMessageInfo", "********find the reason***********************01");

            LogUtils.e("LockerMessageInfo", "*************find the reason******************03");

            relNotification.setVisibility(View.VISIBLE);
        } else {
            relNotification.setVisibility(View.GONE);
        }

        // The memory area is lower priority and appears only when both music and notifications are
        // absent.
        if (hasMemory && !hasNotification && !hasMusic) {
            LogUtils.e("LockerMessageInfo", "*******************************02");

            relMemory.setVisibility(View.VISIBLE);
        } else {
            relMemory.setVisibility(View.GONE);
        }

        // The charging panel has the lowest priority: it shows only while charging and with music,
        // notifications and memory all absent; in every other case it is hidden and the host hears
        // false.
        LogUtils.e("充电", "充电1");
        // 显示 充电界面
        if (!hasMusic && !hasNotification && !hasMemory && inCharge()) {
            LogUtils.e("充电", "充电2");
            relAd.setVisibility(View.VISIBLE);
            if (hasBatteryAd) {
                LogUtils.e("充电", "充电3");
                if (lockerMeesgaeLisener != null) {
                    LogUtils.e("充电", "充电4");
                    lockerMeesgaeLisener.hasAdAndBatteryIsShow(true);
                }
            } else {
                LogUtils.e("充电", "充电5");
                if (lockerMeesgaeLisener != null) {
                    LogUtils.e("充电", "充电6");
                    lockerMeesgaeLisener.hasAdAndBatteryIsShow(false);
                }
            }
        } else {
            LogUtils.e("充电", "充电7");
            relAd.setVisibility(View.GONE);
            if (lockerMeesgaeLisener != null) {
                LogUtils.e("充电", "充电8");
                lockerMeesgaeLisener.hasAdAndBatteryIsShow(false);
            }
        }

        LogUtils.e("LockerMessageInfo", "*******************************02");
    }

    /**
     * Action string that the receiver listens for to trigger screen brightening; senders must use
     * this exact value.
     */
    public static final String NeedOpenScreenBright = "NeedOpenScreenBright";
    /**
     * Handles three actions independently; each branch checks its own action, so a single intent
     * runs at most one of them.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The blur-finished broadcast only triggers a visibility refresh.
            if (action.equals(Constants.BlurLockBackgroundDown)) {
                dealTheViewVisibile();
            }
            if (action.equals(NeedOpenScreenBright)) {
                // Nothing happens unless auto brightening is enabled; pocket mode then defers the
                // decision to one proximity reading.
                boolean isOpen = SharedPreferencesUitl.getUserDefaultBool(Constants.AutoScreenBrightState, false);
                if (isOpen) {
                    boolean isPocketMode = SharedPreferencesUitl.getUserDefaultBool(Constants.PocketMode, false);
                    if (isPocketMode) {
                        try {
                            // Drops any earlier manager reference before fetching the sensor
                            // service again for this request.
                            if (mManager != null) {
                                mManager = null;
                            }
                            mManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
                            Sensor sensor = mManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
                            // The listener unregisters itself after its first reading, so each
                            // broadcast costs at most one proximity event.
                            mManager.registerListener(eventListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // If obtaining or registering the sensor throws, the screen is
                            // brightened directly, and any failure of that fallback is ignored.
                            try {
                                dealAutoScreenBright();
                            } catch (Exception e1) {
                            }
                        }
                    } else {
                        dealAutoScreenBright();
                    }
                }
            }

            if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
                // Battery updates are ignored until the "OpenTLockView" counter in preferences
                // exceeds 2.
                if (SharedPreferencesUitl.getUserDefaultInteger("OpenTLockView", 0) > 2) {
                    // 电池状态isCharge
                    int status = intent.getIntExtra(Constants.STATUS, 0);
                    // The status is written to preferences before the refresh, because inCharge()
                    // reads it from there instead of from the intent; a missing extra stores 0,
                    // which counts as not charging.
                    SharedPreferencesUitl.setUserDefaultInteger(Constants.STATUS, status);

                    // 当前电池
                    int Level = intent.getIntExtra(Constants.LEVEL, 0);
                    SharedPreferencesUitl.setUserDefaultInteger(Constants.LEVEL, Level);

                    // Mirrors the derived charging state under its own preference key.
                    SharedPreferencesUitl.setUserDefaultBool(Constants.INCHARGE, inCharge());

                    LogUtils.e(TAG, "LockerMessageViewBroadcastReceiver onReceive:");

                    // Runs after the status write, so the panel choice already reflects the new
                    // charging state.
                    dealTheViewVisibile();

                    // The animate flag defaults to true when the key is absent, as it is after
                    // onDetachedFromWindow removes it.
                    bv_batteryview01.updateBatteryInfoView(inCharge(), SharedPreferencesUitl.getUserDefaultInteger(Constants.LEVEL, 0), SharedPreferencesUitl.getUserDefaultBool(Constants.ANIMATE,
                            true));
                }
            }

        }
    };

    /**
     * Holds the sensor manager only while a proximity reading is pending; the listener clears it
     * after the reading.
     */
    private SensorManager mManager;
    /**
     * One-shot proximity listener: only TYPE_PROXIMITY events can trigger brightening, and the
     * finally block unregisters after any event, even one that throws.
     */
    SensorEventListener eventListener = new SensorEventListener() {

        @Override
        public void onSensorChanged(SensorEvent event) {
            try {
                if (event.values != null && event.values.length > 0) {
                    switch (event.sensor.getType()) {
                        // 光线传感器
                        case Sensor.TYPE_LIGHT:
                            break;
                        // 距离传感器
                        case Sensor.TYPE_PROXIMITY:
                            // A reading equal to the sensor's maximum range means nothing is close
                            // to the sensor, so the phone is treated as out of the pocket; any
                            // nearer reading leaves the screen off.
                            if (event.values[0] == event.sensor.getMaximumRange()) {
                                dealAutoScreenBright();
                            }
                            break;
                        default:
                            break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Errors during unregistering are ignored so the callback never propagates an
                // exception.
                try {
                    mManager.unregisterListener(eventListener);
                    mManager = null;
                } catch (Exception e) {
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

    };

    /**
     * Defaults give a window of 07:00 to 22:00 when no times are stored; errors are printed and
     * the screen stays as it is.
     */
    private void dealAutoScreenBright() {
        try {
            String startTime = SharedPreferencesUitl.getUserDefaultString("AutoScreenBrightTimeStart", "7:0");
            String stopTime = SharedPreferencesUitl.getUserDefaultString("AutoScreenBrightTimeStop", "22:0");
            if (isBetweenValideTime(startTime, stopTime)) {
                PowerManager pm = (PowerManager) (getContext().getSystemService(Context.POWER_SERVICE));
                // ACQUIRE_CAUSES_WAKEUP makes acquiring turn the screen on; releasing right away
                // leaves the screen to its normal timeout.
                PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "LockerMessageView");
                wl.acquire();
                wl.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Times are "H:M" strings. The blank and ":" forms, a missing colon (index out of bounds), or
     * non-numeric parts all yield false, the last two through the catch.
     */
    private boolean isBetweenValideTime(String startTimeStr, String stopTimeStr) {
        boolean rtnValue = false;
        if (startTimeStr.equals("") || startTimeStr.equals(":") || stopTimeStr.equals("") || stopTimeStr.equals(":")) {
            return rtnValue;
        }
        // With equal hours, for example "8:30" to "8:10", no shift happens and the end falls
        // before the start, so no time matches.
        try {
            String[] startTimeStrArr = startTimeStr.split(":");
            String[] endTimeStrArr = stopTimeStr.split(":");
            Calendar startCalendar = Calendar.getInstance();
            Calendar endCalendar = Calendar.getInstance();
            startCalendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(startTimeStrArr[0]));
            startCalendar.set(Calendar.MINUTE, Integer.parseInt(startTimeStrArr[1]));
            startCalendar.set(Calendar.SECOND, 0);

            endCalendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(endTimeStrArr[0]));
            endCalendar.set(Calendar.MINUTE, Integer.parseInt(endTimeStrArr[1]));
            endCalendar.set(Calendar.SECOND, 0);

            // Only the hours are compared. A start hour after the end hour moves the end to
            // tomorrow: "22:0" to "6:30" gives 22:00 today through 06:30 tomorrow, so 23:00
            // matches; before 22:00 the window that began yesterday counts, so 01:00 matches too.
            if (Integer.parseInt(startTimeStrArr[0]) > Integer.parseInt(endTimeStrArr[0])) {
                endCalendar.add(Calendar.DATE, 1);
                if (Calendar.getInstance().before(startCalendar)) {
                    startCalendar.add(Calendar.DATE, -1);
                    endCalendar.add(Calendar.DATE, -1);
                }
            }

            Calendar calendar = Calendar.getInstance();
            LogUtils.e("LockerMessageInfo", TAG + calendar.get(Calendar.HOUR_OF_DAY) + "::" + calendar.get(Calendar.MINUTE));

            // Both ends are inclusive: with "7:0" to "22:0", 12:30 today lies between 07:00:00 and
            // 22:00:00 and returns true.
            if (calendar.getTimeInMillis() >= startCalendar.getTimeInMillis() && calendar.getTimeInMillis() <= endCalendar.getTimeInMillis()) {
                rtnValue = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rtnValue;
    }

    /**
     * Builds the API 18+ notification panel, sets hasNotification from the shared count kept by
     * NotificationMonitorUtils, and keeps it in step through the view's callbacks.
     */
    private void initNotification() {
        notificationView = new NotificationView(getContext());
        notificationView.setTag("noticeView");

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Adds 10 dp of space above and below the notification list, converted to pixels for this
        // screen.
        params.topMargin = TCommUtil.dip2px(getContext(), 10.0f);
        params.bottomMargin = TCommUtil.dip2px(getContext(), 10.0f);
        notificationView.setLayoutParams(params);
        relNotification.addView(notificationView, params);

        // Any count of one or more marks the panel as having content; zero hides it at the next
        // refresh.
        if (NotificationMonitorUtils.mCurrentNotificationsCounts >= 1) {
            hasNotification = true;
            dealTheViewVisibile();
        } else {
            hasNotification = false;
            dealTheViewVisibile();
        }

        notificationView.setNotificationListener(new NotificationView.NotificationListener() {
            @Override
            public void onDeleteNotification() {
                // Each callback re-reads the shared count instead of trusting the event, so a
                // delete leaving one notification keeps the panel shown.
                LogUtils.v(TAG, "LockerMessageView onDeleteNotification:" + NotificationMonitorUtils.mCurrentNotificationsCounts);
                LogUtils.e("LockerMessageInfo", "*******************************01");
                if (NotificationMonitorUtils.mCurrentNotificationsCounts >= 1) {
                    LogUtils.e("LockerMessageInfo", "*******************************02");
                    hasNotification = true;
                    dealTheViewVisibile();
                } else {
                    hasNotification = false;
                    dealTheViewVisibile();
                }
            }

            @Override
            public void onClickNotification() {
                LogUtils.e(TAG, "LockerMessageView onClickNotification:" + NotificationMonitorUtils.mCurrentNotificationsCounts);
                // A tap always asks the host to unlock, whatever the count; only the flag passed
                // to the refresh differs.
                if (NotificationMonitorUtils.mCurrentNotificationsCounts >= 1) {
                    hasNotification = true;
                    if (lockerMeesgaeLisener != null) {
                        lockerMeesgaeLisener.unlockView();
                    }
                    dealTheViewVisibile();
                } else {
                    hasNotification = false;
                    if (lockerMeesgaeLisener != null) {
                        lockerMeesgaeLisener.unlockView();
                    }
                    dealTheViewVisibile();
                }

            }

            @Override
            public void onCameNotification() {
                LogUtils.e(TAG, "LockerMessageView onCameNotification:" + NotificationMonitorUtils.mCurrentNotificationsCounts);

                if (NotificationMonitorUtils.mCurrentNotificationsCounts >= 1) {
                    hasNotification = true;
                    dealTheViewVisibile();
                } else {
                    hasNotification = false;
                    dealTheViewVisibile();
                }
            }
        });
    }

    /**
     * Same flow as initNotification, but the content check uses the size of the accessibility
     * service's current notification list.
     */
    private void initNotificationForAccessibility() {
        notificationForAccView = new NotificationForAccessibilityView(getContext());
        notificationForAccView.setTag("noticeView");

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = TCommUtil.dip2px(getContext(), 10.0f);
        params.bottomMargin = TCommUtil.dip2px(getContext(), 10.0f);
        notificationForAccView.setLayoutParams(params);
        relNotification.addView(notificationForAccView, params);

        // One or more listed notifications mark the panel as having content.
        if (NitificationAccessibilityService.listCurrentNotifications.size() >= 1) {
            hasNotification = true;
            dealTheViewVisibile();
        } else {
            hasNotification = false;
            dealTheViewVisibile();
        }

        notificationForAccView.setNotificationListener(new NotificationForAccessibilityView.NotificationListener() {
            @Override
            public void onDeleteNotification() {
                if (NitificationAccessibilityService.listCurrentNotifications.size() >= 1) {
                    hasNotification = true;
                    dealTheViewVisibile();
                } else {
                    hasNotification = false;
                    dealTheViewVisibile();
                }
            }

            @Override
            public void onClickNotification() {
                // As in the other variant, unlocking is requested on every tap before the panels
                // are refreshed.
                if (NitificationAccessibilityService.listCurrentNotifications.size() >= 1) {
                    hasNotification = true;
                    if (lockerMeesgaeLisener != null) {
                        lockerMeesgaeLisener.unlockView();
                    }
                    dealTheViewVisibile();
                } else {
                    hasNotification = false;
                    if (lockerMeesgaeLisener != null) {
                        lockerMeesgaeLisener.unlockView();
                    }
                    dealTheViewVisibile();
                }

            }

            @Override
            public void onCameNotification() {
                if (NitificationAccessibilityService.listCurrentNotifications.size() >= 1) {
                    hasNotification = true;
                    dealTheViewVisibile();
                } else {
                    hasNotification = false;
                    dealTheViewVisibile();
                }
            }
        });

    }

    /**
     * On API 16+ reports whether the keyguard is secured by a PIN, pattern or password; earlier it
     * reports whether keyguard input restriction is active. Any exception gives false.
     */
    @SuppressLint("NewApi")
    public boolean judegSystemLockScreen() {
        boolean rtnValue = false;
        try {
            KeyguardManager km = (KeyguardManager) getContext().getSystemService(Context.KEYGUARD_SERVICE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                rtnValue = km.isKeyguardSecure();
            } else {
                rtnValue = km.inKeyguardRestrictedInputMode();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rtnValue;
    }

    /**
     * 是否在充电
     *
     * @return
     */
    private boolean inCharge() {
        // Reads the stored battery status; only BATTERY_STATUS_CHARGING or BATTERY_STATUS_FULL
        // count as charging, and the default 0 before any battery broadcast gives false.
        boolean rtnValue = false;
        int status = SharedPreferencesUitl.getUserDefaultInteger(Constants.STATUS, 0);
        if (status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL) {
            rtnValue = true;
        } else {
            rtnValue = false;
        }
        return rtnValue;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            // Unregistering throws if the receiver is not registered. The catch absorbs this.
            getContext().unregisterReceiver(mReceiver);
            // The animate flag is removed from the "sysconfig" preferences so the next battery
            // update falls back to true; if unregistering throws first, this removal is skipped.
            SharedPreferencesUitl.remove(getContext(), "sysconfig", Constants.ANIMATE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
