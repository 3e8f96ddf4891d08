/*
 * Lock-screen view that shows the clock, the date, the Wi-Fi name, its live transfer rate and
 * recent usage, and the stored results of Wi-Fi checks. Taps are turned into ResultEvents posted
 * on RxBus. Attaching to a window subscribes to RxBus, registers a receiver for screen on/off and
 * battery changes, and starts the one-second clock tick. If Wi-Fi is connected, it also starts a
 * background thread that samples TrafficStats. Detaching undoes each of these, and onStart/onStop
 * drive the clock, the shimmer on the slide-to-unlock text and the lock notice to the game view.
 * The volatile flag isCheckDataChange is the only link between the UI thread and the sampling
 * thread: it is set before the thread starts, and clearing it ends the thread.
 */
package com.brinedor.locker.view;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.brinedor.base.event.ResultEvent;
import com.brinedor.base.event.RxBus;
import com.brinedor.games.two048.AdView;
import com.brinedor.games.view.LockerListener;
import com.brinedor.locker.Util.FontUtils;
import com.brinedor.locker.activity.CameraActivity;
import com.brinedor.locker.Util.LogUtils;
import com.brinedor.locker.Util.TCommUtil;
import com.brinedor.locker.Util.TCommonUtils;
import com.brinedor.locker.common.SharedPreferencesUitl;
import com.brinedor.locker.utils.CommonUtils;
import com.brinedor.locker.utils.TimeUtils;
import com.brinedor.locker.views.BatteryView;
import com.brinedor.locker.views.LockerMessageView;
import com.brinedor.wifi.R;
import com.brinedor.wifi.util.AnalysisUtils;
import com.brinedor.wifi.util.FLog;
import com.brinedor.wifi.util.NetworkUtils;
import com.shimmer.Shimmer;
import com.shimmer.ShimmerTextView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Most fields below are bound by ButterKnife in initView, so they are null until the layout has
 * been inflated and bound in the constructor.
 */
public class LockerMainView extends LockScreenBaseView {

    /**
     * Delay in milliseconds with which updateTime re-posts itself, so the time text refreshes
     * about once a second.
     */
    private static final long UPDATE_TIME_INTERVAL = 1000;
    @BindView(R.id.btn_wallpaper)
    ImageView btn_wallpaper;
    @BindView(R.id.btn_camera)
    ImageView btn_camera;
    @BindView(R.id.tv_slide_unlock)
    ShimmerTextView tvSlideUnlock;
    @BindView(R.id.wifi_container)
    LinearLayout wifi_container;
    @BindView(R.id.wifi_check_btn)
    TextView wifi_check_btn;
    @BindView(R.id.wifi_name)
    TextView wifi_name;
    @BindView(R.id.wifi_down_data)
    TextView wifi_down_data;
    @BindView(R.id.wifi_down_data_unit)
    TextView wifi_down_data_unit;
    @BindView(R.id.wifi_up_data)
    TextView wifi_up_data;
    @BindView(R.id.wifi_up_data_unit)
    TextView wifi_up_data_unit;
    @BindView(R.id.wifi_use_data)
    TextView wifi_use_data;
    @BindView(R.id.wifi_safe_result)
    TextView wifi_safe_result;
    @BindView(R.id.wifi_signal_boost_result)
    TextView wifi_signal_boost_result;
    @BindView(R.id.wifi_signal_boost_result_unit)
    TextView wifi_signal_boost_result_unit;
    @BindView(R.id.wifi_speed_test_result)
    TextView wifi_speed_test_result;
    @BindView(R.id.wifi_speed_test_result_unit)
    TextView wifi_speed_test_result_unit;
    @BindView(R.id.btn_locker_setting)
    ImageView btn_locker_setting;
    @BindView(R.id.img_blur)
    ImageView imgBlur;
    @BindView(R.id.iv_icon_click)
    ImageView iv_icon_click;
    @BindView(R.id.ll_new_tip)
    LinearLayout ll_new_tip;
    @BindView(R.id.icon_new_tip_news)
    ImageView icon_new_tip_news;
    @BindView(R.id.tv_locker_date)
    TextView tvLockerDate;
    @BindView(R.id.tv_locker_time)
    TextView tvLockerTime;
    @BindView(R.id.rl_battery_right_top)
    RelativeLayout rl_battery_right_top;
    @BindView(R.id.rl_lockermessageview)
    RelativeLayout rl_lockermessageview;
    /**
     * Created in initView, dropped by stopAnimation and rebuilt by startAnimation when it is null.
     */
    Shimmer shimmer;
    WifiManager wifiManager;

    /**
     * Set by initAdView. For example, on a 1920 px screen at density 3, dragLineHeight is 180 px
     * and adViewHeight is 1740 px.
     */
    private int screenHeight;
    private int dragLineHeight;
    private int adViewHeight;

