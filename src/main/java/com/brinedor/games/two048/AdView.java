/*
 * Hosts a 2048 game that runs in a WebView inside an inflated layout, beside an ad icon that
 * rotates and passes touches and clicks on to an AdViewTouchListener. The constructor inflates the
 * layout, creates the WebView and wires the icon listeners. The first notifyLock(true) configures
 * the WebView and loads the game, and each notifyLock(true) also makes the bottom container
 * clickable. Detaching destroys the WebView and ends the event subscription. Attaching subscribes
 * again and builds a new WebView. The icon animations share the isAnimal flag, so a new one does
 * not start while another is still running.
 */
package com.brinedor.games.two048;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.duapps.ad.DuNativeAd;
import com.facebook.ads.NativeAd;
import com.brinedor.base.event.ResultEvent;
import com.brinedor.base.event.RxBus;
import com.brinedor.locker.Util.LogUtils;
import com.brinedor.wifi.R;

import java.lang.reflect.Field;

import rx.Subscription;
import rx.functions.Action1;

public class AdView extends FrameLayout {
    private static final String TAG = "AdView";
    private ImageView imgAdIcon;
    private LinearLayout linIcon;//广告图标容器
    private WebView mainWebView;
    private FrameLayout rl_web_container;
    private RelativeLayout rl_bottom;//底部整个容器
    /**
     * Set true when a rotation starts and false when its last stage ends. getRotateForY,
     * getRotateAnimation and getRotateAndAlphaAnim start nothing while it is true.
     * getRotateAndAlphaAnim checks the flag but never sets it.
     */
    private boolean isAnimal = false;
    private int adNum = 0;

    private boolean fbhasReSize = false;
    private boolean bdhasReSize = false;

    boolean hasReSizeAdmobUrl = false;
    boolean hasReSizeAdmobApp = false;

    private boolean isBaiduADOpen = true; // 写死，百度广告总是开启

    private boolean isFacebookAdCome = false;

