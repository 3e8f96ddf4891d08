/*
 * Lists nearby Wi-Fi access points in three groups, follows the connection state from system Wi-Fi
 * broadcasts, shows live download and upload speeds, fetches shared passwords from a server, and
 * lets the user connect, disconnect, forget or share a password. The broadcast receiver puts the
 * marker 1 into a priority queue. A background worker started by dealData takes each marker and
 * sorts the current scan results into three BSSID lists plus a BSSID-to-details map inside
 * wiFiConnectBean. The worker then posts the finished lists to the main thread, which refreshes
 * the adapter and starts fetchWiFiPasswords. wiFiConnectBean, wiFiStatus and mWifiPasswordMap are
 * shared between these worker threads and the main thread. onCreate must run before onCreateView,
 * and onDestroy stops the worker by queuing -1.
 */
package com.brinedor.wifi.fragment.wificonnection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.TrafficStats;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.TypeReference;
import com.brinedor.wifi.util.AnalysisUtils;
import com.brinedor.wifi.R;
import com.brinedor.wifi.SpeedApplication;
import com.brinedor.wifi.fragment.wifimanager.ItemDecorationDivider;
import com.brinedor.wifi.model.WiFiPassword;
import com.brinedor.wifi.model.WrapData;
import com.brinedor.wifi.util.FLog;
import com.brinedor.wifi.util.MD5;
import com.brinedor.wifi.util.NetworkUtils;
import com.brinedor.wifi.util.StreamUtils;
import com.brinedor.locker.Util.TCommonUtils;
import com.brinedor.wifi.util.engine.LinkWifi;
import com.brinedor.wifi.view.CustomDialog;
import com.brinedor.wifi.view.WiFiOperationDialog;
import com.brinedor.wifi.view.WifiPasswordConnectDialog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.PriorityBlockingQueue;

public class FragmentWifiConnection extends Fragment implements View.OnClickListener {
    /**
     * Bound by ButterKnife in onCreate against mRootContainerView, not in onCreateView.
     */
    @BindView(R.id.recyclerView)
    RecyclerView mRecycleView;
    /**
     * Inflated once in onCreate and handed to the adapter as the list header; it holds the speed
     * labels, the state labels and the open-Wi-Fi and share buttons looked up below.
     */
    private View headerView;
    WifiManager wifiManager;
    WiFiConnectionAdapter wiFiConnectionAdapter;
    private TextView shareWifiButton;
    /**
     * Created lazily by shareWiFiPassword and reused on later taps.
     */
    private CustomDialog dialog;
    private Button open_wifi;
    private TextView tv_down;
    private TextView tv_down_unit;
    private TextView tv_upload;
    private TextView tv_upload_unit;

    private View mRootContainerView;///存储控件的容器
    private Object lock;///锁

    /**
     * Stored without quotes; the CONNECTED handler wraps it in quotes before comparing it with
     * WifiInfo.getSSID().
     */
    private String lastConnectWifiName;///最后连接的WiFi名称
    private String lastConnectWifiPassword;///最后连接的WiFi密码
    private long lastConnectTime;///最后连接时间
    /**
     * Refreshed by the worker at the start of each rebuild pass and read by isExists through
     * checkCapabilities; it stays null when the platform returns no saved configurations.
     */
    private List<WifiConfiguration> existingConfigs;

    /**
     * Shared model read by the adapter: three BSSID lists, the BSSID-to-WiFiConfigData map, the
     * connection status and the password map. The map is written on the worker thread; the lists
     * are replaced only on the main thread.
     */
    WiFiConnectBean wiFiConnectBean;
    /**
     * Starts true, and onCreate sets it false before the worker starts; the worker checks it only
     * between queue items.
     */
    private boolean isDestory = true;

    /**
     * MD5 of the date, version and hour string built once in onCreate; it is sent with every
     * password request and share and is not recomputed while the fragment lives.
     */
    public String token = null;
    private String version;
    /**
     * One decimal place, with at least one integer digit: 1.5 prints as "1.5" and 0 prints as
     * "0.0".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("##0.0");

    /**
     * Baselines for the speed thread; wifiDataChange resets all three each time it starts a new
     * thread.
     */
    private float lastDownRxBytes = 0;		//上次下载流量
    private float lastUpRxBytes = 0;		//上次上传流量
    private long lastTime = 0;

    /**
     * Loop flag of the speed thread. It is set true before a thread is started and false to stop
     * it, and the CONNECTED handler checks it so a second thread is not started.
     */
    boolean isCheckDataChange = false;

    /**
     * Work queue for the worker thread: 1 asks for a list rebuild and -1 asks it to exit. Natural
     * ordering hands out the smallest value first, so a queued -1 is taken before any pending 1.
     * The capacity of 5 is only the initial size.
     */
    PriorityBlockingQueue<Integer> priorityBlockingQueue;

    /**
     * Replaced in onCreate by the instance attached to wiFiConnectBean, before the receiver is
     * registered.
     */
    WiFiStatus wiFiStatus = new WiFiStatus();

    /**
     * Keyed by BSSID. It is synchronized because the password thread writes it while the main
     * thread reads it in the dialogs.
     */
    Map<String, WiFiPassword> mWifiPasswordMap;
    private boolean isDealWiFiScanResult = false;
    LinkWifi linkWifi;

    /**
     * inner_app_ads is shown while Wi-Fi is switched off; no_wifi_rl is shown while no network is
     * connected.
     */
    RelativeLayout inner_app_ads, no_wifi_rl;
    /**
     * Created on the thread that builds the fragment, so its messages and posts run there.
     * reflashAdapter sends what == 1 from any thread so that the adapter is only notified from
     * this handler.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {///处理wifi数据变化
                if (wiFiConnectionAdapter != null) {
                    wiFiConnectionAdapter.notifyDataSetChanged();
                    FLog.e("*&*&*&*&*&*&*&*&*notifyDataSetChanged");
                }
            }
        }
    };
    TextView wifi_state_label;
    TextView wifi_ssid;

    /**
     * Both dialogs are created on first use and reused; their listeners are replaced on each show.
     */
    WiFiOperationDialog wiFiOperationDialog;
    private WifiPasswordConnectDialog wifiPasswordConnectDialog;

