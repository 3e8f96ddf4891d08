/*
 * Robolectric tests that start LockerService the way the app does, feed it system broadcasts, and
 * then check the lock view that lockView() finds on the shadow WindowManager. The broadcasts cover
 * screen off and on, battery status, phone state and user present. Robolectric only records
 * startService calls and does not run them. For that reason, send() and idle() deliver each
 * broadcast, run the main looper, and then replay every recorded LockerService start onto the
 * single service built in startService. MediaPlayer hooks set in setUp count the sounds that are
 * played. The last test attaches a LockerMainView by itself, and its sampling thread runs on real
 * time, so that test sleeps on the wall clock.
 */
package com.brinedor.locker;

import static com.brinedor.locker.LockViewFinder.lockView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.brinedor.base.event.ResultEvent;
import com.brinedor.base.event.RxBus;
import com.brinedor.games.two048.AdView;
import com.brinedor.games.two048.JSHandler;
import com.brinedor.locker.common.Constants;
import com.brinedor.locker.common.SharedPreferencesUitl;
import com.brinedor.locker.service.LockerService;
import com.brinedor.locker.view.LockerMainView;
import com.brinedor.locker.view.TLockerView;
import com.brinedor.settings.AppSettings;
import com.brinedor.wifi.R;
import com.brinedor.wifi.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The lock screen driven by the broadcasts Android sends: LockerService starts with the app and
 * reacts to screen off/on, the charger and calls; its lock view is a window over everything.
 */
