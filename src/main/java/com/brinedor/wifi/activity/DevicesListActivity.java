/*
 * Shows the devices passed in the launching intent under the key DeviceList, which
 * DevicesScanActivity fills, through a DevicesListAdapter, and closes when the back row is tapped.
 */
package com.brinedor.wifi.activity;

import com.brinedor.locker.activity.FullscreenActivity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.brinedor.wifi.R;
import com.brinedor.wifi.adapter.DevicesListAdapter;
import com.brinedor.wifi.util.devicescan.IP_MAC;

import java.util.List;

public class DevicesListActivity extends FullscreenActivity implements View.OnClickListener {
    private RelativeLayout rl_back;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_devices_list);
        // initViews must run first because bindEvent and updateUIView use the fields it fills.
        initViews();
        bindEvent();
        updateUIView();
    }

    private void updateUIView() {
        List<IP_MAC> deviceList = getIntent().getParcelableArrayListExtra("DeviceList");

        // Without a DeviceList extra no adapter is set and the list stays empty.
        if(deviceList != null){
            DevicesListAdapter devicesListAdaper = new DevicesListAdapter(this,deviceList);
            listView.setAdapter(devicesListAdaper);
        }
    }

    private void bindEvent() {
        rl_back.setOnClickListener(this);
    }

    private void initViews() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        listView = (ListView) findViewById(R.id.listView);
    }

    @Override
    public void onClick(View v) {
        if (v.equals(rl_back)) {
            this.finish();
            // The exit plays center_scale_in while the screen underneath is held.
            overridePendingTransition(R.anim.center_scale_in, R.anim.hold);
        }
    }
}
