/*
 * Shows loaded native ads as swipeable pages with a dot indicator, and keeps itself hidden until
 * an ad arrives. Requests go to the AdManager obtained in initView, and its callbacks come back to
 * adListener. adListener keeps only ads whose id matches one of this pager's latest requests and
 * hands them to the inner adapter. The adapter holds at most two ads, one per channel type, and
 * registers only the visible page's ad for interaction. Call resume and pause with the host's
 * lifecycle, and destory when done; after that no request method may be called, because adManager
 * is null.
 */
package com.brinedor.adcommon.view;

import android.content.Context;
import android.content.res.TypedArray;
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

public class AdViewPager extends FrameLayout {

    private static final int DEFAUL_SELECTED_CIRCLE_COLOR = 0xffffffff;
    private static final int DEFAUL_NORMAL_CIRCLE_COLOR = 0x7affffff;

    private ViewPager viewPager;
    private ViewPageIndicator indicator;
    private AdViewPagerAdapter adapter;
    private boolean isShowIndicator = true;
    private float viewRadio = 1.91f;
    private AdManager adManager;
    private AdListener outListener;
    /**
     * Requests whose ids containsAd accepts; every request call replaces it, so only the latest
     * batch passes the filter.
     */
    private List<AdRequest> adRequests;


    public AdViewPager(Context context) {
        this(context, null);
    }

