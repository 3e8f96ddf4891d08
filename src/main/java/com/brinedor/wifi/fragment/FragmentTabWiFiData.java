/*
 * Lists installed non-system apps with the bytes each has received and sent, under a header that
 * shows the summed total and the device boot time. onCreate inflates the view once, builds the
 * adapter over an empty list and starts a background thread. Every five seconds that thread
 * rebuilds the list from TrafficStats, falling back to /proc/uid_stat files when a counter is
 * zero, then sorts it and swaps it into appDataList. It posts message 1 to the handler only while
 * the page is resumed; otherwise it sets isNeedNotifyView so that onResume posts the message
 * later. The loop ends after onDestroy sets isDestroy.
 */
package com.brinedor.wifi.fragment;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brinedor.locker.Util.FontUtils;
import com.brinedor.wifi.R;
import com.brinedor.wifi.adapter.WiFiDataAdapter;
import com.brinedor.wifi.model.AppWiFiBean;
import com.brinedor.wifi.util.FLog;
import com.brinedor.wifi.view.LoadingView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */
public class FragmentTabWiFiData extends Fragment implements View.OnClickListener {

    private static final String tag="FragmentTabWiFiData";
    private View mHeaderView;
    private View                  mRootContainer;
    private ListView listView;
    WiFiDataAdapter wifiDataAdapter;
    private LoadingView loadingView;
    private ImageView   iv_titile_main;
    private TextView    tv_titile_main;
    private TextView    mFlowTv;
    private TextView startUpTime;

    /**
     * Sum for the current pass in megabytes; the worker thread writes it and the handler reads it.
     */
    private float totalData = 0;
    /**
     * Stop flag for the worker loop; onDestroy sets it to true.
     */
    private boolean isDestroy = false;
    /**
     * True between onResume and onPause; it decides whether the worker posts an update at once or
     * defers it.
     */
    private boolean isCurrentPage = false;
    /**
     * Set by the worker when a pass finishes while the page is not showing; onResume clears it and
     * posts the update.
     */
    private boolean isNeedNotifyView = false;

    public FragmentTabWiFiData() {

    }

    /**
     * Only the first update hides the loading view.
     */
    private boolean isFirst = true;

    /**
     * The worker replaces this reference with a fully built list each pass instead of editing it
     * in place.
     */
    private List<AppWiFiBean> appDataList;

    WifiManager       wifiManager;

    /**
     * Always two decimals, for example 1.5 formats as "1.50".
     */
    DecimalFormat decimalFormat = new DecimalFormat("###0.00");

