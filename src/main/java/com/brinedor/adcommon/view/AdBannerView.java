/*
 * Shows one native ad as a banner. The view inflates its layout, takes a shared AdManager and
 * registers one listener on it during construction. The manager reports loads, errors and clicks
 * for every ad, so each callback first checks the ad's id against the requests this view made and
 * ignores the rest. A matching load fills the title, description, button and icon and registers
 * the view for interaction. An error posts a delayed retry, up to five times between loads. A
 * click posts a follow-up request or sends one at once. resume/pause re-register and unregister
 * the loaded ad, and destory detaches everything.
 */
package com.brinedor.adcommon.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinedor.adcommon.AdListener;
import com.brinedor.adcommon.AdManager;
import com.brinedor.adcommon.R;
import com.brinedor.adcommon.entity.AbsNativeAd;
import com.brinedor.adcommon.request.AdRequest;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告view
 */
public class AdBannerView extends FrameLayout {
    /**
     * Retries allowed after errors; the counter goes back to zero on each matching load, not on
     * requestAd.
     */
    private static final int MAX_RETRY_TIME = 5;
    /**
     * Milliseconds: both the delay before a retry and the minimum time after a load before a click
     * requests a new ad at once.
     */
    private static final long MIN_AD_REQUEST_INTERVAL = 15000;

    /**
     * Holds the requests this view issued; each requestAd call replaces it with a one-element
     * list. It is used to pick what to re-request and to filter manager callbacks by id.
     */
    private List<AdRequest> adRequests;
    private View adView, adContainer;
    private AdManager adManager;
    /**
     * currentAd is the last matching loaded ad, used by resume/pause; lastAdRequestTime is stamped
     * when a load arrives, not when a request is sent.
     */
    private AbsNativeAd currentAd;private long lastAdRequestTime;
    private int currentRetryTime = 0;

    private TextView btnAction, tvTitle, tvDesc;
    private ImageView imgAd, imgIcon;
    private AdListener outListener;