    /**
     * Handles every Wi-Fi action registered in regWifiReceiver on the main thread. Scan and
     * switch-on events queue a rebuild, connection events update wiFiStatus and the header, and
     * RSSI events update the connected entry in place.
     */
    private final BroadcastReceiver wifiResultChange = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
                FLog.e("CS", "SCAN_RESULTS_AVAILABLE_ACTION");
                // Read here only for the log; the worker reads the scan results again when it
                // takes the marker.
                List<ScanResult> scanResultList = wifiManager.getScanResults();
                FLog.e("CS", "SCAN_RESULTS_AVAILABLE_ACTION    :" + scanResultList.size());
                // At most one rebuild marker waits at a time. A burst of scan broadcasts collapses
                // into one pass, because that pass reads the newest results anyway.
                if (!priorityBlockingQueue.contains(1)) {
                    FLog.e("添加到队列中");
                    priorityBlockingQueue.offer(1);
                } else {
                    FLog.e("已在队列中，此次不再重复处理");
                }
            } else if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                // NETWORK_STATE_CHANGED_ACTION carries the new NetworkInfo; only its coarse
                // DISCONNECTED and CONNECTED states are acted on here.
                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                info.getDetailedState();
                if (info.getState().equals(NetworkInfo.State.DISCONNECTED)) {
                    FLog.e("state", "NETWORK_STATE_CHANGED_ACTION    1111 DISCONNECTED");
                    wiFiStatus.setState(WiFiStatus.DisConnected);
                    // A disconnect during an attempt started from the password dialog is treated
                    // as a wrong password. The network id that linkWifi.CreateWifiInfo2 returns
                    // for that entry is removed, the click state is cleared and a toast is shown.
                    if (wiFiStatus.isConnectingClickSSID()) {
                        wiFiStatus.setClickSSID(null);
                        if (wiFiStatus.getClickWiFiConfigData() != null) {
                            int netID = linkWifi.CreateWifiInfo2(wiFiStatus.getClickWiFiConfigData(), "");
                            wifiManager.removeNetwork(netID);
                            wiFiStatus.setClickWiFiConfigData(null);
                        }
                        Toast.makeText(SpeedApplication.getContext(), R.string.wrongpassword, Toast.LENGTH_SHORT).show();
                    }
                    reflashAdapter();
                    // Ends the speed thread's loop; that thread then resets the speed labels to
                    // 0.0.
                    isCheckDataChange = false;
                    wifi_ssid.setVisibility(View.GONE);
                    no_wifi_rl.setVisibility(View.VISIBLE);
                    wifi_state_label.setText(R.string.none_connected);

                } else if (info.getState().equals(NetworkInfo.State.CONNECTED)) {
                    FLog.e("state", "NETWORK_STATE_CHANGED_ACTION    111 CONNECTED");
                    wiFiStatus.setState(WiFiStatus.Connected);
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    if (wifiInfo != null) {
                        FLog.e("state", "*********:" + wifiInfo.getSSID());
                        wiFiStatus.setSsid(wifiInfo.getSSID());
                        wiFiStatus.setMac(wifiInfo.getBSSID());
                        // the password typed with the share box ticked proved right: share it
                        if (!isVerify && isSharePassword && ("\"" + lastConnectWifiName + "\"").equals(wifiInfo.getSSID())) {
                            // isVerify is set false only by the password dialog, so setting it
                            // back here shares the password once per attempt, even if more
                            // CONNECTED broadcasts follow.
                            isVerify = true;
                            shareConnectedPassword(wifiInfo.getBSSID());
                        }
                    } else {
                        FLog.e("state", "*********:无");
                    }
                    reflashAdapter();
                    // The speed thread is started only if onCreateView or an earlier broadcast has
                    // not already started one.
                    if (!isCheckDataChange) {
                        isCheckDataChange = true;
                        wifiDataChange();
                    }
                    wifi_ssid.setVisibility(View.VISIBLE);
                    no_wifi_rl.setVisibility(View.GONE);
                    wifi_state_label.setText(R.string.safely_connect);

                    // Clearing the click state here keeps a later ordinary disconnect from being
                    // reported as a wrong password.
                    if (wiFiStatus.isConnectingClickSSID()) {
                        wiFiStatus.setClickSSID(null);
                        wiFiStatus.setClickWiFiConfigData(null);
                    }
                }
            } else if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
                //wifi开关状态改变
                int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED);
                // A missing extra defaults to DISABLED, which clears the list. Clearing runs
                // through the handler, after this broadcast has been handled.
                if (wifiState == WifiManager.WIFI_STATE_DISABLED) {
                    handler.post(() -> {
                        wiFiConnectBean.clearList();
                        wiFiConnectionAdapter.notifyDataSetChanged();
                    });
                    inner_app_ads.setVisibility(View.VISIBLE);
                } else if (wifiState == WifiManager.WIFI_STATE_ENABLED) {
                    inner_app_ads.setVisibility(View.GONE);
                    // Switching Wi-Fi on queues a rebuild under the same one-pending-marker rule
                    // as scan results.
                    if (!priorityBlockingQueue.contains(1)) {
                        FLog.e("添加到队列中2");
                        priorityBlockingQueue.offer(1);
                    } else {
                        FLog.e("已在队列中，此次不再重复处理2");
                    }
                }
            } else if (action.equals(WifiManager.RSSI_CHANGED_ACTION)) {
                FLog.e("CS", "信号强度变化,");
                try {
                    // Only the entry whose BSSID matches the connected access point is updated.
                    // calculateSignalLevel with 4 levels gives a rank from 0 to 3, and the rank is
                    // refreshed only while the state is Connected.
                    if (wiFiStatus != null && wiFiStatus.getMac() != null) {
                        WiFiConfigData wiFiConfigData = wiFiConnectBean.getWiFiConfigDataMap().get(wiFiStatus.getMac());
                        if (wiFiConfigData != null && wifiManager != null && wifiManager.getConnectionInfo() != null && wiFiStatus.getState() == WiFiStatus.Connected) {
                            int rssi = wifiManager.getConnectionInfo().getRssi();
                            wiFiConfigData.setLevel(rssi);
                            wiFiConfigData.setLevelRank(WifiManager.calculateSignalLevel(rssi, 4));
                            if (wiFiConnectionAdapter != null) {
                                FLog.e("CS", rssi + "信号等级，" + wiFiConfigData.getLevelRank());
                                wiFiConnectionAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (action.equals(WifiManager.NETWORK_IDS_CHANGED_ACTION)) {
                FLog.e("state", "NETWORK_IDS_CHANGED_ACTION   *****001");
            } else if (action.equals(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)) {
                FLog.e("state", "****  SUPPLICANT_STATE_CHANGED_ACTION   ***");
                // The supplicant error code is only logged. The supplicant state is mapped to a
                // DetailedState and applied through changeState, after ssid and mac are refreshed
                // so the adapter marks the current network.
                SupplicantState supl_state = intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE);
                int supl_error = intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, 0);
                FLog.e(supl_state.toString() + "    " + supl_error);
                DetailedState detailedState = WifiInfo.getDetailedStateOf(supl_state);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                if (wifiInfo != null) {
                    FLog.e("state", "*********:" + wifiInfo.getSSID());
                    wiFiStatus.setSsid(wifiInfo.getSSID());
                    wiFiStatus.setMac(wifiInfo.getBSSID());
                } else {
                    FLog.e("state", "*********:无");
                }
                changeState(detailedState);
            }
        }
    };
    /**
     * Starts true, so the speed thread shows nothing until onResume clears it.
     */
    private boolean isPause = true;

    /**
     * Builds the whole view tree, the model and the worker here rather than in onCreateView. The
     * order matters: the queue must exist before the worker starts, and the receiver is registered
     * last because onReceive uses wifiManager, linkWifi and the header views at once. The worker
     * only touches wifiManager after take() returns, and the only code that queues markers is the
     * receiver registered at the end, after wifiManager is assigned.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FLog.e("Life", "onCreate");
        isDestory = false;
        // Inflated with no parent and kept in a field, so onCreateView returns the same root each
        // time the view is recreated.
        mRootContainerView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_tab_wifi_connection, null);
        ButterKnife.bind(this, mRootContainerView);
        wiFiConnectBean = new WiFiConnectBean();
        wiFiStatus = new WiFiStatus();
        wiFiConnectBean.setWiFiStatus(wiFiStatus);
        mWifiPasswordMap = Collections.synchronizedMap(new HashMap<String, WiFiPassword>());
        wiFiConnectBean.setmWifiPasswordMap(mWifiPasswordMap);
        priorityBlockingQueue = new PriorityBlockingQueue<>(5);
        // Starts the worker thread, which waits on the queue until the first marker arrives.
        dealWiFiScanResultsAvailable();
        mRecycleView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecycleView.setItemAnimator(new DefaultItemAnimator());
        mRecycleView.addItemDecoration(new ItemDecorationDivider(getActivity(), R.drawable.recycle_line, 1));

        headerView = getActivity().getLayoutInflater().inflate(R.layout.fragment_tab_wifi_connection_header, null);
        inner_app_ads = (RelativeLayout) headerView.findViewById(R.id.inner_app_ads);
        open_wifi = (Button) headerView.findViewById(R.id.open_wifi);
        open_wifi.setOnClickListener(this);
        shareWifiButton = (TextView) headerView.findViewById(R.id.share);
        shareWifiButton.setOnClickListener(this);
        tv_upload = (TextView) headerView.findViewById(R.id.tv_upload);
        tv_upload_unit = (TextView) headerView.findViewById(R.id.tv_upload_unit);
        tv_down = (TextView) headerView.findViewById(R.id.tv_down);
        tv_down_unit = (TextView) headerView.findViewById(R.id.tv_down_unit);
        wifi_state_label = (TextView) headerView.findViewById(R.id.wifi_state_label);
        wifi_ssid = (TextView) headerView.findViewById(R.id.wifi_ssid);
        no_wifi_rl = (RelativeLayout) headerView.findViewById(R.id.no_wifi_rl);

        // The adapter reads wiFiConnectBean directly, so replacing the bean's lists and calling
        // notifyDataSetChanged is enough to redraw.
        wiFiConnectionAdapter = new WiFiConnectionAdapter(getActivity().getLayoutInflater(), wiFiConnectBean, headerView);
        mRecycleView.setAdapter(wiFiConnectionAdapter);
        // The adapter reports the tapped entry together with its group id, which
        // showWiFiOperationDialog maps to a dialog type.
        wiFiConnectionAdapter.setOnItemOnClickListener((view, wiFiConfigData, groupId) -> {
            showWiFiOperationDialog(wiFiConfigData, groupId);
        });

        //请求用的token：UTC日期 + 版本号 + UTC小时
        version = TCommonUtils.getAppVer(getActivity());
        // d is the eight-digit UTC date and da is the same date followed by the two-digit hour
        // field. Both are joined with the version and a fixed suffix, so the MD5 token changes
        // whenever the hour field changes.
        SimpleDateFormat format1 = new SimpleDateFormat("yyyyMMddhh");
        format1.setTimeZone(TimeZone.getTimeZone("Etc/GMT+0"));
        String da = format1.format(new Date());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("Etc/GMT+0"));
        String d = simpleDateFormat.format(new Date());
        String word = d + version + da + "TOKEN_SALT_PLACEHOLDER";
        token = MD5.encry(word);
        // WIFI_SERVICE is the static Context constant, here reached through the activity instance.
        wifiManager = (WifiManager) getActivity().getSystemService(getActivity().WIFI_SERVICE);
        linkWifi = new LinkWifi(getActivity());
        // Registering also starts a scan; its results come back as SCAN_RESULTS_AVAILABLE_ACTION
        // and queue the first rebuild.
        regWifiReceiver();
    }


    /**
     * Returns the root built in onCreate. If Wi-Fi is already connected, no CONNECTED broadcast
     * may arrive, so the speed thread is started here and the flag keeps the receiver from
     * starting a second one.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FLog.e("Life", "onCreateView");
        if (NetworkUtils.isWifiConnected(getContext())) {
            isCheckDataChange = true;
            wifiDataChange();
        }
        return mRootContainerView;
    }

    /**
     * Listens for scan results, signal strength, supplicant, network id, network state and Wi-Fi
     * switch changes, and then starts a scan so a list appears without waiting.
     */
    private void regWifiReceiver() {
        IntentFilter labelIntentFilter = new IntentFilter();

        labelIntentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        labelIntentFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        labelIntentFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        labelIntentFilter.addAction(WifiManager.NETWORK_IDS_CHANGED_ACTION);
        labelIntentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        labelIntentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        labelIntentFilter.setPriority(1000);
        getActivity().registerReceiver(wifiResultChange, labelIntentFilter);
        wifiManager.startScan();
    }

    /**
     * Kept as the entry point used by onCreate; it only starts the worker.
     */
    private void dealWiFiScanResultsAvailable() {
        dealData();
    }

    /**
     * Runs the background worker. Each marker 1 rebuilds the three BSSID lists from the latest
     * scan results, keeping one access point per group key, and -1 ends the loop. The lists are
     * built locally and handed to the main thread in one post, so the adapter never sees a
     * half-built list.
     */
    private void dealData() {
        new Thread(() -> {
            // onDestroy sets isDestory and also queues -1, because a thread blocked in take()
            // would not see the flag until an item arrives.
            while (!isDestory) {
                try {
                    // Blocks until the receiver or onDestroy offers a value.
                    int type = priorityBlockingQueue.take();
                    if (type == -1) {
                        FLog.e("退出循环");
                        break;
                    } else if (type == 1) {
                        //处理wifi数据变化
                        if (!wifiManager.isWifiEnabled()) {
                            FLog.e("未打开wifi开关，处理什么东东");
                        } else {
                            FLog.e("获取队列数据开始处理");
                            // This must come before the loop, because checkCapabilities decides
                            // between type 1 and type 3 from these saved configurations.
                            existingConfigs = wifiManager.getConfiguredNetworks();
                            if (existingConfigs != null) {
                                FLog.e("existingConfigs", "" + existingConfigs.size());
                            }
                            List<ScanResult> scanResultList = wifiManager.getScanResults();
                            if (scanResultList != null) {
                                List<String> freeWifiList = new ArrayList<>();
                                List<String> publicWifiList = new ArrayList<>();
                                List<String> passwordWifiList = new ArrayList<>();
                                // Refreshing the status first lets the loop below compare each
                                // BSSID with the one currently connected.
                                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                                if (wifiInfo != null) {
                                    FLog.e("state", "准备开始循环*********:" + wifiInfo.getSSID() + "    " + wifiInfo.getBSSID());
                                    wiFiStatus.setSsid(wifiInfo.getSSID());
                                    wiFiStatus.setMac(wifiInfo.getBSSID());
                                }
                                // Local to this pass: maps each group key such as "1_Home" to the
                                // BSSID currently kept for it.
                                Map<String, String> existsMacMap = Collections.synchronizedMap(new HashMap<String, String>());///保存头文件名以及wifi mac
                                for (int i = 0; i < scanResultList.size(); i++) {
                                    ScanResult scanResult = scanResultList.get(i);
                                    if (scanResult != null) {
                                        int nowLoopType = checkCapabilities(scanResult.capabilities, scanResult.SSID);
                                        String nowMac = scanResult.BSSID;

                                        //加密与已保存的WiFi共用同一个头文件名
                                        int oldFindType;
                                        // Example: a secured SSID "Cafe" that is not saved has
                                        // type 3 but key "1_Cafe", the same key a saved "Cafe"
                                        // would get.
                                        if (nowLoopType == 3) {
                                            oldFindType = 1;
                                        } else {
                                            oldFindType = nowLoopType;
                                        }
                                        String oldFind = oldFindType + "_" + scanResult.SSID;
                                        FLog.d("scanResultList", scanResult.SSID + "    " + scanResult.BSSID + "  " + nowLoopType + "   " + oldFind);
                                        // A second access point with the same key competes with
                                        // the one already kept instead of being listed again.
                                        if (existsMacMap.get(oldFind) != null) {//如果找到了相同的头文件名
                                            String oldMac = existsMacMap.get(oldFind);
                                            // Details of the kept entry, stored earlier in this
                                            // pass by transToMap.
                                            WiFiConfigData oldWiFiConfigData = wiFiConnectBean.getWiFiConfigDataMap().get(oldMac);
                                            boolean isConnectingWiFi = false;
                                            if (wiFiConnectBean.getWiFiStatus() != null && wiFiConnectBean.getWiFiStatus().getMac() != null && wiFiConnectBean.getWiFiStatus().getMac().equals(scanResult.BSSID)) {
                                                isConnectingWiFi = true;
                                            }
                                            // Nothing changes when the kept entry is the connected
                                            // access point, so the connected BSSID is not replaced
                                            // by another one with the same name.
                                            if (oldWiFiConfigData != null && (oldWiFiConfigData == null || !oldWiFiConfigData.getBSSID().equals(wiFiConnectBean.getWiFiStatus().getMac()))) {
                                                // Same type: the newcomer replaces the kept entry if
                                                // it is the connected access point or has a stronger
                                                // level. Example: kept at -70 dBm, new at -60 dBm;
                                                // -70 < -60, so the new BSSID takes the old one's
                                                // slot.
                                                if (oldWiFiConfigData.getCapabilitiesType() == nowLoopType) {
                                                    boolean isModify = false;
                                                    if (isConnectingWiFi) {
                                                        isModify = true;
                                                    } else {
                                                        if (oldWiFiConfigData.getLevel() < scanResult.level) {
                                                            isModify = true;
                                                        }
                                                    }
                                                    if (nowLoopType == 1) {
                                                        if (isModify) {
                                                            // The old BSSID's index is read before removal so
                                                            // the new BSSID goes into the same position and the
                                                            // list order stays stable.
                                                            int index = freeWifiList.indexOf(oldWiFiConfigData.getBSSID());
                                                            freeWifiList.remove(oldWiFiConfigData.getBSSID());
                                                            freeWifiList.add(index, scanResult.BSSID);
                                                        }
                                                    } else if (nowLoopType == 2) {
                                                        if (isModify) {
                                                            int index = publicWifiList.indexOf(oldWiFiConfigData.getBSSID());
                                                            publicWifiList.remove(oldWiFiConfigData.getBSSID());
                                                            publicWifiList.add(index, scanResult.BSSID);
                                                        }
                                                    } else if (nowLoopType == 3) {
                                                        if (isModify) {
                                                            int index = passwordWifiList.indexOf(oldWiFiConfigData.getBSSID());
                                                            passwordWifiList.remove(oldWiFiConfigData.getBSSID());
                                                            passwordWifiList.add(index, scanResult.BSSID);
                                                        }
                                                    }
                                                    // The newcomer's details are written to the map and
                                                    // it becomes the kept entry for the key. The old
                                                    // BSSID's map entry stays, but it is no longer
                                                    // listed.
                                                    if (isModify) {
                                                        transToMap(scanResult);///转换掉该mac的数据
                                                        existsMacMap.put(oldFind, scanResult.BSSID);
                                                    }
                                                } else if (oldWiFiConfigData.getCapabilitiesType() == 1 && nowLoopType == 2) {
                                                    FLog.e("不会出现1");
                                                    publicWifiList.add(scanResult.BSSID);
                                                    transToMap(scanResult);///转换掉该mac的数据
                                                    existsMacMap.put(oldFind, scanResult.BSSID);
                                                } else if (oldWiFiConfigData.getCapabilitiesType() == 1 && nowLoopType == 3) {
                                                    FLog.e("或许不会出现，出现几率很小");
                                                    if (isConnectingWiFi) {
                                                        freeWifiList.remove(oldWiFiConfigData.getBSSID());
                                                        passwordWifiList.add(scanResult.BSSID);
                                                        transToMap(scanResult);///转换掉该mac的数据
                                                        existsMacMap.put(oldFind, scanResult.BSSID);
                                                    }
                                                } else if (oldWiFiConfigData.getCapabilitiesType() == 2 && nowLoopType == 1) {
                                                    FLog.e("不会出现2");
                                                    freeWifiList.add(scanResult.BSSID);
                                                    transToMap(scanResult);///转换掉该mac的数据
                                                    existsMacMap.put(oldFind, scanResult.BSSID);
                                                } else if (oldWiFiConfigData.getCapabilitiesType() == 2 && nowLoopType == 3) {
                                                    FLog.e("不会出现3");
                                                    passwordWifiList.add(scanResult.BSSID);
                                                    transToMap(scanResult);///转换掉该mac的数据
                                                    existsMacMap.put(oldFind, scanResult.BSSID);
                                                } else if (oldWiFiConfigData.getCapabilitiesType() == 3 && nowLoopType == 1) {
                                                    passwordWifiList.remove(oldWiFiConfigData.getBSSID());
                                                    freeWifiList.add(scanResult.BSSID);
                                                    transToMap(scanResult);///转换掉该mac的数据
                                                    existsMacMap.put(oldFind, scanResult.BSSID);
                                                } else if (oldWiFiConfigData.getCapabilitiesType() == 3 && nowLoopType == 2) {
                                                    FLog.e("不会出现4");
                                                    publicWifiList.add(scanResult.BSSID);
                                                    transToMap(scanResult);///转换掉该mac的数据
                                                    existsMacMap.put(oldFind, scanResult.BSSID);
                                                }
                                            }
                                        } else {
                                            // First access point for this key: list it in its
                                            // group and record it as kept.
                                            if (nowLoopType == 1) {
                                                freeWifiList.add(scanResult.BSSID);
                                            } else if (nowLoopType == 2) {
                                                publicWifiList.add(scanResult.BSSID);
                                            } else if (nowLoopType == 3) {
                                                passwordWifiList.add(scanResult.BSSID);
                                            }
                                            existsMacMap.put(oldFind, scanResult.BSSID);
                                            transToMap(scanResult);///转换掉该mac的数据
                                        }
                                    }
                                }
                                // The lists are swapped in and the adapter notified together on
                                // the main thread. Passwords are then requested for exactly these
                                // lists, since getRequestParams reads them.
                                handler.post(() -> {
                                    wiFiConnectBean.setFreeWifiList(freeWifiList);
                                    wiFiConnectBean.setPublicWifiList(publicWifiList);
                                    wiFiConnectBean.setPasswordWifiList(passwordWifiList);
                                    wiFiConnectionAdapter.notifyDataSetChanged();
                                    fetchWiFiPasswords();
                                });
                                FLog.e(freeWifiList.size() + "     " + publicWifiList.size() + "     " + passwordWifiList.size() + "  ---:" + toString());
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Gets or creates the entry keyed by BSSID and overwrites all its fields from the scan result.
     * Reusing the same object keeps references held by the adapter and the RSSI handler valid.
     * Entries are not removed here, so the map keeps every BSSID seen while the fragment lives.
     */
    private void transToMap(ScanResult scanResult) {
        WiFiConfigData wiFiConfigData = wiFiConnectBean.getWiFiConfigDataMap().get(scanResult.BSSID);
        if (wiFiConfigData == null) {
            wiFiConfigData = new WiFiConfigData();
            wiFiConnectBean.getWiFiConfigDataMap().put(scanResult.BSSID, wiFiConfigData);
        }
        wiFiConfigData.setSSID(scanResult.SSID);
        wiFiConfigData.setBSSID(scanResult.BSSID);
        wiFiConfigData.setCapabilities(scanResult.capabilities);
        wiFiConfigData.setFrequency(scanResult.frequency);
        wiFiConfigData.setLevel(scanResult.level);
        // Rank from 0 to 3 via the platform's four-level mapping.
        wiFiConfigData.setLevelRank(WifiManager.calculateSignalLevel(scanResult.level, 4));
        // The type is recomputed, so a network saved since the last pass moves from 3 to 1.
        wiFiConfigData.setCapabilitiesType(checkCapabilities(scanResult.capabilities, scanResult.SSID));
    }

    /**
     * 验证wifi的状态
     * 已保存的加密WiFi：1
     * 公共：2
     * 加密：3
     */
    private int checkCapabilities(String capabilities, String SSID) {
        // Starts at 3, so null capabilities count as secured and unsaved. A capability string
        // containing any of the PSK, EAP or WEP markers is secured, giving 1 if the SSID is saved
        // and 3 otherwise; anything else is open, giving 2. Example: "[WPA2-PSK-CCMP][ESS]" with
        // no saved config gives 3, and "[ESS]" gives 2.
        int result = 3;

        if (capabilities != null) {
            //WPA2-PSK-CCMP+TKIP
            if (capabilities.contains("WPA2-PSK") || capabilities.contains("WPA-PSK") || capabilities.contains("WPA-EAP") || capabilities.contains("WEP")) {

                if (isExists(SSID) != null) {
                    result = 1;
                } else {
                    result = 3;
                }
            } else {
                result = 2;
            }
        }
        return result;
    }

    /**
     * 验证信号强度
     */
    private int checkLevelRank(int level) {
        int levelRank;
        if (level >= -50) {
            levelRank = 4;
        } else if (level < -50 && level >= -70) {
            levelRank = 3;
        } else if (level < -70 && level >= -85) {
            levelRank = 2;
        } else {
            levelRank = 1;
        }
        return levelRank;
    }

    /**
     * Returns the first saved configuration whose SSID equals the given name wrapped in quotes,
     * which is how saved configurations store plain SSIDs. It returns null when nothing matches or
     * no configurations were read.
     */
    private WifiConfiguration isExists(String SSID) {
        if (existingConfigs != null) {
            for (WifiConfiguration existingConfig : existingConfigs) {
                if (existingConfig.SSID.toString().equals("\"" + SSID + "\"")) {
                    return existingConfig;
                }
            }
        }
        return null;
    }

    /**
     * Maps a supplicant-derived DetailedState onto wiFiStatus and asks the adapter to redraw.
     * DISCONNECTING and FAILED are only logged and leave the state unchanged.
     */
    final void changeState(DetailedState state) {
        FLog.e("state", ">>>>>>>>>>>>>>>>>>changeState<<<<<<<<<<<<<<<<" + state);
        if (state == DetailedState.SCANNING) {
            FLog.e("state", "SCANNING  正在扫描");
            wiFiStatus.setState(WiFiStatus.Scaning);
        } else if (state == DetailedState.CONNECTING) {
            FLog.e("state", "CONNECTING  正在连接");
            wiFiStatus.setState(WiFiStatus.Connecting);
            // The attempt is marked as in progress only when the password dialog set a click SSID,
            // which ties a later DISCONNECTED to that attempt.
            if (wiFiStatus.getClickSSID() != null) {
                wiFiStatus.setConnectingClickSSID(true);
            }
            reflashAdapter();
        } else if (state == DetailedState.AUTHENTICATING) {
            FLog.e("state", "AUTHENTICATING  正在验证");
            wiFiStatus.setState(WiFiStatus.Authenticating);
            reflashAdapter();
        } else if (state == DetailedState.OBTAINING_IPADDR) {
            FLog.e("state", "OBTAINING_IPADDR  正在获取ip.....");
            wiFiStatus.setState(WiFiStatus.Obtaining_IpAddr);
            reflashAdapter();
        } else if (state == DetailedState.CONNECTED) {
            FLog.e("state", "CONNECTED  已连接");
            wiFiStatus.setState(WiFiStatus.Connected);
            // Refreshes the connected SSID and BSSID so the adapter highlights the right entry.
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                FLog.e("state", "*********:" + wifiInfo.getSSID());
                wiFiStatus.setSsid(wifiInfo.getSSID());
                wiFiStatus.setMac(wifiInfo.getBSSID());
            } else {
                FLog.e("state", "*********:无");
            }
            reflashAdapter();
        } else if (state == DetailedState.DISCONNECTING) {
            FLog.e("state", "DISCONNECTING 正在断开");
        } else if (state == DetailedState.DISCONNECTED) {
            FLog.e("state", "DISCONNECTED 断开连接");
            wiFiStatus.setState(WiFiStatus.DisConnected);
            // Same wrong-password handling as the DISCONNECTED branch of the receiver: the network
            // created for the attempt is removed and a toast is shown.
            if (wiFiStatus.isConnectingClickSSID()) {
                wiFiStatus.setClickSSID(null);
                if (wiFiStatus.getClickWiFiConfigData() != null) {
                    int netID = linkWifi.CreateWifiInfo2(wiFiStatus.getClickWiFiConfigData(), "");
                    wifiManager.removeNetwork(netID);
                    wiFiStatus.setClickWiFiConfigData(null);
                }
                Toast.makeText(SpeedApplication.getContext(), R.string.wrongpassword, Toast.LENGTH_SHORT).show();
            }
            reflashAdapter();
        } else if (state == DetailedState.FAILED) {
            FLog.e("state", "FAILED 连接失败");
        }
    }

    /**
     * Callable from any thread; it routes the redraw through the handler's what == 1 message. It
     * does nothing while Wi-Fi is off, so the list cleared on switch-off is not redrawn from stale
     * data.
     */
    final void reflashAdapter() {
        if (handler != null) {
            if (!wifiManager.isWifiEnabled()) {
                FLog.e("没有打开开关，怎么刷新");
            } else {
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        }
    }

    /**
     * Order: the flag is set first, the receiver is removed so no new markers arrive, then -1
     * wakes the worker. Because -1 sorts first, the worker exits on its next take even if a 1 is
     * pending.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        isDestory = true;
        FLog.e("Life", "onDestroy");
        try {
            if (wifiResultChange != null) {
                getActivity().unregisterReceiver(wifiResultChange);
            }
            if (priorityBlockingQueue != null)
                priorityBlockingQueue.offer(-1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lets the speed thread sample again; the first sample after a pause averages over the whole
     * paused interval.
     */
    @Override
    public void onResume() {
        super.onResume();
        FLog.e("Life", "onResume");
        isPause = false;
    }

    /**
     * Stops the speed thread with the view. The root view itself is kept for the next
     * onCreateView.
     */
    @Override
    public void onDestroyView() {
        isCheckDataChange = false;
        super.onDestroyView();
        FLog.e("Life", "onDestroyView");
    }

    /**
     * The speed thread keeps running while paused but skips sampling and UI updates.
     */
    @Override
    public void onPause() {
        super.onPause();
        isPause = true;
        FLog.e("Life", "onPause");
    }

    /**
     * 拿到WiFi客户端密码
     */
    private void fetchWiFiPasswords() {
        // Returns at once when detached or offline. Otherwise, on a new thread, it posts the
        // form-encoded BSSID and SSID lists, parses the reply as a WrapData list, and merges it
        // into mWifiPasswordMap by mac: existing objects are updated in place so references held
        // elsewhere see the new password, and new ones are added. Non-200 responses and parse or
        // network errors are dropped without feedback.
        if (getActivity() == null) return;
        if (!TCommonUtils.isNetworkAvailable(getActivity())) {
            FLog.e("无网络，不请求wifi密码");
            return;
        }
        Runnable runnable = () -> {
            try {
                try {
                    URL url = new URL("https://wifi-api.example/open/getWifi");
                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setRequestMethod("POST");
                    urlConnection.setDoOutput(true);
                    // The server receives the app version as a header in addition to the token.
                    urlConnection.setRequestProperty("version", TCommonUtils.getVersion(getActivity()));
                    OutputStream out = urlConnection.getOutputStream();
                    String requestParams = getRequestParams();
                    FLog.e("getWifi Request data", requestParams);
                    out.write(requestParams.getBytes());
                    out.close();
                    int code = urlConnection.getResponseCode();
                    if (code == HttpURLConnection.HTTP_OK) {
                        InputStream in = urlConnection.getInputStream();
                        String str = StreamUtils.readInputStreamData(in);///拿到返回的数据
                        FLog.e("getWifi response data", str == null ? "null" : "length " + str.length());
                        /**
                         * 解析数据
                         */
                        if (str != null) {
                            WrapData<List<WiFiPassword>> wrapData = JSON.parseObject(str, new TypeReference<WrapData<List<WiFiPassword>>>() {
                            });
                            if (wrapData != null) {
                                // Both the HTTP status and the wrapper's own code must be 200
                                // before any data is merged.
                                if (wrapData.getCode() == 200 && wrapData.getData() != null) {
                                    List<WiFiPassword> wifiPasswordList = wrapData.getData();
                                    for (int i = 0; i < wifiPasswordList.size(); i++) {
                                        if (mWifiPasswordMap.get(wifiPasswordList.get(i).getMac()) != null) {
                                            WiFiPassword wifiPassword = mWifiPasswordMap.get(wifiPasswordList.get(i).getMac());
                                            wifiPassword.setMac(wifiPasswordList.get(i).getMac());
                                            wifiPassword.setPassword(wifiPasswordList.get(i).getPassword());
                                            wifiPassword.setSsid(wifiPasswordList.get(i).getSsid());
                                        } else {
                                            mWifiPasswordMap.put(wifiPasswordList.get(i).getMac(), wifiPasswordList.get(i));
                                        }
                                    }
                                    // A redraw is requested only when at least one password
                                    // arrived.
                                    if (wifiPasswordList.size() > 0)
                                        reflashAdapter();
                                }
                            }
                        }
                    }
                    urlConnection.disconnect();
                } catch (MalformedURLException e) {
                }
            } catch (UnknownHostException e) {
            } catch (IOException e) {
            } catch (JSONException e) {
            } catch (Exception e) {
                e.printStackTrace();
            }
        };
        new Thread(runnable).start();

    }

    /**
     * 拼接MAC地址
     *
     * @return
     */
    private String getRequestParams() {
        // Joins BSSIDs and SSIDs in group order (free, then public, then password list), separated
        // by commas, and skips entries without map details so both lists stay aligned position by
        // position. Example: free [aa] named A and public [bb] named B give
        // "mac=aa,bb&ssid=A,B&token=…". Empty lists give "mac=&ssid=&token=…".
        StringBuffer mac = new StringBuffer();
        StringBuffer ssid = new StringBuffer();
        if (wiFiConnectBean != null) {
            if (wiFiConnectBean.getFreeWifiList() != null && wiFiConnectBean.getFreeWifiList().size() > 0) {
                for (int i = 0; i < wiFiConnectBean.getFreeWifiList().size(); i++) {
                    WiFiConfigData wiFiConfigData = wiFiConnectBean.getWiFiConfigDataMap().get(wiFiConnectBean.getFreeWifiList().get(i));
                    if (wiFiConfigData != null) {
                        mac.append(wiFiConnectBean.getFreeWifiList().get(i) + ",");
                        ssid.append(wiFiConfigData.getSSID() + ",");
                    }
                }
            }
            if (wiFiConnectBean.getPublicWifiList() != null && wiFiConnectBean.getPublicWifiList().size() > 0) {
                for (int i = 0; i < wiFiConnectBean.getPublicWifiList().size(); i++) {
                    WiFiConfigData wiFiConfigData = wiFiConnectBean.getWiFiConfigDataMap().get(wiFiConnectBean.getPublicWifiList().get(i));
                    if (wiFiConfigData != null) {
                        mac.append(wiFiConnectBean.getPublicWifiList().get(i) + ",");
                        ssid.append(wiFiConfigData.getSSID() + ",");
                    }
                }
            }
            if (wiFiConnectBean.getPasswordWifiList() != null && wiFiConnectBean.getPasswordWifiList().size() > 0) {
                for (int i = 0; i < wiFiConnectBean.getPasswordWifiList().size(); i++) {
                    WiFiConfigData wiFiConfigData = wiFiConnectBean.getWiFiConfigDataMap().get(wiFiConnectBean.getPasswordWifiList().get(i));
                    if (wiFiConfigData != null) {
                        mac.append(wiFiConnectBean.getPasswordWifiList().get(i) + ",");
                        ssid.append(wiFiConfigData.getSSID() + ",");
                    }
                }
            }
        }

        // Drops the trailing comma left by the last append.
        if (mac.length() > 0) {
            mac.delete(mac.length() - 1, mac.length());
        }
        if (ssid.length() > 0) {
            ssid.delete(ssid.length() - 1, ssid.length());
        }

        String data = "mac=" + mac.toString() + "&ssid=" + ssid.toString() + "&token=" + token;
        return data;
    }

    /**
     * Maps the adapter's group id to a dialog type: 0 gives 1, 1 gives 2 when Wi-Fi is connected
     * and 4 otherwise, and 4 gives 3. Group 2 skips this dialog and opens the password dialog,
     * prefilled with a server password if one is known; any other id does nothing. The listener is
     * set on each call so its callbacks act on the entry just tapped.
     */
    private void showWiFiOperationDialog(WiFiConfigData wiFiConfigData, int groupId) {
        if (!isAdded() || getActivity() == null || wiFiConfigData == null || wifiManager == null)
            return;
        int type = -1;
        if (groupId == 4) {

            type = 3;
        } else if (groupId == 2) {
            WiFiPassword wiFiPassword = mWifiPasswordMap.get(wiFiConfigData.getBSSID());
            FLog.e("WiFiPassword", "" + mWifiPasswordMap.size());
            if (wiFiPassword != null) {
                showVerifyPasswordDialog(wiFiConfigData, wiFiPassword.getPassword());
            } else {
                showVerifyPasswordDialog(wiFiConfigData, "");
            }
            return;
        } else if (groupId == 1) {
            if (isWifiConnect(getActivity())) {
                type = 2;
            } else {
                type = 4;
            }
        } else if (groupId == 0) {
            type = 1;
        }
        if (type == -1) {
            return;
        }
        FLog.e("gourid:", groupId + "   " + type);
        if (wiFiOperationDialog == null) {
            wiFiOperationDialog = new WiFiOperationDialog(getActivity());
        }
        wiFiOperationDialog.setVisibleType(type);
        wiFiOperationDialog.setWiFiName(wiFiConfigData.getSSID());
        wiFiOperationDialog.setOnWiFiItemClickListener(new WiFiOperationDialog.OnWiFiItemClickListener() {
            @Override
            public void onConnectClick(View view, int dialogType) {
                // Saved entries are reconnected by raising their saved configuration's priority.
                // Open entries get a network created with an empty password. Any other group uses
                // the server password, or falls back to asking the user when none is known.
                if (wiFiConfigData != null) {
                    Toast.makeText(getActivity(), "Connect", Toast.LENGTH_SHORT).show();
                    wiFiOperationDialog.dismiss();
                    if (groupId == 0) {//已保存的WiFi
                        WifiConfiguration config = linkWifi.IsExsits(wiFiConfigData.getSSID());
                        if (config != null) {
                            linkWifi.setMaxPriority(config);
                            linkWifi.ConnectToNetID(config.networkId);
                        }
                    } else if (groupId == 1) {//无需密码
                        int netID = linkWifi.CreateWifiInfo2(wiFiConfigData, "");
                        linkWifi.ConnectToNetID(netID);
                    } else {//使用获取到的密码
                        WiFiPassword wiFiPassword = mWifiPasswordMap.get(wiFiConfigData.getBSSID());
                        if (wiFiPassword != null) {
                            int netID = linkWifi.CreateWifiInfo2(wiFiConfigData, wiFiPassword.getPassword());
                            linkWifi.ConnectToNetID(netID);
                        } else {
                            showVerifyPasswordDialog(wiFiConfigData, "");
                        }
                    }
                }
            }


            @Override
            public void onDisConnectClick(View view, int dialogType) {
                Toast.makeText(getActivity(), "DisConnect", Toast.LENGTH_SHORT).show();
                wiFiOperationDialog.dismiss();
                wifiManager.disconnect();
                reflashAdapter();
            }

            @Override
            public void onForgetClick(View view, int dialogType) {
                Toast.makeText(getActivity(), "Forget", Toast.LENGTH_SHORT).show();
                wiFiOperationDialog.dismiss();
                try {
                    int netID = linkWifi.CreateWifiInfo2(wiFiConfigData, "");
                    wifiManager.removeNetwork(netID);
                    //如果包含
                    if (wiFiConnectBean.getFreeWifiList().contains(wiFiConfigData.getBSSID())) {
                        handler.post(() -> {
                            wiFiConnectBean.getFreeWifiList().remove(wiFiConfigData.getBSSID());
                            wiFiConnectBean.getPasswordWifiList().add(0, wiFiConfigData.getBSSID());
                            if (wiFiConnectionAdapter != null)
                                wiFiConnectionAdapter.notifyDataSetChanged();
                        });
                    } else {
                        reflashAdapter();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        wiFiOperationDialog.show();
    }

    @SuppressWarnings("deprecation")
    public static boolean isWifiConnect(Context context) {
        boolean connected = false;
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mWifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            connected = mWifi.isConnected();
        }
        return connected;
    }

    private int lastSaveWiFiCount = 0;//添加数据之前 wifi密码列表的集合数量
    /**
     * Starts true so nothing is shared until the password dialog starts an attempt; the CONNECTED
     * handler sets it back to true after sharing once.
     */
    private boolean isVerify = true;

    /**
     * Checks that the typed password is non-empty and at least 8 characters. It then records the
     * name, password and share choice, sets isVerify false, creates and connects the network, and
     * stores the click SSID and entry that changeState and the receiver use to detect a wrong
     * password. The listener and the receiver both run on the main thread, so the click state set
     * after ConnectToNetID is in place before any broadcast from that attempt is handled.
     */
    final void showVerifyPasswordDialog(WiFiConfigData wiFiConfigData, String password) {
        if (!isAdded() || getActivity() == null || wiFiConfigData == null) return;
        if (wifiPasswordConnectDialog == null) {
            wifiPasswordConnectDialog = new WifiPasswordConnectDialog(getActivity());
        }
        wifiPasswordConnectDialog.setWifiName(wiFiConfigData.getSSID());
        // A null password is shown as an empty field.
        if (password != null) {
            wifiPasswordConnectDialog.setPassword(password);
        } else {
            wifiPasswordConnectDialog.setPassword("");
        }
        wifiPasswordConnectDialog.setOnClickConnectWifiListener((view, dialog) -> {
            lastConnectWifiPassword = wifiPasswordConnectDialog.getPassword();
            if (TextUtils.isEmpty(lastConnectWifiPassword)) {
                Toast.makeText(getActivity(), R.string.passwor_no_empty, Toast.LENGTH_SHORT).show();
            } else if (lastConnectWifiPassword.length() < 8) {
                Toast.makeText(getActivity(), R.string.passnumbers, Toast.LENGTH_SHORT).show();
            } else {
                FLog.e("password:***   " + wiFiConfigData.getSSID());
                if (TextUtils.isEmpty(lastConnectWifiPassword)) {
                    Toast.makeText(getActivity(), R.string.passwor_no_empty, Toast.LENGTH_SHORT).show();
                    Log.d("TAG", "-------------");
                } else if (!TextUtils.isEmpty(lastConnectWifiPassword)) {
                    if (lastConnectWifiPassword.length() < 8) {
                        Toast.makeText(getActivity(), R.string.passnumbers, Toast.LENGTH_SHORT).show();
                    } else {
                        isSharePassword = wifiPasswordConnectDialog.getShareState();
                        if (isSharePassword) {
                            AnalysisUtils.logEvent("分享WiFi热点(选中)");
                        } else {
                            AnalysisUtils.logEvent("分享WiFi热点(未选中)");
                        }
                        lastConnectWifiName = wiFiConfigData.getSSID();
                        lastSaveWiFiCount = wifiManager.getConfiguredNetworks().size();
                        lastConnectTime = System.currentTimeMillis();
                        isVerify = false;
                        int netID = linkWifi.CreateWifiInfo2(wiFiConfigData, lastConnectWifiPassword);
                        linkWifi.ConnectToNetID(netID);
                        wifiPasswordConnectDialog.dismiss();
                        wiFiConnectBean.getWiFiStatus().setClickSSID(wiFiConfigData.getSSID());
                        wiFiConnectBean.getWiFiStatus().setClickWiFiConfigData(wiFiConfigData);
                    }
                }
            }
        });

        wifiPasswordConnectDialog.setPassword(password);

        wifiPasswordConnectDialog.show();
    }


    /**
     * Samples device-wide byte counters from TrafficStats about once a second while
     * isCheckDataChange holds, and shows bytes per second scaled to b/s, kb/s or M/s. Example:
     * 2,048,000 bytes in 1000 ms is above 1,048,576, so it shows 2,048,000 / 1024 / 1024 ≈ 1.95,
     * formatted "2.0" M/s. A rate of 1536 bytes per second shows "1.5" kb/s.
     */
    final void wifiDataChange() {
        new Thread(() -> {
            lastTime = System.currentTimeMillis();
            lastDownRxBytes = TrafficStats.getTotalRxBytes();
            lastUpRxBytes = TrafficStats.getTotalTxBytes();
            while (isCheckDataChange) {
                if (!isPause) {
                    long nowTime = System.currentTimeMillis();
                    float nowDownRxBytes = TrafficStats.getTotalRxBytes();
                    float nowUpRxBytes = TrafficStats.getTotalTxBytes();
                    // The first sample can fall in the baseline's millisecond, so at least 1 ms is counted.
                    float down = (nowDownRxBytes - lastDownRxBytes) / Math.max(1, nowTime - lastTime) * 1000;
                    float up = (nowUpRxBytes - lastUpRxBytes) / Math.max(1, nowTime - lastTime) * 1000;
                    // Each sample becomes the baseline for the next, so each rate covers only the
                    // last interval.
                    lastTime = nowTime;
                    lastDownRxBytes = nowDownRxBytes;
                    lastUpRxBytes = nowUpRxBytes;
                    // Labels are changed only through the handler, since this loop runs on a
                    // background thread.
                    handler.post(() -> {
                        if (down > 1024) {
                            if (down > (1024 * 1024)) {
                                tv_down.setText(decimalFormat.format(down / 1024 / 1024));
                                tv_down_unit.setText("M/s");
                            } else {
                                tv_down.setText(decimalFormat.format(down / 1024));
                                tv_down_unit.setText("kb/s");
                            }
                        } else {
                            tv_down.setText(decimalFormat.format(down));
                            tv_down_unit.setText("b/s");
                        }
                        if (up > 1024) {
                            if (up > (1024 * 1024)) {
                                tv_upload.setText(decimalFormat.format(up / 1024 / 1024));
                                tv_upload_unit.setText("M/s");
                            } else {
                                tv_upload.setText(decimalFormat.format(up / 1024));
                                tv_upload_unit.setText("kb/s");
                            }
                        } else {
                            tv_upload.setText(decimalFormat.format(up));
                            tv_upload_unit.setText("b/s");
                        }

                    });
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // When the loop ends, both speed values are reset to 0.0.
            handler.post(() -> {
                tv_down.setText(decimalFormat.format(0.0));
                tv_upload.setText(decimalFormat.format(0.0));
            });
            FLog.e("停止更新上行、下行网速");
        }).start();

    }

    @Override
    public void onClick(View v) {
        // The open button switches Wi-Fi on; the share button opens the share dialog only when
        // connected to Wi-Fi.
        if (v.equals(open_wifi)) {
            wifiManager.setWifiEnabled(true);
        } else if (v.equals(shareWifiButton)) {

            if (NetworkUtils.isWifiConnected(getActivity())) {
                shareWiFiPassword();
            } else {
                Toast.makeText(getActivity(), R.string.connect_wifi, Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Set from the password dialog's share checkbox and read by the CONNECTED handler.
     */
    boolean isSharePassword = false;

    private void shareConnectedPassword(String mac) {
        // The name and password are copied into locals before the thread starts, so a later dialog
        // attempt cannot change what is sent; the share result is not used.
        final String ssid = lastConnectWifiName, password = lastConnectWifiPassword;
        new Thread(() -> CustomDialog.shareByClientPost(ssid, password, mac, token, version)).start();
    }

    /**
     * 分享WiFi密码
     */
    private void shareWiFiPassword() {
        // Created on first use. The confirm button checks the password (non-empty, at least 8
        // characters), then sends it with the connected network's name and BSSID on a background
        // thread and reports the outcome with a toast on the UI thread.
        if (dialog == null) {
            dialog = new CustomDialog(getActivity());
        }
        dialog.setOnPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText ed = (EditText) dialog.getEditText();
                final String password = ed.getText().toString().trim();
                if (TextUtils.isEmpty(password)) {
                    Toast.makeText(getActivity(), R.string.passwor_no_empty, Toast.LENGTH_LONG).show();

                } else if (!TextUtils.isEmpty(password)) {
                    if (password.length() < 8) {
                        Toast.makeText(getActivity(), R.string.passnumbers, Toast.LENGTH_LONG).show();
                    } else {
                        new Thread() {

                            @Override
                            public void run() {
                                if (getActivity() == null) {
                                    return;
                                }
                                WifiInfo Info = wifiManager.getConnectionInfo();
                                // getSSID wraps a readable SSID in quotes, and the quotes are
                                // stripped before sending. s2 stays null when the value is not
                                // quoted or is empty.
                                String s = Info.getSSID(), s2 = null;
                                if (s != null && !s.equals("")) {
                                    if (s.charAt(0) == '"' && s.charAt(s.length() - 1) == '"') {
                                        s2 = s.substring(1, s.length() - 1);
                                    }

                                    Log.d("TAG", "打印s===" + s2);
                                }
                                WifiInfo mWifiInfo = wifiManager.getConnectionInfo();
                                if (mWifiInfo != null) {
                                    // A null result is shown as a failure; any other value counts
                                    // as success.
                                    final String result = CustomDialog.shareByClientPost(s2, password, mWifiInfo.getBSSID(), token, version);
                                    if (getActivity() != null) {
                                        if (result != null) {
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Toast.makeText(getActivity(), "Sharing in successes", Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                            AnalysisUtils.logEvent("分享WiFi密码(New)");
                                        } else {
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Toast.makeText(getActivity(), "Fail to share password", Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                        }
                                    }

                                }
                            }
                        }.start();
                        // The dialog closes as soon as the request thread starts, without waiting
                        // for the result.
                        dialog.dismiss();
                    }
                }
            }
        });
        // Cancel only closes the dialog; nothing is sent.
        dialog.setOnNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
