/*
 * Shows the battery level as two bars and percentage labels, plus charge-stage icons, and swaps a
 * no-ad layout for an ad layout. The view builds itself from saved preferences, and each
 * updateBatteryInfoView call resizes and colours the bars and starts or stops the ad timer through
 * the host's BatteryListener. A broadcast receiver tracks screen and charging state and runs the
 * ad timer only while both are on; RxBus events start or stop it after a two-second delay. Each
 * timer tick reloads a NativeAd and a DuNativeAd into one shared adView, and adBatteryList records
 * which one filled it.
 */
package com.brinedor.locker.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.BatteryManager;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.duapps.ad.AdError;
import com.duapps.ad.DuAdListener;
import com.duapps.ad.DuNativeAd;
import com.duapps.ad.PullRequestController;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.brinedor.base.event.ResultEvent;
import com.brinedor.base.event.RxBus;
import com.brinedor.locker.Util.LogUtils;
import com.brinedor.locker.Util.TCommonUtils;
import com.brinedor.locker.common.Constants;
import com.brinedor.locker.common.SharedPreferencesUitl;
import com.brinedor.locker.view.TLockerView;
import com.brinedor.wifi.R;
import com.brinedor.wifi.util.AnalysisUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import rx.Subscription;

/**
 * The view is its own com.facebook.ads AdListener, so onError, onAdLoaded and onAdClicked below
 * get the NativeAd callbacks, while the DuNativeAd callbacks go to mListener.
 */
public class BatteryView01 extends FrameLayout implements AdListener {

    protected static final String TAG = "BatteryView01";
    private LayoutInflater li;
    private RelativeLayout rl_noad_batteryview;
    private RelativeLayout rl_ad_batteryview;
    private RelativeLayout adView;

    private TextView lblCurrentPower;
    private FrameLayout batteryProcessView;

    private TextView lblCurrentPower_01;
    private FrameLayout batteryProcessView_01;


    private TextView tv_continuous_dis;
    private TextView tv_trickle_dis;
    private ScrollView sv_batteryAd;

    private View v_battery_status_line_01;
    private View v_battery_status_line_02;

    private ImageView iv_battery_stutas_01;
    private ImageView iv_battery_stutas_02;
    private ImageView iv_battery_stutas_03;

    private TextView tv_battery_full;
    private LinearLayout linBatteryAdContent;
    private BatteryListener batteryListener = null;

    /**
     * Full bar heights in dp; updateBatteryInfoView passes them through TCommonUtils.dip2px into
     * baterryNoAdHeight and baterryHeight before each redraw.
     */
    int batteryFullNoAdHeight = 96;
    int batteryFullHeight = 17;

    private float baterryNoAdHeight = 0f;
    private float baterryHeight = 0f;

    /**
     * Kept as a field because getChargeColor reads it instead of taking it as a parameter.
     */
    private boolean inCharge;

    /**
     * Once requestBatterAd sets this, charging updates stop calling startCharge and starting the
     * ad timer; stopping on unplug is unaffected.
     */
    private boolean hasAD = false;
    private boolean fbhasReSize = false;
    private boolean bdhasReSize = false;
    private boolean charghasReSize = false;
    private boolean adLoaded = false;

    private NativeAd nativeAd;
    private DuNativeAd nativeAdForDu;

    private AdChoicesView adChoicesView;
    /**
     * Set when showAdView finds no loaded ad; the next successful load from either network shows
     * the ad layout and clears it.
     */
    private boolean isHaveFailedShowAd = false;
    private boolean receiverRegistered;

    private Subscription subscription;
    /**
     * Held in fields so onDetachedFromWindow can pass the same instances that registerEvent posted
     * to removeCallbacks and cancel pending delayed runs.
     */
    private Runnable startAdTimerRunnable = () -> startAdTimerRunnable();
    private Runnable stopAdTimerRunnable = () -> stopAdTimerRunnable();

