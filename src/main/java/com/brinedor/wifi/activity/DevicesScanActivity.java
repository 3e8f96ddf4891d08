/*
 * Scans the connected Wi‑Fi network for devices, counting them on screen while a light image
 * spins, and lets the user rescan, open the device list or leave. onCreate checks Wi‑Fi once: when
 * it is on, it creates the scan manager, starts the animation and scan and shows the SSID; when it
 * is off, it turns the screen into an open-Wi‑Fi prompt. mDeviceList is shared by the scan
 * listener, which appends found devices, the back button, which returns its size, and the list
 * button, which passes it on. A NoNetWorkDialog is shown or hidden from onResume and from a Wi‑Fi
 * state receiver, and finish stops any scan.
 */
package com.brinedor.wifi.activity;

import com.brinedor.locker.activity.FullscreenActivity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinedor.wifi.R;
import com.brinedor.wifi.util.FLog;
import com.brinedor.wifi.util.devicescan.IP_MAC;
import com.brinedor.wifi.util.devicescan.WiFiDeviceScanManger;
import com.brinedor.wifi.util.devicescan.WiFiUtil;
import com.brinedor.wifi.view.NoNetWorkDialog;

import java.util.ArrayList;
import java.util.List;

public class DevicesScanActivity extends FullscreenActivity implements View.OnClickListener {
    private RelativeLayout iv_title_back;
    private ImageView iv_scan_light;
    private TextView wifi_name, wifi_devices_nunber, wifi_devices_list_info, scan_devices_again;
    private static final String tag = "DevicesScanActivity";
    /**
     * Set only in onCreate, so it reflects whether Wi‑Fi was on when the screen opened; false
     * makes the rescan button close the screen with result 2.
     */
    private boolean isHashNetWork = true;
    WiFiDeviceScanManger wiFiDeviceScanManger;
    /**
     * Holds the phone itself, inserted first by startScan, followed by devices found, so its size
     * counts the phone too.
     */
    private ArrayList<IP_MAC> mDeviceList;
    WifiManager mWifiManager;
    NoNetWorkDialog noNetWorkDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        setContentView(R.layout.activity_devices_scan);
        mDeviceList = new ArrayList<IP_MAC>();
        // initViews must come before bindEvent, which attaches listeners to the dialog that
        // initViews creates.
        initViews();
        bindEvent();
        //wifi判断
        mWifiManager = (WifiManager)getSystemService(WIFI_SERVICE);
        FLog.e(tag,mWifiManager.getWifiState()+"");
        if(mWifiManager.isWifiEnabled()) {
            scan_devices_again.setVisibility(View.GONE);
            isHashNetWork = true;
            // The manager must exist before startScan, which calls isRunning on it.
            initDeviceScan();
            startScanAnimation();
            startScan();
            try {
                WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
                if (wifiInfo != null && wifiInfo.getSSID() != null) {
                    String wifiName = wifiInfo.getSSID();
                    if (wifiName.length() > 0) {
                        try {
                            // getSSID often wraps the name in double quotes; for the quoted value
                            // "Home" (6 characters) substring(1, 5) leaves Home, while the length
                            // check keeps a lone quote character as it is.
                            if (wifiName.startsWith("\"") && wifiName.length() > 1) {
                                wifiName = wifiName.substring(1, wifiName.length() - 1);
                            } else if (wifiName.endsWith("\"") && wifiName.length() > 1) {
                                wifiName = wifiName.substring(0, wifiName.length() - 1);
                            }
                            wifi_name.setText(wifiName);
                        } catch (Exception e) {
                            e.printStackTrace();
                            wifi_name.setText(wifiName);
                        }
                    } else {
                        wifi_name.setText(wifiName);
                    }

                } else {
                    // No connection info or no SSID shows the none_connected text instead.
                    wifi_name.setText(R.string.none_connected);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // No scan manager is created on this path, so it stays null, finish checks for that,
            // and the rescan button is relabelled to open Wi‑Fi.
            isHashNetWork = false;
            iv_scan_light.setVisibility(View.GONE);
            wifi_name.setVisibility(View.GONE);
            wifi_devices_nunber.setText(R.string.wifi_disabled);
            scan_devices_again.setText(R.string.open_wifi);
        }

    }

    private void startScan() {
        // A scan already running is left alone, so repeated taps do not clear the list mid-scan.
        if (!wiFiDeviceScanManger.isRunning()) {
            mDeviceList.clear();
            //获取手机本机ip和mac地址
            IP_MAC ip_mac = new IP_MAC(WiFiUtil.getLocalIp(), WiFiUtil.getWifiManager(this).getConnectionInfo().getMacAddress());
            ip_mac.mManufacture = Build.MANUFACTURER;
            ip_mac.mDeviceName = Build.MODEL;
            mDeviceList.add(ip_mac);

            //开始扫描
            wiFiDeviceScanManger.start();
        }
    }

    private void initDeviceScan() {
        wiFiDeviceScanManger = new WiFiDeviceScanManger(getApplicationContext());
        wiFiDeviceScanManger.setDeviceScanListener(new WiFiDeviceScanManger.DeviceScanListener() {
            @Override
            public void start() {
                FLog.e(tag, "******:--------------------------------------start");
                scan_devices_again.setVisibility(View.GONE);
                wifi_devices_list_info.setVisibility(View.GONE);
                // The count shown includes the phone entry seeded by startScan.
                wifi_devices_nunber.setText(mDeviceList.size() + " " + getString(R.string.device_wifi_count_des));
            }

            @Override
            public void update(boolean isPing, IP_MAC ip_mac) {
                // Only devices that answered a ping and came with data are added; for example the
                // phone plus two replies shows 3.
                if (isPing && ip_mac != null) {
                    mDeviceList.add(ip_mac);
                    wifi_devices_nunber.setText(mDeviceList.size() + " " + getString(R.string.device_wifi_count_des));
                }
            }

            @Override
            public void finish(List<IP_MAC> ip_macList) {
                // The stored count comes from mDeviceList rather than the list passed in, so it
                // includes the phone; commit writes it synchronously under key shu in preferences
                // file wang.
                int n = mDeviceList.size();
                SharedPreferences share = getSharedPreferences("wang", MODE_PRIVATE);
                share.edit().putInt("shu", n).commit();
                Log.d("TAG", "-----------------------设备数量" + n);

                //关闭动画
                iv_scan_light.clearAnimation();
                iv_scan_light.setVisibility(View.GONE);
                //显示灰色设备
                wifi_devices_list_info.setVisibility(View.VISIBLE);
                //显示重新扫描按钮
                scan_devices_again.setVisibility(View.VISIBLE);
            }
        });
    }

    private void startScanAnimation() {
        // Turns from 0 to 359 degrees about the image centre, one turn per 1950 ms; the linear
        // interpolator keeps the speed even and the huge repeat count keeps it spinning until
        // clearAnimation.
        RotateAnimation animation = new RotateAnimation(0f, 359f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(1950);//设置动画持续时间
        animation.setRepeatCount(Integer.MAX_VALUE);
        LinearInterpolator lin = new LinearInterpolator();
        animation.setInterpolator(lin);
        iv_scan_light.startAnimation(animation);
    }

    private void bindEvent() {

        iv_title_back.setOnClickListener(this);
        scan_devices_again.setOnClickListener(this);
        wifi_devices_list_info.setOnClickListener(this);

        // Closing from the dialog's back button sets no result.
        noNetWorkDialog.setBackOnClickConnectWifiListener(new NoNetWorkDialog.OnBackClickConnectWifiListener() {
            @Override
            public void onClick(View view, Dialog dialog) {

                finish();
                overridePendingTransition(-1, -1);
                noNetWorkDialog.dismiss();
            }
        });

        noNetWorkDialog.setOpenWiFiOnCloseDialogListener(new NoNetWorkDialog.OnOpenWifiCloseDialogListener() {
            @Override
            public void onClick(View view, Dialog dialog) {
                // Wi‑Fi is switched on only if it is off, and the screen then returns result 3.
                if (!mWifiManager.isWifiEnabled()) {
                    mWifiManager.setWifiEnabled(true);
                }
                setResult(3);
                finish();
                overridePendingTransition(-1, -1);
                noNetWorkDialog.dismiss();
            }
        });
        noNetWorkDialog.setKeyBackOnClickConnectWifiListener(new NoNetWorkDialog.OnBackClickConnectWifiListener() {
            @Override
            public void onClick(View view, Dialog dialog) {
                // RESULT_OK is sent here with no data intent.
                setResult(RESULT_OK);
                finish();
                overridePendingTransition(-1, -1);
                noNetWorkDialog.dismiss();
            }
        });
    }

    private void initViews() {
        iv_title_back = (RelativeLayout) findViewById(R.id.iv_title_back);
        iv_scan_light = (ImageView) findViewById(R.id.iv_scan_light);
        wifi_name = (TextView) findViewById(R.id.wifi_name);
        wifi_devices_nunber = (TextView) findViewById(R.id.wifi_devices_nunber);
        wifi_devices_list_info = (TextView) findViewById(R.id.wifi_devices_list_info);
        scan_devices_again = (TextView) findViewById(R.id.scan_devices_again);
        wifi_devices_list_info.setVisibility(View.GONE);
        noNetWorkDialog = new NoNetWorkDialog(this);
    }


    @Override
    public void onClick(View v) {
        if (v.equals(iv_title_back)) {

            // The size goes back as extra device with RESULT_OK; the phone and two others give
            // device=3.
            int n = mDeviceList.size();
            Intent intent = new Intent();
            intent.putExtra("device",n);
            setResult(RESULT_OK,intent);
            this.finish();
            overridePendingTransition(R.anim.center_scale_in, R.anim.hold);

        } else if (v.equals(scan_devices_again)) {

            // If Wi‑Fi was on at start but is off now, the tap does nothing; if it was off at
            // start, the screen closes with result 2.
            if (isHashNetWork) {
                if (mWifiManager.isWifiEnabled()) {
                    iv_scan_light.setVisibility(View.VISIBLE);
                    startScanAnimation();
                    startScan();

                }
            } else {
                setResult(2);
                this.finish();

            }
        } else if (v.equals(wifi_devices_list_info)) {
            Intent intent = new Intent(this, DevicesListActivity.class);
            // Passed under DeviceList, the key DevicesListActivity reads.
            intent.putParcelableArrayListExtra("DeviceList", mDeviceList);
            startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Wi‑Fi is checked again on every return, since it may have changed while the screen was
        // hidden.
        if(mWifiManager.isWifiEnabled()){
            noNetWorkDialog.dismiss();
        }else{
            noNetWorkDialog.show();
        }

        IntentFilter labelIntentFilter = new IntentFilter();
        labelIntentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        labelIntentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        labelIntentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        labelIntentFilter.setPriority(1000);
        // Registered here and unregistered in onPause, so each registration has exactly one
        // matching removal; unregistering a receiver that is not registered throws.
        registerReceiver(wifiResultChange, labelIntentFilter);
    }
    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(wifiResultChange);
    }
    @Override
    public void finish() {
        // super.finish runs first; the cleanup then detaches the listener before stopping the
        // scan, and the null check covers the case where Wi‑Fi was off in onCreate and no manager
        // was made.
        super.finish();
        try {
            if (wiFiDeviceScanManger != null) {
                iv_scan_light.clearAnimation();
                //停止设备扫描
                wiFiDeviceScanManger.setDeviceScanListener(null);
                wiFiDeviceScanManger.stop();
                FLog.e("停止扫描设备.......");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private final BroadcastReceiver wifiResultChange = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only Wi‑Fi on/off changes matter; the scan-results and network-state actions also
            // registered above are ignored here.
            if (!intent.getAction().equals(WifiManager.WIFI_STATE_CHANGED_ACTION)){
                return;
            }
            // A missing extra reads as disabled and shows the dialog; the enabling and disabling
            // states change nothing.
            int wifistate = intent.getIntExtra(
                    WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED);
            if (wifistate == WifiManager.WIFI_STATE_DISABLED) {
                noNetWorkDialog.show();
            } else if (wifistate == WifiManager.WIFI_STATE_ENABLED) {
                noNetWorkDialog.dismiss();
            }
        }
    };
}
