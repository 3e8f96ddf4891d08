/*
 * Drives DelectActivity through each check under Robolectric and follows it to the result screen
 * it starts. setUp makes a connected Wi-Fi network the active one, subscribes to ResultEvent on
 * the RxBus default instance to collect event codes, and starts StubServers; tearDown undoes the
 * last two. runUntilNext steps the main looper and real time until the activity starts another
 * activity. Each test then builds that next activity and checks stored preferences, shown texts
 * and the posted event. The extras choose the check: Onekey 0 with fragid 0, 1 or 2 ends on the
 * Wi-Fi safety, signal boost or speed result.
 */
package com.brinedor.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinedor.base.event.ResultEvent;
import com.brinedor.base.event.RxBus;
import com.brinedor.locker.common.SharedPreferencesUitl;
import com.brinedor.stubs.StubServers;
import com.brinedor.wifi.activity.DelectActivity;
import com.brinedor.wifi.activity.MainActivity;
import com.brinedor.wifi.activity.OnekeyResultActivity;
import com.brinedor.wifi.activity.SignalBoostResultActivity;
import com.brinedor.wifi.activity.SpeedTestResultActivity;
import com.brinedor.wifi.activity.WiFiSafeResultActivity;
import com.brinedor.wifi.ad.TWebRedirectViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

/** The checks started from the dashboard: DelectActivity with its extras, and the result screens. */
@RunWith(RobolectricTestRunner.class)
public class ChecksTest {

    @Rule
    public final OpenActivitiesRule openActivities = new OpenActivitiesRule();

    /**
     * Filled from the RxBus callback. JUnit makes a new instance for each test, so every test
     * starts with an empty list.
     */
    private final List<Integer> events = new ArrayList<>();
    private Subscription subscription;