    private boolean isNeedAutoShowAd = false;
    boolean lockMessageShowFlag = false;
    /**
     * Read by the wallpaper click, by ACTION_UP in dispatchTouchEvent (which clears it), and by
     * onScroll, which consumes scrolls only while it is true.
     */
    boolean boolTouchAd = false;
    boolean isAdMovingUp = false;
    boolean isAdAnimating = false;
    boolean hasBatteryAdAndViewIsShow = false;
    boolean hasAdViewAd = false;
    /**
     * While true, the wallpaper click returns early and setNoLockerMessageViewsVisible leaves
     * every widget as it is.
     */
    private boolean isLocked = false;
    /**
     * Posted on tvLockerTime by updateTime, which re-posts it on each run, so a single post keeps
     * a one-second loop going until the callback is removed.
     */
    private Runnable updateTimeRunnable =
            new Runnable() {
                public void run() {
                    updateTime();
                }
            };
    /**
     * Receives the messages that the battery branch of the receiver sends 2 s after a status
     * change; the charging message is only logged.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case BATTERY_STATUS_CHARGING:
                    LogUtils.e("LockerMainViewBattery", "BATTERY_STATUS_CHARGING");
                    break;
                case BATTERY_STATUS_FULL:
                    SharedPreferencesUitl.getUserDefaultBool(getContext(), "viewpager_slide_once", false);
                    break;
                default:
                    break;
            }
        }
    };

    private LockerListener lockerListener;

    /**
     * Written from ACTION_BATTERY_CHANGED. Statuses other than charging and not-charging (full,
     * discharging, unknown) leave the previous value in place.
     */
    private int batteryStatus = 0;  // 0:not charging  1:charging

    /**
     * Registered in onAttachedToWindow and unregistered in onDetachedFromWindow, so it only reacts
     * while the view is attached.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            switch (intent.getAction()) {
                case Intent.ACTION_SCREEN_OFF://关屏
                    // Keeps two preference slots of Wi-Fi bytes, computed as all traffic minus
                    // mobile traffic with received and sent bytes summed; -1 means the slot is
                    // empty. The first screen-off fills slot 1 and the second fills slot 2. Every
                    // later screen-off moves slot 2 into slot 1 and writes the new total into slot
                    // 2. For example, totals of 100, 150 and 180 MB leave slot 1 at 150 MB and
                    // slot 2 at 180 MB.
                    if (SharedPreferencesUitl.getUserDefaultLong("wifi_data_change_1", -1) == -1) {
                        SharedPreferencesUitl.setUserDefaultLong("wifi_data_change_1", TrafficStats.getTotalRxBytes() - TrafficStats.getMobileRxBytes() + TrafficStats.getTotalTxBytes() - TrafficStats.getMobileTxBytes());
                    } else {
                        if (SharedPreferencesUitl.getUserDefaultLong("wifi_data_change_2", -1) == -1) {
                            SharedPreferencesUitl.setUserDefaultLong("wifi_data_change_2", TrafficStats.getTotalRxBytes() - TrafficStats.getMobileRxBytes() + TrafficStats.getTotalTxBytes() - TrafficStats.getMobileTxBytes());
                        } else {
                            SharedPreferencesUitl.setUserDefaultLong("wifi_data_change_1", SharedPreferencesUitl.getUserDefaultLong("wifi_data_change_2", -1));
                            SharedPreferencesUitl.setUserDefaultLong("wifi_data_change_2", TrafficStats.getTotalRxBytes() - TrafficStats.getMobileRxBytes() + TrafficStats.getTotalTxBytes() - TrafficStats.getMobileTxBytes());

                        }
                    }

                    break;
                case Intent.ACTION_SCREEN_ON://开屏
                    // With the stored flag false, the tip is shown and nudged by the animation.
                    // With the flag true or unset, it is only shown.
                    boolean isFirstEnter =
                            SharedPreferencesUitl.getUserDefaultBool(getContext(), "viewpager_slide_once", true);
                    if (!isFirstEnter) {
                        ll_new_tip.setVisibility(VISIBLE);
                        getTranslateAnimation(ll_new_tip, 1000);
                    } else {
                        ll_new_tip.setVisibility(VISIBLE);
                    }
                    // Usage is measured from slot 1, so once both slots are filled it covers the
                    // time since the screen-off before the last one.
                    if (SharedPreferencesUitl.getUserDefaultLong("wifi_data_change_1", -1) != -1) {
                        long lastData = SharedPreferencesUitl.getUserDefaultLong("wifi_data_change_1", -1);
                        long currentData = TrafficStats.getTotalRxBytes() - TrafficStats.getMobileRxBytes() + TrafficStats.getTotalTxBytes() - TrafficStats.getMobileTxBytes();
                        // Converts bytes to MiB. For example, a difference of 52,428,800 bytes
                        // gives 50.0, which is shown as "50.00" followed by the label string.
                        float useData = (currentData - lastData) / 1024f / 1024f;
                        if (useData == 0) {
                            wifi_use_data.setVisibility(GONE);
                        } else {
                            // A negative difference, as when the device counters now read below
                            // the stored snapshot, is clamped to 0 and hides the label just like
                            // an exact zero.
                            if (useData < 0) {
                                useData = 0;
                            }
                            if (useData == 0) {
                                wifi_use_data.setVisibility(GONE);
                            } else {
                                wifi_use_data.setVisibility(VISIBLE);
                                wifi_use_data.setText(decimalFormat.format(useData) + getContext().getResources().getString(R.string.wifi_use_data));
                            }
                        }
                    } else {
                        wifi_use_data.setVisibility(GONE);
                    }
                    break;
                case Intent.ACTION_BATTERY_CHANGED: // 充电状态
                    // A missing extra defaults to BATTERY_STATUS_UNKNOWN, which falls to the
                    // default branch and changes nothing.
                    int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
                    switch (status) {
                        case BatteryManager.BATTERY_STATUS_CHARGING://充电
                            batteryStatus = 1;
                            mHandler.sendEmptyMessageDelayed(BATTERY_STATUS_CHARGING, 2000);
                            break;
                        case BatteryManager.BATTERY_STATUS_NOT_CHARGING://未充电
                            batteryStatus = 0;
                            mHandler.sendEmptyMessageDelayed(BATTERY_STATUS_FULL, 2000);
                            break;
                        default:
                            break;
                    }
                    break;
            }

        }
    };
    /**
     * Message codes for mHandler. They are compile-time constants, so mHandler's switch can use
     * them even though it is declared earlier in the class.
     */
    private static final int BATTERY_STATUS_CHARGING = 1;
    private static final int BATTERY_STATUS_FULL = 2;
    private Subscription subscription;
    private boolean isAnimal = false;
    /**
     * Always prints two decimals and at least one integer digit, for example 0.5 as "0.50" and
     * 1234.567 as "1234.57". It is used by the screen-on usage label and the rate labels.
     */
    DecimalFormat decimalFormat = new DecimalFormat("##0.00");

