/*
 * Robolectric tests that start the app's floating-window services and its Wi-Fi password dialog
 * against shadowed WindowManager, WifiManager, ActivityManager, PackageManager and TrafficStats,
 * then check which views are attached as windows and which intents were started. Because some of
 * that work runs off the main thread, the waiting helpers alternate real sleeps with draining the
 * main looper and give up after a bounded number of tries. windows() and window() read the views
 * the shadow WindowManager holds, and threadsIn counts live threads by their stack frames to check
 * that a worker ends with its window. ShadowProcessManager stands in for the library's /proc read,
 * and the toolbox test fills its static list.
 */
package com.brinedor.wifi;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Parcel;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.brinedor.wifi.activity.MainActivity;
import com.brinedor.wifi.service.DialogActivity;
import com.brinedor.wifi.service.FloatService;
import com.brinedor.wifi.service.newwificonnect.FloatNewWiFiConnectService;
import com.brinedor.wifi.service.newwificonnect.FloatNewWiFiConnectView;
import com.brinedor.wifi.windowmanager.FloatWindowBigView;
import com.brinedor.wifi.windowmanager.FloatWindowService;
import com.brinedor.wifi.windowmanager.FloatWindowSmallView;
import com.brinedor.wifi.windowmanager.MyWindowManager;
import com.jaredrummler.android.processes.ProcessManager;
import com.jaredrummler.android.processes.models.AndroidAppProcess;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The three floating windows, started as the app starts them, on Robolectric's WindowManager,
 * Wi-Fi and ActivityManager.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FloatWindowsTest.ShadowProcessManager.class)
public class FloatWindowsTest {

    @Rule
    public final OpenActivitiesRule openActivities = new OpenActivitiesRule();

    /** The device's /proc, which ProcessManager reads for the running app processes. */
    @Implements(ProcessManager.class)
    public static class ShadowProcessManager {
        /**
         * Static because the shadow's static method reads it; a test assigns the list before
         * starting the service that asks for running processes.
         */
        static List<AndroidAppProcess> processes = new ArrayList<>();

        @Implementation
        protected static List<AndroidAppProcess> getRunningAppProcesses() {
            // Hands out a copy, so a caller that changes the returned list cannot alter the list
            // the test set.
            return new ArrayList<>(processes);
        }
    }

    private Application app;
    private ActivityManager activityManager;
    private WifiManager wifiManager;