    @Before
    public void setUp() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network stands as the active one.
        // leavingACheckBeforeItsEndOpensNoResult clears it later to reach the check's no-Wi-Fi
        // path.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Subscribed before any activity is built, so events posted while a check runs are all
        // caught.
        subscription = RxBus.getDefault().toObserverable(ResultEvent.class).subscribe(new Action1<ResultEvent>() {
            @Override
            public void call(ResultEvent event) {
                events.add(event.event);
            }
        });
        StubServers.start();
    }

    @After
    public void tearDown() {
        // Ends delivery into this instance's list, so events from later tests do not arrive here.
        subscription.unsubscribe();
        // Some tests stop the servers themselves before this runs.
        StubServers.stop();
    }

    /** Starts DelectActivity as the dashboard does and runs it until it opens its next screen. */
    private Intent runCheck(int oneKey, int fragid) throws InterruptedException {
        // Onekey 0 runs a single check, and fragid picks which one, as the tests with 0, 1 and 2
        // show.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DelectActivity.class)
                .putExtra("Onekey", oneKey).putExtra("fragid", fragid);
        DelectActivity check = Robolectric.buildActivity(DelectActivity.class, intent).setup().get();
        return runUntilNext(check);
    }

    /**
     * Loops on wall-clock time, not looper time. Each round advances the main looper by 100 ms and
     * then sleeps 20 ms, so work on other threads can post back. It gives up after 20 s of real
     * time with an AssertionError. getNextStartedActivity removes the intent it returns, so each
     * started activity is seen once.
     */
    private static Intent runUntilNext(Activity activity) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no next screen");
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void oneKeyCheckRunsTheThreeChecksInTurn() throws Exception {
        // The dashboard's R.id.relat click is expected to start DelectActivity with the one-key
        // extras. Robolectric records that intent without launching it, so it is replayed into a
        // new controller below.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.relat).performClick();
        Intent oneKey = shadowOf(main).getNextStartedActivity();
        // The one-key run performs all three checks inside one DelectActivity before it opens
        // OnekeyResultActivity.
        Intent next = runUntilNext(Robolectric.buildActivity(DelectActivity.class, oneKey).setup().get());
        assertEquals(OnekeyResultActivity.class.getName(), next.getComponent().getClassName());
        OnekeyResultActivity result = start(OnekeyResultActivity.class, next);
        String stored = SharedPreferencesUitl.getUserDefaultString("SecurityCheckData_SpeedTest", null);
        // The speed is stored as a string. Requiring more than 0.5 shows a download was measured,
        // and the message argument shows the stored value when the assertion fails.
        assertTrue(stored, Float.parseFloat(stored) > 0.5f);
        // The result screen must show the stored string unchanged with MB/s appended, so any
        // reformatting between storing and showing fails here.
        assertEquals(stored + "MB/s", ((TextView) result.findViewById(R.id.tv_pager_one)).getText().toString());
        // The default of -1 makes a missing key fail instead of reading as 0.
        assertEquals(100, SharedPreferencesUitl.getUserDefaultInteger("SecurityCheckData_WiFiSafe", -1));
        assertEquals(100, SharedPreferencesUitl.getUserDefaultInteger("SecurityCheckData_SignalBoost", -1));
        // contains is used rather than a count, since the checks may post this code more than once
        // or post other codes too.
        assertTrue(events.contains(ResultEvent.EVENT_CODE_SAFE_CHECK_CHANGE));
    }

    @Test
    public void wifiSafetyCheckEndsOnItsResult() throws Exception {
        Intent next = runCheck(0, 0);
        assertEquals(WiFiSafeResultActivity.class.getName(), next.getComponent().getClassName());
        start(WiFiSafeResultActivity.class, next);
        assertEquals(100, SharedPreferencesUitl.getUserDefaultInteger("SecurityCheckData_WiFiSafe", -1));
        assertTrue(events.contains(ResultEvent.EVENT_CODE_SAFE_CHECK_CHANGE));
    }

    @Test
    public void signalBoostEndsOnItsResult() throws Exception {
        Intent next = runCheck(0, 1);
        assertEquals(SignalBoostResultActivity.class.getName(), next.getComponent().getClassName());
        start(SignalBoostResultActivity.class, next);
        assertEquals(100, SharedPreferencesUitl.getUserDefaultInteger("SecurityCheckData_SignalBoost", -1));
        assertTrue(events.contains(ResultEvent.EVENT_CODE_SAFE_CHECK_CHANGE));
    }

    @Test
    public void speedTestMeasuresTheStandInFile() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DelectActivity.class)
                .putExtra("Onekey", 0).putExtra("fragid", 2);
        DelectActivity check = Robolectric.buildActivity(DelectActivity.class, intent).setup().get();
        ImageView needle = (ImageView) check.findViewById(R.id.needle1);
        Intent next = runUntilNext(check);
        // A positive rotation shows the speed gauge's needle moved while the download was
        // measured.
        assertTrue(needle.getRotation() > 0);
        assertEquals(SpeedTestResultActivity.class.getName(), next.getComponent().getClassName());
        SpeedTestResultActivity result = start(SpeedTestResultActivity.class, next);
        String stored = SharedPreferencesUitl.getUserDefaultString("SecurityCheckData_SpeedTest", null);
        assertTrue(stored, Float.parseFloat(stored) > 0.5f);
        assertEquals(stored + "MB/s", ((TextView) result.findViewById(R.id.download_speed)).getText().toString());
        assertTrue(events.contains(ResultEvent.EVENT_CODE_SAFE_CHECK_CHANGE));
    }

    @Test
    public void speedTestWithTheServerDownEndsOnItsResult() throws Exception {
        // With the servers down before the check starts, the speed check must still end on its
        // result, showing 0.00MB/s. If it never opens the next screen, runUntilNext throws after
        // 20 s.
        StubServers.stop();
        Intent next = runCheck(0, 2);
        assertEquals(SpeedTestResultActivity.class.getName(), next.getComponent().getClassName());
        SpeedTestResultActivity result = start(SpeedTestResultActivity.class, next);
        assertEquals("0.00MB/s", ((TextView) result.findViewById(R.id.download_speed)).getText().toString());
    }

    @Test
    public void serverLostMidTestStoresThePeakMeasured() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DelectActivity.class)
                .putExtra("Onekey", 0).putExtra("fragid", 2);
        DelectActivity check = Robolectric.buildActivity(DelectActivity.class, intent).setup().get();
        TextView shown = (TextView) check.findViewById(R.id.download_speed_value);
        float seen = 0;
        // Polls up to 1000 rounds of idle plus a 10 ms sleep until the live value leaves 0, so the
        // server is stopped mid-download with a known nonzero reading. If the value never moves,
        // seen stays 0 and the final assertion fails.
        for (int i = 0; i < 1000 && seen == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            seen = Float.parseFloat(shown.getText().toString().replace("MB/s", "").trim());
            Thread.sleep(10);
        }
        StubServers.stop();
        SpeedTestResultActivity result = start(SpeedTestResultActivity.class, runUntilNext(check));
        TextView peak = (TextView) result.findViewById(R.id.download_speed);
        // The stored peak must lie from seen up to just under twice seen: for example, seen 1.2
        // allows 1.2 up to below 2.4. The peak may still rise after the last poll, but it must not
        // double.
        float stored = Float.parseFloat(peak.getText().toString().replace("MB/s", ""));
        // The error path stores the peak seen, as the normal path does (it once stored twice that).
        assertTrue(stored + " against " + seen, seen > 0 && stored >= seen && stored < 2 * seen);
    }

    @Test
    public void downloadButtonOpensItsLink() {
        // Built with no extras; the download button is expected to start TWebRedirectViewActivity
        // with its link.
        WiFiSafeResultActivity result = start(WiFiSafeResultActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WiFiSafeResultActivity.class));
        result.findViewById(R.id.download).performClick();
        Intent link = shadowOf(result).getNextStartedActivity();
        TWebRedirectViewActivity web = start(TWebRedirectViewActivity.class, link);
        // The WebView is taken as the first child of the content frame, so this relies on the
        // activity setting it as its content view.
        WebView view = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        // Only a prefix of the loaded URL is compared, so parameters appended after it do not
        // break the test.
        assertTrue(shadowOf(view).getLastLoadedUrl().startsWith("https://ad.apps.fm/XDQOhdR0Ig9htooBk4VcNq5px440Px0vtrw1ww5B54zY4NlYw3LGXK8XrIj9oRONEOLYimo"));
    }

    @Test
    public void leavingACheckBeforeItsEndOpensNoResult() {
        // Pausing the Choreographer makes animation frames advance with the looper clock, so the
        // loop below can step the check to a known moment.
        ShadowChoreographer.setPaused(true); // frames run only as the clock moves
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DelectActivity.class)
                .putExtra("Onekey", 0).putExtra("fragid", 0);
        DelectActivity check = Robolectric.buildActivity(DelectActivity.class, intent).setup().get();
        View item4 = check.findViewById(R.id.item4_icon);
        // Up to 2000 steps of 10 ms, or 20 s of looper time, until item4_icon shows, meaning the
        // last item's check has begun.
        for (int i = 0; i < 2000 && item4.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        check.findViewById(R.id.rl_title_back).performClick(); // back, while the last item spins
        // Five seconds of looper time run after the back click, so a step that was not cancelled
        // still has time to start a result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(check).getNextStartedActivity());

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the speed check takes its no-Wi-Fi path and waits before going
        // on.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // The same intent is reused with fragid set to 2, while Onekey stays 0.
        intent.putExtra("fragid", 2);
        DelectActivity speed = Robolectric.buildActivity(DelectActivity.class, intent).setup().get();
        speed.findViewById(R.id.rl_title_back).performClick(); // within the 2 s wait without Wi-Fi
        // Three seconds outlast the 2 s wait, so a result would have been started by now if back
        // had not stopped the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(speed).getNextStartedActivity());
    }
}