    /**
     * The only constructor that does work; the other two chain here with a null attribute set and
     * style 0.
     */
    public LockerMainView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void setLockerListener(LockerListener lockerListener) {
        this.lockerListener = lockerListener;
    }

    public LockerMainView(Context context) {
        this(context, null);
    }

    public LockerMainView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context) {

        initView(context);

    }

    /**
     * ButterKnife.bind must run right after inflation and before any bound field is touched. The
     * message view is added after binding, because initLockerMessage then calls
     * setUnlockViewVisible over the children.
     */
    private void initView(Context context) {

        inflate(context, R.layout.view_weather_locker, this);
        ButterKnife.bind(this);

        tvLockerTime.setTypeface(FontUtils.getHelveticalLightExtended());
        // Used on attach and on CONNECTED events to read the SSID of the current connection.
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        Drawable drawable = getResources().getDrawable(R.mipmap.icon_slide_arrow);
        if (drawable != null) {
            // setCompoundDrawables draws with the drawable's existing bounds, so the arrow is
            // sized here to 12 by 19 dp first.
            drawable.setBounds(0, 0, CommonUtils.dip2px(context, 12),
                    CommonUtils.dip2px(context, 19));
            tvSlideUnlock.setCompoundDrawables(drawable, null, null, null);
        }

        // Runs once, after the text has a measured width: a width of at least 240 dp, such as 720
        // px at density 3, drops the text size to 13 sp. The listener then removes itself so later
        // layouts do not change the size again.
        tvSlideUnlock.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    public void onGlobalLayout() {
                        int width = tvSlideUnlock.getWidth();
                        if (CommonUtils.px2dip(getContext(), width) >= 240) {
                            tvSlideUnlock.setTextSize(13);
                        }
                        tvSlideUnlock.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
        );
        // Tapping the icon logs two analytics events and asks, over RxBus, for the main app to be
        // opened.
        iv_icon_click.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalysisUtils.logEvent("从锁屏点开壁纸");
                AnalysisUtils.logEvent("点击Icon图标进入应用");
                RxBus.getDefault().post(new ResultEvent(ResultEvent.EVENT_CODE_GO_TO_WEATHER_MAIN_APP));

            }
        });
        btn_camera.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CameraActivity.createNewCameraActivity(getContext(), CameraActivity.camera);
            }
        });

        LogUtils.e("Lokcer_have_showed_news", "" + SharedPreferencesUitl.getUserDefaultInteger("locker_have_showed_news", 0));
        // Below 4 stored displays, the news icon is also shown and the tip is animated. This
        // method reads the counter but does not change it.
        if (SharedPreferencesUitl.getUserDefaultInteger("locker_have_showed_news", 0) < 4) {
            ll_new_tip.setVisibility((VISIBLE));
            icon_new_tip_news.setVisibility(VISIBLE);
            getTranslateAnimation(ll_new_tip, 1000);
        } else {
            ll_new_tip.setVisibility(VISIBLE);
        }


        long time = System.currentTimeMillis();
        final Date dt = new Date(time);
        // Formats with the default locale, for example "Monday,  Mar05", with the two spaces kept.
        // It is set once at construction.
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE,  MMMdd");
        sdf.format(dt);
        tvLockerDate.setText(sdf.format(dt));

        shimmer = new Shimmer();
        BatteryView batteryView = new BatteryView(context);
        // Added in code into the top-right container, whose visibility
        // setNoLockerMessageViewsVisible keeps at GONE.
        rl_battery_right_top.addView(batteryView);
        initLockerMessage();
        initGestureDetector();
        initAdView();

        try {
            // Counts how many times this view has been built. A preference error is printed rather
            // than thrown, so construction still finishes.
            int openCount = SharedPreferencesUitl.getUserDefaultInteger("OpenTLockView", 0);
            openCount++;
            SharedPreferencesUitl.setUserDefaultInteger("OpenTLockView", openCount);

        } catch (Exception err) {
            err.printStackTrace();
        }
        updateSafeCheckResult();
    }

    /**
     * Only the field adViewHeight persists: screen height minus the 60 dp drag line.
     */
    private void initAdView() {
        int screenWidth = TCommonUtils.getScreenWidth(getContext());
        int adViewWidth = screenWidth - TCommonUtils.dip2px(getContext(), 20);
        int adViewHeight = TCommonUtils.dip2px(getContext(), 157) * adViewWidth
                / TCommonUtils.dip2px(getContext(), 300);

        screenHeight = TCommonUtils.getScreenHeight(getContext());
        dragLineHeight = TCommonUtils.dip2px(getContext(), 60);
        this.adViewHeight = (screenHeight - dragLineHeight);
    }


    /**
     * The tag "lockerMessageView" is what setUnlockViewVisible matches to handle this child
     * section by section. The view starts GONE and is shown only through its listener.
     */
    private void initLockerMessage() {
        final LockerMessageView lockerMessageView = new LockerMessageView(getContext());
        lockerMessageView.setTag("lockerMessageView");
        lockerMessageView.setVisibility(GONE);
        lockerMessageView.setTextColorForTFClock(Color.WHITE);
        lockerMessageView.setTextSizeForTFlipClock(80);
        lockerMessageView.setTextColorForTFlipClock(Color.WHITE);
        lockerMessageView.setTextSizeForTFClock(14);
        lockerMessageView.setFormatForYearView("EEEE");
        lockerMessageView.setFormatForWeekView("MMMdd");
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        lockerMessageView.setLayoutParams(layoutParams);
        // hideView and showView keep lockMessageShowFlag, the view's visibility and the other
        // widgets in step. showView does nothing unless the stored "viewpager_slide_once" flag is
        // true, with false as its default.
        lockerMessageView.setLockerMeesgaeLisener(new LockerMessageView.LockerMeesgaeLisener() {
            @Override
            public void hideView() {
                try {
                    lockMessageShowFlag = false;
                    lockerMessageView.setVisibility(GONE);
                    setNoLockerMessageViewsVisible(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void showView() {
                boolean info = SharedPreferencesUitl.getUserDefaultBool(getContext(), "viewpager_slide_once", false);
                if (info) {
                    try {
                        lockMessageShowFlag = true;
                        lockerMessageView.setVisibility(View.VISIBLE);
                        setNoLockerMessageViewsVisible(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void unlockView() {
                TLockerView.adUnlock();
            }

            @Override
            public void hasAdAndBatteryIsShow(boolean hasAdAndBatteryIsShow) {
                // Only records the flag; nothing in this class reads it back.
                LockerMainView.this.hasBatteryAdAndViewIsShow = hasAdAndBatteryIsShow;
            }
        });
        rl_lockermessageview.addView(lockerMessageView);
        // This runs before the first layout pass, so children report a bottom of 0. They are only
        // affected if the screen is shorter than 375 dp.
        setUnlockViewVisible(false,lockMessageShowFlag);
    }

    /**
     * Shows or hides the children that reach into the lower part of the screen.
     *
     * @param visible
     * @param needTransperent when visible, only an AdView child is made opaque
     */
    public void setUnlockViewVisible(Boolean visible, Boolean needTransperent) {
        // The boundary is the screen height minus 375 dp, for example 1920 − 1125 = 795 px at
        // density 3. Only children whose bottom edge lies below that line are changed.
        int count = getChildCount();
        int h = TCommUtil.screenHeight(getContext());
        for (int i = 0; i < count; i++) {

            View v = getChildAt(i);
            if ((v.getBottom() > h - TCommUtil.dip2px(getContext(), 375))) {

                if (v.getTag() != null && v.getTag().equals("lockerMessageView")) {

                    if (v instanceof LockerMessageView) {
                        try {
                            LockerMessageView mv = (LockerMessageView) v;

                            // Each section is tested by its bottom plus 60 dp plus the height of
                            // the time block. For example, a music bottom of 400 px, a time height
                            // of 300 px and 180 px of margin give 880, which is past 795, so that
                            // section's alpha follows visible.
                            int infoHeight = 0;
                            RelativeLayout relTime = mv.getRelTime();
                            if (relTime != null) {
                                infoHeight = relTime.getHeight();
                            }

                            RelativeLayout relMusic = mv.getRelMusic();
                            if (relMusic != null) {
                                if (relMusic.getBottom() + TCommUtil.dip2px(getContext(), 60) + infoHeight > h - TCommUtil.dip2px(getContext(), 375)) {
                                    if (visible)
                                        relMusic.setAlpha(1.0f);
                                    else
                                        relMusic.setAlpha(0.0f);

                                }
                            }


                            RelativeLayout relNotification = mv.getRelNotification();
                            if (relNotification != null) {
                                if (relNotification.getBottom() + TCommUtil.dip2px(getContext(), 60) + infoHeight > h - TCommUtil.dip2px(getContext(), 375)) {
                                    if (visible)
                                        relNotification.setAlpha(1.0f);
                                    else
                                        relNotification.setAlpha(0.0f);
                                }
                            }


                            RelativeLayout relBattery = mv.getRelBattery();
                            if (relBattery != null) {
                                if (relBattery.getBottom() + TCommUtil.dip2px(getContext(), 60) + infoHeight > h - TCommUtil.dip2px(getContext(), 375)) {
                                    if (visible)
                                        relBattery.setAlpha(1.0f);
                                    else
                                        relBattery.setAlpha(0.0f);
                                }
                            }

                        } catch (Exception err) {
                            err.printStackTrace();
                        }
                    }

                } else {
                    // Other children are faded by alpha rather than by visibility, so the layout
                    // keeps their space. When showing with needTransperent, only AdView children
                    // are restored and the rest keep their current alpha.
                    if (visible) {
                        if (needTransperent) {
                            if (v instanceof AdView) {
                                v.setAlpha(1.0f);
                            }
                        } else {
                            v.setAlpha(1.0f);
                        }
                    } else {
                        v.setAlpha(0.0f);
                    }
                }

            }
        }
    }

    /**
     * Removing the pending callback before posting means the calls from onStart and
     * onAttachedToWindow replace the loop instead of starting a second one.
     */
    private void updateTime() {
        // Current Time Locker TF Clock:
        if (tvLockerTime != null) {
            tvLockerTime.setText(TimeUtils.getHourString(System.currentTimeMillis()));
            tvLockerTime.removeCallbacks(updateTimeRunnable);
            tvLockerTime.postDelayed(updateTimeRunnable, UPDATE_TIME_INTERVAL);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        updateTime();
        startAnimation(true);
        ((AdView) findViewById(R.id.view_game_2048)).notifyLock(true);
    }

    /**
     * The shimmer is rebuilt if stopAnimation has dropped it, and each sweep lasts 1500 ms.
     * Passing false makes initAnimator run on the text before start; onStart passes true.
     */
    public void startAnimation(boolean hasObjectAnimator) {
        if (shimmer == null) {
            shimmer = new Shimmer();
        }

        shimmer.setDuration(1500);
        if (!hasObjectAnimator) {
            shimmer.initAnimator(tvSlideUnlock);
        }
        shimmer.start(tvSlideUnlock, hasObjectAnimator);
    }

    /**
     * Setting the shimmer to null makes the next startAnimation build a fresh one.
     */
    public void stopAnimation() {
        if (shimmer != null && tvSlideUnlock != null) {
            shimmer.cancel();
            shimmer = null;
        }
    }

    public ShimmerTextView getShimmerTextView() {
        return tvSlideUnlock;
    }

    /**
     * Mirrors onStart: it stops the clock loop and the shimmer and tells the game view that the
     * screen is no longer locked.
     */
    @Override
    public void onStop() {
        super.onStop();
        removeCallbacks(updateTimeRunnable);
        stopAnimation();
        ((AdView) findViewById(R.id.view_game_2048)).notifyLock(false);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Any earlier subscription is dropped first, so attaching again leaves exactly one
        // subscriber.
        registerEvent();
        // Paired with the unregister in onDetachedFromWindow. ACTION_BATTERY_CHANGED is a sticky
        // broadcast, so registering also delivers the last known battery state without waiting for
        // a change.
        registerReceiver();
        updateTime();
        // Rate sampling starts here only when Wi-Fi is connected on attach, and
        // onDetachedFromWindow ends it. Later connections start it through EVENT_CODE_WIFI_CHANGE.
        if (!isCheckDataChange && NetworkUtils.isWifiConnected(getContext())) {
            isCheckDataChange = true;
            wifiDataChange();
        }
        // The name is filled here only while the text still equals "WiFiName". After that, only
        // CONNECTED events update it.
        if (wifi_name != null && wifi_name.getText().toString().equals("WiFiName")) {
            if (NetworkUtils.isWifiConnected(getContext())) {
                wifi_container.setVisibility(View.VISIBLE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                if (wifiInfo != null) {
                    String ssId = wifiInfo.getSSID();
                    if (ssId != null && !"".equals(ssId)) {
                        // Strips the quotes the SSID comes wrapped in, so "\"Home\"" becomes Home.
                        // The length guard keeps a lone quote character from being cut to an empty
                        // string.
                        if (ssId.startsWith("\"") && ssId.length() > 1) {
                            ssId = ssId.substring(1);
                        }
                        if (ssId.endsWith("\"") && ssId.length() > 1) {
                            ssId = ssId.substring(0, ssId.length() - 1);
                        }
                        wifi_name.setText(ssId);
                        wifi_name.setVisibility(View.VISIBLE);
                        wifi_check_btn.setVisibility(VISIBLE);
                    } else {
                        FLog.e("wifi 断开22");
                    }
                } else {
                    FLog.e("wifi 断开33");
                }
            } else {
                wifi_container.setVisibility(View.GONE);
            }
        }


    }

    /**
     * Static helpers let other code reach this view through RxBus without holding a reference to
     * it. This view's subscriber ignores ROTATE_ANIM through its default branch.
     */
    public static void addViewRateAnim() {
        RxBus.getDefault().post(new ResultEvent(ResultEvent.EVENT_CODE_ROTATE_ANIM));
    }

    /**
     * Sends the visibility value as the event payload, which the subscriber unboxes as an Integer.
     */
    public static void invisiblePowerByWeather(int visilibility) {
        RxBus.getDefault().post(new ResultEvent(ResultEvent.EVENT_CODE_INVISIBLE_POWERBYWEATHER, visilibility));
    }

    private void registerEvent() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        subscription = RxBus.getDefault().toObserverable(ResultEvent.class).subscribe(new Action1<ResultEvent>() {
            @Override
            public void call(ResultEvent resultEvent) {
                switch (resultEvent.event) {
                    // EVENT_CODE_WIFI_CHANGE carries a NetworkInfo. DISCONNECTED hides the Wi-Fi widgets and
                    // stops the sampling thread by clearing its flag. Other states, and a null
                    // payload, change nothing.
                    case ResultEvent.EVENT_CODE_WIFI_CHANGE: // network state changed

                        NetworkInfo networkInfo = (NetworkInfo) resultEvent.obj;
                        if (networkInfo != null && networkInfo.getState().equals(NetworkInfo.State.DISCONNECTED)) {
                            FLog.e("wifi 断开1");
                            wifi_name.setVisibility(GONE);
                            wifi_check_btn.setVisibility(View.GONE);
                            wifi_container.setVisibility(View.GONE);
                            isCheckDataChange = false;
                        } else if (networkInfo != null && networkInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
                            if (!isCheckDataChange) {
                                isCheckDataChange = true;
                                wifiDataChange();
                            }
                            wifi_container.setVisibility(View.VISIBLE);
                            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                            if (wifiInfo != null) {
                                String ssId = wifiInfo.getSSID();
                                if (ssId != null && !"".equals(ssId)) {
                                    if (ssId.startsWith("\"") && ssId.length() > 1) {
                                        ssId = ssId.substring(1);
                                    }
                                    if (ssId.endsWith("\"") && ssId.length() > 1) {
                                        ssId = ssId.substring(0, ssId.length() - 1);
                                    }
                                    wifi_name.setText(ssId);
                                    wifi_name.setVisibility(View.VISIBLE);
                                    wifi_check_btn.setVisibility(VISIBLE);
                                } else {
                                    FLog.e("wifi 断开2");
                                }
                            } else {
                                FLog.e("wifi 断开3");
                            }

                            FLog.e("wifi 连接");
                        }
                        break;
                    case ResultEvent.EVENT_CODE_INVISIBLE_POWERBYWEATHER: // power-by-weather visibility
                        ((Integer) resultEvent.obj).intValue();
                        break;
                    // Sent after a check result is stored, so the labels re-read the preferences.
                    case ResultEvent.EVENT_CODE_SAFE_CHECK_CHANGE:

                        updateSafeCheckResult();

                        break;
                    default:
                        break;
                }

            }
        });

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        removeCallbacks(updateTimeRunnable);
        // Ends the rate sampling thread, which would otherwise outlive the lock screen.
        isCheckDataChange = false;
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; catching it keeps detaching from crashing.
        try {
            if (subscription != null && !subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
            getContext().unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * -1, or a null or blank string for the speed test, means no stored result, and a prompt
     * string is shown instead. Any stored Wi-Fi safety value shows the secure string. Any stored
     * signal value shows "100" with its unit. A stored speed such as "12.5" is shown as it is,
     * with its unit made visible.
     */
    public void updateSafeCheckResult() {
        int currentWIFISafeResult = SharedPreferencesUitl.getUserDefaultInteger("SecurityCheckData_WiFiSafe", -1);
        if (currentWIFISafeResult != -1) {
            wifi_safe_result.setText(R.string.secure);
        } else {
            wifi_safe_result.setText(R.string.wifi_safe);
        }
        int currentWIFISignalBoostResult = SharedPreferencesUitl.getUserDefaultInteger("SecurityCheckData_SignalBoost", -1);
        if (currentWIFISignalBoostResult != -1) {
            wifi_signal_boost_result.setText("100");
            wifi_signal_boost_result_unit.setVisibility(VISIBLE);
        } else {
            wifi_signal_boost_result.setText(R.string.signal_test);
            wifi_signal_boost_result_unit.setVisibility(GONE);
        }
        String currentSpeedTestResult = SharedPreferencesUitl.getUserDefaultString("SecurityCheckData_SpeedTest", null);
        if (currentSpeedTestResult != null && !"".equals(currentSpeedTestResult.trim())) {
            wifi_speed_test_result.setText(currentSpeedTestResult);
            wifi_speed_test_result_unit.setVisibility(VISIBLE);
        } else {
            wifi_speed_test_result.setText(R.string.speed_test);
            wifi_speed_test_result_unit.setVisibility(GONE);
        }
    }

    @Optional
    @OnClick(R.id.btn_locker_setting)
    void onGoSettingClick() {
        RxBus.getDefault().post(new ResultEvent(ResultEvent.EVENT_CODE_GO_TO_LOCKER_SETTING));

    }

    @Optional
    @OnClick(R.id.wifi_check_btn)
    void onGoWiFiCheckClick() {
        RxBus.getDefault().post(new ResultEvent(ResultEvent.EVENT_CODE_GO_TO_WEATHER_MAIN_CHECK_APP));
        AnalysisUtils.logEvent("点击检测按钮进入应用");

    }

    @Optional
    @OnClick(R.id.btn_wallpaper)
    void onBtnWallpaperClick() {
        Log.e("=onBtnWallpaperClick=", "=======boolTouchAd====" + boolTouchAd);
        // Clicks are ignored while an ad drag is in progress or the view is locked.
        if (boolTouchAd || isLocked) {
            return;
        }
        AnalysisUtils.logEvent("点击壁纸按钮进入壁纸页");
        RxBus.getDefault().post(new ResultEvent(ResultEvent.EVENT_CODE_GO_TO_SELELCT_WALLPAPER));

    }

    /**
     * Does nothing while isLocked is true. Showing brings back the Wi-Fi container only if Wi-Fi
     * is connected and clears the blur. Hiding removes the container and applies full blur. Both
     * paths keep the settings button visible and the top-right battery container hidden.
     */
    private void setNoLockerMessageViewsVisible(boolean isVisible) {
        if (!isLocked) {
            if (isVisible) {
                if (NetworkUtils.isWifiConnected(getContext())) {
                    wifi_container.setVisibility(View.VISIBLE);
                }
                btn_locker_setting.setVisibility(View.VISIBLE);
                rl_battery_right_top.setVisibility(View.GONE);
                TLockerView.locker_message_view_blur(0.0f);
            } else {
                wifi_container.setVisibility(View.GONE);
                btn_locker_setting.setVisibility(View.VISIBLE);
                rl_battery_right_top.setVisibility(View.GONE);
                TLockerView.locker_message_view_blur(1.0f);
            }
        }
    }

    private void setGameLockerBottomViewaVisible(boolean isVisible) {
        tvSlideUnlock.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        btn_camera.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        btn_wallpaper.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    private void setGameLockerViewsVisible(boolean isVisible) {

        if (isVisible) {

            if (NetworkUtils.isWifiConnected(getContext())) {
                wifi_container.setVisibility(View.VISIBLE);
            }
            btn_locker_setting.setVisibility(View.VISIBLE);
            rl_battery_right_top.setVisibility(View.GONE);

        } else {
            wifi_container.setVisibility(View.GONE);
            btn_locker_setting.setVisibility(View.VISIBLE);
            rl_battery_right_top.setVisibility(View.GONE);

        }

    }

    private void correctAdView(boolean adMovingUp) {
        if (isAdAnimating) {
        }
    }

    private void showAdViewByDistance(int distanceY) {
        if (isAdAnimating) {
        }
    }

    private void hideAdViewByDistance(int distanceY) {

        if (isAdAnimating) {
        }

    }

    private void moveAdView(float distanceY) {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handledAd = false;

        // Clearing boolTouchAd on ACTION_UP ends a drag, so the next gesture starts with scrolls
        // passing through to the children.
        if (ev != null && ev.getAction() == MotionEvent.ACTION_DOWN) {
        }
        if (ev != null && ev.getAction() == MotionEvent.ACTION_UP) {
            if (boolTouchAd) {
                correctAdView(isAdMovingUp);
                boolTouchAd = false;
            }
        }

        if (ev != null && ev.getAction() == MotionEvent.ACTION_MOVE) {

        }

        if (mGestureDetector != null) {
            try {
                // The gesture detector sees every event first. When it returns true, which happens
                // only for scrolls while boolTouchAd is set, the || short-circuits and children do
                // not receive that event. An exception makes the method report false.
                handledAd = mGestureDetector.onTouchEvent(ev) || super.dispatchTouchEvent(ev);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {

            try {
                handledAd = super.dispatchTouchEvent(ev);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return handledAd;
    }


    /**
     * Created once by initGestureDetector during construction; the null check prevents a second
     * instance.
     */
    GestureDetector mGestureDetector;

    private void initGestureDetector() {
        if (mGestureDetector == null) {
            mGestureDetector = new GestureDetector(getContext(), new MyGestureListener());
        }
    }

    /**
     * Screen on/off broadcasts are delivered only to receivers registered at runtime, which is why
     * this is done on attach instead of being declared statically.
     */
    private void registerReceiver() {

        IntentFilter mScreenOffFilter = new IntentFilter();
        mScreenOffFilter.addAction(Intent.ACTION_SCREEN_OFF);
        mScreenOffFilter.addAction(Intent.ACTION_SCREEN_ON);
        mScreenOffFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        getContext().registerReceiver(receiver, mScreenOffFilter);
    }

    private void getTranslateAnimation(final View ll_new_tip, long duration) {
        // isAnimal is set when the first run starts and is never cleared, so each later call does
        // nothing.
        if (!isAnimal) {
            int width = TCommonUtils.dip2px(getContext(), 42);
            LogUtils.e("TranslateAnimation", width + "");

            // Slides between −21 dp and +21 dp. With REVERSE and 5 repeats, that makes 6
            // one-second passes, about 6 s in all, and fillAfter keeps the final offset.
            TranslateAnimation translateRightAnimation = new TranslateAnimation(-width / 2, +width / 2, 0, 0);
            translateRightAnimation.setDuration(duration);
            translateRightAnimation.setRepeatMode(Animation.REVERSE);
            translateRightAnimation.setFillAfter(true);
            translateRightAnimation.setRepeatCount(5);

            translateRightAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    isAnimal = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // After the slide, translationX moves from 0 to 24 dp and holds there for the
                    // rest of the 1 s animation.
                    ObjectAnimator realObjAnim = ObjectAnimator.ofFloat(ll_new_tip, "translationX", 0, TCommonUtils.dip2px(getContext(), 24), TCommonUtils.dip2px(getContext(), 24), TCommonUtils.dip2px(getContext(), 24));
                    realObjAnim.setDuration(1000);
                    realObjAnim.start();

                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            ll_new_tip.startAnimation(translateRightAnimation);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            //KEYCODE_BACK需要捕获
        }
        // The back key is not consumed here; it goes on to the default handling.
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Created on the thread that builds the view, so runnables posted from the sampling thread run
     * on that thread's looper, where the TextViews can be changed.
     */
    Handler handl = new Handler();
    /**
     * The sampling baselines are written only by the sampling thread.
     */
    private float lastDownRxBytes = 0;
    private float lastUpTxBytes = 0;
    private long lastTime = 0;
    private volatile boolean isCheckDataChange = false;

    /**
     * Each call starts a new thread that resets the baselines to the current totals, then samples
     * about once a second while isCheckDataChange is true. Once the flag is cleared, the thread
     * logs and ends after its current sleep.
     */
    private void wifiDataChange() {


        new Thread(new Runnable() {
            @Override
            public void run() {
                lastTime = System.currentTimeMillis();
                lastDownRxBytes = TrafficStats.getTotalRxBytes();
                lastUpTxBytes = TrafficStats.getTotalTxBytes();
                while (isCheckDataChange) {
                    long currentTime = System.currentTimeMillis();
                    final float downRxBytes = TrafficStats.getTotalRxBytes();
                    final float upTxBytes = TrafficStats.getTotalTxBytes();
                    // Each figure is the rate since the last sample. For example, 512 KiB received
                    // over 1 s gives 524,288 B/s. The first sample can fall in the baseline's
                    // millisecond, so at least 1 ms is counted. TrafficStats totals cover every
                    // interface, mobile included.
                    final float down = (downRxBytes - lastDownRxBytes) / Math.max(1, currentTime - lastTime) * 1000;
                    final float up = (upTxBytes - lastUpTxBytes) / Math.max(1, currentTime - lastTime) * 1000;
                    // This sample is the baseline of the next.
                    lastTime = currentTime;
                    lastDownRxBytes = downRxBytes;
                    lastUpTxBytes = upTxBytes;

                    handl.post(new Runnable() {
                        @Override
                        public void run() {
                            // Rates above 1 MiB/s are shown in MiB, for example 2,097,152 B/s as
                            // "2.00" M. Lower rates are shown in KiB, for example 524,288 B/s as
                            // "512.00" kb/s.
                            if (down > 1024 * 1024) {
                                wifi_down_data.setText(decimalFormat.format(down / (1024f) / 1024f));
                                wifi_down_data_unit.setText("M");
                            } else {
                                wifi_down_data.setText(decimalFormat.format(down / (1024f)));
                                wifi_down_data_unit.setText("kb/s");
                            }
                            if (up > 1024 * 1024) {
                                wifi_up_data.setText(decimalFormat.format(up / (1024) / 1024f));
                                wifi_up_data_unit.setText("M");
                            } else {
                                wifi_up_data.setText(decimalFormat.format(up / (1024f)));
                                wifi_up_data_unit.setText("kb/s");
                            }
                        }
                    });

                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                FLog.e("停止");

            }
        }).start();

    }

    /**
     * The only callback that consumes events is onScroll, and only while boolTouchAd is true;
     * every other callback logs and returns false, so taps and flings reach the children.
     */
    public class MyGestureListener implements GestureDetector.OnGestureListener {
        private static final String TAG = "MyGestureListener";

        @Override
        public boolean onDown(MotionEvent e) {
            Log.v(TAG, "MyGestureListener  MyGestureListener onDown");
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            Log.v(TAG, "MyGestureListener  MyGestureListener onFling:velocityY:" + velocityY + "    velocityX:" + velocityX
                    + "    (e1.getY() - e2.getY():" + (e1.getY() - e2.getY()));
            return false;

        }

        @Override
        public void onLongPress(MotionEvent e) {
            Log.v(TAG, "MyGestureListener  MyGestureListener onLongPress");
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            boolean handledAd = false;
            if (e1 != null && e2 != null) {
                Log.v(TAG, "MyGestureListener distanceX: " + distanceX + "distanceY :" + distanceY);
                Log.v(TAG, "=======MyGestureListener===onScroll==boolTouchAd=" + boolTouchAd);
                if (boolTouchAd) {
                    // GestureDetector reports distanceY as the previous Y minus the current Y, so
                    // a positive value means the finger moved up the screen.
                    isAdMovingUp = distanceY > 0;
                    moveAdView(distanceY);
                    handledAd = true;
                }
            }
            return handledAd;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            Log.v(TAG, "MyGestureListener  MyGestureListener onSingleTapUp");
            return false;
        }

    }

}
