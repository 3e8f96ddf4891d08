/*
 * Shows per-app traffic since boot as a list with a header. onCreate inflates the layout, creates
 * the synchronized name list and bean map, and sets up the adapter with the boot time. It then
 * starts an AppDataLoader thread that shares these package-visible fields. The loader posts
 * message 1 to the handler, which hides the loading spinner on the first refresh and pushes the
 * new list and total into the adapter. onResume and onPause track visibility so that updates made
 * while hidden appear on return, and onDestroy sets isDestroy, which ends the loader's loop after
 * its current pass and sleep.
 */
package com.brinedor.wifi.fragment.wifimanager;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinedor.wifi.R;
import com.brinedor.wifi.model.AppWiFiBean;
import com.brinedor.wifi.util.FLog;
import com.brinedor.wifi.view.LoadingView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentTabWiFiData2 extends Fragment implements View.OnClickListener {
    private static final String tag = "FragmentTabWiFiData2";
    private View mRootContainer;
    private TextView tv_titile_main;
    private ImageView iv_titile_main;
    private RecyclerView recyclerView;
    /**
     * Replaced as a whole by the loader after each pass; the synchronized list from onCreate is
     * only the initial value.
     */
    List<String> appDataList;
    Map<String, AppWiFiBean> appWiFiBeanMap;
    DataMangerAdapter dataMangerAdapter;
    WifiManager wifiManager;
    /**
     * Total traffic in megabytes, summed by the loader thread.
     */
    float totalData = 0f;
    boolean isDestroy = false;
    boolean isCurrentPage = false;
    boolean isNeedNotifyView = false;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated here with no parent so the view exists before onCreateView, which only returns
        // it; initView and the adapter setup below depend on it.
        mRootContainer = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_tab_wifi_data2, null);

        appDataList = Collections.synchronizedList(new ArrayList<String>());
        appWiFiBeanMap = Collections.synchronizedMap(new HashMap<String, AppWiFiBean>());

        wifiManager = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);

        initView();
        // Wall-clock now minus the time elapsed since boot gives the boot moment; for example, now
        // at 1,000,000 ms with 400,000 ms elapsed gives 600,000 ms.
        long currentTime = System.currentTimeMillis();
        long time = SystemClock.elapsedRealtime();
        long befTime = currentTime - time;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dTime = simpleDateFormat.format(new Date(befTime));

        dataMangerAdapter = new DataMangerAdapter(appDataList, appWiFiBeanMap, getActivity());
        dataMangerAdapter.setmHeaderViewResId(R.layout.fragment_tab_wifi_data_header);
        dataMangerAdapter.setStartUpTime(getString(R.string.start_up_time) + dTime);
        dataMangerAdapter.setTotalData(0);

        recyclerView.setAdapter(dataMangerAdapter);

        // Must be false before the loader starts, or its loop would exit at once.
        isDestroy = false;
        loadAppWiFiDataList();
        FLog.e(tag, "onCreate");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        FLog.e(tag, "onCreateView");
        return mRootContainer;
    }

    private  LoadingView loadingView;
    private void initView() {
        loadingView = (LoadingView) mRootContainer.findViewById(R.id.loadingView);
        loadingView.start();
        iv_titile_main = (ImageView) mRootContainer.findViewById(R.id.iv_titile_main);
        tv_titile_main = (TextView) mRootContainer.findViewById(R.id.tv_titile_main);
        recyclerView = (RecyclerView) mRootContainer.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));   //线性显示
        recyclerView.addItemDecoration(new ItemDecorationDivider(getActivity(),  R.drawable.recycle_line, 1));
    }

    @Override
    public void onClick(View v) {

    }


    /**
     * Bound to the Looper of the thread that constructs the fragment, so message 1 from the loader
     * is handled there, off the loader thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 1) {
                if (isFirst){
                    isFirst=false;
                    loadingView.stop();
                    loadingView.setVisibility(View.GONE);

                }
                if (dataMangerAdapter != null) {
                    dataMangerAdapter.setmAppDataList(appDataList);
                    dataMangerAdapter.setTotalData(totalData);
                    dataMangerAdapter.notifyDataSetChanged();

                }
                FLog.e(tag, decimalFormat.format(totalData)+"");

            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        isCurrentPage = true;
        // Shows a refresh that the loader finished while this page was paused.
        if (isNeedNotifyView) {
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

    DecimalFormat decimalFormat=new DecimalFormat("###0.00");

    private boolean isFirst=true;
    private void loadAppWiFiDataList() {
        totalData = 0f;
        new Thread(new AppDataLoader(this)).start();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isDestroy = true;
    }

    /**
     * Sleep in milliseconds between loader passes; the loader raises it to 60000 when an app
     * needed the /proc fallback.
     */
    int time = 5000;

}
