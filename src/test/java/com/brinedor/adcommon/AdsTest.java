/*
 * Robolectric tests of AdManager and the ad views. Before each test, setUp resets the AdManager
 * singleton, loads its config from the asset, registers the Facebook package and sets up a bare
 * activity; each test then sends requests through banner, big-image, pager or auto-pager views.
 * The recorder listener collects loaded, failed and clicked ads, so counts can be asserted once
 * the main looper has run. idle runs only the tasks already due, while idleFor moves the clock on
 * for retries and page turns. Network loss is made by clearing the active NetworkInfo. The
 * charging test also starts LockerService by hand and searches the window manager's views for the
 * lock screen.
 */
package com.brinedor.adcommon;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinedor.adcommon.entity.AbsNativeAd;
import com.brinedor.adcommon.entity.AdNativeFactory;
import com.brinedor.adcommon.request.AdRequest;
import com.brinedor.adcommon.view.AdBannerView;
import com.brinedor.adcommon.view.AdBigImageView;
import com.brinedor.adcommon.view.AdViewPager;
import com.brinedor.adcommon.view.AutoAdViewPager;
import com.brinedor.adcommon.view.ViewPageIndicator;
import com.brinedor.locker.common.SharedPreferencesUitl;
import com.brinedor.locker.service.LockerService;
import com.brinedor.locker.utils.CommonUtils;
import com.brinedor.locker.views.BatteryView01;
import com.brinedor.settings.AppSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * Placement id for TYPE_FB requests; a loaded Facebook ad's title is "Ad " followed by this
     * id, as the cached-ad test checks.
     */
    private static final String FB_ID = "YOUR_FACEBOOK_PLACEMENT_ID";
    private static final String DU_ID = "16412";

    private Application app;
    private Activity activity;
    /**
     * Filled by recorder with one entry per callback, so a list's size is the number of times that
     * callback ran; each test gets new, empty lists.
     */
    private final List<AbsNativeAd> loaded = new ArrayList<>();
    private final List<AbsNativeAd> errors = new ArrayList<>();
    private final List<AbsNativeAd> clicks = new ArrayList<>();
    private final AdListener recorder = new AdListener() {
        @Override
        public void onError(AbsNativeAd ad, Object error) {
            errors.add(ad);
        }

        @Override
        public void onAdLoaded(AbsNativeAd ad) {
            loaded.add(ad);
        }

        @Override
        public void onClickAd(AbsNativeAd ad) {
            clicks.add(ad);
        }
    };

    @Before
    public void setUp() throws Exception {
        // AdManager is a process singleton; each test starts from a new one, set up as the
        // application does, with assets/adconfig.json.
        Field instance = AdManager.class.getDeclaredField("instance");
        // setAccessible lets the write through even if the field is private; setting it to null
        // makes the next instance(app) call build the manager anew.
        instance.setAccessible(true);
        instance.set(null, null);
        app = RuntimeEnvironment.getApplication();
        AdManager.instance(app).initConfig(CommonUtils.getStringFromAsset(app, "adconfig.json"));
        // Facebook ads are asked for only when the Facebook app is installed.
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        // Registers a package with that name in the shadow package manager; the errors-with-no-ad
        // test deletes it again so that Facebook requests fail.
        shadowOf(app.getPackageManager()).installPackage(facebook);
        activity = Robolectric.setupActivity(Activity.class);
    }

    private void idle() {
        // Runs only the main-looper tasks that are already due; delayed work such as retries and
        // page turns needs idleFor, which moves the clock on.
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Puts several ad views on screen at once, as children of one LinearLayout that becomes the
     * activity's content.
     */
    private void showTogether(View... views) {
        LinearLayout root = new LinearLayout(activity);
        for (View view : views) {
            root.addView(view);
        }
        activity.setContentView(root);
    }

    private static String text(View parent, int id) {
        // Throws ClassCastException if the id names a view that is not a TextView, and
        // NullPointerException if no view with that id exists under parent.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void requestOfAnUnknownChannelBuildsNoAd() {
        AdManager.instance(app).requestAd(2, "unknown");
        idle();
        // Nothing is kept for the id, so its own channel can still load it.
        AdManager.instance(app).requestAd(2, DU_ID);
        AdManager.instance(app).addListener(recorder);
        AdManager.instance(app).requestAd(AdNativeFactory.TYPE_BAIDU, DU_ID);
        idle();
        // One ad is expected: the TYPE_BAIDU request for DU_ID succeeds even though an unknown
        // channel was asked for the same id first.
        assertEquals(1, loaded.size());
    }

    @Test
    public void bannerRetriesAfterAnErrorAndShowsTheLoadedAd() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network the request fails, so the banner reports one error and loads
        // nothing; the original NetworkInfo is kept so it can be restored later.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        AdBannerView banner = new AdBannerView(activity);
        activity.setContentView(banner);
        banner.setOnAdListener(recorder);

        banner.requestAd(AdNativeFactory.TYPE_BAIDU, DU_ID);
        idle();
        assertEquals(1, errors.size());
        assertTrue(loaded.isEmpty());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        // Restoring the network and moving the clock 15 seconds lets the banner's delayed retry
        // run; the loaded ad's title, body and call to action then fill the banner's three text
        // views.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals(1, loaded.size());
        AbsNativeAd ad = loaded.get(0);
        assertEquals(ad.getAdTitle(), text(banner, R.id.ad_tv_title));
        assertEquals(ad.getAdBody(), text(banner, R.id.ad_tv_desc));
        assertEquals(ad.getAdCallToAction(), text(banner, R.id.ad_btn));
    }

    @Test
    public void bigImageViewShowsItsAdAndLoadsANewOneAfterAClick() {
        AdBigImageView view = new AdBigImageView(activity);
        activity.setContentView(view);
        view.setOnAdListener(recorder);

        view.requestAd(new AdRequest(AdNativeFactory.TYPE_FB, FB_ID));
        idle();
        assertEquals(1, loaded.size());
        assertEquals(loaded.get(0).getAdTitle(), text(view, R.id.ad_tv_title));

        // A click on the call-to-action button reports one click; within the next 15 seconds the
        // view loads a second ad, which is a different object from the first.
        view.findViewById(R.id.ad_btn).performClick();
        idle();
        assertEquals(1, clicks.size());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals(2, loaded.size());
        assertNotSame(loaded.get(0), loaded.get(1));
    }

    @Test
    public void pagerHoldsOneAdOfEachNetworkAndAReplacedAdKeepsItsNeighbour() {
        AdViewPager pager = new AdViewPager(activity);
        activity.setContentView(pager);
        pager.setOnAdListener(recorder);
        ViewPager viewPager = (ViewPager) pager.findViewById(R.id.view_pager);

        pager.requestAds(Arrays.asList(new AdRequest(AdNativeFactory.TYPE_BAIDU, DU_ID),
                new AdRequest(AdNativeFactory.TYPE_FB, FB_ID)));
        idle();
        assertEquals(View.VISIBLE, pager.getVisibility());
        // One page per request: a DU ad and a Facebook ad give two pages.
        assertEquals(2, viewPager.getAdapter().getCount());

        // A fresh Facebook ad takes the old one's place; the DU ad stays.
        pager.requestAd(AdNativeFactory.TYPE_FB, FB_ID);
        idle();
        assertEquals(3, loaded.size());
        assertEquals(2, viewPager.getAdapter().getCount());
    }

    @Test
    public void autoPagerShowsItsAdsAndTurnsThePage() {
        AutoAdViewPager pager = new AutoAdViewPager(activity);
        activity.setContentView(pager);
        ViewPager viewPager = (ViewPager) pager.findViewById(R.id.view_pager);

        pager.requestAds(Arrays.asList(new AdRequest(AdNativeFactory.TYPE_FB, FB_ID),
                new AdRequest(AdNativeFactory.TYPE_BAIDU, DU_ID)));
        idle();
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(2, viewPager.getAdapter().getCount());
        // The auto pager starts on page 0 and has turned to page 1 on its own after five seconds
        // of clock.
        assertEquals(0, viewPager.getCurrentItem());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, viewPager.getCurrentItem());
    }

    /**
     * Searches depth-first in child order and returns the view itself or its first descendant of
     * the given type, or null when there is none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Drains every service start the app has asked for and hands the LockerService ones to a
     * service. A new service is built and started when none exists or the static instance belongs
     * to an earlier test's application; otherwise the running instance gets onStartCommand.
     * Intents for other services are dropped.
     */
    private void runStartedLockerService() {
        Intent next;
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            if (LockerService.class.getName().equals(next.getComponent().getClassName())) {
                if (LockerService.getInstance() == null || LockerService.getInstance().getApplication() != app) {
                    Robolectric.buildService(LockerService.class, next).create().startCommand(0, 0);
                } else {
                    LockerService.getInstance().onStartCommand(next, 0, 0);
                }
            }
        }
    }

    @Test
    public void chargingScreenShowsItsAdAndAClickOnItUnlocks() {
        AppSettings.switchLockScreenFeature(true);
        // Serves the LockerService starts queued so far, before the screen-off broadcast is sent.
        runStartedLockerService();
        // The charging panel follows the battery once the lock screen has been opened a few times.
        SharedPreferencesUitl.setUserDefaultInteger("OpenTLockView", 3);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        runStartedLockerService();
        assertTrue(LockerService.isLockViewShowing());

        // The broadcast is sticky, so a receiver registered later still gets this charging status
        // at level 50.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_LEVEL, 50));
        // The lock page shows the charging ad 6 s after charging starts.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(7));
        runStartedLockerService();
        // The battery view is searched for among the views of every window added through the
        // window manager, and the first BatteryView01 found is kept.
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        BatteryView01 battery = null;
        for (View window : windows.getViews()) {
            battery = battery != null ? battery : find(window, BatteryView01.class);
        }
        View adPanel = battery.findViewById(com.brinedor.wifi.R.id.rl_ad_batteryview);
        assertEquals(View.VISIBLE, adPanel.getVisibility());
        View adUnit = battery.findViewById(com.brinedor.wifi.R.id.charing_ad);
        assertFalse(text(adUnit, R.id.ad_tv_title).isEmpty());

        // A click on the charging ad's button must also dismiss the lock view.
        adUnit.findViewById(R.id.ad_btn).performClick();
        idle();
        assertFalse(LockerService.isLockViewShowing());
    }

    @Test
    public void viewsTakeTheCachedAdOfAnEqualId() {
        AdManager.instance(app).requestAd(AdNativeFactory.TYPE_FB, FB_ID);
        idle();
        AdBannerView banner = new AdBannerView(activity);
        AdBigImageView big = new AdBigImageView(activity);
        AdViewPager pager = new AdViewPager(activity);
        showTogether(banner, big, pager);

        // The ids asked for are equal strings, not the cached ad's own id object.
        banner.requestAd(AdNativeFactory.TYPE_FB, new String(FB_ID));
        big.requestAd(new AdRequest(AdNativeFactory.TYPE_FB, new String(FB_ID)));
        pager.requestAd(AdNativeFactory.TYPE_FB, new String(FB_ID));
        idle();
        // The banner and the big view both show the cached ad's title, "Ad " plus the id, and the
        // pager becomes visible.
        assertEquals("Ad " + FB_ID, text(banner, R.id.ad_tv_title));
        assertEquals("Ad " + FB_ID, text(big, R.id.ad_tv_title));
        assertEquals(View.VISIBLE, pager.getVisibility());
    }

    @Test
    public void destroyedViewsDropTheirPendingRetries() {
        // With no network the requests fail and leave retries pending. After destory is called on
        // each view, the clock runs 31 seconds, past those retries, and the test passes only if
        // nothing throws.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AdBannerView banner = new AdBannerView(activity);
        AdBigImageView big = new AdBigImageView(activity);
        AutoAdViewPager auto = new AutoAdViewPager(activity);
        showTogether(banner, big, auto);
        banner.requestAd(AdNativeFactory.TYPE_BAIDU, DU_ID);
        big.requestAd(AdNativeFactory.TYPE_BAIDU, DU_ID);
        idle();

        banner.destory();
        big.destory();
        auto.destory();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(31));
    }

    @Test
    public void aListenerMayRemoveItselfWhenCalled() {
        final AdManager manager = AdManager.instance(app);
        final AdBannerView banner = new AdBannerView(activity);
        activity.setContentView(banner);
        // This listener destroys the banner from inside onAdLoaded, while the load is still being
        // delivered.
        banner.setOnAdListener(new AdListener() {
            public void onError(AbsNativeAd ad, Object error) {
            }

            public void onAdLoaded(AbsNativeAd ad) {
                banner.destory();
            }

            public void onClickAd(AbsNativeAd ad) {
            }
        });
        manager.addListener(recorder);
        banner.requestAd(AdNativeFactory.TYPE_BAIDU, DU_ID);
        idle();
        // The manager-level recorder must still receive the load exactly once.
        assertEquals(1, loaded.size());
    }

    @Test
    public void errorsWithNoAdPassThePagers() {
        // Both pagers get an error that carries no ad: the auto pager from the lost network, and
        // the plain pager from a Facebook request made after the package is gone. The test passes
        // if neither pager throws.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AutoAdViewPager auto = new AutoAdViewPager(activity);
        AdViewPager pager = new AdViewPager(activity);
        auto.requestAd(AdNativeFactory.TYPE_BAIDU, DU_ID);
        idle();
        // Without the Facebook app its ads fail at once, with no ad.
        shadowOf(app.getPackageManager()).deletePackage("com.facebook.katana");
        pager.requestAd(AdNativeFactory.TYPE_FB, FB_ID);
        idle();
    }

    @Test
    public void indicatorDotsTakeNewColoursAtOnce() {
        ViewPageIndicator indicator = new ViewPageIndicator(activity);
        // The dots' backgrounds are filtered with SRC_IN: dot 0 takes the second colour passed and
        // dot 1 the first, at once and without a page change.
        indicator.setIndicatorColor(Color.RED, Color.BLUE);
        ViewGroup dots = (ViewGroup) indicator.getChildAt(0);
        assertEquals(new PorterDuffColorFilter(Color.BLUE, PorterDuff.Mode.SRC_IN),
                dots.getChildAt(0).getBackground().getColorFilter());
        assertEquals(new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.SRC_IN),
                dots.getChildAt(1).getBackground().getColorFilter());
    }
}