@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {

    private Application app;
    private LockerService service;
    /**
     * One entry is added for each MediaPlayer that reaches prepared, holding its data source.
     * Tests compare the size of this list to tell how many sounds the lock screen played.
     */
    private final List<DataSource> sounds = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Gives every data source a 200 ms duration and no preparation delay, so setDataSource on
        // any shadow player finds media info.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        // Hooks each new player so that being prepared records its source in sounds. Because this
        // runs before the test, sounds played during service start are counted too.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> player.setOnPreparedListener(mp -> sounds.add(shadow.getDataSource())));
    }

    @After
    public void tearDown() {
        // Takes a lock view still shown off its window, so it lets go of the event bus.
        LockerService.dissmissLockView();
    }

    /** LockerService as SpeedApplication started it, with the lock-screen feature on or off. */
    private void startService(boolean lockScreen) {
        // The switch must be set before the recorded start is taken, because the service reads the
        // feature state when it handles that start.
        AppSettings.switchLockScreenFeature(lockScreen);
        // App startup queued this service start. It is taken from the recorded queue so the
        // service gets exactly the intent the app sent.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(LockerService.class.getName(), start.getComponent().getClassName());
        // create() runs onCreate, where the broadcast receivers are registered. startCommand then
        // hands that intent to onStartCommand with flags and start id 0.
        service = Robolectric.buildService(LockerService.class, start).create().startCommand(0, 0).get();
    }

    /** Delivers a broadcast, then the service actions the receivers sent on. */
    private void send(Intent intent) {
        // Receivers run only when the main looper runs, so the broadcast has no effect until
        // idle() is called.
        app.sendBroadcast(intent);
        idle();
    }

    /**
     * Runs the main looper empty, then drains the recorded startService calls. Each one aimed at
     * LockerService goes to the existing service, not to a new instance, and the looper is run
     * again because that command may post more work. Starts of other services are only removed
     * from the queue. The loop ends when no recorded start is left.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent next;
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            if (LockerService.class.getName().equals(next.getComponent().getClassName())) {
                service.onStartCommand(next, 0, 0);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

    /**
     * The pager is the second child of TLockerView, so this breaks if that view's child order
     * changes.
     */
    private static ViewPager pager(TLockerView lockView) {
        return (ViewPager) lockView.getChildAt(1);
    }

    /** A finger sliding across the pager from its left edge to its right. */
    private void slideRight(View pager) {
        // The down event is at time 0. Each move comes 16 ms after the one before and steps a
        // tenth of the width, and the up event lands at the right edge. For example, a width of
        // 480 gives a step of 48 and ten moves, from x=10 to x=442.
        long time = 0;
        int y = pager.getHeight() / 2;
        pager.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int x = 10; x < pager.getWidth(); x += pager.getWidth() / 10) {
            time += 16;
            pager.dispatchTouchEvent(MotionEvent.obtain(0, time, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(0, time + 16, MotionEvent.ACTION_UP, pager.getWidth() - 1, y, 0));
        // Moves the looper clock one second forward so delayed work posted by the slide can run.
        // idle() then replays the service actions that unlocking sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static Intent battery(int status) {
        // A level of 57 on a scale of 100 is what makes the page show "57%" and makes the stored
        // battery level 57.
        return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_LEVEL, 57).putExtra(BatteryManager.EXTRA_SCALE, 100);
    }

    @Test
    public void screenOffLocksAndSlidingAwayUnlocksWithSounds() {
        AppSettings.LockScreenSettings.switchLockScreenVoice(true);
        startService(true);
        // No lock view exists until a broadcast asks for one.
        assertNull(lockView());

        send(new Intent(Intent.ACTION_SCREEN_OFF));
        TLockerView lockView = lockView();
        assertNotNull(lockView);
        // Locking plays one sound, because voice was switched on before the service started.
        assertEquals(1, sounds.size());

        send(new Intent(Intent.ACTION_SCREEN_ON));
        // Turning the screen back on leaves the lock in place.
        assertTrue(LockerService.isLockViewShowing());

        slideRight(pager(lockView));
        // The first slide records in preferences that the pager has been slid once.
        assertTrue(SharedPreferencesUitl.getUserDefaultBool(app, "viewpager_slide_once", false));
        assertNull(lockView());
        assertFalse(LockerService.isLockViewShowing());
        // The second sound comes from unlocking.
        assertEquals(2, sounds.size());
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        // Unlocking ends by broadcasting the close-activity action, and it is the most recent
        // broadcast.
        assertEquals("com.brinedor.closeactivity", broadcasts.get(broadcasts.size() - 1).getAction());
    }

    @Test
    public void nothingLocksWithTheFeatureOff() {
        startService(false);
        send(new Intent(Intent.ACTION_SCREEN_OFF));
        send(battery(BatteryManager.BATTERY_STATUS_CHARGING));
        // With the feature off, neither screen off nor charging shows a lock view, and no sound is
        // played.
        assertNull(lockView());
        assertTrue(sounds.isEmpty());
    }

    @Test
    public void chargerPluggedInLocksButAChargeUnderWayAtStartDoesNot() {
        // A sticky broadcast sent before the service starts is delivered to its battery receiver
        // as soon as that receiver registers. The service therefore learns that charging was
        // already under way, and this must not lock.
        app.sendStickyBroadcast(battery(BatteryManager.BATTERY_STATUS_CHARGING));
        startService(true);
        // Delivers the sticky intent and replays any starts it caused.
        idle();
        assertNull(lockView());

        send(battery(BatteryManager.BATTERY_STATUS_DISCHARGING));
        assertNull(lockView());
        // Only a change from discharging to charging locks the screen.
        send(battery(BatteryManager.BATTERY_STATUS_CHARGING));
        assertNotNull(lockView());
    }

    @Test
    public void aRingingCallHidesTheLockViewUntilTheCallEnds() {
        startService(true);
        send(new Intent(Intent.ACTION_SCREEN_OFF));
        assertNotNull(lockView());
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);

        // The shadow call state is set to match the broadcast, for code that asks TelephonyManager
        // directly instead of reading the extras.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
        send(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "5550100"));
        // Runs work the service delays after the ringing state before it hides the lock view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertNull(lockView());

        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        send(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
        // When the call goes idle, the lock view comes back.
        assertNotNull(lockView());
    }

    @Test
    public void unlockingTheDeviceStartsTheServiceOnlyWithTheFeatureOn() {
        // Drops the start recorded at app launch, so the queue holds only what these USER_PRESENT
        // broadcasts cause.
        shadowOf(app).clearStartedServices();
        AppSettings.switchLockScreenFeature(false);
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        // Only the main looper is run, because the point here is whether a start is recorded, not
        // what the service does with it.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());

        AppSettings.switchLockScreenFeature(true);
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LockerService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void mainPageShowsTimeBatteryAndWifi() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network must be active for the page to show its Wi-Fi row.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setSSID("Home Net");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifiInfo);
        // A stored Wi-Fi safety score of 100 is read back as the "secure" text.
        SharedPreferencesUitl.setUserDefaultInteger("SecurityCheckData_WiFiSafe", 100);
        app.sendStickyBroadcast(battery(BatteryManager.BATTERY_STATUS_DISCHARGING));
        startService(true);
        send(new Intent(Intent.ACTION_SCREEN_OFF));
        send(new Intent(Intent.ACTION_SCREEN_ON));

        View page = lockView();
        // The clock is drawn as two-digit hours and minutes.
        assertTrue(text(page, R.id.tv_locker_time).matches("\\d\\d:\\d\\d"));
        assertFalse(text(page, R.id.tv_locker_date).isEmpty());
        assertEquals("57%", text(page, R.id.battery));
        assertEquals(View.VISIBLE, page.findViewById(R.id.wifi_container).getVisibility());
        assertEquals("Home Net", text(page, R.id.wifi_name));
        assertEquals(app.getString(R.string.secure), text(page, R.id.wifi_safe_result));
        // With no signal boost result stored, the row shows the prompt to run the test.
        assertEquals(app.getString(R.string.signal_test), text(page, R.id.wifi_signal_boost_result));

        SharedPreferencesUitl.setUserDefaultInteger("SecurityCheckData_SignalBoost", 100);
        SharedPreferencesUitl.setUserDefaultString("SecurityCheckData_SpeedTest", "2.50");
        // Posting a ResultEvent makes the page read the stored results again. The checks that
        // follow run without idling, so the bus delivers the event on this thread.
        RxBus.getDefault().post(new ResultEvent(73));
        assertEquals("100", text(page, R.id.wifi_signal_boost_result));
        assertEquals("2.50", text(page, R.id.wifi_speed_test_result));
    }

    @Test
    public void mainPageButtonsUnlockAndOpenTheirScreens() {
        startService(true);
        send(new Intent(Intent.ACTION_SCREEN_OFF));
        // Each button is tested from a fresh lock. Screen off shows the lock again, and the click
        // must both dismiss it and open the screen.
        lockView().findViewById(R.id.wifi_check_btn).performClick();
        idle();
        assertNull(lockView());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // The Wi-Fi check button tells MainActivity to start a check through the "check" extra set
        // to 1. The icon button opens MainActivity with no such extra.
        assertEquals(1, started.getIntExtra("check", 0));

        send(new Intent(Intent.ACTION_SCREEN_OFF));
        lockView().findViewById(R.id.iv_icon_click).performClick();
        idle();
        assertNull(lockView());
        started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertFalse(started.hasExtra("check"));

        send(new Intent(Intent.ACTION_SCREEN_OFF));
        lockView().findViewById(R.id.btn_locker_setting).performClick();
        idle();
        assertNull(lockView());
        assertEquals("com.brinedor.locker.activity.LockerSettingActivity",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** Keeps every URL a WebView is told to load, in order. */
    @Implements(WebView.class)
    public static class ShadowRecordingWebView extends ShadowWebView {
        /**
         * Kept per shadow, and so per WebView, in call order.
         */
        final List<String> urls = new ArrayList<>();

        @Implementation
        @Override
        protected void loadUrl(String url) {
            urls.add(url);
            // The base shadow still records the URL, so its own getters stay correct.
            super.loadUrl(url);
        }
    }

    @Test
    @Config(shadows = ShadowRecordingWebView.class)
    public void theLockPageLoadsThe2048GameWhoseBottomStopsTakingClicksOnUnlock() {
        startService(true);
        send(new Intent(Intent.ACTION_SCREEN_OFF));
        TLockerView lockView = lockView();
        View game = lockView.findViewById(R.id.view_game_2048);
        WebView web = (WebView) ((ViewGroup) game.findViewById(R.id.rl_web_container)).getChildAt(0);
        ShadowRecordingWebView shadow = Shadow.extract(web);
        // The game view loads the bundled 2048 page first and then calls resetMove. Later loads
        // are not checked.
        assertEquals(Arrays.asList("file:///android_asset/2048/index.html", "javascript:resetMove();"), shadow.urls.subList(0, 2));
        // The page's scripts reach a JSHandler through the name two048.
        assertTrue(shadow.getJavascriptInterface("two048") instanceof JSHandler);
        send(new Intent(Intent.ACTION_SCREEN_ON));
        View bottom = game.findViewById(R.id.rl_bottom);
        // The bottom of the game takes clicks while the lock shows and stops taking them after the
        // unlock slide.
        assertTrue(bottom.isClickable());

        slideRight(pager(lockView));
        assertNull(lockView());
        assertFalse(bottom.isClickable());
    }

    @Test
    @Config(shadows = ShadowRecordingWebView.class)
    public void the2048GameLoadsAgainWhenItsViewComesBackToTheWindow() {
        startService(true);
        send(new Intent(Intent.ACTION_SCREEN_OFF));
        AdView game = lockView().findViewById(R.id.view_game_2048);
        ViewGroup parent = (ViewGroup) game.getParent();
        // Detaching and reattaching the view runs its window detach and attach callbacks.
        parent.removeView(game);
        parent.addView(game);
        game.notifyLock(true);
        // The WebView is looked up after reattaching, so these checks apply to the one the
        // container holds now. It has not been destroyed, and it has loaded exactly the game page
        // and the reset call.
        WebView web = (WebView) ((ViewGroup) game.findViewById(R.id.rl_web_container)).getChildAt(0);
        ShadowRecordingWebView shadow = Shadow.extract(web);
        assertFalse(shadow.wasDestroyCalled());
        assertEquals(Arrays.asList("file:///android_asset/2048/index.html", "javascript:resetMove();"), shadow.urls);
    }

    @Test
    public void theMainPageHearsBroadcastsAndSamplesWifiAgainWhenBackOnTheWindow() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        SharedPreferencesUitl.setUserDefaultInteger("OpenTLockView", 3);
        WindowManager windows = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        LockerMainView page = new LockerMainView(app);
        // Attaching the page to a window starts its Wi-Fi sampling thread, and removing it stops
        // that thread.
        windows.addView(page, new WindowManager.LayoutParams());
        shadowOf(Looper.getMainLooper()).idle();
        windows.removeView(page);
        shadowOf(Looper.getMainLooper()).idle();
        // Off the window, the sampling thread ends after its current 1 s sleep.
        Thread.sleep(1100);
        // Attaching the page again must start sampling again and register its receivers again.
        windows.addView(page, new WindowManager.LayoutParams());
        shadowOf(Looper.getMainLooper()).idle();
        // Gives the new sampling thread time to take its first byte count before the count jumps.
        Thread.sleep(300);
        // Shifting 40 left by 20 gives 41,943,040 received bytes, which is 40 MiB. The next
        // one-second rate is therefore large enough to be shown in the M unit.
        ShadowTrafficStats.setTotalRxBytes(40 << 20);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        app.sendBroadcast(battery(BatteryManager.BATTERY_STATUS_DISCHARGING));
        awaitDownUnit(page, "M");
        // Each heard once: the screen-off fills only the first slot.
        assertNotEquals(-1, SharedPreferencesUitl.getUserDefaultLong("wifi_data_change_1", -1));
        assertEquals(-1, SharedPreferencesUitl.getUserDefaultLong("wifi_data_change_2", -1));
        // The battery broadcast's level of 57 is stored under Constants.LEVEL.
        assertEquals(57, SharedPreferencesUitl.getUserDefaultInteger(Constants.LEVEL, 0));
        assertEquals("M", text(page, R.id.wifi_down_data_unit));
        // No more bytes: the next second's rate is nil, not the average since sampling began.
        awaitDownUnit(page, "kb/s");
        assertEquals("0.00 kb/s", text(page, R.id.wifi_down_data) + " " + text(page, R.id.wifi_down_data_unit));
        // Detaching the page at the end stops the sampling thread, so it does not outlive the
        // test.
        windows.removeView(page);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the page's sampling thread post, for up to 3 s, until its download unit reads unit. */
    private static void awaitDownUnit(View page, String unit) throws InterruptedException {
        // Waits three seconds at most, sleeping 50 ms at a time and running the looper so the
        // thread's posts reach the view. On timeout it returns without failing, and the assertions
        // that follow report the mismatch.
        long end = System.currentTimeMillis() + 3000;
        while (!text(page, R.id.wifi_down_data_unit).equals(unit) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