    /**
     * Bound to the looper of the thread that constructs the fragment, so handleMessage runs there
     * and can touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 1 is the only one handled; it pushes the latest list and total into the
            // views.
            if (msg.what == 1) {
                if(isFirst){
                    isFirst = false;
                    loadingView.stop();
                    loadingView.setVisibility(View.GONE);
                }
                wifiDataAdapter.setmAppDataList(appDataList);
                wifiDataAdapter.notifyDataSetChanged();
                // totalData is in megabytes, so 1536 fails the first test, passes the second, and
                // shows 1536 / 1024 = "1.50G".
                if (totalData > 1024f * 1024f) {
                    mFlowTv.setText(decimalFormat.format(totalData / 1024f / 1024f) + "T");
                } else if (totalData > 1024f) {
                    mFlowTv.setText(decimalFormat.format(totalData / 1024f) + "G");
                } else {
                    mFlowTv.setText(decimalFormat.format(totalData) + "M");
                }
                FLog.e(tag,"" + decimalFormat.format(totalData));

            }
        }

        ;
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated here rather than in onCreateView so the views exist before the worker starts;
        // onCreateView just returns this same view.
        mRootContainer = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_tab_wifi_data, null);
         appDataList = new ArrayList<>();
        wifiManager = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
        initView();
         // Starts over the initial empty list; the handler hands it each new list through
         // setmAppDataList.
         wifiDataAdapter = new WiFiDataAdapter(appDataList,getActivity());
        listView.setAdapter(wifiDataAdapter);
        isDestroy = false;
        // The spinner runs until the first message 1 arrives.
        loadingView.start();
        loadAppWiFiDataList();
        FLog.e(tag, "onCreate");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FLog.e(tag, "onCreateView");
        return mRootContainer;
    }

    private void initView() {
        loadingView = (LoadingView) mRootContainer.findViewById(R.id.loadingView);
        iv_titile_main = (ImageView) mRootContainer.findViewById(R.id.iv_titile_main);
        tv_titile_main = (TextView) mRootContainer.findViewById(R.id.tv_titile_main);
        listView = (ListView) mRootContainer.findViewById(R.id.listView);
        // The header is added before the adapter is set in onCreate, which ListView needs on older
        // Android versions.
        mHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_tab_wifi_data_header, null);
        listView.addHeaderView(mHeaderView);
        mFlowTv = (TextView) mHeaderView.findViewById(R.id.flow);
        mFlowTv.setTypeface(FontUtils.getFontTypefaceByName(getActivity(),"fonts/Roboto-Light.ttf"));
        startUpTime = (TextView) mHeaderView.findViewById(R.id.startUpTime);
        // Boot time is wall-clock time minus elapsedRealtime, which counts time since boot
        // including sleep. For example, 1,000,000,000 minus 3,600,000 gives a moment one hour
        // earlier.
        long currentTime = System.currentTimeMillis();
        long time = SystemClock.elapsedRealtime();
        long befTime = currentTime - time;
        // Formats with the device's default locale and time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dTime = simpleDateFormat.format(new Date(befTime));
        startUpTime.setText(getString(R.string.start_up_time) + dTime);
    }

    @Override
    public void onResume() {
        super.onResume();
        isCurrentPage = true;
        // Shows a refresh that finished while the page was paused.
        if(isNeedNotifyView){
            isNeedNotifyView = false;
            handler.sendMessage(handler.obtainMessage(1));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isCurrentPage = false;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void loadAppWiFiDataList() {
        totalData = 0;
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (!isDestroy){
                    // Reset on every pass so the total covers only this pass, not the sum of all
                    // earlier passes.
                    totalData = 0;
                    List<AppWiFiBean> _appDataList = new ArrayList<>();
                    PackageManager pckMan =  getActivity().getPackageManager();
                    List<PackageInfo> packs = pckMan.getInstalledPackages(0);
                    for (PackageInfo p : packs) {
                        // Skips system apps and updated system apps; the non-short-circuit |
                        // evaluates both flag tests.
                        if((p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0
                                 | (p.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0){
                            continue;
                        }
                        // Skips this app's own package.
                        if(p.applicationInfo.packageName.equals("com.brinedor.wifi")){
                            continue;
                        }

                        // Traffic is counted per uid, so packages that share a uid each show the
                        // same totals.
                        int  appId = p.applicationInfo.uid;
                        long rxData = TrafficStats.getUidRxBytes(appId);
                        // In kilobytes: bytes / 1024. For example, 2,097,152 bytes
                        // is 2048.
                        float rxDataKb = rxData / 1024f;
                        long txData = TrafficStats.getUidTxBytes(appId);
                        float txDataKb = txData / 1024f;
                        float data_total = rxDataKb + txDataKb;
                        boolean isCat = false;
                        // isCat is set only when TrafficStats reports zero in both directions.
                        // Values read from /proc go into data_total only in that case. rxDataKb and
                        // txDataKb always keep the TrafficStats figures.
                        if (rxData == 0 && txData == 0) {
                            isCat = true;
                        }
                        // For received bytes only the first line of the file is read, while the
                        // sent-bytes fallback below keeps the last line.
                        if (rxData == 0) {
                            try {
                                // For example, uid 10057 reads /proc/uid_stat/10057/tcp_rcv.
                                Process pp = Runtime.getRuntime().exec("cat /proc/uid_stat/" + appId + "/tcp_rcv");
                                BufferedReader in = new BufferedReader(new InputStreamReader(pp.getInputStream()));
                                String line = null;
                                line = in.readLine();
                                if (line != null) {
                                    FLog.e(line + "    " + 2);
                                }
                                in.close();
                                pp.destroy();
                                // A missing line, a parse failure or any exception below leaves
                                // rxData at 0.
                                if (line != null) {
                                    try {
                                        rxData = Long.parseLong(line);
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (txData == 0) {
                            try {
                                Process pp = Runtime.getRuntime().exec("cat /proc/uid_stat/" + appId + "/tcp_snd");
                                BufferedReader in = new BufferedReader(new InputStreamReader(pp.getInputStream()));
                                String line = null;
                                String next;
                                // keep the last line read so it can be parsed below
                                while ((next = in.readLine()) != null) {
                                    FLog.e(next);
                                    line = next;
                                }
                                in.close();
                                pp.destroy();
                                if (line != null) {
                                    try {
                                        txData = Long.parseLong(line);
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // If both fallbacks still gave 0, the entry is not marked. Otherwise the
                        // total is rebuilt from the file values: 2048 received bytes and 0 sent
                        // give 2.0 KB.
                        if (isCat) {
                            if (rxData == 0 && txData == 0) {
                                isCat = false;
                            } else {
                                data_total = rxData / 1024f + txData / 1024f;
                            }
                        }
                        AppWiFiBean appWifiBean = new AppWiFiBean();
                        // Marks entries whose total came from the /proc files.
                        appWifiBean.setCat(isCat);
                        try {
                            // Falls back to the package name when the label cannot be loaded.
                            appWifiBean.setAppName(p.applicationInfo.loadLabel(getActivity().getPackageManager()).toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                            try {
                                appWifiBean.setAppName(p.applicationInfo.packageName);
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                        // OutOfMemoryError is caught here so a single large icon leaves that entry
                        // without an icon instead of ending the worker thread.
                        try {
                            appWifiBean.setIcon(p.applicationInfo.loadIcon(getActivity().getPackageManager()));
                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        appWifiBean.setRxdata(rxDataKb);
                        appWifiBean.setTxdata(txDataKb);
                        appWifiBean.setFlow(data_total);
                        _appDataList.add(appWifiBean);
                        // Converts kilobytes to megabytes; an app at 3072 KB adds 3.0.
                        totalData += data_total / 1024f;
                    }
                    Collections.sort(_appDataList, new Comparator<AppWiFiBean>() {
                        @Override
                        public int compare(AppWiFiBean lhs, AppWiFiBean rhs) {
                            // Sorts by descending flow.
                            return Float.compare(rhs.getFlow(), lhs.getFlow());
                        }
                    });
                    // The list is fully built and sorted before it is published, so the handler
                    // never sees a half-filled list.
                    appDataList = _appDataList;
                    if(isCurrentPage) {
                        isNeedNotifyView = false;
                        handler.sendMessage(handler.obtainMessage(1));
                    }else{
                        isNeedNotifyView = true;
                    }
                    try {
                        // isDestroy is checked only after this sleep, so the thread can finish one
                        // more pass after onDestroy.
                        Thread.sleep(1000 * 5);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The worker sees this at its next loop check and exits.
        isDestroy = true;
    }

    @Override
    public void onClick(View v) {

    }
}
