/*
 * Checks the per-app traffic lists, with per-uid TrafficStats counters supplied by
 * ShadowUidTraffic from a static map of uid to received and sent bytes. install() adds a labelled
 * package with a uid and, when given, its counters; tearDown clears the map because it is static
 * and would otherwise carry into the next test. dataTabRows opens the data tab of MainActivity,
 * waits for its RecyclerView to fill, and returns the total row followed by one name and traffic
 * string per app. The last test attaches FragmentTabWiFiData by itself and reads its ListView.
 */
package com.brinedor.wifi;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.TrafficStats;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brinedor.wifi.activity.MainActivity;
import com.brinedor.wifi.database.MyReceiver;
import com.brinedor.wifi.database.MyReceiverDay;
import com.brinedor.wifi.fragment.FragmentTabWiFiData;
import com.brinedor.wifi.fragment.wifimanager.FragmentTabWiFiData2;
import com.brinedor.wifi.model.AppWiFiBean;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTrafficStats;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DataUsageTest.ShadowUidTraffic.class)
public class DataUsageTest {

    @Rule
    public final OpenActivitiesRule openActivities = new OpenActivitiesRule();

    /** Per-uid byte counters, which Robolectric's own shadow reports as UNSUPPORTED. */
    @Implements(TrafficStats.class)
    public static class ShadowUidTraffic extends ShadowTrafficStats {
        /**
         * Index 0 of each array is returned as received bytes and index 1 as sent bytes.
         */
        static final Map<Integer, long[]> BYTES = new HashMap<>();

        @Implementation
        protected static long getUidRxBytes(int uid) {
            // A uid missing from the map gets UNSUPPORTED; appWithoutTrafficCountersShowsZero
            // relies on this to check the zero display.
            return BYTES.containsKey(uid) ? BYTES.get(uid)[0] : TrafficStats.UNSUPPORTED;
        }

        @Implementation
        protected static long getUidTxBytes(int uid) {
            return BYTES.containsKey(uid) ? BYTES.get(uid)[1] : TrafficStats.UNSUPPORTED;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        ShadowUidTraffic.BYTES.clear();
    }

    private void install(String label, int uid, long[] bytes) {
        PackageInfo info = new PackageInfo();
        // The package name is derived from the label, e.g. Mail becomes com.example.mail, and
        // nonLocalizedLabel is the name the list shows.
        info.packageName = "com.example." + label.toLowerCase();
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.uid = uid;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        if (bytes != null) {
            ShadowUidTraffic.BYTES.put(uid, bytes);
        }
    }

    /** Opens the data tab of the main screen and returns its rows' texts once the loader has filled them. */
    private List<String> dataTabRows() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.tab_data).performClick();
        RecyclerView list = null;
        // The fragment is found by type among those attached. If none is FragmentTabWiFiData2,
        // list stays null and the loop below throws.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FragmentTabWiFiData2) {
                list = (RecyclerView) fragment.getView().findViewById(R.id.recyclerView);
            }
        }
        // Waits for at least the total row and one app row: up to 100 rounds of a 50 ms real
        // sleep, for the loader's thread, plus 20 ms of looper time.
        for (int i = 0; i < 100 && list.getChildCount() < 2; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Row 0 is the header with the total and the start-up time, and the other rows are
            // apps.
            if (i == 0) {
                rows.add(text(row, R.id.flow));
                assertTrue(text(row, R.id.startUpTime).startsWith(app.getString(R.string.start_up_time)));
            } else {
                rows.add(text(row, R.id.app_name) + " " + text(row, R.id.app_flow));
            }
        }
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void dataTabListsAppsByTrafficWithTheTotal() throws Exception {
        // Totals: Mail 1 MB in plus 1 MB out is 2 MB, Video 3 plus 1 is 4 MB, and Notes 0.5 MB.
        // That sums to 6.5 MB, shown as 6.50M, with apps listed from most to least.
        install("Mail", 10001, new long[]{1024 * 1024, 1024 * 1024});
        install("Video", 10002, new long[]{3 * 1024 * 1024, 1024 * 1024});
        install("Notes", 10003, new long[]{512 * 1024, 0});

        List<String> rows = dataTabRows();

        assertEquals("6.50M", rows.get(0));
        // The message argument prints the actual app rows when the order or the formatting
        // differs.
        assertEquals(rows.subList(1, rows.size()).toString(), List.of("Video 4.00M", "Mail 2.00M", "Notes 0.50M"), rows.subList(1, rows.size()));
    }

    @Test
    public void appWithoutTrafficCountersShowsZero() throws Exception {
        install("Clock", 10004, null);

        // The two zero formats differ: the total shows 0.00M while the app row shows 0M.
        assertEquals(List.of("0.00M", "Clock 0M"), dataTabRows());
    }

    @Test
    public void trafficReceiversAreDeclaredAndRunOnTheirBroadcast() throws Exception {
        ShadowTrafficStats.setTotalRxBytes(4096);
        for (Class<?> type : new Class<?>[]{MyReceiver.class, MyReceiverDay.class}) {
            // getReceiverInfo throws NameNotFoundException for a receiver the manifest does not
            // declare, so the declaration is checked before onReceive runs with a total of 4096
            // received bytes.
            ComponentName component = new ComponentName(app, type);
            app.getPackageManager().getReceiverInfo(component, 0);
            ((android.content.BroadcastReceiver) type.newInstance()).onReceive(app, new Intent().setComponent(component));
        }
    }

    @Test
    public void appsLessThanAKilobyteApartStillSortByTraffic() throws Exception {
        // Alpha totals 512 bytes and Beta 1400, so both are under two kilobytes, and Beta must
        // still be listed before Alpha.
        install("Alpha", 10005, new long[]{256, 256});
        install("Beta", 10006, new long[]{700, 700});
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentTabWiFiData tab = new FragmentTabWiFiData();
        // commitNow attaches the fragment at once, so getView() is ready on the next line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        ListView list = (ListView) tab.getView().findViewById(R.id.listView);
        // The two apps are expected at positions 1 and 2, so the loop waits for three items, with
        // a real sleep for the loader's thread.
        for (int i = 0; i < 100 && list.getAdapter().getCount() < 3; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Beta", ((AppWiFiBean) list.getItemAtPosition(1)).getAppName());
        assertEquals("Alpha", ((AppWiFiBean) list.getItemAtPosition(2)).getAppName());
    }
}
