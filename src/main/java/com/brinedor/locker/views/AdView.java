/*
 * Hosts a tappable icon that swings or flips, plus a native ad card filled from either of two ad
 * SDKs: a Facebook load always refills the card, while a DU load fills it only when the shared map
 * is empty. Construction inflates the layouts, wires the icon listeners, picks a random icon image
 * and starts both ad loads. Touching or clicking the icon then reloads the ads at most once per 30
 * seconds. Load callbacks record the shown ad in the static adViewmaps, which every instance
 * shares, and fill the card through the static inflateAd or inflateAdForDu. The swing and the Y
 * flip set the isAnimal flag while they run, so a new animation is ignored meanwhile, and
 * detaching releases both ad objects.
 */
package com.brinedor.locker.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.duapps.ad.AdError;
import com.duapps.ad.DuAdListener;
import com.duapps.ad.DuNativeAd;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.brinedor.locker.Util.LogUtils;
import com.brinedor.locker.view.TLockerView;
import com.brinedor.wifi.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Registered as the Facebook NativeAd listener, so onError, onAdLoaded and onAdClicked below
 * receive Facebook callbacks; DU callbacks go to mListener instead.
 */
public class AdView extends FrameLayout implements AdListener{

    private static final String TAG = "AdView";
    private AdChoicesView adChoicesView;
    private RelativeLayout adView;
    private LinearLayout linIcon;
    private ImageView imgAdIcon;
    /**
     * True while the swing sequence or the Y flip runs; set in their start callbacks, cleared in
     * their end callbacks, and checked by all three animation methods.
     */
    private boolean isAnimal = false;
    private int adNum = 0;
    private boolean fbhasReSize = false, bdhasReSize = false;
    private AdViewTouchLisener adViewTouchLisener;
    /**
     * Non-null only between startTm and stopTm; this null state is what lets startTm create a
     * single timer.
     */
    private Timer mTimer;
    private LinearLayout ad2VPDragWallAdView;
    private Runnable mRunnable;
    //facebook
    private NativeAd nativeAd;
    //baidu
    private DuNativeAd nativeAdForDu;
    //admob
    boolean hasReSizeAdmobUrl = false, hasReSizeAdmobApp = false;

    /**
     * Time in ms of the last reload triggered by a touch or click. Both icon listeners share it,
     * so a press and the click that follows within 30 s reload once. Because it starts at 0, the
     * first touch always reloads.
     */
    long lastTouchOrClickTime  = 0;
    int runableTimes = 0;

    public AdView(Context context) {
        super(context);
        initView();
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void setAdViewTouchLisener(AdViewTouchLisener adViewTouchLisener) {
        this.adViewTouchLisener = adViewTouchLisener;
    }



    /**
     * Called by every constructor. The ad card is inflated with ad2VPDragWallAdView as parent but
     * not attached, so it gets that parent's layout params, and is then added by hand. It is
     * created after loadNativeAd has issued the requests, and onAdLoaded guards its AdChoices step
     * against a null adView.
     */
    private void initView() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.view_ad_locker_one, this, true);
        linIcon = (LinearLayout) findViewById(R.id.lin_ad);
        imgAdIcon = (ImageView) findViewById(R.id.img_icon);
        ad2VPDragWallAdView = (LinearLayout) findViewById(R.id.ad_wall);