    /**
     * Runs before each test, so every test starts with fresh handles on the shadowed services and
     * an empty started-services record.
     */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        activityManager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Leaves out the services SpeedApplication starts.
        shadowOf(app).clearStartedServices();
    }

    /**
     * containsAll tolerates extra services and repeated starts; the test only requires that
     * setting up MainActivity started all three.
     */
    @Test
    public void theAppsStartStartsTheThreeServices() {
        Robolectric.buildActivity(MainActivity.class).setup();
        List<String> started = new ArrayList<>();
        for (Intent intent : shadowOf(app).getAllStartedServices()) {
            started.add(intent.getComponent().getClassName());
        }
        assertTrue(started.containsAll(Arrays.asList(FloatService.class.getName(),
                FloatNewWiFiConnectService.class.getName(), FloatWindowService.class.getName())));
    }

    /**
     * The app is reported as in front while the service starts, so no window is added yet.
     * Emptying the process list then makes the app look left. The real sleep before each idle
     * gives work from other threads time to post to the main looper. The test covers three things:
     * leaving while connected keeps rl GONE, a DISCONNECTED broadcast re-attaches the window with
     * rl shown, and each button starts MainActivity with its own extra.
     */
    @Test
    public void wifiPopupShowsWhenWifiDropsAndItsButtonsOpenMainActivity() throws InterruptedException {
        // MainActivity starts the service while the app is in front; then the user leaves the app.
        ActivityManager.RunningAppProcessInfo inFront = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        inFront.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf(activityManager).setProcesses(Collections.singletonList(inFront));
        FloatService service = Robolectric.buildService(FloatService.class).create().startCommand(0, 1).get();
        assertFalse(windows().contains(service.view));
        shadowOf(activityManager).setProcesses(Collections.<ActivityManager.RunningAppProcessInfo>emptyList());
        // Leaving the app while Wi-Fi is connected shows nothing.
        Thread.sleep(600);
        shadowOf(getMainLooper()).idle();
        assertEquals(View.GONE, service.view.findViewById(R.id.rl).getVisibility());
        service.view.findViewById(R.id.close).performClick();
        assertFalse(windows().contains(service.view));

        app.sendBroadcast(networkState(NetworkInfo.DetailedState.DISCONNECTED, NetworkInfo.State.DISCONNECTED));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertTrue(windows().contains(service.view));
        assertTrue(service.view.findViewById(R.id.rl).isShown());

        service.view.findViewById(R.id.check).performClick();
        assertMainActivity(shadowOf(app).getNextStartedActivity(), "check", 2);
        assertFalse(windows().contains(service.view));
        service.view.findViewById(R.id.img_setting).performClick();
        assertMainActivity(shadowOf(app).getNextStartedActivity(), "setting", 1);
    }

    /**
     * A five-character entry is refused with the passnumbers toast, saves no network and leaves
     * the dialog open. The eight-character "goodpass" is accepted.
     */
    @Test
    public void passwordDialogRefusesFiveCharactersAndConnectsWithEight() {
        DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class, passwordIntent()).setup().get();
        EditText input = (EditText) dialog.findViewById(R.id.password_input);

        input.setText("12345");
        dialog.findViewById(R.id.connect_wifi).performClick();
        assertEquals(app.getString(R.string.passnumbers), ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isFinishing());
        assertTrue(wifiManager.getConfiguredNetworks().isEmpty());

        input.setText("goodpass");
        dialog.findViewById(R.id.connect_wifi).performClick();
        WifiConfiguration config = wifiManager.getConfiguredNetworks().get(0);
        // WifiConfiguration stores text SSIDs and passphrases wrapped in double quotes, so both
        // values are compared with their quotes.
        assertEquals("\"Cafe\"", config.SSID);
        assertEquals("\"goodpass\"", config.preSharedKey);
        // getLastEnabledNetwork gives a pair whose first value is the network id passed to
        // enableNetwork; it must match the saved configuration.
        assertEquals(config.networkId, (int) shadowOf(wifiManager).getLastEnabledNetwork().first);
        Intent popup = shadowOf(app).getNextStartedService();
        assertEquals(FloatService.class.getName(), popup.getComponent().getClassName());
        // An absent int extra reads as 0, so the value 1 proves the popup was asked for
        // explicitly.
        assertEquals(1, popup.getIntExtra("wifi", 0));
        assertTrue(dialog.isFinishing());
    }

    /**
     * No connection is ever reported after the click. Advancing the main-looper clock by 6 s runs
     * whatever the dialog scheduled, which must show the wrongpassword toast and delete the
     * network it had just saved.
     */
    @Test
    public void passwordDialogRemovesTheNetworkWhenWifiDoesNotConnect() {
        DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class, passwordIntent()).setup().get();
        ((EditText) dialog.findViewById(R.id.password_input)).setText("wrongpass");
        dialog.findViewById(R.id.connect_wifi).performClick();
        assertEquals(1, wifiManager.getConfiguredNetworks().size());

        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(app.getString(R.string.wrongpassword), ShadowToast.getTextOfLatestToast());
        assertTrue(wifiManager.getConfiguredNetworks().isEmpty());
    }

    /**
     * The scan lists a WPA2 network with no saved configuration, the connection info names it, and
     * a browser is the top task, so the app is not in front.
     */
    @Test
    public void joiningAnUnsavedSecuredNetworkShowsThePopupWithItsSpeed() throws InterruptedException {
        wifiManager.setWifiEnabled(true);
        shadowOf(wifiManager).setScanResults(Arrays.asList(scanResult("Cafe", "[WPA2-PSK-CCMP][ESS]")));
        WifiInfo joined = ShadowWifiInfo.newInstance();
        shadowOf(joined).setSSID("Cafe");
        shadowOf(wifiManager).setConnectionInfo(joined);
        setTopTask("com.example.browser");
        ServiceController<FloatNewWiFiConnectService> controller =
                Robolectric.buildService(FloatNewWiFiConnectService.class).create().startCommand(0, 1);
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));

        // The scan is sorted on the service's worker thread; the phone joins once it is.
        FloatNewWiFiConnectView popup = null;
        // Gives up after 100 tries of 50 ms, about 5 s. The CONNECTED broadcast is repeated each
        // round because it only works after the worker has finished with the scan.
        for (int i = 0; i < 100 && popup == null; i++) {
            Thread.sleep(50);
            app.sendBroadcast(networkState(NetworkInfo.DetailedState.CONNECTED, NetworkInfo.State.CONNECTED));
            shadowOf(getMainLooper()).idle();
            popup = window(FloatNewWiFiConnectView.class);
        }
        assertNotNull(popup);
        // The name is shown with the quotes that SSIDs carry on Android.
        assertEquals("\"Cafe\"", ((TextView) popup.findViewById(R.id.wifi_name)).getText().toString());

        TextView downUnit = (TextView) popup.findViewById(R.id.wifi_down_data_unit);
        // Byte totals start unchanged, so the first reading is in the smallest unit. Raising the
        // received total to 200,000,000 makes the next one-second sample large enough for M/s. The
        // sent total never moves, so the upload unit stays b/s.
        waitForText(downUnit, "b/s");
        ShadowTrafficStats.setTotalRxBytes(200_000_000);
        waitForText(downUnit, "M/s");
        assertEquals("b/s", ((TextView) popup.findViewById(R.id.wifi_up_data_unit)).getText().toString());
        // The next second carries no bytes.
        waitForText(downUnit, "b/s");

        popup.findViewById(R.id.start_check).performClick();
        assertMainActivity(shadowOf(app).getNextStartedActivity(), "check", 1);
        // Closing only hides the popup (GONE); the view stays attached.
        popup.findViewById(R.id.close_dialog).performClick();
        assertEquals(View.GONE, popup.getVisibility());

        // stop() must issue a stopService for this class. After the controller destroys the
        // service, a new scan and connect must leave the hidden popup GONE.
        FloatNewWiFiConnectService.stop(app);
        assertEquals(FloatNewWiFiConnectService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        controller.destroy();
        // A stopped service shows the popup no more.
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        Thread.sleep(500);
        app.sendBroadcast(networkState(NetworkInfo.DetailedState.CONNECTED, NetworkInfo.State.CONNECTED));
        shadowOf(getMainLooper()).idle();
        assertEquals(View.GONE, popup.getVisibility());
    }

    /**
     * The launcher is registered as the HOME handler and set as the top task. Three processes
     * belong to two packages, so the panel's grid is expected to list 2 apps.
     */
    @Test
    public void toolboxBallOpensThePanelWhoseShortcutsAndOptimizeWork() throws InterruptedException {
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.example.launcher";
        launcher.activityInfo.name = "com.example.launcher.Home";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), launcher);
        setTopTask("com.example.launcher");
        ShadowProcessManager.processes = Arrays.asList(runningApp("com.example.chat", 101),
                runningApp("com.example.chat:push", 102), runningApp("com.example.game", 103));
        ServiceController<FloatWindowService> controller =
                Robolectric.buildService(FloatWindowService.class).create().startCommand(0, 1);

        // Found by polling, since the ball is added only after the service's own checks run.
        FloatWindowSmallView ball = waitForWindow(FloatWindowSmallView.class);
        ball.findViewById(R.id.small_window_layout).performClick();
        FloatWindowBigView panel = window(FloatWindowBigView.class);
        assertNotNull(panel);
        assertNull(window(FloatWindowSmallView.class));
        panel.findViewById(R.id.rl_signal).performClick();
        // The signal entry opens MainActivity with signal=4 and closes the panel, leaving only the
        // ball.
        assertMainActivity(shadowOf(app).getNextStartedActivity(), "signal", 4);
        assertNull(window(FloatWindowBigView.class));

        window(FloatWindowSmallView.class).findViewById(R.id.small_window_layout).performClick();
        panel = window(FloatWindowBigView.class);
        GridView apps = (GridView) panel.findViewById(R.id.gridview);
        assertEquals(2, apps.getAdapter().getCount());
        // Optimize empties the grid. getBackgroundPackage keeps only the last package passed to
        // killBackgroundProcesses, so "com.example.game" shows the kills reached the final listed
        // app.
        panel.findViewById(R.id.img_jiance).performClick();
        assertEquals(0, apps.getAdapter().getCount());
        assertEquals("com.example.game", shadowOf(activityManager).getBackgroundPackage());
        // Advancing the clock by 4 s runs whatever the panel scheduled, which must swap the panel
        // back for the ball.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(window(FloatWindowBigView.class));
        assertNotNull(window(FloatWindowSmallView.class));
        controller.destroy();
    }

    /**
     * Carries the SSID and the network's ScanResult as extras, the inputs DialogActivity reads.
     */
    private Intent passwordIntent() {
        return new Intent(app, DialogActivity.class).putExtra("ssid", "Cafe")
                .putExtra("wifiinfo", scanResult("Cafe", "[WPA2-PSK-CCMP][ESS]"));
    }

    /**
     * Builds a strong 2.4 GHz result (-50 dBm, 2437 MHz); the capabilities string is what marks it
     * as secured.
     */
    private static ScanResult scanResult(String ssid, String capabilities) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.BSSID = "02:00:00:00:00:01";
        result.capabilities = capabilities;
        result.level = -50;
        result.frequency = 2437;
        return result;
    }

    /**
     * Wraps a Wi-Fi NetworkInfo (subtype 0, available) in the broadcast that WifiManager sends on
     * connection changes.
     */
    private static Intent networkState(NetworkInfo.DetailedState detailed, NetworkInfo.State state) {
        return new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO,
                ShadowNetworkInfo.newInstance(detailed, ConnectivityManager.TYPE_WIFI, 0, true, state));
    }

    /**
     * getRunningTasks then reports one task whose top activity belongs to packageName, e.g.
     * "com.example.browser/.Main".
     */
    private void setTopTask(String packageName) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(packageName, packageName + ".Main");
        shadowOf(activityManager).setTasks(Collections.singletonList(task));
    }

    /** An installed user app and one of its processes. */
    private AndroidAppProcess runningApp(String processName, int pid) {
        // "com.example.chat:push" gives "com.example.chat". A second process of the same app
        // installs that package again, so it is counted once.
        String packageName = processName.split(":")[0];
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.name = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
        Parcel parcel = Parcel.obtain();
        parcel.writeString(processName);
        parcel.writeInt(pid);
        parcel.writeParcelable(null, 0);
        parcel.writeByte((byte) 0);
        // Rewinds after writing, so createFromParcel reads from the first value written instead of
        // past the end.
        parcel.setDataPosition(0);
        return AndroidAppProcess.CREATOR.createFromParcel(parcel);
    }

    /**
     * An absent extra reads as 0, so every expected value passed here is non-zero to tell a real
     * extra from a missing one.
     */
    private static void assertMainActivity(Intent intent, String extra, int value) {
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(value, intent.getIntExtra(extra, 0));
    }

    private List<View> windows() {
        WindowManager windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        // The shadow lists the views added through this WindowManager and not yet removed, which
        // is what counts as on screen here.
        return ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews();
    }

    /**
     * Returns the first attached view of the type, or null when none is attached.
     */
    private <T extends View> T window(Class<T> type) {
        for (View view : windows()) {
            if (type.isInstance(view)) {
                return type.cast(view);
            }
        }
        return null;
    }

    private <T extends View> T waitForWindow(Class<T> type) throws InterruptedException {
        // Polls up to 100 × 50 ms, about 5 s, and returns null if the window never appears.
        for (int i = 0; i < 100 && window(type) == null; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        return window(type);
    }

    private static void waitForText(TextView view, String text) throws InterruptedException {
        // Polls for about 5 s, then asserts, so a failure reports the text last shown.
        for (int i = 0; i < 100 && !text.equals(view.getText().toString()); i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals(text, view.getText().toString());
    }

    /**
     * With no process in front, the service shows its popup. A second start builds a new view,
     * which must replace the first rather than add a second window. After destroy, the view is
     * gone and the number of threads running FloatService code is back to what it was before the
     * test.
     */
    @Test
    public void wifiPopupRebuiltByALaterStartTakesTheOldOnesPlaceAndStopsWithTheService() throws InterruptedException {
        int before = threadsIn("FloatService.java");
        shadowOf(activityManager).setProcesses(Collections.<ActivityManager.RunningAppProcessInfo>emptyList());
        ServiceController<FloatService> controller = Robolectric.buildService(FloatService.class).create().startCommand(0, 1);
        View first = controller.get().view;
        tick();
        assertTrue(windows().contains(first));
        controller.startCommand(0, 2);
        tick();
        assertFalse(windows().contains(first));
        assertTrue(windows().contains(controller.get().view));

        controller.destroy();
        tick();
        assertFalse(windows().contains(controller.get().view));
        assertEquals(before, threadsIn("FloatService.java"));
    }

    @Test
    public void toolboxPanelShowsTheLastHalfSecondsSpeedWithOneThreadWhileOnScreen() throws InterruptedException {
        int before = threadsIn("FloatWindowBigView.java");
        // Three CONNECTED broadcasts must still leave exactly one more thread in
        // FloatWindowBigView code, so repeated connects do not start extra workers.
        MyWindowManager.getInstance().BigWindow();
        TextView down = (TextView) window(FloatWindowBigView.class).findViewById(R.id.tv_down);
        for (int i = 0; i < 3; i++) {
            app.sendBroadcast(networkState(NetworkInfo.DetailedState.CONNECTED, NetworkInfo.State.CONNECTED));
        }
        // Waits at most about 1 s (100 × 10 ms) for the first speed to be written.
        for (int i = 0; i < 100 && down.getText().length() == 0; i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals(before + 1, threadsIn("FloatWindowBigView.java"));
        // After the jump in received bytes is sampled, the text must fall back to "0.00 b/s" once
        // a half-second sample sees no new bytes.
        ShadowTrafficStats.setTotalRxBytes(300_000_000);
        tick();
        waitForText(down, "0.00 b/s");

        MyWindowManager.getInstance().removeBigWindow();
        shadowOf(getMainLooper()).idle();
        // A connect arriving after the panel is removed must not restart its worker; the thread
        // count returns to its starting value.
        app.sendBroadcast(networkState(NetworkInfo.DetailedState.CONNECTED, NetworkInfo.State.CONNECTED));
        tick();
        assertEquals(before, threadsIn("FloatWindowBigView.java"));
    }

    /** The threads running code of the given source file. */
    private static int threadsIn(String file) {
        int count = 0;
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            // A thread counts once however many of its frames match, and only frames compiled from
            // that source file match.
            count += Arrays.toString(stack).contains("(" + file + ":") ? 1 : 0;
        }
        return count;
    }

    /**
     * The real sleep lets worker threads post their results; idle() then runs main-looper tasks
     * due now without moving the clock.
     */
    private static void tick() throws InterruptedException {
        Thread.sleep(600);
        shadowOf(getMainLooper()).idle();
    }
}
