/*
 * Shows one native ad with a large cover image. The layout comes from the customLayout attribute,
 * or a default page layout. As with the banner view, construction takes a shared AdManager and
 * registers a listener that ignores callbacks whose ad id this view did not request. A matching
 * load fills the title, description, button and cover image and registers the view for
 * interaction. Errors post delayed retries, up to five between loads. Clicks post or send a
 * follow-up request for the same id, throttled to 15 seconds after the last load. pause/resume and
 * destory manage interaction registration, pending callbacks and the listener.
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
import android.view.ViewGroup;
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

public class AdBigImageView extends FrameLayout {
    /**
     * Retries allowed after errors before stopping; reset on each matching load.
     */
    private static final int MAX_RETRY_TIME = 5;
    /**
     * Milliseconds used both as the retry delay and as the click throttle window after a load.
     */
    private static final long MIN_AD_REQUEST_INTERVAL = 15000;

    /**
     * One-element list replaced by each requestAd call; drives re-requests and the id filter in
     * every callback.
     */
    private List<AdRequest> adRequests;
    private View adView, adContainer;
    /**
     * Bottom area whose left, right and bottom padding come from an attribute.
     */
    private ViewGroup bottomLayout;
    private AdManager adManager;
    private AbsNativeAd currentAd;
    /**
     * Stamped when a matching load arrives; onClickAd measures its throttle from here.
     */
    private long lastAdRequestTime;
    private int currentRetryTime = 0;

    private TextView btnAction, tvTitle, tvDesc;
    private ImageView imgAd, imgBig,imgICon;
    private AdListener outListener;

    /**
     * Layout inflated by initView. Package-private and still 0 until the three-argument
     * constructor sets it.
     */
    @LayoutRes int layoutId;

    /**
     * Re-sends the first stored request after an error delay; null is passed to the manager if
     * nothing was requested.
     */
    private Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            AdRequest adRequest = getCurrentAd();
            adManager.requestAd(adRequest);
        }
    };

    /**
     * Follow-up request posted after a click; kept apart from retryRunnable so each can be
     * cancelled on its own.
     */
    private Runnable nextRunnable = new Runnable() {
        @Override
        public void run() {
            AdRequest adRequest = getCurrentAd();
            adManager.requestAd(adRequest);
        }
    };


    public AdBigImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // customLayout must be read before init, because initView inflates layoutId and would
        // otherwise inflate with it still 0.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.AdView);
        // A custom layout must contain ad_container, ad_tv_title, ad_tv_desc, ad_tag and
        // ad_layout_botoom, because intiAttrs dereferences them without null checks.
        layoutId = typedArray.getResourceId(R.styleable.AdView_customLayout, R.layout.view_ad_pager_item);
        typedArray.recycle();
        init();
        intiAttrs(attrs);
    }
    public AdBigImageView(Context context) {
        // Both shorter constructors chain here, so the layout attribute is always read first.
        this(context, null);
    }


    public AdBigImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        initView();
        adManager = AdManager.instance(getContext());
        //注册广告管理器监听
        adManager.addListener(adListener);
    }

    private void initView() {
        // Inflated without attaching, then added, so the layout's own params apply.
        adView = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
        addView(adView);
        getViews();
    }

    private void intiAttrs(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.AdView);
        tvTitle.setTextColor(typedArray.getColor(R.styleable.AdView_titleColor, Color.BLACK));
        tvDesc.setTextColor(typedArray.getColor(R.styleable.AdView_dsecColor, Color.parseColor("#767676")));
        imgAd.setImageResource(typedArray.getResourceId(R.styleable.AdView_adIcon, R.mipmap.ad));
        // Default background is transparent, unlike the banner's frame drawable.
        adContainer.setBackgroundResource(typedArray.getResourceId(R.styleable.AdView_containerBackground, android.R.color.transparent));
        // Example: an attribute of 8px gives padding left 8, top 0, right 8, bottom 8; with no
        // attribute all four are 0.
        int padding = typedArray.getDimensionPixelOffset(R.styleable.AdView_bottomLayoutSlidePadding, 0);
        bottomLayout.setPadding(padding,0,padding,padding);
        typedArray.recycle();
    }

    /**
     * Requires adView to be set; any id missing from a custom layout leaves its field null.
     */
    private void getViews() {
        adContainer = adView.findViewById(R.id.ad_container);
        btnAction = (TextView) adView.findViewById(R.id.ad_btn);
        tvTitle = (TextView) adView.findViewById(R.id.ad_tv_title);
        tvDesc = (TextView) adView.findViewById(R.id.ad_tv_desc);
        imgBig = (ImageView) adView.findViewById(R.id.ad_image_big);
        imgAd = (ImageView) adView.findViewById(R.id.ad_tag);
        bottomLayout = (ViewGroup)adView.findViewById(R.id.ad_layout_botoom);
    }

    /**
     * Replaces the earlier list, so callbacks for ids requested earlier through this view are
     * ignored afterwards; the retry counter is not reset.
     */
    public void requestAd(AdRequest request) {
        adRequests = new ArrayList<>();
        adRequests.add(request);
        adManager.requestAd(request);
    }

    /**
     * Stores an AdRequest built from type and id, while the manager gets the raw values.
     */
    public void requestAd(int type, String id) {
        adRequests = new ArrayList<>();
        adRequests.add(new AdRequest(type, id));
        adManager.requestAd(type, id);
    }

    /**
     * Only the first entry is used; the lists built here always hold one.
     */
    private AdRequest getCurrentAd() {
        if (adRequests == null || adRequests.isEmpty()) {
            return null;
        }
        return adRequests.get(0);
    }



    /**
     * Re-registers the loaded ad; does nothing before a matching load or if the ad reports it is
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
        // Cancels pending requests on detach; the manager listener stays until destory.
        super.onDetachedFromWindow();
        removeCallbacks(retryRunnable);
        removeCallbacks(nextRunnable);
    }

    private boolean canRetry() {
        return currentRetryTime < MAX_RETRY_TIME;
    }

    /**
     * Leaves adManager null, so any later requestAd on this view throws NullPointerException.
     */
    public void destory(){
        adManager.removeListener(adListener);
        removeCallbacks(retryRunnable);
        removeCallbacks(nextRunnable);
        adManager = null;
    }

    /**
     * Created by field initialization before the constructor body, so init can register it.
     */
    private AdListener adListener = new AdListener() {

        @Override
        public void onError(AbsNativeAd ad, Object adError) {

            // Drops errors whose ad id this view never requested.
            if (ad == null || !containsAd(ad)) {
                return;
            }
            // Example: the fifth error leaves currentRetryTime at 5; from then on errors only
            // reach the outer listener until a load resets the count.
            if (canRetry()) {
                currentRetryTime++;
                // Keeps at most one retry pending even when errors come in bursts.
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
            // Stored so pause and resume can act on it.
            currentAd = ad;
            loadAd(ad);
            // A matching load restores the full retry budget.
            currentRetryTime = 0;
            lastAdRequestTime = System.currentTimeMillis();
            //注册广告到adview上
            ad.registerViewForInteraction(AdBigImageView.this);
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
            // Example: a click 3000 ms after a load posts the request 15000 ms after the click; a
            // click 16000 ms after the load requests at once using the ad's own channel type and
            // id.
            if (timeInterval < MIN_AD_REQUEST_INTERVAL) {
                // Each click inside the window restarts the delay instead of stacking requests.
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
     * Matches on id alone; stored requests must have non-null ids, since getId() is dereferenced.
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
     * Clears the children, inflates the provider's layout into adView and looks up the fields in
     * it; a null provider changes nothing.
     */
    private void setAdLayoutProvider(AdViewProvider layoutProvider) {
        if (layoutProvider != null) {
            removeAllViews();
            adView = LayoutInflater.from(getContext()).inflate(layoutProvider.provideAdLayout(),this,false);
            getViews();
        }
    }

    /**
     * Exceptions are swallowed, so a layout missing ad_btn or ad_image_big leaves the ad partly
     * shown instead of crashing.
     */
    private void loadAd(AbsNativeAd ad) {
        try {
            // Clears the previous cover so it doesn't remain when the new ad has no cover URL or
            // its image is still loading.
            imgBig.setImageBitmap(null);
            btnAction.setText(ad.getAdCallToAction());
            tvTitle.setText(ad.getAdTitle());
            tvDesc.setText(ad.getAdBody());
            // Skips null or empty URLs; Picasso loads the cover into imgBig asynchronously.
            if (!TextUtils.isEmpty(ad.getAdCoverImageUrl())) {
                Picasso.with(getContext())
                        .load(ad.getAdCoverImageUrl())
                        .into(imgBig);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Holds one outer listener, replaced by each call; it sees only callbacks that pass the id
     * filter.
     */
    public void setOnAdListener(AdListener listener){
        this.outListener = listener;
    }

    /**
     * Non-static inner class that always returns the banner layout, not layoutId.
     */
    public class AdViewProvider{
        public @LayoutRes int provideAdLayout() {
            return R.layout.view_ad_banner;
        }
    }

}