        initListener();
        initImgAdIcon();
        loadNativeAd();
        LayoutInflater mInflater = LayoutInflater.from(getContext());
        adView = (RelativeLayout) mInflater.inflate(R.layout.ad_unit_for_battery, ad2VPDragWallAdView, false);
        ad2VPDragWallAdView.addView(adView);


    }

    /**
     * Builds new Facebook and DU ad objects on each call and starts both loads. Because nativeAd
     * is replaced, a late onAdLoaded for an older Facebook object fails the identity check there
     * and is ignored.
     */
    private void loadNativeAd() {
        //facebook
        nativeAd = new NativeAd(getContext(), "YOUR_FACEBOOK_PLACEMENT_ID");

        //baidu
        int  pid = Integer.parseInt("0");
        nativeAdForDu = new DuNativeAd(getContext(),pid,CACHESZIE);
        //facebook
        nativeAd.setAdListener(this);
        nativeAd.loadAd();
        //Baidu
        if(nativeAdForDu != null){
            LogUtils.e("FaceBookNativeAd","DuNativeAd...nativeAdForDu.load()..");
            nativeAdForDu.setMobulaAdListener(mListener);
            nativeAdForDu.load();
        }
        LogUtils.e("FaceBookNativeAd","nativeAd.loadAd(NativeAd.MediaCacheFlag.ALL)");
    }

    /**
     * getRandomIndex returns 0, 1 or 2, so exactly one branch sets the background; the pick can
     * change on each call, for example at the end of the turn in getRotateAndAlphaAnim.
     */
    private void initImgAdIcon() {
        int index = getRandomIndex();
        if (index == 0) {
            imgAdIcon.setBackgroundResource(R.drawable.ad_icon1);
        } else if (index == 1) {
            imgAdIcon.setBackgroundResource(R.drawable.ad_icon2);
        } else if (index == 2) {
            imgAdIcon.setBackgroundResource(R.drawable.ad_icon3);
        }
    }

    /**
     * nextInt(3) yields 0 to 2; if anything throws, 0 is returned, so the first icon is the
     * fallback.
     */
    private int getRandomIndex() {
        int num = 0;
        try {
            num = new Random().nextInt(3);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return num;
    }

    public void registerAdViewForInteraction() {

    }

    /**
     * The touch listener returns false, so the press is not consumed and the click listener still
     * fires on release; both listeners reload only when adViewTouchLisener is set.
     */
    private void initListener() {
        linIcon.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (adViewTouchLisener != null) {

                    // Only the press acts; move and up events pass through. Example: a press at 40
                    // 000 ms after a reload at 5 000 ms gives 35 000 > 30 000, so the ads reload
                    // and the stored time becomes 40 000; a click at 40 500 then gives 500 and
                    // does not reload.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        adViewTouchLisener.onAdTouch(v);
                        LogUtils.v(TAG,"AdView    onAdTouch ");
                        long currentTimeMillis = System.currentTimeMillis();

                        if((currentTimeMillis - lastTouchOrClickTime > 1000 * 30)){
                            loadNativeAd();
                            lastTouchOrClickTime = currentTimeMillis;
                        }
                        LogUtils.e("TouchOrClickTIme","lastTime:" + lastTouchOrClickTime + "currentTIme:" + currentTimeMillis + "dealt:" + (currentTimeMillis - lastTouchOrClickTime));
                    }
                }
                return false;
            }
        });
        linIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The swing runs on every click, even with no listener set, and is ignored if an
                // animation is already running.
                getRotateAnimation(1000);

                if (adViewTouchLisener != null) {

                    adViewTouchLisener.onAdLinIconClick();
                    LogUtils.v(TAG,"AdView    onClick ");

                    long currentTimeMillis = System.currentTimeMillis();

                    if((currentTimeMillis - lastTouchOrClickTime > 1000 * 30 )){
                        loadNativeAd();
                        lastTouchOrClickTime = currentTimeMillis;
                    }
                    LogUtils.e("TouchOrClickTIme","lastTime:" + lastTouchOrClickTime + "currentTIme:" + currentTimeMillis + "dealt:" + (currentTimeMillis - lastTouchOrClickTime));
                }
            }
        });


    }


    /**
     * Public trigger for the swing with 1000 ms legs; any exception is swallowed.
     */
    public void startAnimaAD() {
        try {
            getRotateAnimation(1000);
        } catch (Exception e) {
        }
    }

    /**
     * Public trigger for the Y flip; exceptions are printed and dropped.
     */
    public void startRotateYAnimaAD() {
        try {
            getRotateForY(1000);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Spins imgAdIcon about its vertical axis. Repeat count 1 plays the 0-to-360 turn twice, so
     * time 1000 gives two turns in 2000 ms, with isAnimal held true throughout.
     */
    private void getRotateForY(long time) {
        if (!isAnimal) {
            ObjectAnimator rotateYAnim = ObjectAnimator.ofFloat(imgAdIcon, "rotationY", 0, 360).setDuration(time);

            rotateYAnim.setRepeatCount(1);
            rotateYAnim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    isAnimal = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    isAnimal = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            rotateYAnim.start();
        }
    }

    /**
     * Swings linIcon in two chained animations. The first goes from -20 to 20 degrees and, with
     * REVERSE and repeat count 2, plays three legs (-20 to 20, 20 to -20, -20 to 20). Fill-after
     * holds it at 20 until its end callback starts the second, from 20 back to 0 about the view's
     * top-left corner. With time 1000 the whole swing lasts 4000 ms.
     */
    private void getRotateAnimation(long time) {
        if (!isAnimal) {
            RotateAnimation rotateLeftAnimation = new RotateAnimation(-20, 20, -1, 1, -1, 1);
            rotateLeftAnimation.setDuration(time);
            rotateLeftAnimation.setRepeatMode(Animation.REVERSE);
            rotateLeftAnimation.setFillAfter(true);
            rotateLeftAnimation.setRepeatCount(2);
            final RotateAnimation rotateRightAnimation = new RotateAnimation(20, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
            rotateRightAnimation.setDuration(time);
            rotateLeftAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    isAnimal = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Starting the return leg from this callback means it begins only after all
                    // three swing legs, from the 20 degree pose held by fill-after.
                    linIcon.startAnimation(rotateRightAnimation);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            rotateRightAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Cleared only after the return leg, so isAnimal blocks new animations across
                    // both chained animations.
                    isAnimal = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            linIcon.startAnimation(rotateLeftAnimation);

        }
    }





    /**
     * Host callbacks: onAdTouch on each icon press, onAdLinIconClick on each icon click, and
     * showAd(true) when a Facebook load is accepted.
     */
    public interface AdViewTouchLisener {
        void onAdClick();

        void onAdTouch(View v);

        void onAdLinIconClick();

        void showAd(boolean isShow);
    }

    /**
     * Releases both ad objects when the view leaves the window; the try block keeps an exception
     * from an ad SDK from escaping the detach.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try{
            if(nativeAd != null){
                nativeAd.unregisterView();
                nativeAd.destroy();
            }
            if(nativeAdForDu != null){
                nativeAdForDu.destory();
                nativeAdForDu.clearCache();
                nativeAdForDu.unregisterView();
            }
            LogUtils.e("AdViewOnDetachedFromWindow","onDetachedFromWindow");
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Flips imgAdIcon over time/2 while fading it through 1, 0.5, 0, 0.5, 1 over the full time.
     * The five alpha values are evenly spaced, so alpha reaches 0 at time/2, just as the flip ends
     * and initImgAdIcon swaps in a new random icon; for time 1000 the swap happens at 500 ms while
     * the icon is invisible. This method checks isAnimal but never sets it.
     */
    private void getRotateAndAlphaAnim(long time) {
        if (!isAnimal) {
            ObjectAnimator rotateYAnim = ObjectAnimator.ofFloat(imgAdIcon, "rotationY", 0, 360).setDuration(time / 2);
            rotateYAnim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    initImgAdIcon();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(imgAdIcon, "alpha", 1f, 0.5f, 0f, 0.5f, 1f).setDuration(time);
            AnimatorSet set = new AnimatorSet();
            set.playTogether(rotateYAnim, alphaAnim);
            set.start();
        }
    }

    /**
     * Starts a 30 000 ms fixed-rate refresh whose first tick fires at once; the null check makes
     * repeated calls start only one timer.
     */
    void startTm(){
        if(mTimer == null){
            mTimer = new Timer();
            mTimer.scheduleAtFixedRate(new RefreshTask(), 0, 1000*30);
        }
    }
    /**
     * Cancelling and clearing the field lets a later startTm create a new Timer, since a cancelled
     * Timer cannot schedule again.
     */
    void stopTm(){
        if(mTimer != null){
            mTimer.cancel();
            mTimer = null;
        }
    }

    @Override
    public void onError(Ad ad, com.facebook.ads.AdError adError) {
        LogUtils.e("FaceBookNativeAd", "Ad failed to load: " + adError.getErrorMessage());
    }

    @Override
    public void onAdLoaded(Ad ad) {

        // Ignores callbacks from any NativeAd other than the current one, which loadNativeAd
        // replaces on every reload.
        if (nativeAd == null || nativeAd != ad) {
            return;
        }
        // Every put follows a clear, so the static map holds at most this one ad; a non-empty map
        // also stops later DU loads from refilling the card.
        adViewmaps.clear();
        adViewmaps.put("", nativeAd);

        if (adViewTouchLisener != null) {
            adViewTouchLisener.showAd(true);
        }
        LogUtils.e("FaceBookNativeAd","AdView   onAdLoaded success!!!!!!!!!!!!!!!!!!!!!!!");
        // Unregister last ad
        nativeAd.unregisterView();
        // Add adChoices icon
        if (adChoicesView == null&&adView !=null) {
            // Created once, on the first accepted load, and added as child 0 so the card's other
            // children are drawn after it; later loads keep this view.
            adChoicesView = new AdChoicesView(getContext(), nativeAd, true);
            adView.addView(adChoicesView, 0);
        }

        // inflateAd registers the card for clicks again after the unregisterView above cleared the
        // previous binding.
        inflateAd(nativeAd, adView, getContext());
        // Logs which ad component was touched.
        nativeAd.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Logs on press only, keyed by view id; returning false leaves the touch for the
                // ad SDK.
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
                return false;
            }
        });
    }

    @Override
    public void onAdClicked(Ad ad) {
        LogUtils.e("FaceBookNativeAd", "onAdClicked");
        // A Facebook ad click calls TLockerView.adUnlock, as does a DU click in mListener.
        TLockerView.adUnlock();
    }

    /**
     * Static, so shared by every AdView; the DU load callback reads it to decide whether to fill
     * the card.
     */
    public static Map<String, Ad> adViewmaps = new HashMap<String, Ad>();

    /**
     * Fills the card's title, body, call-to-action and cover image from a loaded Facebook ad, then
     * binds the card for click tracking. adView must contain the ad_image_big, ad_tv_title,
     * ad_tv_desc and ad_btn views; being static, the method touches no instance state.
     */
    public static void inflateAd(NativeAd nativeAd, View adView, Context  context) {


        ImageView adCoverImageView = (ImageView) adView
                .findViewById(R.id.ad_image_big);
        TextView nativeAdTitle = (TextView) adView
                .findViewById(R.id.ad_tv_title);
        TextView nativeAdBody = (TextView) adView
                .findViewById(R.id.ad_tv_desc);
        TextView nativeAdCallToAction = (TextView) adView
                .findViewById(R.id.ad_btn);

        // Setting the Text.
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        nativeAdCallToAction.setVisibility(VISIBLE);
        nativeAdTitle.setText(nativeAd.getAdTitle());
        nativeAdBody.setText(nativeAd.getAdBody());

        // Download and setting the cover image.
        NativeAd.Image adCoverImage = nativeAd.getAdCoverImage();
        NativeAd.downloadAndDisplayImage(adCoverImage, adCoverImageView);

        // Wire up our button so that View clicks are captured.
        nativeAd.registerViewForInteraction(adView);
    }


    /**
     * Same card fill for a DU ad, except that Glide loads the cover image URL, keeping both source
     * and resized images in its disk cache, fitting the image inside the view and skipping the
     * fade-in.
     */
    public static void inflateAdForDu(DuNativeAd nativeAd, View adView, Context context) {
        ImageView adCoverImageView = (ImageView) adView
                .findViewById(R.id.ad_image_big);
        TextView nativeAdTitle = (TextView) adView
                .findViewById(R.id.ad_tv_title);
        TextView nativeAdBody = (TextView) adView
                .findViewById(R.id.ad_tv_desc);
        TextView nativeAdCallToAction = (TextView) adView
                .findViewById(R.id.ad_btn);

        // Setting the Text.
        nativeAdCallToAction.setText(nativeAd.getCallToAction());
        nativeAdCallToAction.setVisibility(VISIBLE);
        nativeAdTitle.setText(nativeAd.getTitle());
        nativeAdBody.setText(nativeAd.getShortDesc());

        // Download and setting the cover image.
        String adCoverImage = nativeAd.getImageUrl();
        Glide.with(context).load(adCoverImage)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .fitCenter()
                .into(adCoverImageView);

        // Wire up our button so that View clicks are captured.
        nativeAd.registerViewForInteraction(adView);
    }


    /**
     * Runs on the Timer's background thread, so it only posts mRunnable to mTmHandler to have the
     * work run on the handler's thread.
     */
    class RefreshTask extends TimerTask{
        @Override
        public void run() {
            mTmHandler.post(mRunnable);
        }
    }

    /**
     * Created during construction, so it posts to the looper of the thread that built the view.
     */
    private Handler mTmHandler = new Handler();



    /**
     * Passed as the third DuNativeAd constructor argument.
     */
    private static final int CACHESZIE = 2;
    //百度广告监听
    DuAdListener mListener = new DuAdListener() {
        @Override
        public void onError(DuNativeAd ad, AdError error) {
            LogUtils.e("AdView","DuNativeAd    onError : " + error.getErrorCode());
        }

        @Override
        public void onClick(DuNativeAd ad) {
            LogUtils.e("AdView","DuNativeAd   onClick : click ad");

            TLockerView.adUnlock();
        }

        @Override
        public void onAdLoaded(DuNativeAd ad) {
            String urlString = "";
            LogUtils.e("AdView","DuNativeAd   onAdLoaded : " + ad.getTitle());
            // Fills the card only while the shared map has no entry under this key. The entry then
            // stored is the current Facebook nativeAd, so after the first DU fill, or after any
            // accepted Facebook load, later DU loads leave the card alone.
            if(adViewmaps.get(urlString) == null){
                AdView.adViewmaps.clear();
                AdView.adViewmaps.put(urlString, nativeAd);
                // nativeAd here is the outer Facebook ad; unregistering it frees the card before
                // the DU ad registers it.
                nativeAd.unregisterView();
                inflateAdForDu(ad, adView, getContext());
            }
        }
    };
}