    public AdViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initView has to run before the attributes are read, because it creates the indicator
        // they configure.
        initView(context);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AdViewPager);
        indicator.setIndicatorColor(
                typedArray.getColor(R.styleable.AdViewPager_unSelectedCircleColor, DEFAUL_NORMAL_CIRCLE_COLOR),
                typedArray.getColor(R.styleable.AdViewPager_selectedCircleColor, DEFAUL_SELECTED_CIRCLE_COLOR));
        // With this flag false the indicator stays hidden for good, since addAd only changes the
        // indicator while the flag is true.
        isShowIndicator = typedArray.getBoolean(R.styleable.AdViewPager_isShowIndicator, true);
        viewRadio = typedArray.getFloat(R.styleable.AdViewPager_viewRadio, 1.91f);
        indicator.displayPageIndicator(isShowIndicator);
        typedArray.recycle();
        // Stays hidden until addAd accepts the first ad and makes the view visible.
        setVisibility(GONE);
    }

    public void setOnAdListener(AdListener listener) {
        this.outListener = listener;
    }

    /**
     * Matches by id only. A null ad, a null list or an empty list gives false, so callbacks that
     * arrive before any request are ignored.
     */
    private boolean containsAd(AbsNativeAd requestAd) {
        boolean result = false;
        if (requestAd != null && adRequests != null && !adRequests.isEmpty()) {
            for (AdRequest adRequest : adRequests) {
                if (adRequest.getId().equals(requestAd.getId())) {
                    return true;
                }
            }
        }
        return result;
    }

    private void initAd(String configureJson) {
        this.adManager.initConfig(configureJson);
    }

    public void requestAds(List<AdRequest> requests) {
        // The caller's list is kept as given, not copied, so later changes to it change which ads
        // are accepted.
        adRequests = requests;
        adManager.requestAdList(requests);
    }

    public void requestAd(AdRequest request) {
        // A single request replaces the whole filter, so ads from earlier requests are no longer
        // accepted when they load.
        adRequests = new ArrayList<>();
        adRequests.add(request);
        adManager.requestAd(request);
    }

    public void requestAd(int adChannelType, String adPlacementId) {
        adRequests = new ArrayList<>();
        adRequests.add(new AdRequest(adChannelType, adPlacementId));
        adManager.requestAd(adChannelType, adPlacementId);
    }

    private void initView(Context context) {
        // Inflation has to come before findViewById, because the pager and the indicator live in
        // the inflated layout. Creating the adapter also attaches it to the pager.
        inflate(context, R.layout.view_ad_pager, this);
        adManager = AdManager.instance(context);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        indicator = (ViewPageIndicator) findViewById(R.id.indicator);
        adapter = new AdViewPagerAdapter(viewPager);
        // adListener is already set here, because Java runs field initializers after super returns
        // and before the rest of the constructor body.
        adManager.addListener(this.adListener);
    }

    /**
     * Passes on only callbacks for ads this pager requested, as decided by containsAd.
     */
    private AdListener adListener = new AdListener() {
        @Override
        public void onError(AbsNativeAd ad, Object adError) {
            if (containsAd(ad) && outListener != null) {
                outListener.onError(ad, adError);
            }
        }

        @Override
        public void onAdLoaded(AbsNativeAd ad) {
            if (containsAd(ad)) {
                // The adapter decides whether the ad is shown. The outer listener is told even
                // when the adapter drops the ad, for example a third ad of a new channel type.
                adapter.addAd(ad);
                if (outListener != null && containsAd(ad)) {
                    outListener.onAdLoaded(ad);
                }
            }
        }

        @Override
        public void onClickAd(AbsNativeAd ad) {
            if (containsAd(ad)) {
                // A clicked ad is taken off the pages and a new one is requested with the same
                // channel type and id. The replacement still passes containsAd and comes back
                // through onAdLoaded. Clicks are not passed to the outer listener.
                adapter.removeAd(ad);
                adManager.requestAd(ad.getAdChannelType(), ad.getId());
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
    }

    /**
     * Registers only the current page's ad and rebinds its view; pause unregisters every ad.
     */
    public void resume() {
        adapter.resume();
    }

    public void pause() {
        adapter.stop();
    }

    public void destory() {
        // Unregisters from the manager first, so no callback reaches the adapter after its ads are
        // unregistered.
        adManager.removeListener(this.adListener);
        adapter.stop();
        adManager = null;
    }

    /**
     * 焦点图适配器
     */
    private class AdViewPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
        private int currentPosition = 0;
        public static final int INVAILDED_POSITION = -1;
        /**
         * Ads in page order. addAd keeps at most two of them, and at most one per channel type.
         */
        private List<AbsNativeAd> data = new ArrayList<>();
        /**
         * Page views keyed by page position; instantiateItem fills the cache and destroyItem
         * clears it.
         */
        protected SparseArray<AdWallView> viewArray = new SparseArray<>();

        /**
         * Creating the adapter binds it to the pager, and the adapter receives its page changes.
         */
        private AdViewPagerAdapter(ViewPager viewPager) {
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
            // Looks the view up by position, not by object, so the cache and the pager stay keyed
            // the same way.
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
            // With no ads, POSITION_NONE makes the pager drop every page on notifyDataSetChanged.
            // Otherwise the default keeps existing pages, and setPrimaryItem refreshes their
            // content.
            return (data == null || data.isEmpty()) ? POSITION_NONE : super.getItemPosition(object);
        }

        @Override
        public void startUpdate(ViewGroup container) {
            super.startUpdate(container);

        }

        public void addAd(AbsNativeAd ad) {
            if (ad != null) {
                    // Example: from an empty list, a channel 1 ad is added and the indicator is
                    // hidden. A channel 2 ad makes two ads, sorted by AbsNativeAd's own ordering,
                    // and shows the indicator. A further channel 3 ad is ignored, while a new
                    // channel 1 ad replaces the old one in place.
                    int index = getIndexByAdType(ad.getAdChannelType());
                    if (index >= 0) {
                        replaceAd(ad, index);
                    } else {
                        if (data.size() < 2) {
                            data.add(ad);
                            setVisibility(VISIBLE);
                            Collections.sort(data);
                            if (isShowIndicator) {
                                if (data.size() >= 2) {
                                    indicator.displayPageIndicator(true);
                                } else {
                                    indicator.displayPageIndicator(false);
                                }
                            }
                            notifyDataSetChanged();
                        }
                    }
                }
        }

        /**
         * Removes by equals. When no ads remain, the whole view is hidden again.
         */
        public void removeAd(AbsNativeAd ad) {
            if (data != null) {
                if (data.contains(ad)){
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
                // The old ad is unregistered before it leaves the list. Example: with [A, B] and
                // index 1, removing B leaves size 1, which is not greater than 1, so C is
                // appended, giving [A, C]. Index 0 inserts at 0, giving [C, B]. The list is not
                // re-sorted.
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
         * The pager calls this with the page now shown. That page's view is rebound and its ad
         * registered for interaction, and every other ad is unregistered, so only the visible ad
         * takes clicks. It expects a view for that position to be in the cache already.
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

        /**
         * True when data already holds an ad of the same channel type, as found by
         * getIndexByAdType.
         */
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
         * Index of the first ad with the given channel type, or -1 when there is none or data is
         * null.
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
            // Returns a fresh view when an ad exists at the position, and null for an empty list.
            return (data != null && !data.isEmpty() && data.get(position) != null) ? new AdWallView(getContext()) : null;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(final int position) {
            currentPosition = position;
            // Moves the indicator dot to the new page, and requestLayout makes the pager measure
            // again.
            indicator.pageSelectedAtIndex(position);
            viewPager.requestLayout();
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        /**
         * Uses the same registration rule as setPrimaryItem, but with the pager's current item.
         * Any exception ends the loop and is ignored.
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