    private LinearLayout ad2VPChargingAdView;
    /**
     * Holds at most one entry, because every writer clears it before adding: the Facebook
     * placement string or pid as text, whichever ad last filled adView. Empty means no ad has
     * loaded yet.
     */
    private List<String> adBatteryList = new ArrayList<String>();

    private static final int CACHESZIE = 2;
    /**
     * Built on the thread that constructs the view, so ad loads posted from the Timer's background
     * thread run back on that thread.
     */
    private Handler mTmHandler = new Handler();
    /**
     * Non-null only while the ad timer is scheduled; startAdTimer and stopAdTimer both test it, so
     * repeated calls neither stack timers nor cancel twice.
     */
    private Timer mTimer;
    /**
     * Used as the DuNativeAd id, as the PullRequestController key in stopAdTimer, and as the text
     * stored in adBatteryList when a DuNativeAd wins.
     */
    int pid = Integer.parseInt("16412");


    public void setBatteryListener(BatteryListener batteryListener) {
        this.batteryListener = batteryListener;
    }

    /**
     * Unlike the attribute constructor, this one never calls registerEvent, so subscription stays
     * null and onAttachedToWindow never subscribes such a view to RxBus.
     */
    public BatteryView01(Context context) {
        super(context);
        init();
    }

    public BatteryView01(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        registerEvent();
    }


    private void init() {

        //获取组件布局
        li = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the layout's children become children of this FrameLayout and
        // the findViewById calls below can find them.
        li.inflate(R.layout.view_batteryview01, this, true);

        rl_noad_batteryview = (RelativeLayout) findViewById(R.id.rl_noad_batteryview);
        rl_ad_batteryview = (RelativeLayout) findViewById(R.id.rl_ad_batteryview);

        lblCurrentPower = (TextView) findViewById(R.id.lblCurrentPower);
        tv_continuous_dis = (TextView) findViewById(R.id.tv_continuous_dis);
        tv_trickle_dis = (TextView) findViewById(R.id.tv_trickle_dis);

        lblCurrentPower_01 = (TextView) findViewById(R.id.lblCurrentPower_01);
        batteryProcessView = (FrameLayout) findViewById(R.id.batteryProcessView);
        batteryProcessView_01 = (FrameLayout) findViewById(R.id.batteryProcessView_01);
        linBatteryAdContent = (LinearLayout) findViewById(R.id.lin_battery_ad_content);
        tv_battery_full = (TextView) findViewById(R.id.tv_battery_full);
        sv_batteryAd = (ScrollView) findViewById(R.id.sv_batteryAd);


        iv_battery_stutas_03 = (ImageView) findViewById(R.id.iv_battery_stutas_03);
        iv_battery_stutas_02 = (ImageView) findViewById(R.id.iv_battery_stutas_02);
        iv_battery_stutas_01 = (ImageView) findViewById(R.id.iv_battery_stutas_01);

        v_battery_status_line_01 = findViewById(R.id.v_battery_status_line_01);
        v_battery_status_line_02 = findViewById(R.id.v_battery_status_line_02);
        ad2VPChargingAdView = (LinearLayout) findViewById(R.id.charing_ad);

        // Defaults mean a first run with nothing saved draws a non-charging, 0% battery without
        // animation.
        inCharge = SharedPreferencesUitl.getUserDefaultBool(Constants.INCHARGE, false);
        int chargeLevel = SharedPreferencesUitl.getUserDefaultInteger(Constants.LEVEL, 0);
        boolean chargeAnimate = SharedPreferencesUitl.getUserDefaultBool(Constants.ANIMATE, false);

        // The setter has not run yet, so batteryListener is null here and only the drawing part of
        // updateBatteryInfoView takes effect.
        updateBatteryInfoView(inCharge, chargeLevel, chargeAnimate);
        // The receiver is registered here, when the view is built, unregistered in
        // onDetachedFromWindow and registered again in onAttachedToWindow.
        registerReceiver();

    }

