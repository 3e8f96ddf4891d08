/*
 * Shows loaded ads as pages that scroll on their own once there are two or more, and keeps itself
 * hidden until the first ad arrives. Requests go straight to the AdManager. adListener accepts
 * every load the manager reports: it replaces any held ad with the same id, appends the new ad to
 * data, and builds a new adapter over that shared list. Errors schedule a retry of the failed ad
 * after 30 seconds, until five retries have been counted. Call resume and pause with the host's
 * lifecycle and destory when done; detaching from the window also cancels a pending retry.
 */
package com.brinedor.adcommon.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brinedor.adcommon.AdListener;
import com.brinedor.adcommon.AdManager;
import com.brinedor.adcommon.R;
import com.brinedor.adcommon.entity.AbsNativeAd;
import com.brinedor.adcommon.request.AdRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AutoAdViewPager extends FrameLayout {

    private AutoScrollViewPager viewPager;
    private AdViewPagerAdapter adapter;
    private AdManager adManager;
    /**
     * Ads in page order, shared with whichever adapter is current.
     */
    private List<AbsNativeAd> data = new ArrayList<>();
    private static final int DEFAUL_SELECTED_CIRCLE_COLOR = 0xffffffff;
    private static final int DEFAUL_NORMAL_CIRCLE_COLOR = 0x7affffff;
    /**
     * The ad that tryAdRunnable requests again; only the latest failed ad is kept.
     */
    private AbsNativeAd retryAd;
    /**
     * Retries counted against retryAd; set back to 0 when that ad loads.
     */
    private int currentRetryTime = 0;
    private static final int MAX_RETRY_TIEM = 5;
    private static final long RETRY_AD_DELAY = 30000;


    public AutoAdViewPager(Context context) {
        this(context, null);
    }

    public AutoAdViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoAdViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        setVisibility(GONE);
    }

    /**
     * A retry is counted only when nothing is pending or the same ad fails again; a different ad
     * takes over retryAd without changing the count. Example: ad X fails three times, so the count
     * is 3; ad Y then fails, the count stays 3, and Y is retried. Each call posts its own delayed
     * run, and each run requests whatever retryAd is at that time.
     */
    private void retryAd(AbsNativeAd ad) {
        if (retryAd == null || retryAd.getId().equals(ad.getId())) {
            currentRetryTime += 1;
        }
        this.retryAd = ad;
        postDelayed(tryAdRunnable, RETRY_AD_DELAY);
    }

    private Runnable tryAdRunnable = new Runnable() {

        @Override
        public void run() {
            // Goes through requestAd, so the result comes back to adListener like any other load.
            if (retryAd != null) {
                requestAd(retryAd.getAdChannelType(), retryAd.getId());
            }
        }
    };


    private void startAutScrollViewAd() {
        // With one ad there is nothing to scroll to, so auto-scroll starts only at two.
        if (data != null && data.size() >= 2) {
            viewPager.startAutoScroll();
        }
    }

    private void initAd(String configureJson) {
        this.adManager.initConfig(configureJson);
    }

    public void requestAds(List<AdRequest> requests) {
        // No list of requests is kept here, so every ad the manager reports is accepted.
        adManager.requestAdList(requests);
    }

    public void requestAd(AdRequest request) {
        adManager.requestAd(request);
    }

    public void requestAd(int adChannelType, String adPlacementId) {
        adManager.requestAd(adChannelType, adPlacementId);
    }

    private void initView(Context context) {
        // Inflation has to come before findViewById. The first adapter is created over the still
        // empty data list.
        inflate(context, R.layout.view_auto_ad_pager, this);
        adManager = AdManager.instance(context);
        viewPager = (AutoScrollViewPager) findViewById(R.id.view_pager);
        adapter = new AdViewPagerAdapter(viewPager);
        // adListener is already set here, because field initializers run before the constructor
        // body that calls initView.
        adManager.addListener(this.adListener);
    }

    private AdListener adListener = new AdListener() {
        @Override
        public void onError(AbsNativeAd ad, Object adError) {
            // Errors arriving once five retries have been counted are not retried, nor is an
            // error with no ad (a channel that is not set up), as there is nothing to request.
            if (ad != null && currentRetryTime < MAX_RETRY_TIEM) {
                retryAd(ad);
            }
        }

        @Override
        public void onAdLoaded(AbsNativeAd ad) {
            // A successful load of the ad being retried clears the count, so later failures get a
            // fresh five retries.
            if (retryAd != null && retryAd.getId().equals(ad.getId())) {
                currentRetryTime = 0;
            }
            if (ad != null && data != null) {
                // Example: data [A, B] and a reloaded ad with A's id gives [B, A']; an ad with a
                // new id is simply appended, with no limit on the count. A new adapter then resets
                // the page cache and rebinds the pager.
                for (AbsNativeAd nativeAd : data) {
                    if (nativeAd.getId().equals(ad.getId())) {
                        data.remove(nativeAd);
                        break;
                    }
                }
                data.add(ad);
                setVisibility(VISIBLE);
                adapter = new AdViewPagerAdapter(viewPager);
                startAutScrollViewAd();
            }
        }

        @Override
        public void onClickAd(AbsNativeAd ad) {
            // The clicked ad is dropped, the pages are rebuilt, a replacement is requested with
            // the same channel type and id, and scrolling stops. Scrolling starts again when the
            // replacement loads through onAdLoaded, if two or more ads are held.
            if (data != null && ad != null) {
                for (AbsNativeAd nativeAd : data) {
                    if (nativeAd.getId().equals(ad.getId())) {
                        data.remove(ad);
                        adapter = new AdViewPagerAdapter(viewPager);
                        adManager.requestAd(ad.getAdChannelType(), ad.getId());
                        viewPager.stopAutoScroll();
                        break;
                    }
                }
            }
        }
    };


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops a pending retry so it cannot fire after the view has left the window.
        removeCallbacks(tryAdRunnable);
    }

    public void resume() {
        // Rebinds the visible ad, then restarts scrolling if two or more ads are held.
        adapter.resume();
        startAutScrollViewAd();
    }

    public void pause() {
        adapter.stop();
        viewPager.stopAutoScroll();
    }

    public void destory() {
        // Unregisters from the manager and cancels the retry before adManager is cleared; no
        // request method may be called afterwards.
        adManager.removeListener(this.adListener);
        adapter.stop();
        removeCallbacks(tryAdRunnable);
        adManager = null;
    }

    /**
     * 自动滚动焦点图适配器
     */
    private class AdViewPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
        private int currentPosition = 0;
        public static final int INVAILDED_POSITION = -1;
        /**
         * Page views keyed by position; each adapter instance comes with its own empty cache.
         */
        protected SparseArray<AdWallView> viewArray;

        private AdViewPagerAdapter(ViewPager viewPager) {
            // Each new adapter shows the outer data list and starts an empty view cache.
            viewArray = new SparseArray<>();
            viewPager.setAdapter(this);
            viewPager.addOnPageChangeListener(this);
        }

        @Override
        public int getCount() {
            return data == null ? 0 : data.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = viewArray.get(position);
            if (view != null) {
                viewArray.remove(position);
                container.removeView(view);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Reuses the cached view for this position if there is one, but always rebinds it to
            // the ad now at that index.
            AdWallView view = viewArray.get(position);
            if (view == null) {
                view = getAdView(position);
                viewArray.put(position, view);
            }
            container.addView(view);
            view.loadViewWithAd(data.get(position));
            return view;
        }

        @Override
        public int getItemPosition(Object object) {
            // With no ads, POSITION_NONE makes the pager drop every page; otherwise the default
            // keeps the existing pages.
            return (data == null || data.isEmpty()) ? POSITION_NONE : super.getItemPosition(object);
        }

        @Override
        public void startUpdate(ViewGroup container) {
            super.startUpdate(container);
        }

        public void addAd(AbsNativeAd ad) {
            if (ad != null) {
                // An ad whose channel type is already held replaces the old one in place. A new
                // type is added only while fewer than two ads are held, and then data is sorted by
                // AbsNativeAd's own ordering.
                int index = getIndexByAdType(ad.getAdChannelType());
                if (index >= 0) {
                    replaceAd(ad, index);
                } else {
                    if (data.size() < 2) {
                        data.add(ad);
                        setVisibility(VISIBLE);
                        Collections.sort(data);
                        notifyDataSetChanged();
                    }
                }
            }
        }

        public void removeAd(AbsNativeAd ad) {
            if (data != null) {
                if (data.contains(ad)) {
                    data.remove(ad);
                    notifyDataSetChanged();
                }
                if (data.isEmpty()) {
                    setVisibility(GONE);
                }
            }
        }

        public void replaceAd(AbsNativeAd replaceAd, int position) {
            if (data != null && replaceAd != null) {
                // Example: with [A, B] and index 0, A is removed and unregistered and the new ad
                // is inserted at 0. With index 1, B is removed; size 1 is not greater than 1, so
                // the new ad is appended.
                AbsNativeAd oldNative = data.remove(position);
                if (oldNative != null) {
                    oldNative.unregisterView();
                }
                if (data.size() > position) {
                    data.add(position, replaceAd);
                } else {
                    data.add(replaceAd);
                }
                notifyDataSetChanged();
            }
        }

        /**
         * Registers only the shown page's ad for interaction and unregisters the rest. It expects
         * a view for that position to be in the cache already.
         */
        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            for (int x = 0; x < data.size(); x++) {
                AbsNativeAd ad = data.get(x);
                if (position == x) {
                    viewArray.get(x).loadViewWithAd(data.get(position));
                    ad.registerViewForInteraction(viewArray.get(x));
                } else {
                    ad.unregisterView();
                }
            }
        }

        private boolean isContainAdType(AbsNativeAd ad) {
            boolean result = false;
            if (data != null && ad != null) {
                for (int x = 0; x < data.size(); x++) {
                    if (getIndexByAdType(ad.getAdChannelType()) >= 0) {
                        return true;
                    }
                }
            }
            return result;
        }

        /**
         * Index of the first ad with the given channel type, or -1 when there is none.
         */
        private int getIndexByAdType(int adType) {
            if (data != null) {
                for (int i = 0; i < data.size(); i++) {
                    AbsNativeAd ad = data.get(i);
                    if (ad.getAdChannelType() == adType) {
                        return i;
                    }
                }
                return -1;
            }
            return -1;
        }

        public AdWallView getAdView(int position) {
            return (data != null && !data.isEmpty() && data.get(position) != null) ? new AdWallView(getContext()) : null;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(final int position) {
            // Only records the position and makes the pager measure again; this pager has no
            // indicator.
            currentPosition = position;
            viewPager.requestLayout();
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        /**
         * Registers the ad at the pager's current item and unregisters the others. Any exception
         * ends the loop and is ignored.
         */
        private void resume() {
            try {
                for (int x = 0; x < data.size(); x++) {
                    AbsNativeAd ad = data.get(x);
                    int position = viewPager.getCurrentItem();
                    if (position == x) {
                        ad.registerViewForInteraction(viewArray.get(x));
                        viewArray.get(x).loadViewWithAd(ad);
                    } else {
                        ad.unregisterView();
                    }
                }
            } catch (Exception e) {

            }
        }

        private void stop() {
            // Each unregister has its own try, so one failing ad does not stop the others from
            // being unregistered.
            for (int x = 0; x < data.size(); x++) {
                AbsNativeAd ad = data.get(x);
                try {
                    ad.unregisterView();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

}
