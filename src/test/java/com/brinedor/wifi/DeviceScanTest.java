package com.brinedor.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brinedor.wifi.activity.DevicesListActivity;
import com.brinedor.wifi.activity.DevicesScanActivity;
import com.brinedor.wifi.util.devicescan.IP_MAC;
import com.brinedor.wifi.util.devicescan.WiFiDeviceScanManger;
import com.brinedor.wifi.view.NoNetWorkDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * The LAN device scan as the dashboard starts it (request 101). The Wi-Fi address and the gateway
 * are loopback addresses, so the /24 sweep stays in 127.0.0.0/8. /system/bin/ping does not run on
 * this machine, which is the scan's own path for a host that did not answer.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceScanTest {

    private WifiManager wifiManager;

    @Before
    public void loopbackWifi() throws Exception {
        // The scan light spins for ever; its frames would move the clock past the scan's watchdog.
        ShadowChoreographer.setPaused(true);
        wifiManager = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByAddress(new byte[] {127, 0, 0, 5}));
        shadowOf(info).setMacAddress("02:00:00:00:00:05");
        shadowOf(wifiManager).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 127 | 1 << 24; // 127.0.0.1, first byte lowest as WifiManager gives it
        shadowOf(wifiManager).setDhcpInfo(dhcp);
        wifiManager.setWifiEnabled(true);
    }

    private DevicesScanActivity startFromDashboard() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DevicesScanActivity.class);
        return Robolectric.buildActivity(DevicesScanActivity.class, intent).setup().get();
    }

    /** Hands the scan's messages to the screen until it shows "scan again", as its finish does. */
    private void runToTheEnd(DevicesScanActivity activity) throws InterruptedException {
        View again = activity.findViewById(R.id.scan_devices_again);
        long deadline = System.currentTimeMillis() + 45000;
        while (again.getVisibility() != View.VISIBLE) {
            assertTrue("the scan did not end", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
            // The clock moves as time does, so the frames that the layout waits for run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    private String count(DevicesScanActivity activity, int n) {
        return n + " " + activity.getString(R.string.device_wifi_count_des);
    }

    @Test
    public void scanRunsToTheEndShowsTheCountTheListAndReturnsIt() throws Exception {
        DevicesScanActivity activity = startFromDashboard();
        runToTheEnd(activity);

        // Nothing answers here, so this phone is the only device.
        assertEquals(count(activity, 1), ((TextView) activity.findViewById(R.id.wifi_devices_nunber)).getText().toString());

        activity.findViewById(R.id.wifi_devices_list_info).performClick();
        Intent listIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DevicesListActivity.class.getName(), listIntent.getComponent().getClassName());
        DevicesListActivity list = Robolectric.buildActivity(DevicesListActivity.class, listIntent).setup().get();
        ListView listView = (ListView) list.findViewById(R.id.listView);
        shadowOf(listView).populateItems();
        assertEquals(1, listView.getChildCount());
        assertEquals("127.0.0.5", ((TextView) listView.getChildAt(0).findViewById(R.id.device_ip)).getText().toString());

        // Scanning again within the first scan's 30 s, its probes held until the clock has passed
        // them: the first scan's watchdog must not end it.
        CountDownLatch held = new CountDownLatch(1);
        ExecutorService probes = Executors.newSingleThreadExecutor();
        probes.submit(() -> held.await(5, TimeUnit.SECONDS));
        Field manager = DevicesScanActivity.class.getDeclaredField("wiFiDeviceScanManger");
        manager.setAccessible(true);
        Field executor = WiFiDeviceScanManger.class.getDeclaredField("executorService");
        executor.setAccessible(true);
        executor.set(manager.get(activity), probes);
        activity.findViewById(R.id.scan_devices_again).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
        assertEquals(View.GONE, activity.findViewById(R.id.scan_devices_again).getVisibility());
        held.countDown();
        runToTheEnd(activity);

        activity.findViewById(R.id.iv_title_back).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra("device", 0));
    }

    @Test
    public void withWifiOffTheDialogTurnsWifiOnAndCloses() {
        wifiManager.setWifiEnabled(false);
        DevicesScanActivity activity = startFromDashboard();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof NoNetWorkDialog);
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.scan_devices_again).performClick();
        assertTrue(wifiManager.isWifiEnabled());
        assertEquals(3, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        assertFalse(dialog.isShowing());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void aHostThatDidNotAnswerIsNotCounted() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DevicesScanActivity.class);
        ActivityController<DevicesScanActivity> controller = Robolectric.buildActivity(DevicesScanActivity.class, intent).create();
        DevicesScanActivity activity = controller.get();
        // The sweep has begun; before it reads the ARP table, a host is put in the scan's table as
        // an ARP row would put it. Its ping gets no answer.
        Field manager = DevicesScanActivity.class.getDeclaredField("wiFiDeviceScanManger");
        manager.setAccessible(true);
        Field table = WiFiDeviceScanManger.class.getDeclaredField("mIpMacInLan");
        table.setAccessible(true);
        ((List<IP_MAC>) table.get(manager.get(activity))).add(new IP_MAC("127.0.0.9", "02:00:00:00:00:09"));
        controller.start().postCreate(null).resume().visible();

        runToTheEnd(activity);

        assertEquals(count(activity, 1), ((TextView) activity.findViewById(R.id.wifi_devices_nunber)).getText().toString());
    }

    @Test
    public void probesCloseTheirSocketsAndAScanStartsAgainAfterAFailedStartOrAStop() throws Exception {
        WiFiDeviceScanManger manager = new WiFiDeviceScanManger(RuntimeEnvironment.getApplication());
        // A host that does not answer within 500 ms, as most of the range.
        Method probe = WiFiDeviceScanManger.class.getDeclaredMethod("sendDataPackage", String.class);
        probe.setAccessible(true);
        int open = new File("/proc/self/fd").list().length;
        for (int i = 0; i < 3; i++) {
            probe.invoke(manager, "127.0.0.9");
        }
        assertTrue(new File("/proc/self/fd").list().length < open + 3);

        StringBuilder events = new StringBuilder();
        manager.setDeviceScanListener(new WiFiDeviceScanManger.DeviceScanListener() {
            @Override public void start() { events.append("start "); }
            @Override public void update(boolean isPinging, IP_MAC mIP_MAC) { }
            @Override public void finish(List<IP_MAC> list) { events.append("finish "); }
        });
        // No gateway yet: this start fails and ends at once.
        shadowOf(wifiManager).setDhcpInfo(null);
        manager.start();
        loopbackWifi();
        manager.start();
        shadowOf(Looper.getMainLooper()).idle();
        manager.stop();
        manager.start();
        shadowOf(Looper.getMainLooper()).idle();
        manager.stop();
        assertEquals("finish start start ", events.toString());
    }

    @Test
    public void backOnTheNoWifiDialogIsReportedOncePerPress() {
        wifiManager.setWifiEnabled(false);
        startFromDashboard();
        NoNetWorkDialog dialog = (NoNetWorkDialog) ShadowDialog.getLatestDialog();
        int[] backs = {0};
        dialog.setKeyBackOnClickConnectWifiListener((view, d) -> backs[0]++);
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(1, backs[0]);
    }
}