    public void requestBatterAd() {
        hasAD = true;
    }


    /**
     * Reads adBatteryList rather than ad state: with any entry it shows the ad layout, otherwise
     * it falls back to the no-ad layout and arms isHaveFailedShowAd so a later onAdLoaded retries.
     * Exceptions are swallowed.
     */
    public void showAdView() {
        try {
            if (adBatteryList != null && adBatteryList.size() > 0) {
                LogUtils.e("BatteryView01广告", "电池广告存在");
                if (rl_noad_batteryview == null || rl_ad_batteryview == null || linBatteryAdContent == null)
                    return;
                rl_noad_batteryview.setVisibility(INVISIBLE);
                rl_ad_batteryview.setVisibility(VISIBLE);
                linBatteryAdContent.setVisibility(VISIBLE);
            } else {
                LogUtils.e("BatteryView01广告", "电池广告不存在");
                hideAdView();
                isHaveFailedShowAd = true;
            }

        } catch (Exception exception) {

        }
    }

    public void hideAdView() {
        try {
            if (rl_noad_batteryview == null || rl_ad_batteryview == null || linBatteryAdContent == null)
                return;

            // The ad layout goes INVISIBLE, so it keeps its layout space, while the ad content
            // inside goes GONE.
            rl_noad_batteryview.setVisibility(VISIBLE);
            rl_ad_batteryview.setVisibility(INVISIBLE);
            linBatteryAdContent.setVisibility(GONE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void updateBatteryInfoView(boolean inCharge, int level, boolean animate) {
        this.inCharge = inCharge;
        // Every update scrolls the ad ScrollView back to the top.
        setScroolViewToTop();

        // With no listener set, neither branch runs, so the ad timer is then driven only by the
        // receiver and RxBus events.
        if (batteryListener != null && inCharge && !hasAD) {
            batteryListener.startCharge();
            LogUtils.e("startAdTimer", "startAdTimer");
            startAdTimer();
        }
        if (batteryListener != null && !inCharge) {
            batteryListener.stopCharge();
            LogUtils.e("startAdTimer", "stopAdTimer");
            stopAdTimer();
        }
        // Pixel heights are recomputed on every call, before refreshBatteryLevel scales them by
        // level.
        baterryNoAdHeight = TCommonUtils.dip2px(getContext(), batteryFullNoAdHeight);
        baterryHeight = TCommonUtils.dip2px(getContext(), batteryFullHeight);

        refreshBatteryLevel(inCharge, level, animate);
        refreshStep(inCharge, level);
    }

    public void setScroolViewToTop() {
        if (sv_batteryAd != null) {
            sv_batteryAd.scrollTo(0, 0);
        }
    }


    /**
     * Only charging updates change the stage views; when not charging they keep whatever the last
     * charging update set. Tiers are below 30, 30 to 69, 70 to 99, and 100 or more; for example
     * level 50 lights the first line, shows src[3] in the middle icon and keeps the last icon grey
     * at src[9].
     */
    private void refreshStep(boolean incharge, int level) {

        int[] src = {R.drawable.speed_charging, R.drawable.speed_full_charge,
                R.drawable.continuous_uncharge, R.drawable.continuous_charging, R.drawable.continuous_full_charge,
                R.drawable.trickle_uncharge, R.drawable.trickle_charging, R.drawable.trickle_full_charge, R.drawable.continuous_grey, R.drawable.trickle_grey};
        if (incharge) {
            if (level < 30) {
                // Alpha 90 of 255 draws the line and labels dimmed to mark stages not reached yet.
                v_battery_status_line_01.setBackgroundColor(Color.argb(90, 255, 255, 255));
                v_battery_status_line_02.setBackgroundColor(Color.argb(90, 255, 255, 255));
                tv_continuous_dis.setTextColor(Color.argb(90, 255, 255, 255));
                tv_trickle_dis.setTextColor(Color.argb(90, 255, 255, 255));
                iv_battery_stutas_01.setImageResource(src[0]);
                iv_battery_stutas_02.setImageResource(src[8]);
                iv_battery_stutas_03.setImageResource(src[9]);
            }
            else if (level >= 30 && level < 70) {
                v_battery_status_line_01.setBackgroundColor(Color.argb(255, 255, 255, 255));
                v_battery_status_line_02.setBackgroundColor(Color.argb(90, 255, 255, 255));
                tv_continuous_dis.setTextColor(Color.WHITE);
                tv_trickle_dis.setTextColor(Color.argb(90, 255, 255, 255));
                iv_battery_stutas_01.setImageResource(src[1]);
                iv_battery_stutas_02.setImageResource(src[3]);
                iv_battery_stutas_03.setImageResource(src[9]);
            } else if (level >= 70 && level < 100) {
                v_battery_status_line_01.setBackgroundColor(Color.argb(255, 255, 255, 255));
                v_battery_status_line_02.setBackgroundColor(Color.argb(255, 255, 255, 255));
                tv_continuous_dis.setTextColor(Color.WHITE);
                tv_trickle_dis.setTextColor(Color.WHITE);
                iv_battery_stutas_01.setImageResource(src[1]);
                iv_battery_stutas_02.setImageResource(src[4]);
                iv_battery_stutas_03.setImageResource(src[6]);
            } else {
                v_battery_status_line_01.setBackgroundColor(Color.argb(255, 255, 255, 255));
                v_battery_status_line_02.setBackgroundColor(Color.argb(255, 255, 255, 255));
                tv_continuous_dis.setTextColor(Color.WHITE);
                tv_trickle_dis.setTextColor(Color.WHITE);
                iv_battery_stutas_01.setImageResource(src[1]);
                iv_battery_stutas_02.setImageResource(src[4]);
                iv_battery_stutas_03.setImageResource(src[7]);
            }
        }
    }

    /**
     * Uses the inCharge field, set by updateBatteryInfoView just before: not charging gives rgb
     * 83,194,229; charging gives 117,233,94, or 255,33,33 below 20, so charging at 15 draws red
     * and at 20 draws green.
     */
    private int getChargeColor(int level) {
        int color = Color.argb(255, 83, 194, 229);
        if (inCharge) {
            color = Color.argb(255, 117, 233, 94);
            if (level < 20) {
                color = Color.argb(255, 255, 33, 33);
            }
        }
        return color;
    }

    private void refreshBatteryLevel(boolean inCharge, int level, boolean animate) {
        // Bar heights scale linearly with level in float, then are truncated to int below; for
        // example a 300 px full bar at level 45 gives 135 px.
        float noadheight = baterryNoAdHeight * level / 100;
        float height = baterryHeight * level / 100;

        if (animate) {
            batteryProcessView.setVisibility(VISIBLE);
            // Animated bars grow from 0 to the target over 500 ms, even if the bar was already
            // drawn at a height.
            Animation animation = new ExpandAnimation(0, (int) noadheight);
            animation.setDuration(500);
            batteryProcessView.startAnimation(animation);

            Animation animation_01 = new HeightAnimation(0, (int) height);
            animation_01.setDuration(500);
            batteryProcessView_01.startAnimation(animation_01);

            // Clears the saved animate flag so a view rebuilt from preferences draws the level
            // without replaying the animation.
            SharedPreferencesUitl.setUserDefaultBool(Constants.ANIMATE, false);
        } else {
            ViewGroup.LayoutParams lp = batteryProcessView.getLayoutParams();
            lp.height = (int) noadheight;
            batteryProcessView.setLayoutParams(lp);

            ViewGroup.LayoutParams lp_01 = batteryProcessView_01.getLayoutParams();
            lp_01.height = (int) height;
            batteryProcessView_01.setLayoutParams(lp_01);
        }

        batteryProcessView.setBackgroundColor(getChargeColor(level));
        batteryProcessView_01.setBackgroundColor(getChargeColor(level));

        lblCurrentPower.setText(String.format("%d", level) + "%");
        lblCurrentPower_01.setText(String.format("%d", level) + "%");

        // Exact match: only level 100 shows the full label.
        if (level == 100) {
            tv_battery_full.setVisibility(VISIBLE);
        } else {
            tv_battery_full.setVisibility(GONE);
        }
    }


    /**
     * After a detach, registers the receiver again and, for a view that subscribed, the RxBus
     * events. The first attach finds both done by the constructor.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!receiverRegistered) {
            registerReceiver();
        }
        if (subscription != null && subscription.isUnsubscribed()) {
            registerEvent();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            if (nativeAd != null) {
                nativeAd.unregisterView();
                nativeAd.destroy();
            }

            if (nativeAdForDu != null) {
                nativeAdForDu.unregisterView();
                nativeAdForDu.destory();
            }
            // Drops the saved animate flag so the next init reads false.
            SharedPreferencesUitl.remove(getContext(), "sysconfig", Constants.ANIMATE);

            stopAdTimer();
            getContext().unregisterReceiver(receiver);
            receiverRegistered = false;

            if (subscription != null && !subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
            // Stops RxBus-triggered start or stop calls that are still waiting out their
            // two-second delay.
            removeCallbacks(startAdTimerRunnable);
            removeCallbacks(stopAdTimerRunnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets batteryProcessView_01's height on each frame to start plus delta times
     * interpolatedTime; from 0 to 40 px, the half-way frame gives 20 px. willChangeBounds
     * returning true tells the framework the view's layout changes.
     */
    private class HeightAnimation extends Animation {
        private final int mStartHeight;
        private final int mDeltaHeight;        // distance between start and end height

        public HeightAnimation(int startHeight, int endHeight) {
            mStartHeight = startHeight;
            mDeltaHeight = endHeight - startHeight;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            ViewGroup.LayoutParams _lp = batteryProcessView_01.getLayoutParams();
            _lp.height = (int) (mStartHeight + mDeltaHeight * interpolatedTime);
            batteryProcessView_01.setLayoutParams(_lp);
        }

        @Override
        public boolean willChangeBounds() {
            return true;
        }
    }

    /**
     * Same height interpolation as HeightAnimation, applied to batteryProcessView.
     */
    private class ExpandAnimation extends Animation {
        private final int mStartHeight;
        private final int mDeltaHeight;        // distance between start and end height

        public ExpandAnimation(int startHeight, int endHeight) {
            mStartHeight = startHeight;
            mDeltaHeight = endHeight - startHeight;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            ViewGroup.LayoutParams _lp = batteryProcessView.getLayoutParams();
            _lp.height = (int) (mStartHeight + mDeltaHeight * interpolatedTime);
            batteryProcessView.setLayoutParams(_lp);
        }

        @Override
        public boolean willChangeBounds() {
            return true;
        }
    }

    /**
     * Implemented by the host; of its five methods, only startCharge and stopCharge are called
     * from this view.
     */
    public interface BatteryListener {

        void startCharge();

        void stopCharge();

        Drawable setChargeIcon();

        void onAdLoadedSuccess(boolean b);

        void onAdClick();

    }

    /**
     * Unsubscribes any live subscription first so each view holds one RxBus subscription; start
     * and stop events only post a delayed runnable, and the real work runs two seconds later on
     * the view's thread.
     */
    private void registerEvent() {
        if (subscription != null && !subscription.isUnsubscribed())
            subscription.unsubscribe();
        subscription = RxBus.getDefault()
                .toObserverable(ResultEvent.class)
                .subscribe((resultEvent) -> {
                    switch (resultEvent.event) {
                        case ResultEvent.EVENT_CODE_BATTERYVIEW_START_TIME: {
                            LogUtils.e("onPageSelected", "startAdTimer........");
                            postDelayed(startAdTimerRunnable, 2000);
                        }
                        break;
                        case ResultEvent.EVENT_CODE_BATTERYVIEW_STOP_TIME: {
                            LogUtils.e("onPageSelected", "stopAdTimer........");
                            postDelayed(stopAdTimerRunnable, 2000);
                        }
                        break;
                        default:
                            break;
                    }
                });
    }

    /**
     * These methods are the targets of the runnable fields of the same names.
     */
    final void startAdTimerRunnable() {
        startAdTimer();
    }

    final void stopAdTimerRunnable() {
        stopAdTimer();
    }

    /**
     * Both start at 0; the receiver sets them to 1 on screen-on and charging broadcasts, and the
     * ad timer runs only while both are 1.
     */
    private int screenStatus = 0;
    private int batteryStatus = 0;

    /**
     * Starts the ad timer: both networks load an ad now, and again every 30 s until stopAdTimer.
     */
    void startAdTimer() {
        // The null check makes a second call while the timer is running do nothing. The TimerTask
        // runs on the Timer's own thread, so it posts loadBatteryAd to mTmHandler instead of
        // calling it directly.
        if (mTimer == null) {
            mTimer = new Timer();
            mTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    mTmHandler.post(() -> loadBatteryAd());
                }
            }, 1000 * 30, 1000 * 30);
            loadBatteryAd();
        }
    }

