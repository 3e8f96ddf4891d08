package com.brinedor.wifi.activity;

import android.os.Bundle;
import android.view.View;

import com.brinedor.locker.activity.FullscreenActivity;
import com.brinedor.wifi.R;

/**
 * Shown from the dashboard (request 102) when a check needs Wi-Fi and none is connected.
 * "Connect" answers RESULT_OK, so that the main screen takes the user to the Wi-Fi list; back
 * answers RESULT_CANCELED.
 */
public class NoWifiActivity extends FullscreenActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_wifi);
        findViewById(R.id.no_wifi_connect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
        findViewById(R.id.float_window_set).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
