/*
 * Robolectric tests for the Wi-Fi status notification posted by NotificationService, its periodic
 * refresh driven by PeriodicRefreshReceiver, and the start after boot. Robolectric records service
 * starts without running them, so deliverStartedService takes each queued intent and passes it to
 * one ServiceController, creating the service on first use. tearDown stops that service the same
 * way. Tests set the Wi-Fi state and the traffic totals through shadows before sending a command.
 * The refresh works on other threads, so tests poll with short sleeps and looper idles, waiting at
 * most about 5 s.
 */
package com.brinedor.wifi;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.PowerManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brinedor.settings.AppSettings;
import com.brinedor.wifi.activity.MainActivity;
import com.brinedor.wifi.notification.NotificationService;
import com.brinedor.wifi.notification.PeriodicRefreshReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    /**
     * Null until the first delivered intent creates the service; later intents reuse it.
     */
    private ServiceController<NotificationService> service;
    /**
     * Increases with each delivery, as Android numbers the starts of a running service.
     */
    private int startId;

    @Before
    public void setUp() {
        // The screen counts as on, and the starting totals are fixed, so speeds come only from the
        // byte changes a test makes.
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(true);
        ShadowTrafficStats.setTotalRxBytes(1000000);
        ShadowTrafficStats.setTotalTxBytes(2000000);
        // Drops starts queued by earlier work, so the next queued start is the one the test sent.
        shadowOf(app).clearStartedServices();
    }

    @After
    public void tearDown() {
        // A test that already stopped the service sets it back to null, so it is not stopped
        // twice.
        if (service != null) {
            NotificationService.stopService(app);
            deliverStartedService();
        }
    }

    /** Hands the intent the code sent to the service, the way Android starts it. */
    private void deliverStartedService() {
        // Takes the oldest queued start, so calls must follow the order in which starts were sent.
        Intent intent = shadowOf(app).getNextStartedService();
        if (service == null) {
            service = Robolectric.buildService(NotificationService.class, intent).create();
        }
        // withIntent makes the command see this intent as the service's current one.
        service.withIntent(intent).startCommand(0, ++startId);
    }

    private void connectWifi(String ssid) {
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setSSID(ssid);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifiInfo);
        NetworkInfo networkInfo = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(networkInfo);
        // Sticky, so a receiver registered after this call still gets the connected state.
        app.sendStickyBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, networkInfo));
    }

    private void disconnectWifi() {
        // With no active network the service takes the not-connected branch.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    private View shownView(Notification notification) {
        // Inflates the RemoteViews into a throwaway parent to read the views as the notification
        // shows them.
        return notification.contentView.apply(app, new FrameLayout(app));
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void connectedShowsSsidAndSpeedsAndItsIntentsOpenMainActivityUntilClosed() throws Exception {
        AppSettings.switchWeatherNotificationFeature(true);
        connectWifi("HomeNet");
        NotificationService.sendAction(app, NotificationService.ACTION_OPEN_NOTIFICATION);
        deliverStartedService();
        // The received bytes rise by 30 × 1024 × 1024 = 31,457,280 after the service opens, and
        // sent bytes stay at 2,000,000.
        ShadowTrafficStats.setTotalRxBytes(1000000 + 30 * 1024 * 1024);
        Notification notification = null;
        // Up to 100 polls of 50 ms wait for the refresh thread to post the notification.
        for (int i = 0; i < 100 && notification == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            notification = shadowOf(notificationManager).getNotification(NotificationService.NOTIFICATION_WEATHER_ID);
        }
        assertNotNull(notification);

        View view = shownView(notification);
        assertEquals("HomeNet", text(view, R.id.wifi_name));
        assertEquals("Safe", text(view, R.id.safe_label));
        assertEquals("M/s", text(view, R.id.speed_down_unit));
        // Roughly 30 MiB over a short span shows in M/s with a value above 1.
        assertTrue(text(view, R.id.speed_down), Float.parseFloat(text(view, R.id.speed_down)) > 1f);
        // Sent bytes did not change, so the upload reads "0.00" in kb/s.
        assertEquals("0.00", text(view, R.id.speed_up));
        assertEquals("kb/s", text(view, R.id.speed_up_unit));

        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        // Tapping the notification opens MainActivity with snalysis_state 1.
        assertEquals(1, open.getIntExtra("snalysis_state", 0));
        // The speed-up button in the notification starts MainActivity with check 1.
        view.findViewById(R.id.one_key_speed_up).performClick();
        Intent speedUp = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), speedUp.getComponent().getClassName());
        assertEquals(1, speedUp.getIntExtra("check", 0));

        AppSettings.switchWeatherNotificationFeature(false);
        NotificationService.stopService(app);
        deliverStartedService();
        // Already stopped here, so tearDown must skip it.
        service = null;
        // Switching the feature off and then stopping leaves no notification.
        assertEquals(0, shadowOf(notificationManager).size());
    }

    @Test
    public void notConnectedShowsTheWarningAndOpensMainActivity() {
        AppSettings.switchWeatherNotificationFeature(true);
        disconnectWifi();
        NotificationService.sendAction(app, NotificationService.ACTION_OPEN_NOTIFICATION);
        deliverStartedService();

        // With no connection the notification is posted by the open command itself, without
        // polling.
        Notification notification = shadowOf(notificationManager).getNotification(NotificationService.NOTIFICATION_WEATHER_ID);
        View view = shownView(notification);
        assertEquals(app.getString(R.string.wifi_master), text(view, R.id.wifi_name));
        assertEquals(app.getString(R.string.wifi_no_connect_warn), text(view, R.id.safe_label));
        assertEquals(View.GONE, view.findViewById(R.id.speed_down).getVisibility());
        // Speed and speed-up views are hidden when there is no connection.
        assertEquals(View.GONE, view.findViewById(R.id.one_key_speed_up).getVisibility());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        // The disconnected notification opens MainActivity with snalysis_state 3, not 1.
        assertEquals(3, open.getIntExtra("snalysis_state", 0));
    }

    @Test
    public void featureOffShowsNothing() {
        AppSettings.switchWeatherNotificationFeature(false);
        disconnectWifi();
        NotificationService.sendAction(app, NotificationService.ACTION_OPEN_NOTIFICATION);
        deliverStartedService();

        // With the feature off, the open command posts nothing.
        assertEquals(0, shadowOf(notificationManager).size());
    }

    @Test
    public void stopCommandEndsTheRefreshThatAnotherReceiverStarted() throws Exception {
        // Android makes a new receiver object for each broadcast.
        PeriodicRefreshReceiver.updateNotificationEnsurePeriodicRefresh(app);
        // The newest broadcast is the one the helper just sent, and it goes to a fresh receiver
        // object by hand.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        new PeriodicRefreshReceiver().onReceive(app, sent.get(sent.size() - 1));
        Intent refresh = null;
        // Waits up to about 5 s for the first refresh start.
        for (int i = 0; i < 100 && refresh == null; i++) {
            Thread.sleep(50);
            refresh = shadowOf(app).getNextStartedService();
        }
        assertEquals(NotificationService.ACTION_SHOW_NOTIFICATION, refresh.getAction());
        // No traffic has changed in this test, so the refresh carries a zero speed: "0.00" up and
        // kb/s down.
        assertEquals("kb/s", refresh.getStringExtra("down_unit"));
        assertEquals("0.00", refresh.getStringExtra("up"));

        PeriodicRefreshReceiver.cancelNotificationPeriodicRefresh(app);
        sent = shadowOf(app).getBroadcastIntents();
        // The cancel helper sends a broadcast whose action is "200".
        assertEquals("200", sent.get(sent.size() - 1).getAction());
        // Handled by a different receiver object from the one that started the refresh, so the
        // stop must not rely on state kept in that first object.
        new PeriodicRefreshReceiver().onReceive(app, sent.get(sent.size() - 1));
        shadowOf(app).clearStartedServices();
        Thread.sleep(1300);
        // No start arrives during 1.3 s, so the refresh has ended.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void bootStartsTheRefreshedNotificationWhenTheFeatureIsOn() throws Exception {
        AppSettings.switchWeatherNotificationFeature(true);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        Intent refresh = null;
        for (int i = 0; i < 100 && refresh == null; i++) {
            Thread.sleep(50);
            refresh = shadowOf(app).getNextStartedService();
        }
        // Cancelled before the asserts, so the refresh thread stops even if an assert fails.
        PeriodicRefreshReceiver.cancelNotificationPeriodicRefresh(app);
        shadowOf(Looper.getMainLooper()).idle();

        // The boot broadcast alone, with the feature on, leads to a refresh start of
        // NotificationService.
        assertEquals(NotificationService.class.getName(), refresh.getComponent().getClassName());
        assertEquals(NotificationService.ACTION_SHOW_NOTIFICATION, refresh.getAction());
    }

    @Test
    public void speedsAreThoseOfThePastSecondNotTheAverageSinceStart() throws Exception {
        AppSettings.switchWeatherNotificationFeature(true);
        connectWifi("HomeNet");
        NotificationService.sendAction(app, NotificationService.ACTION_OPEN_NOTIFICATION);
        deliverStartedService();
        PeriodicRefreshReceiver.updateNotificationEnsurePeriodicRefresh(app);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Starts the periodic refresh through a fresh receiver, as in the stop test.
        new PeriodicRefreshReceiver().onReceive(app, sent.get(sent.size() - 1));
        shadowOf(Looper.getMainLooper()).idle();
        // 30 MiB arrive within the first second, then nothing: a later second shows 0.
        ShadowTrafficStats.setTotalRxBytes(1000000 + 30 * 1024 * 1024);
        // Marks when the burst of bytes arrived.
        long set = System.currentTimeMillis();
        String shown = null;
        String refreshed = null;
        // Stops once more than 2.5 s have passed and both the notification and the latest refresh
        // show "0.00", or after 100 polls. An average since the start, such as 30 MiB over 2.5 s
        // or about 12 M/s, would never read 0.
        for (int i = 0; i < 100 && !(System.currentTimeMillis() > set + 2500 && "0.00".equals(shown) && "0.00".equals(refreshed)); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            Notification notification = shadowOf(notificationManager).getNotification(NotificationService.NOTIFICATION_WEATHER_ID);
            shown = notification == null ? null : text(shownView(notification), R.id.speed_down);
            // Drains every queued refresh start and keeps the down value of the newest one.
            for (Intent refresh; (refresh = shadowOf(app).getNextStartedService()) != null; ) {
                refreshed = refresh.getStringExtra("down");
            }
        }
        // Stopped before the asserts so that no refresh outlives the test.
        PeriodicRefreshReceiver.cancelNotificationPeriodicRefresh(app);
        sent = shadowOf(app).getBroadcastIntents();
        new PeriodicRefreshReceiver().onReceive(app, sent.get(sent.size() - 1));
        assertEquals("0.00", shown);
        assertEquals("0.00", refreshed);
    }
}