    private void loadBatteryAd() {
        // The ad container and both ad objects are created once, on the first load, and reused by
        // each later tick, which only calls the two load methods again.
        if (adView == null) {
            // Inflated with attachToRoot false and then added explicitly, so adView holds the
            // inflated RelativeLayout itself.
            adView = (RelativeLayout) li.inflate(R.layout.ad_unit_for_battery, ad2VPChargingAdView, false);
            ad2VPChargingAdView.addView(adView);
        }
        if (nativeAd == null) {
            nativeAd = new NativeAd(getContext(), "YOUR_FACEBOOK_PLACEMENT_ID");
            nativeAd.setAdListener(this);
        }
        if (nativeAdForDu == null) {
            nativeAdForDu = new DuNativeAd(getContext(), pid, CACHESZIE);
            nativeAdForDu.setMobulaAdListener(mListener);
        }
        nativeAd.loadAd();
        nativeAdForDu.load();
    }

    /**
     * 关闭广告展示定时器以及释放广告资源
     */
    void stopAdTimer() {
        // Cleanup of the DuNativeAd cache and its PullRequestController entry under pid runs only
        // when a timer was running; the NativeAd objects and adView are kept for the next start.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
            if (nativeAdForDu != null){
                nativeAdForDu.clearCache();
                PullRequestController
                        .getInstance(getContext())
                        .getPullController(pid, pid)
                        .destroy();
                PullRequestController
                        .getInstance(getContext())
                        .remove(pid);
            }
        }
    }


    @Override
    public void onError(Ad ad, com.facebook.ads.AdError adError) {
        nativeAd.unregisterView();
        LogUtils.e("FaceBookNativeAd", "Ad failed to load: " + adError.getErrorMessage());
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Ignores callbacks from any Ad instance other than the current nativeAd.
        if (nativeAd == null || nativeAd != ad) {
            return;
        }
        // Recording the Facebook placement here is what makes mListener's onAdLoaded skip later
        // DuNativeAd results.
        adBatteryList.clear();
        adBatteryList.add("YOUR_FACEBOOK_PLACEMENT_ID");
        LogUtils.e("FaceBookNativeAd", "onAdLoaded success!!!!!!!!!!!!!!!!!!!!!!!");
        //充电时使用大图view广告样式
        nativeAd.unregisterView();
        // The AdChoicesView is created once and placed at child index 0 of adView; later loads
        // reuse it.
        if (adChoicesView == null && adView != null) {
            adChoicesView = new AdChoicesView(getContext(), nativeAd, true);
            adView.addView(adChoicesView, 0);
        }
        inflateAd(nativeAd, adView, getContext());

        // Set a listener to get notified on changes or when the user interact with the ad.
        nativeAd.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    switch (view.getId()) {
                        case R.id.native_ad_call_to_action:
                            LogUtils.e("FaceBookNativeAd", "Call to action button clicked");
                            break;
                        default:
                            LogUtils.e("FaceBookNativeAd", "Other ad component clicked");
                            break;
                    }
                }
                // Returning false only logs the touch and lets normal touch and click handling
                // continue.
                return false;
            }
        });
        // Only a showAdView call that earlier found no ad makes this load switch the layout;
        // otherwise the ad waits for the next showAdView.
        if (isHaveFailedShowAd) {
            showAdView();
            isHaveFailedShowAd = false;
        }
    }

    @Override
    public void onAdClicked(Ad ad) {
        LogUtils.e("FaceBookNativeAd", "onAdClicked");
        //锁屏解锁
        TLockerView.adUnlock();

    }

    /**
     * Static: fills the call-to-action, title, body and cover image views of adView from the
     * loaded NativeAd, then registers adView so its taps count as ad clicks.
     */
    public static void inflateAd(NativeAd nativeAd, View adView, Context context) {
        // Create native UI using the ad metadata.
        ImageView adCoverImageView = (ImageView) adView.findViewById(R.id.ad_image_big);
        TextView nativeAdTitle = (TextView) adView.findViewById(R.id.ad_tv_title);
        TextView nativeAdBody = (TextView) adView.findViewById(R.id.ad_tv_desc);
        TextView nativeAdCallToAction = (TextView) adView.findViewById(R.id.ad_btn);

        // Set the Text.
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        nativeAdCallToAction.setVisibility(View.VISIBLE);
        nativeAdTitle.setText(nativeAd.getAdTitle());
        nativeAdBody.setText(nativeAd.getAdBody());

        // Download and display the cover image.
        NativeAd.Image adCoverImage = nativeAd.getAdCoverImage();
        NativeAd.downloadAndDisplayImage(adCoverImage, adCoverImageView);

        nativeAd.getAdCoverImage();

        // Register the ad view to listen for clicks.
        nativeAd.registerViewForInteraction(adView);

    }

    // 适用百度联盟大图广告  --- 充电时使用
    public static void inflateAdForDu(DuNativeAd nativeAd, View adView, Context context) {

        // Create native UI using the ad metadata.
        ImageView adCoverImageView = (ImageView) adView.findViewById(R.id.ad_image_big);
        // Uses the same view ids as inflateAd, so both networks fill the one shared adView layout.
        TextView nativeAdTitle = (TextView) adView.findViewById(R.id.ad_tv_title);
        TextView nativeAdBody = (TextView) adView.findViewById(R.id.ad_tv_desc);
        TextView nativeAdCallToAction = (TextView) adView.findViewById(R.id.ad_btn);

        // Set the Text.
        nativeAdCallToAction.setText(nativeAd.getCallToAction());
        nativeAdCallToAction.setVisibility(View.VISIBLE);
        nativeAdTitle.setText(nativeAd.getTitle());
        nativeAdBody.setText(nativeAd.getShortDesc());

        // Download and display the cover image.
        String adCoverImage = nativeAd.getImageUrl();
        // Glide loads the cover from the ad's image URL, caches it on disk, skips the fade-in and
        // scales it to fit inside the image view.
        Glide.with(context).load(adCoverImage)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .fitCenter()
                .into(adCoverImageView);

        // Register the ad view to listen for clicks.
        nativeAd.registerViewForInteraction(adView);

    }

    /**
     * Every broadcast, including the alarm action that no case handles, ends by re-checking both
     * status fields, so the timer is started or stopped on each delivery.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case Intent.ACTION_SCREEN_OFF:
                    // 锁屏
                    LogUtils.e(TAG, ">>>>>>>>>>>>>>>>>ACTION_SCREEN_OFF");
                    screenStatus = 0;
                    break;
                case Intent.ACTION_SCREEN_ON:
                    // 开屏
                    LogUtils.e(TAG, ">>>>>>>>>>>>>>>>>ACTION_SCREEN_ON");
                    screenStatus = 1;
                    break;
                case Intent.ACTION_BATTERY_CHANGED:
                    // Statuses other than charging and not charging leave batteryStatus at its
                    // last value.
                    int current = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
                    switch (current) {
                        case BatteryManager.BATTERY_STATUS_CHARGING:
                            // 充电中
                            LogUtils.e(BatteryManager.class.getSimpleName(), "BATTERY_STATUS_CHARGING");
                            batteryStatus = 1;
                            // Clears the static AdView.adViewmaps on every charging broadcast, not
                            // only when charging begins.
                            if (AdView.adViewmaps != null) {
                                AdView.adViewmaps.clear();
                            }
                            break;
                        case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                            // 断开充电
                            LogUtils.e(BatteryManager.class.getSimpleName(), "BATTERY_STATUS_NOT_CHARGING");
                            batteryStatus = 0;
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }

            // Repeated broadcasts are harmless because startAdTimer and stopAdTimer do nothing
            // when already in the wanted state; a sticky battery broadcast alone cannot start the
            // timer while screenStatus is still 0.
            if (batteryStatus == 1 && screenStatus == 1) {
                // 满足充电，并且屏幕亮起
               startAdTimer();
            } else {
                stopAdTimer();
            }
        }
    };

    /**
     * Registered on the view's Context and tracked by receiverRegistered, so onAttachedToWindow
     * re-registers only after onDetachedFromWindow has unregistered.
     */
    private void registerReceiver() {
        IntentFilter intent = new IntentFilter();
        intent.addAction("com.android.alarmclock.ALARM_ALERT");/* 闹铃时间到 */
        intent.addAction(Intent.ACTION_SCREEN_OFF);
        intent.addAction(Intent.ACTION_SCREEN_ON);
        intent.addAction(Intent.ACTION_BATTERY_CHANGED);
        getContext().registerReceiver(this.receiver, intent);
        receiverRegistered = true;
    }

    // 适用百度联盟大图广告  --- 充电时使用
    DuAdListener mListener = new DuAdListener() {

        @Override
        public void onError(DuNativeAd ad, AdError error) {
            LogUtils.e(TAG, "onError : " + error.getErrorCode() );
        }

        @Override
        public void onClick(DuNativeAd ad) {
            LogUtils.e(TAG, "onClick : click ad"  );
            //锁屏解锁
            TLockerView.adUnlock();
            AnalysisUtils.logEvent("百度广告点击");
        }

        @Override
        public void onAdLoaded(DuNativeAd ad) {
            // Only used when adBatteryList lacks the Facebook placement; it then records pid as
            // text, unbinds the NativeAd from adView, and fills adView from this DuNativeAd
            // instead.
            LogUtils.e(TAG,  "onAdLoaded : " + ad.getTitle() );

            nativeAdForDu.unregisterView();
            //Facebook广告优先于百度广告
            if (!adBatteryList.contains("YOUR_FACEBOOK_PLACEMENT_ID")) {
                adBatteryList.clear();
                adBatteryList.add(String.valueOf(pid));
                nativeAd.unregisterView();
                AnalysisUtils.logEvent("百度广告展示");
                inflateAdForDu(ad, adView, getContext());

                // As with the Facebook load, this switches to the ad layout only if an earlier
                // showAdView found nothing to show.
                if (isHaveFailedShowAd) {
                    showAdView();
                    isHaveFailedShowAd = false;
                }
            }
        }

    };

}