    private LinearLayout ad2VPDragWallAdView;
    /**
     * The one- and two-argument constructors chain here, so every instance inflates its layout and
     * builds its WebView while it is being constructed.
     */
    public AdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // init view 布局view加载
        initView();
    }

    /**
     * May stay null. Every callback site checks for null first, so with no listener only the icon
     * rotation still happens.
     */
    public void setAdViewTouchListener(AdViewTouchListener listener){
        this.adViewTouchLisener = listener;
    }

    public AdView(Context context) {
        this(context, null);
    }

    public AdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private boolean isInitialized = false;

    /**
     * 初始化视图
     */
    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated with attachToRoot true, so its children become children of this
        // FrameLayout, and the findViewById calls below can find them.
        inflater.inflate(R.layout.game_2048, this, true);

        linIcon = (LinearLayout) findViewById(R.id.lin_ad);
        imgAdIcon = (ImageView) findViewById(R.id.img_icon);

        ad2VPDragWallAdView = (LinearLayout)findViewById(R.id.ad_wall);

        rl_web_container = (FrameLayout) findViewById(R.id.rl_web_container);
        // 底部容器
        rl_bottom = (RelativeLayout) findViewById(R.id.rl_bottom);
        // 创建游戏使用的WebView
        mainWebView = new WebView(getContext().getApplicationContext());
        // The WebView is built on the application context rather than the context this view was
        // created with. It is only added here; initGame configures it and loads the page later.
        rl_web_container.addView(mainWebView);

        // Must come after the lookups, because the listeners are set on linIcon.
        initListener();
    }

    public void showAD(boolean isShowAD){
    }

    public void updateADView(boolean isNeedAutoShowAd){
        Log.e("===showAD====","=======isNeedAutoShowAd=="+isNeedAutoShowAd);
        this.isNeedAutoShowAd = isNeedAutoShowAd;
    }

    private boolean isNeedAutoShowAd = false;

    private AdViewTouchListener adViewTouchLisener;//广告触摸监听者

    // 初始化游戏界面
    private void initGame(){
        // Runs from notifyLock(true) only while isGameInitialized is false. An exception is
        // swallowed before the flag is set, so the next notifyLock(true) tries again.
        try {
            WebSettings settings = mainWebView.getSettings();
            // KITKAT is API 19. From 19 up the WebView draws on a hardware layer, and below that
            // on a software layer.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // 判断当前的sdk版本为4.4以上
                mainWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            } else {
                mainWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
            settings.setDatabaseEnabled(true);
            settings.setAppCacheEnabled(true);
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
            settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
            // The path is the parent of the files directory plus "/databases". For example, a
            // files directory of /data/data/<pkg>/files gives /data/data/<pkg>/databases.
            String databasePath = getContext().getFilesDir().getParentFile().getPath()
                    + "/databases";
            settings.setDatabasePath(databasePath);
            mainWebView.setWebChromeClient(new WebChromeClient());

            // Every navigation is loaded in this same WebView and reported as handled by returning
            // true, so links stay inside the game view instead of opening another app.
            mainWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {

                     view.loadUrl(url);
                    return true;
                }

            });
            mainWebView.loadUrl("file:///android_asset/2048/index.html");
            JSHandler js2048Handler = new JSHandler();
            // Page scripts can reach JSHandler under the name two048. Its methods have empty
            // bodies, so calls from the page have no effect here.
            mainWebView.addJavascriptInterface(js2048Handler, "two048");
            // 设置初始化完成标记
            isGameInitialized = true;
        } catch (Exception e) {
        }
    }

    /**
     * Set on an icon touch-down or click only when more than 30000 ms have passed since the stored
     * value, so it marks the start of a 30 s window, not the latest event. Example: with 0 stored,
     * a touch at 100000 stores 100000. A click at 120000 gives a gap of 20000, so 100000 stays. A
     * touch at 131000 gives 31000, so 131000 is stored.
     */
    long lastTouchOrClickTime = 0;//记录用户最后一次触摸或者点击的时间

    /**
     * In this class, onAdTouch is called on a touch-down on the icon container. onAdLinIconClick
     * is called on an icon click, and on a bottom-container click while locked.
     */
    public interface AdViewTouchListener{
        void onAdTouch(View view);
        void showAd(boolean showAD);
        void onAdClick();
        void onAdLinIconClick();
    }

    private void initListener() {
        linIcon.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (adViewTouchLisener != null) {

                    if(event.getAction() == MotionEvent.ACTION_DOWN){
                        adViewTouchLisener.onAdTouch(v);
                        LogUtils.v(TAG, "AdView    onAdTouch ");
                        long currentTime = System.currentTimeMillis();
                        if(currentTime - lastTouchOrClickTime > 30000L){
                            lastTouchOrClickTime = currentTime;
                        }

                        LogUtils.e("TouchOrClickTIme", "lastTime:"+lastTouchOrClickTime + "currentTIme:"+currentTime + "dealt:"  + (currentTime - lastTouchOrClickTime));
                    }

                }
                // Returning false leaves the event unconsumed, so a tap reaches the click listener
                // below: onAdTouch fires at the touch-down and onAdLinIconClick at the click.
                return false;
            }
        });
        linIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 每次点击图标图标要旋转
                getRotateAnimation(1000);
                // The rotation above starts before this null check, so the icon swings even with
                // no listener, unless another animation is still running.
                if (adViewTouchLisener != null) {
                    adViewTouchLisener.onAdLinIconClick();
                    LogUtils.v(TAG, "AdView    onClick ");

                    long currentTime = System.currentTimeMillis();
                    if(currentTime - lastTouchOrClickTime > 30000L){
                        lastTouchOrClickTime = currentTime;
                    }

                    LogUtils.e("TouchOrClickTIme", "lastTime:"+lastTouchOrClickTime + "currentTIme:"+currentTime + "dealt:"  + (currentTime - lastTouchOrClickTime));

                }

            }
        });

    }

    private Subscription subscription;

    private boolean isGameInitialized = false;

    /**
     * 通知锁屏状态变化
     */
    public void notifyLock(boolean isLock) {
        // true prepares the game if needed, then calls the page's resetMove() and routes
        // bottom-area clicks to onAdLinIconClick. false clears that click handler.
        if (isLock) {
            // 初始化游戏
            if (!isGameInitialized) {
                initGame();
            }
            // 刷新WebView上的游戏界面
            if(mainWebView!=null)
            mainWebView.loadUrl("javascript:resetMove();");
            rl_bottom.setClickable(true);
            // A fresh listener is installed on each locked call and replaces the previous one.
            rl_bottom.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adViewTouchLisener != null) {
                        adViewTouchLisener.onAdLinIconClick();
                    }
                }
            });
        } else {
            // With the listener cleared and clickable off, taps on the bottom area no longer reach
            // the listener.
            rl_bottom.setOnClickListener(null);
            rl_bottom.setClickable(false);
        }
    }


    /**
     * 控制广告转动，固定动画广告逻辑
     */
    public void startAnimaAD() {
        // Exceptions are swallowed silently. startRotateYAnimAD prints its stack trace instead.
        try{
        getRotateAnimation(1000);

        }catch (Exception e){

        }
    }

    public void startRotateYAnimAD(){
        try {
            getRotateForY(1000);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 围绕Y轴旋转
     * @param durance 动画时间
     */
    private void getRotateForY(long durance){
        // One full turn, 0 to 360 degrees about the Y axis, lasts durance ms. A repeat count of 1
        // plays it twice, so a durance of 1000 spins for 2000 ms.
        if (!isAnimal) {

            //第二个参数是动画修改的属性名称，例如透明度修改alpha，平移修改translationY
            //第三个参数，属性变化的值，如果是透明度修改，则是0.0-1.0之间
            ObjectAnimator rotationY = ObjectAnimator.ofFloat(imgAdIcon, "rotationY", 0, 360)
                    .setDuration(durance);

            rotationY.setRepeatCount(1);
            rotationY.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // 动画开始
                    isAnimal = true;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    isAnimal = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }
            });
            rotationY.start();
        }
    }

    private void getRotateAnimation(long durance) {
        if (!isAnimal) {
            // The pivot is the horizontal centre of the top edge, so the container swings like a
            // pendulum. REVERSE with a repeat count of 2 gives three passes: -20 to 20, 20 to -20,
            // then -20 to 20. With a durance of 1000 this lasts 3000 ms and ends at 20 degrees.
            RotateAnimation rotateRightAnimation = new RotateAnimation(-20, 20,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                    0);
            rotateRightAnimation.setDuration(durance);
            rotateRightAnimation.setRepeatMode(Animation.REVERSE);
            // Fill-after holds the 20 degree end pose until the second stage starts from that same
            // angle.
            rotateRightAnimation.setFillAfter(true);
            rotateRightAnimation.setRepeatCount(2);// 0 表示不重复

            // The second stage swings from 20 back to 0 over another durance, so the icon comes to
            // rest upright. For a durance of 1000 the whole sequence lasts 4000 ms.
            final RotateAnimation rotateRightAnimation2 = new RotateAnimation(20,
                    0, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0);
            rotateRightAnimation2.setDuration(durance);
            rotateRightAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    isAnimal = true;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    linIcon.startAnimation(rotateRightAnimation2);
                }
            });
            rotateRightAnimation2.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The flag is cleared only when the settling stage ends, so isAnimal stays
                    // true across both stages.
                    isAnimal = false;
                }
            });
            linIcon.startAnimation(rotateRightAnimation);
        }
    }

    /**
     * Paired with the unsubscribe in onDetachedFromWindow, so each attach holds one subscription.
     * A WebView destroyed on an earlier detach is replaced, and the next notifyLock(true) loads the
     * game into it.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // registerEvent unsubscribes any earlier subscription before it subscribes again.
        registerEvent();
        if (mainWebView == null) {
            mainWebView = new WebView(getContext().getApplicationContext());
            rl_web_container.addView(mainWebView);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The WebView is hidden, emptied, destroyed and dropped, as it must not be used again; the
        // game is set up anew in the one onAttachedToWindow makes.
        try {
            // 关闭WebView，以免产生内存泄漏
            setConfigCallback(null);
            mainWebView.setVisibility(View.GONE);
            mainWebView.removeAllViews();
            mainWebView.destroy();
            rl_web_container.removeView(mainWebView);
            mainWebView = null;
            // Clearing the flag makes the next notifyLock(true) run initGame on the new WebView.
            isGameInitialized = false;

            // 取消事件订阅
            if (subscription != null && !subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解决方案1 ： 反射修改源码
     */
    public void setConfigCallback(WindowManager windowManager) {
        // Walks private fields by type: WebView.mWebViewCore, then mBrowserFrame in that field's
        // type, then the static sConfigCallback. It reads that static value and stores the
        // argument in its mWindowManager field. Where any of these fields is absent,
        // getDeclaredField throws, the exception is ignored and the call does nothing.
        try {
            Field field = WebView.class.getDeclaredField("mWebViewCore");
            field = field.getType().getDeclaredField("mBrowserFrame");
            field = field.getType().getDeclaredField("sConfigCallback");
            field.setAccessible(true);
            Object configCallback = field.get(null);

            // With no callback object there is no window manager reference to replace.
            if (null == configCallback) {
                return;
            }

            field = field.getType().getDeclaredField("mWindowManager");
            field.setAccessible(true);

            field.set(configCallback, windowManager);
        } catch (Exception e) {
        }


    }

    /**
     * 同时旋转和改变透明度
     */
    private void getRotateAndAlphaAnim(long durance) {
        if (!isAnimal) {
            // The turn takes durance/2 while the fade takes the full durance, and playTogether
            // starts both at once. With a durance of 1000, the five alpha keyframes fall at 0,
            // 250, 500, 750 and 1000 ms. The icon is fully transparent at 500 ms, just as the turn
            // finishes, and fully opaque again at 1000 ms.
            ObjectAnimator rotationY = ObjectAnimator
                    .ofFloat(imgAdIcon, "rotationY", 0, 360).setDuration(
                            durance / 2);
            rotationY.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }
            });

            ObjectAnimator alphaAnim = ObjectAnimator
                    .ofFloat(imgAdIcon, "alpha", 1.0f, 0.5f, 0f, 0.5f, 1.0f)
                    .setDuration(durance);
            AnimatorSet rotateAndAlphaAs = new AnimatorSet();
            rotateAndAlphaAs.playTogether(rotationY, alphaAnim);
            rotateAndAlphaAs.start();
        }
    }

    private void inflateAd(final NativeAd nativeAd, View adView, Context context) {
        // The switch has only a default branch, and false is returned so touches are not consumed.
        nativeAd.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    switch (view.getId()){
                        default:
                            break;
                    }
                }
                return false;
            }
        });
        // adView must contain these four ids. A missing one gives null, and the setText calls
        // below would then throw.
        ImageView ad_img_icon = (ImageView) adView.findViewById(R.id.ad_img_icon);
        TextView nativeAdTitle = (TextView) adView.findViewById(R.id.ad_tv_title);
        TextView nativeAdBody = (TextView) adView.findViewById(R.id.ad_tv_desc);
        TextView nativeAdCallToAction = (TextView) adView.findViewById(R.id.ad_btn);
        // Setting the Text.
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        nativeAdCallToAction.setVisibility(View.VISIBLE);
        nativeAdTitle.setText(nativeAd.getAdTitle());
        nativeAdBody.setText(nativeAd.getAdBody());
        // Downloading and setting the ad icon.
        NativeAd.Image adIcon = nativeAd.getAdIcon();
        NativeAd.downloadAndDisplayImage(adIcon, ad_img_icon);
        // Registration hands clicks on adView to the NativeAd, which handles them itself.
        nativeAd.registerViewForInteraction(adView);
    }

    private void inflateAdForDu(final DuNativeAd nativeAd, View adView, Context context) {

        ImageView ad_img_icon = (ImageView) adView.findViewById(R.id.ad_img_icon);
        TextView nativeAdTitle = (TextView) adView.findViewById(R.id.ad_tv_title);
        TextView nativeAdBody = (TextView) adView.findViewById(R.id.ad_tv_desc);
        TextView nativeAdCallToAction = (TextView) adView.findViewById(R.id.ad_btn);
        // Setting the Text.
        nativeAdCallToAction.setText(nativeAd.getCallToAction());
        nativeAdCallToAction.setVisibility(View.VISIBLE);
        nativeAdTitle.setText(nativeAd.getTitle());
        nativeAdBody.setText(nativeAd.getShortDesc());
        // Downloading and setting the ad icon.
        String iconUrl = nativeAd.getIconUrl();
        // Glide loads the icon from its URL with no fade-in, caches both the source and the
        // resized image on disk, and fits it centred in the view.
        Glide.with(context).load(iconUrl).dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).fitCenter().into(ad_img_icon);
        // As in inflateAd, registration lets the DuNativeAd handle clicks on adView.
        nativeAd.registerViewForInteraction(adView);
    }

    /**
     * 事件订阅
     */
    private void registerEvent() {
        // 先取消之前的事务订阅
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }

        // The subscription is kept in the field so onDetachedFromWindow and the next registerEvent
        // can end it. The callback only reads the event code from each ResultEvent.
        subscription = RxBus.getDefault()
                .toObserverable(ResultEvent.class).subscribe(new Action1<ResultEvent>() {
                    @Override
                    public void call(ResultEvent e) {
                        int event = e.event;
                    }
                });
    }
}
