/*
 * Exercises MainActivity's dashboard in different Wi-Fi states, set through Robolectric's
 * WifiManager and ConnectivityManager shadows. wifi() writes the state into both services and
 * sends the Wi-Fi state and network state broadcasts. It then idles the main looper so registered
 * receivers have run before the assertions. The tests cover the network name and signal icon, the
 * button's two steps from Wi-Fi off to the list, and saved check results. They also cover results
 * coming back from NoWifiActivity and DevicesScanActivity, and a shared password that is read back
 * afterwards through StubServers.
 */
package com.brinedor.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinedor.locker.common.SharedPreferencesUitl;
import com.brinedor.stubs.StubServers;
import com.brinedor.wifi.activity.DevicesScanActivity;
import com.brinedor.wifi.activity.MainActivity;
import com.brinedor.wifi.activity.NoWifiActivity;
import com.brinedor.wifi.view.WhewView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import www.yiba.com.wifisdk.activity.YIbaWifiActivity;

/** The dashboard tab (FragmentTabOne, tab 0 of MainActivity) in each Wi-Fi state. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    @Rule
    public final OpenActivitiesRule openActivities = new OpenActivitiesRule();

    /**
     * Robolectric gives each test a fresh application, so the Wi-Fi state set on its services here
     * does not carry into other tests.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private final WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);

    /** Sets the Wi-Fi state in the system services and sends the broadcasts Android sends for it. */
    private void wifi(boolean enabled, boolean connected) {
        // Each call replaces the connection info with SSID HomeNet at -50 dBm. A test that wants
        // another network must set it after its last wifi() call.
        wifiManager.setWifiEnabled(enabled);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("HomeNet");
        shadowOf(info).setRssi(-50);
        shadowOf(wifiManager).setConnectionInfo(info);
        NetworkInfo network = ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // When disconnected there is no active network at all, while the Wi-Fi NetworkInfo stays
        // registered by type in its disconnected state.
        shadowOf(connectivity).setActiveNetworkInfo(connected ? network : null);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network);
        app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE,
                enabled ? WifiManager.WIFI_STATE_ENABLED : WifiManager.WIFI_STATE_DISABLED));
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, network));
        // Broadcast receivers run on the main looper, so idling here lets the dashboard react
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void connectedShowsTheNetworkAndTheSavedResults() {
        // Results are saved before the activity is built, so the dashboard can read them when it
        // is created.
        SharedPreferencesUitl.setUserDefaultInteger("SecurityCheckData_WiFiSafe", 100);
        SharedPreferencesUitl.setUserDefaultInteger("SecurityCheckData_SignalBoost", 100);
        SharedPreferencesUitl.setUserDefaultString("SecurityCheckData_SpeedTest", "2.05");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Called after setup, so the network shown comes from the broadcasts reaching a running
        // activity.
        wifi(true, true);
        assertEquals("HomeNet", text(main, R.id.tv_ssid));
        assertEquals(View.VISIBLE, main.findViewById(R.id.img_wifi).getVisibility());
        assertEquals(main.getString(R.string.check_again), text(main, R.id.btn_main_optimize));
        assertEquals(main.getString(R.string.secure), text(main, R.id.tv1));
        // The integer 100 is shown with a percent sign, and the stored speed string with MB/s
        // appended.
        assertEquals("100%", text(main, R.id.tv2));
        assertEquals("2.05MB/s", text(main, R.id.tv3));
        assertTrue(((WhewView) main.findViewById(R.id.wv)).isStarting());
    }

    @Test
    public void wifiOffIsTurnedOnThenTheListOpens() {
        // Called before setup so the activity is created with Wi-Fi off, and again after so the
        // broadcasts reach its receivers.
        wifi(false, false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        wifi(false, false);
        Button button = (Button) main.findViewById(R.id.btn_main_optimize);
        assertEquals(main.getString(R.string.open_wifi), button.getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.img_wifi2).getVisibility());
        // The first click only enables Wi-Fi and relabels the button to connect; the second click
        // opens the Wi-Fi list activity.
        button.performClick();
        assertTrue(wifiManager.isWifiEnabled());
        assertEquals(main.getString(R.string.connect), button.getText().toString());
        button.performClick();
        assertEquals(YIbaWifiActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void checkWithoutWifiOpensNoWifiScreenWhoseConnectLeadsToTheList() {
        wifi(true, false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With Wi-Fi on but not connected, clicking rl1 is expected to start NoWifiActivity for a
        // result instead of a check.
        main.findViewById(R.id.rl1).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(NoWifiActivity.class.getName(), started.intent.getComponent().getClassName());
        NoWifiActivity noWifi = Robolectric.buildActivity(NoWifiActivity.class, started.intent).setup().get();
        noWifi.findViewById(R.id.no_wifi_connect).performClick();
        assertTrue(noWifi.isFinishing());
        // Robolectric does not deliver activity results itself. The code and data NoWifiActivity
        // set before finishing are passed back here, and they must move the pager to page 1.
        shadowOf(main).receiveResult(started.intent, shadowOf(noWifi).getResultCode(), shadowOf(noWifi).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewPager) main.findViewById(R.id.main_pager)).getCurrentItem());
    }

    @Test
    public void deviceScanResultShowsTheCount() {
        wifi(true, true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rl4).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(DevicesScanActivity.class.getName(), started.intent.getComponent().getClassName());
        // The scan result comes back as an int extra named device; 3 is shown as 3 followed by the
        // spy_devices string.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("device", 3));
        assertEquals("3" + main.getString(R.string.spy_devices), text(main, R.id.textv));
    }

    @Test
    public void sharedPasswordIsStoredUnderTheNetworkNowConnected() throws Exception {
        StubServers.start();
        wifi(true, true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Called again after setup so the running activity gets the connected broadcasts, not just
        // the state it started with.
        wifi(true, true);
        // The phone has since joined another network.
        WifiInfo cafe = ShadowWifiInfo.newInstance();
        shadowOf(cafe).setSSID("Cafe");
        shadowOf(cafe).setBSSID("bb:00:00:00:00:07");
        // Only the connection info changes and no broadcast is sent, so the share path has to read
        // the current network when the password is sent.
        shadowOf(wifiManager).setConnectionInfo(cafe);

        main.findViewById(R.id.img_share).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.password_input)).setText("cafepass1");
        dialog.findViewById(R.id.connect_wifi).performClick();
        // Polls up to 250 rounds of a 20 ms sleep plus an idle until the success toast shows. If
        // it never shows, the loop ends and the query below decides the outcome.
        for (int i = 0; i < 250 && !"Sharing in successes".equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Asks the server for the entry under the Cafe BSSID. It must hold the typed password,
        // which shows the password was filed under the network connected at send time and not
        // HomeNet.
        HttpURLConnection stored = (HttpURLConnection) new URL("https://wifi-api.example/open/getWifi").openConnection();
        stored.setDoOutput(true);
        stored.getOutputStream().write("mac=bb:00:00:00:00:07".getBytes(StandardCharsets.UTF_8));
        try (InputStream in = stored.getInputStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("\"password\":\"cafepass1\""));
        }
    }

    @Test
    public void signalIconShowsTheStrengthOfTheNetworkNowConnected() {
        wifi(true, true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ImageView icon = (ImageView) main.findViewById(R.id.img_wifi);
        // Comparing the drawable's source resource id checks which signal icon was set.
        assertEquals(R.drawable.wifi1, shadowOf(icon.getDrawable()).getCreatedFromResId()); // -50 dBm
        WifiInfo weak = ShadowWifiInfo.newInstance();
        shadowOf(weak).setRssi(-90);
        shadowOf(wifiManager).setConnectionInfo(weak);
        // A fresh connected broadcast with the -90 dBm info must switch the icon to wifi3, so the
        // dashboard rereads the strength on each network change.
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.wifi3, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }
}