    /**
     * Re-sends the first stored request after an error delay; with no stored request getCurrentAd
     * returns null and null is passed to the manager.
     */
    private Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            AdRequest adRequest = getCurrentAd();
            adManager.requestAd(adRequest);
        }
    };

    /**
     * Same request as retryRunnable but posted after a click; a separate instance lets each be
     * cancelled without cancelling the other.
     */
    private Runnable nextRunnable = new Runnable() {
        @Override
        public void run() {
            AdRequest adRequest = getCurrentAd();
            adManager.requestAd(adRequest);
        }
    };


    public AdBannerView(Context context) {
        this(context, null);
    }

    public AdBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * init must run before intiAttrs, because the attributes are applied to child views that init
     * inflates and looks up.
     */
    public AdBannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
        intiAttrs(attrs);
    }

    private void init() {
        initView();
        adManager = AdManager.instance(getContext());
        //注册广告管理器监听
        adManager.addListener(adListener);
    }

    private void initView() {
        // Inflated with attachToRoot false and then added explicitly, so the layout's own layout
        // params are kept.
        adView = LayoutInflater.from(getContext()).inflate(R.layout.view_ad_banner, this, false);
        addView(adView);
        getViews();
    }

    private void intiAttrs(AttributeSet attrs) {
        // With attrs null (one-argument constructor) every default applies: black title, grey
        // description, default tag image and frame background.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.AdView);
        tvTitle.setTextColor(typedArray.getColor(R.styleable.AdView_titleColor, Color.BLACK));
        tvDesc.setTextColor(typedArray.getColor(R.styleable.AdView_dsecColor, Color.parseColor("#767676")));
        imgAd.setImageResource(typedArray.getResourceId(R.styleable.AdView_adIcon, R.mipmap.ad));
        adContainer.setBackgroundResource(typedArray.getResourceId(R.styleable.AdView_containerBackground, R.drawable.bg_ad_frame));
        typedArray.recycle();
    }

    /**
     * Looks children up inside adView, so adView must be set first; a missing id leaves the field
     * null and intiAttrs then throws.
     */
    private void getViews() {
        adContainer = adView.findViewById(R.id.ad_container);
        btnAction = (TextView) adView.findViewById(R.id.ad_btn);
        tvTitle = (TextView) adView.findViewById(R.id.ad_tv_title);
        tvDesc = (TextView) adView.findViewById(R.id.ad_tv_desc);
        imgIcon = (ImageView) adView.findViewById(R.id.ad_img_icon);
        imgAd = (ImageView) adView.findViewById(R.id.ad_tag);
    }

    /**
     * Replaces the earlier request list, so callbacks for ids requested earlier through this view
     * are ignored from now on.
     */
    public void requestAd(AdRequest request) {
        adRequests = new ArrayList<>();
        adRequests.add(request);
        adManager.requestAd(request);
    }

    /**
     * Same as the overload above, but builds the stored AdRequest from type and id while the
     * manager receives the raw values.
     */
    public void requestAd(int type, String id) {
        adRequests = new ArrayList<>();
        adRequests.add(new AdRequest(type, id));
        adManager.requestAd(type, id);
    }

    /**
     * Only the first entry is ever used; the lists built in this class hold exactly one.
     */
    private AdRequest getCurrentAd() {
        if (adRequests == null || adRequests.isEmpty()) {
            return null;
        }
        return adRequests.get(0);
    }



    /**
     * Pairs with pause; does nothing before the first matching load or while the ad reports it is
     * not loaded.
     */
    public void resume() {
        if (currentAd != null && currentAd.isAdLoaded()) {
            //注册view
            currentAd.registerViewForInteraction(this);
        }

    }

    public void pause() {
        if (currentAd != null && currentAd.isAdLoaded()) {
            //注销view
            currentAd.unregisterView();
        }
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();


    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels pending retry and follow-up requests so they don't fire while detached; the
        // manager listener stays registered until destory.
        super.onDetachedFromWindow();
        removeCallbacks(retryRunnable);
        removeCallbacks(nextRunnable);
    }

    private boolean canRetry() {
        return currentRetryTime < MAX_RETRY_TIME;
    }

    public void destory(){
        // adManager is null afterwards, so requestAd on this view would then throw
        // NullPointerException; call it only when the view is finished.
        adManager.removeListener(adListener);
        removeCallbacks(retryRunnable);
        removeCallbacks(nextRunnable);
        adManager = null;
    }

    /**
     * Field initializers run after super() but before the constructor body, so this listener
     * exists when init registers it.
     */
    private AdListener adListener = new AdListener() {

        @Override
        public void onError(AbsNativeAd ad, Object adError) {

            // Errors for ads this view did not request (by id) are dropped without retry or
            // forwarding.
            if (ad == null || !containsAd(ad)) {
                return;
            }
            // Example: after five errors in a row currentRetryTime is 5, canRetry is false and no
            // retry is posted until a load resets it; the outer listener still gets every error.
            if (canRetry()) {
                currentRetryTime++;
                // Removing first keeps at most one pending retry when errors arrive in bursts.
                removeCallbacks(retryRunnable);
                postDelayed(retryRunnable, MIN_AD_REQUEST_INTERVAL);
            }
            if (outListener != null) {
                outListener.onError(ad, adError);
            }
        }

        @Override
        public void onAdLoaded(AbsNativeAd ad) {
            if (ad == null || !containsAd(ad)) {
                return;
            }
            // Kept so resume/pause can register and unregister the ad later.
            currentAd = ad;
            loadAd(ad);
            currentRetryTime = 0;
            // Start of the throttle window that onClickAd measures against.
            lastAdRequestTime = System.currentTimeMillis();
            //注册广告到adview上
            ad.registerViewForInteraction(AdBannerView.this);
            if (outListener != null) {
                outListener.onAdLoaded(ad);
            }

        }

        @Override
        public void onClickAd(AbsNativeAd ad) {
            if (ad == null || !containsAd(ad)) {
                return;
            }
            //广告点击后加载新的广告
            long timeInterval = System.currentTimeMillis() - lastAdRequestTime;
            // Example: a click 5000 ms after a load is under 15000, so the request is posted 15000
            // ms after the click, 20000 ms after the load, not after the remaining 10000; a click
            // at 20000 ms requests at once with the ad's own channel type and id.
            if (timeInterval < MIN_AD_REQUEST_INTERVAL) {
                // Repeated clicks inside the window restart the wait instead of queueing several
                // requests.
                removeCallbacks(nextRunnable);
                postDelayed(nextRunnable, MIN_AD_REQUEST_INTERVAL);
            } else {
                //立即加载广告
                adManager.requestAd(ad.getAdChannelType(), ad.getId());
            }

            if (outListener != null) {
                outListener.onClickAd(ad);
            }
        }
    };

    /**
     * Matches by id only, ignoring channel type; each stored request needs a non-null id, since
     * getId() is dereferenced.
     */
    private boolean containsAd(AbsNativeAd requestAd) {
        if (adRequests == null || adRequests.isEmpty() || requestAd == null) {
            return false;
        }
        for (AdRequest request : adRequests) {
            if (request.getId().equals(requestAd.getId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Clears the children, inflates the provider's layout into adView and looks up the child
     * fields in it; a null provider changes nothing.
     */
    private void setAdLayoutProvider(AdViewProvider layoutProvider) {
        if (layoutProvider != null) {
            removeAllViews();
            adView = LayoutInflater.from(getContext()).inflate(layoutProvider.provideAdLayout(),this,false);
            getViews();
        }
    }

    /**
     * Any exception while binding is swallowed, which can leave the views partly filled.
     */
    private void loadAd(AbsNativeAd ad) {
        try {
            // Clears the old icon so it doesn't stay on screen when the new ad has no icon URL or
            // its image is still loading.
            imgIcon.setImageBitmap(null);
            btnAction.setText(ad.getAdCallToAction());
            tvTitle.setText(ad.getAdTitle());
            tvDesc.setText(ad.getAdBody());
            // TextUtils.isEmpty covers both null and empty; Picasso then loads the icon
            // asynchronously.
            if (!TextUtils.isEmpty(ad.getAdIconUrl())) {
                Picasso.with(getContext())
                        .load(ad.getAdIconUrl())
                        .into(imgIcon);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Only one outer listener is kept; a later call replaces it and null stops forwarding. It
     * receives only callbacks that pass the id filter.
     */
    public void setOnAdListener(AdListener listener){
        this.outListener = listener;
    }

    /**
     * Inner non-static class, so an instance needs an enclosing view; it provides the banner
     * layout.
     */
    public class AdViewProvider{
        public @LayoutRes
        int provideAdLayout() {
            return R.layout.view_ad_banner;
        }
    }

}
