/*
 * Robolectric tests for the Wi-Fi tab of MainActivity and its list adapters. setUp enables Wi-Fi,
 * saves a network "Home" and sets five scan results: two Home access points of different strength,
 * an open Cafe, a WPA2 Neighbour and a WEP Office. start() opens the tab and keeps the fragment's
 * root view. The list fills from worker threads, so waitFor idles the main looper and polls for up
 * to 10 s. rows() lays the list out at a fixed size and names each child, and row() maps a name
 * back to its view. Connection changes are simulated by setting shadow connection info and the
 * active network and then broadcasting the network state.
 */
package com.brinedor.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinedor.stubs.StubServers;
import com.brinedor.wifi.activity.MainActivity;
import com.brinedor.wifi.adapter.Myadapter;
import com.brinedor.wifi.adapter.WifiScanDetailAdapter;
import com.brinedor.wifi.fragment.wificonnection.FragmentWifiConnection;
import com.brinedor.wifi.model.WiFiPassword;
import com.brinedor.wifi.view.CustomDialog;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The Wi-Fi list (tab 1): saved, open and password networks from the scan, connecting,
 * disconnecting and forgetting, the cloud key and sharing a password through the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiListTest {

    /**
     * Destroys leftover activities, so list worker threads do not post into the next test.
     */
    @Rule
    public final OpenActivitiesRule openActivities = new OpenActivitiesRule();

    /**
     * HOME_WEAK and HOME share the SSID Home. The list is expected to keep only one row for them.
     */
    private static final String HOME_WEAK = "aa:00:00:00:00:01", HOME = "aa:00:00:00:00:02",
            CAFE = "bb:00:00:00:00:01", NEIGHBOUR = "cc:00:00:00:00:01", OFFICE = "dd:00:00:00:00:01";

    private Context app;
    private WifiManager wifiManager;
    /**
     * Kept so one test can forget Home, as on a phone that never saved it.
     */
    private int homeId;
    /**
     * Root view of the Wi-Fi fragment, set by start() and read by rows(), row() and text lookups.
     */
    private View root;

    @BeforeClass
    public static void servers() {
        // StubServers answers the share and cloud-key requests for every test in this class.
        StubServers.start();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifiManager.setWifiEnabled(true);
        WifiConfiguration home = new WifiConfiguration();
        // WifiConfiguration holds the SSID in quotes. config() matches it the same way.
        home.SSID = "\"Home\"";
        homeId = wifiManager.addNetwork(home);
        // Levels of -80 and -40 for Home's two access points decide which one the list keeps.
        // Capabilities decide the section: "[ESS]" alone is open, while WPA2 and WEP both need a
        // password.
        shadowOf(wifiManager).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("Home", HOME_WEAK, "[WPA2-PSK-CCMP][ESS]", -80, 2412),
                ShadowScanResult.newInstance("Home", HOME, "[WPA2-PSK-CCMP][ESS]", -40, 5180),
                ShadowScanResult.newInstance("Cafe", CAFE, "[ESS]", -60, 2437),
                ShadowScanResult.newInstance("Neighbour", NEIGHBOUR, "[WPA2-PSK-CCMP][ESS]", -65, 2462),
                ShadowScanResult.newInstance("Office", OFFICE, "[WEP][ESS]", -70, 2412)));
    }

    @Test
    public void listGroupsSavedOpenAndPasswordNetworksAndMarksTheConnectedOne() {
        start();
        // Saved Home comes first, then open Cafe, then the two password networks. Home appears
        // once.
        assertEquals(Arrays.asList("header", "Saved Wi-Fi", "Home", "Open Wi-Fi", "Cafe",
                "Wi-Fi with password", "Neighbour", "Office"), rows());
        // of Home's two access points the stronger one stays
        assertEquals(3, ((ImageView) row("Home").findViewById(R.id.wifi_signl_level)).getDrawable().getLevel());

        // Connecting to the stronger access point marks the Home row "Connected" and the header
        // "Connected safely".
        connectTo("Home", HOME);
        waitFor(() -> "Connected".equals(text(row("Home"), R.id.wifi_cloud_key_des)));
        assertEquals("Connected safely", text(root, R.id.wifi_state_label));
    }

    @Test
    public void wifiOffOffersToTurnItOn() {
        start();
        wifiManager.setWifiEnabled(false);
        app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED));
        // A disabled-state broadcast leaves only the header in the list.
        waitFor(() -> rows().equals(Arrays.asList("header")));
        View openWifi = root.findViewById(R.id.open_wifi);
        assertEquals(View.VISIBLE, root.findViewById(R.id.inner_app_ads).getVisibility());

        // The open_wifi button turns Wi-Fi back on through WifiManager.
        openWifi.performClick();
        assertTrue(wifiManager.isWifiEnabled());
    }

    @Test
    public void passwordNetworkConnectsWithEightCharactersAndSharesThePassword() {
        start();
        row("Neighbour").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.password_input)).setText("abcde");
        // "abcde" has five characters, so it is rejected with the passnumbers toast and nothing is
        // saved.
        dialog.findViewById(R.id.connect_wifi).performClick();
        assertEquals(app.getString(R.string.passnumbers), ShadowToast.getTextOfLatestToast());
        assertNull(config("Neighbour"));

        ((EditText) dialog.findViewById(R.id.password_input)).setText("neighbour1");
        // "neighbour1" has ten characters, so it is saved in quotes as the WPA key and that
        // network is enabled.
        dialog.findViewById(R.id.connect_wifi).performClick();
        WifiConfiguration config = config("Neighbour");
        assertEquals("\"neighbour1\"", config.preSharedKey);
        assertEquals(config.networkId, (int) shadowOf(wifiManager).getLastEnabledNetwork().first);
        assertTrue(shadowOf(dialog).hasBeenDismissed());

        // the share box is ticked: once connected, the password goes to the share server
        connectTo("Neighbour", NEIGHBOUR);
        // Polls the server until it holds the password for Neighbour's BSSID.
        waitFor(() -> "neighbour1".equals(storedPassword(NEIGHBOUR)));
    }

    @Test
    public void wrongPasswordIsRemovedWhenTheConnectionDrops() {
        start();
        row("Office").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.password_input)).setText("notthekey");
        dialog.findViewById(R.id.connect_wifi).performClick();
        // A WEP network keeps the key in wepKeys[0], quoted.
        assertEquals("\"notthekey\"", config("Office").wepKeys[0]);

        // The connection goes from ASSOCIATING to DISCONNECTED. After that the Office config is
        // removed and the wrongpassword toast shows.
        app.sendBroadcast(new Intent(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NEW_STATE, (android.os.Parcelable) SupplicantState.ASSOCIATING));
        app.sendBroadcast(networkState(NetworkInfo.DetailedState.DISCONNECTED, NetworkInfo.State.DISCONNECTED));
        idle();
        assertNull(config("Office"));
        assertEquals(app.getString(R.string.wrongpassword), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void connectedNetworkDisconnectsAndIsForgotten() {
        start();
        connectTo("Home", HOME);
        waitFor(() -> "Connected".equals(text(row("Home"), R.id.wifi_cloud_key_des)));

        row("Home").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // For the connected network the dialog's connect button reads "Disconnect".
        assertEquals("Disconnect", text(dialog.getWindow().getDecorView(), R.id.connect));
        dialog.findViewById(R.id.connect).performClick();
        assertEquals("DisConnect", ShadowToast.getTextOfLatestToast());

        // The second dialog's disconnect button forgets the network.
        row("Home").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.disconnect).performClick();
        idle();
        assertNull(config("Home"));
        // Once forgotten, the saved section disappears and Home moves to the password section.
        assertEquals(Arrays.asList("header", "Open Wi-Fi", "Cafe", "Wi-Fi with password", "Home",
                "Neighbour", "Office"), rows());
    }

    @Test
    public void cloudKeyFromTheServerFillsThePassword() {
        // Stores a key on the server before the list loads, so Office's row gets the cloud-key
        // icon.
        assertNotNull(CustomDialog.shareByClientPost("Office", "officekey9", OFFICE, "token", "1.0"));
        start();
        waitFor(() -> row("Office").findViewById(R.id.wifi_cloud_key).getVisibility() == View.VISIBLE);

        row("Office").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog comes pre-filled with the key from the server.
        assertEquals("officekey9", ((EditText) dialog.findViewById(R.id.password_input)).getText().toString());
        dialog.findViewById(R.id.connect_wifi).performClick();
        assertEquals("\"officekey9\"", config("Office").wepKeys[0]);
    }

    @Test
    public void sharedPasswordComesBackAsCloudKey() {
        start();
        connectTo("Home", HOME);
        // The share button works on the network that is currently connected.
        root.findViewById(R.id.share).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.password_input)).setText("homepass1");
        dialog.findViewById(R.id.connect_wifi).performClick();
        waitFor(() -> "Sharing in successes".equals(ShadowToast.getTextOfLatestToast()));

        // on another phone: Home is not saved and nothing is connected
        wifiManager.removeNetwork(homeId);
        shadowOf(wifiManager).setConnectionInfo(ShadowWifiInfo.newInstance());
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        // Home is now a password network, and it shows the cloud key for the password just shared.
        waitFor(() -> rows().indexOf("Home") > rows().indexOf("Wi-Fi with password")
                && row("Home").findViewById(R.id.wifi_cloud_key).getVisibility() == View.VISIBLE);
    }

    // --- helpers

    /** Starts the app's main screen and opens its Wi-Fi tab. */
    private void start() {
        // The activity is not kept; the tests work only through the fragment's root view.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.tab_wifi).performClick();
        idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FragmentWifiConnection) {
                // If more than one fragment matched, the last one found would be used.
                root = fragment.getView();
            }
        }
        // Office is the last scan result, so once it is listed the first load has finished.
        waitFor(() -> rows().contains("Office"));
    }

    private void connectTo(String ssid, String bssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setBSSID(bssid);
        shadowOf(wifiManager).setConnectionInfo(info);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The broadcast makes the list read the connection info set above.
        app.sendBroadcast(networkState(NetworkInfo.DetailedState.CONNECTED, NetworkInfo.State.CONNECTED));
        idle();
    }

    private static Intent networkState(NetworkInfo.DetailedState detailed, NetworkInfo.State state) {
        return new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO,
                ShadowNetworkInfo.newInstance(detailed, ConnectivityManager.TYPE_WIFI, 0, true, state));
    }

    private WifiConfiguration config(String ssid) {
        for (WifiConfiguration config : wifiManager.getConfiguredNetworks()) {
            // Matches the quoted SSID. Returns null if the network is not saved.
            if (config.SSID.equals("\"" + ssid + "\"")) {
                return config;
            }
        }
        return null;
    }

    /** Lays the list out and names its rows: "header", a section title or a network's name. */
    private List<String> rows() {
        RecyclerView list = (RecyclerView) root.findViewById(R.id.recyclerView);
        // A fixed 480 × 4000 layout makes every row a child of the list, so the children can be
        // read directly.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            // A child with tv_name gives that text, otherwise one with wifi_name gives its text,
            // and any other child is named "header".
            if (child.findViewById(R.id.tv_name) != null) {
                rows.add(text(child, R.id.tv_name));
            } else if (child.findViewById(R.id.wifi_name) != null) {
                rows.add(text(child, R.id.wifi_name));
            } else {
                rows.add("header");
            }
        }
        return rows;
    }

    private View row(String ssid) {
        RecyclerView list = (RecyclerView) root.findViewById(R.id.recyclerView);
        // rows() names the children in child order, so the index it returns is also the child
        // index.
        int index = rows().indexOf(ssid);
        assertTrue(ssid + " listed", index >= 0);
        return list.getChildAt(index);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** What the stand-in server's getWifi answers for one MAC. */
    private static String storedPassword(String mac) {
        try {
            // Posts mac=<BSSID> and takes the "password" field out of the JSON answer with a
            // regex.
            java.net.HttpURLConnection connection = (java.net.HttpURLConnection)
                    new java.net.URL("https://wifi-api.example/open/getWifi").openConnection();
            connection.setDoOutput(true);
            connection.getOutputStream().write(("mac=" + mac).getBytes());
            String body = new String(connection.getInputStream().readAllBytes());
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"password\":\"([^\"]*)\"").matcher(body);
            return m.find() ? m.group(1) : null;
        } catch (java.io.IOException e) {
            // A failed request gives null, so waitFor keeps polling instead of failing at once.
            return null;
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the list's worker threads have delivered. */
    private static void waitFor(BooleanSupplier condition) {
        // The deadline is 10 s of wall time, after which the test fails.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idles before each check so that results already posted by worker threads are
            // applied.
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                // Gives the worker threads time to run between checks.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    @Test
    public void speedShowsTheLastSecondAndSharePasswordCanBeShown() {
        start();
        connectTo("Home", HOME);

        // traffic until a sample shows it, then none: the next samples show no speed
        int[] rx = {0};
        waitFor(() -> {
            // Each poll adds 1,000,000 received bytes until a sample shows M/s. The next wait adds
            // none, so the speed must drop to 0.0 b/s.
            ShadowTrafficStats.setTotalRxBytes(rx[0] += 1_000_000);
            return "M/s".equals(text(root, R.id.tv_down_unit));
        });
        waitFor(() -> "0.0".equals(text(root, R.id.tv_down)) && "b/s".equals(text(root, R.id.tv_down_unit)));

        root.findViewById(R.id.share).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Toggling password_nopass makes the typed password visible.
        dialog.findViewById(R.id.password_nopass).performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD,
                ((EditText) dialog.findViewById(R.id.password_input)).getInputType());
    }

    @Test
    public void listAdaptersGiveEachRowItsOwnSignalIconLookAndView() {
        // Three groups, each with a -60 network "Near" and a -90 network "Far", with BSSIDs ending
        // 0x and 1x by group.
        Map<Integer, List<ScanResult>> groups = new HashMap<>();
        for (int group = 0; group < 3; group++) {
            groups.put(group, Arrays.asList(ShadowScanResult.newInstance("Near", "ee:00:00:00:00:0" + group, "[ESS]", -60, 2412),
                    ShadowScanResult.newInstance("Far", "ee:00:00:00:01:0" + group, "[ESS]", -90, 2412)));
        }
        Myadapter adapter = new Myadapter(app, groups, Arrays.asList("Saved", "Open", "Password"));
        FrameLayout parent = new FrameLayout(app);
        // Rows per group: the first (-60) should show the icon ending in 1 and the second (-90)
        // the one ending in 3. The sets are wififree, publicwifi and password for groups 0, 1 and
        // 2.
        int[][] icons = {{R.drawable.wififree1, R.drawable.wififree3}, {R.drawable.publicwifi1, R.drawable.publicwifi3},
                {R.drawable.password1, R.drawable.password3}};
        for (int group = 0; group < 3; group++) {
            for (int child = 0; child < 2; child++) {
                ImageView icon = (ImageView) adapter.getChildView(group, child, false, null, parent).findViewById(R.id.wifi_state);
                assertEquals(icons[group][child], shadowOf(icon.getDrawable()).getCreatedFromResId());
            }
        }
        // a saved network's row reused for a password network with no saved password, and back
        View row = adapter.getChildView(0, 0, false, null, parent);
        // A reused saved row shown as a password network with no saved password shows wifi_info1
        // and hides rl.
        adapter.getChildView(2, 1, false, row, parent);
        assertEquals(View.VISIBLE, row.findViewById(R.id.wifi_info1).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.rl).getVisibility());
        Map<String, WiFiPassword> saved = new HashMap<>();
        // "ee:00:00:00:00:0" + 2 is group 2's Near, so that network now has a saved password.
        saved.put("ee:00:00:00:00:02", new WiFiPassword());
        adapter.setmWifiPasswordMap(saved);
        adapter.getChildView(2, 0, false, row, parent);
        adapter.getChildView(0, 1, false, row, parent);
        // After binding a saved-password row and then a saved network into the same view, it shows
        // tap_connect, not leftover text.
        assertEquals(app.getString(R.string.tap_connect), text(row, R.id.textView2));

        // a list measures its first row once more before it draws the next
        WifiScanDetailAdapter steps = new WifiScanDetailAdapter(Arrays.asList("one", "two"));
        steps.getView(0, null, parent);
        // Position 0 is built twice, as a list does when it measures, before position 1.
        steps.getView(0, null, parent);
        View second = steps.getView(1, null, parent);
        // getItem returns the view built for that position, not the string.
        assertSame(second, steps.getItem(1));
    }
}
