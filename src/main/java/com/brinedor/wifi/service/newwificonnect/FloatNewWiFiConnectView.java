/*
 * Floating panel that shows a network name and live download and upload speeds, with buttons that
 * open MainActivity. The service inflates it, sets the name and calls updateSpeed. That call
 * starts a background thread, which samples device traffic counters each second and posts
 * formatted text to the main thread. Tapping the panel's background or the close button hides it
 * and calls stopUpdateSpeed, and the thread ends after its current sleep.
 */
package com.brinedor.wifi.service.newwificonnect;

import android.content.Context;
import android.content.Intent;
import android.net.TrafficStats;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinedor.wifi.R;
import com.brinedor.wifi.activity.MainActivity;
import com.brinedor.wifi.util.FLog;

import java.text.DecimalFormat;

/**
 * 手机wifi开关机，如果wifi需要密码，弹出此logo，点击进入app展示测试结果
 */

public class FloatNewWiFiConnectView extends RelativeLayout implements View.OnClickListener{

    //格式化当前的下载、上传速度
    private DecimalFormat decimalFormat = new DecimalFormat("##0.0");

    private View settings;
    private View close_dialog;
    private TextView wifi_name;
    private TextView wifi_up_data;
    private TextView wifi_up_data_unit;
    private TextView wifi_down_data;
    private TextView wifi_down_data_unit;
    private View start_check;

    /**
     * Baseline for the next speed sample: byte totals and a time in milliseconds, written only by
     * the sampling thread.
     */
    private float lastDownRxBytes = 0;
    private float lastUpRxBytes = 0;
    private long lastTime = 0;

    /**
     * Created on the main thread with the view, so text updates posted from the sampling thread
     * run there.
     */
    private Handler handler = new Handler();

    /**
     * Loop condition of the sampling thread: set by updateSpeed and cleared whenever the panel is
     * hidden.
     */
    private boolean isCheckDataChange = false;

    public FloatNewWiFiConnectView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.float_newwifi_connect_view, this);
        initViews();
    }

    private void initViews() {
        //点其他区域，消失未来测试dialog
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
                stopUpdateSpeed();
            }
        });

        settings = findViewById(R.id.settings);
        settings.setOnClickListener(this);
        close_dialog = findViewById(R.id.close_dialog);
        close_dialog.setOnClickListener(this);
        wifi_name = (TextView) findViewById(R.id.wifi_name);
        wifi_up_data = (TextView) findViewById(R.id.wifi_up_data);
        wifi_up_data_unit = (TextView) findViewById(R.id.wifi_up_data_unit);
        wifi_down_data = (TextView) findViewById(R.id.wifi_down_data);
        wifi_down_data_unit = (TextView) findViewById(R.id.wifi_down_data_unit);
        start_check = findViewById(R.id.start_check);
        start_check.setOnClickListener(this);
    }



    @Override
    public void onClick(View v) {
        if(v.equals(settings)){
            Intent intent = new Intent(getContext(),MainActivity.class);
            // NEW_TASK is needed to start an activity from the non-activity context the service
            // passes in. CLEAR_TASK clears any existing task of MainActivity, so it starts afresh
            // with the extra.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("setting",1);
            getContext().startActivity(intent);

        }else if(v.equals(close_dialog)){
            setVisibility(GONE);
            stopUpdateSpeed();
        }else if(v.equals(start_check)){
            Intent intent = new Intent(getContext(),MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("check",1);
            getContext().startActivity(intent);
        }
    }

    /**
     * A null name shows blank; otherwise the text is shown as given, so a quoted SSID from
     * WifiInfo keeps its quotes.
     */
    public void setWiFiName(String wifiName){
        if(wifiName != null){
            wifi_name.setText(wifiName);
        }else{
            wifi_name.setText("");
        }
    }

    public void updateSpeed() {
        isCheckDataChange = true;
        wifiDataChange();
    }

    public void stopUpdateSpeed(){
        isCheckDataChange = false;
    }

    /**
     * 开启线程，检测WiFi网络上下行速度
     */
    private void wifiDataChange() {
        new Thread(() -> {
            // TrafficStats totals count bytes on all interfaces since boot, not just Wi-Fi. The
            // loop samples right after this baseline, so the first figure spans a millisecond or
            // so and usually reads 0.0 b/s.
            lastTime = System.currentTimeMillis();
            lastDownRxBytes = TrafficStats.getTotalRxBytes();
            lastUpRxBytes = TrafficStats.getTotalTxBytes();
            while (isCheckDataChange){
                long _lastTime = System.currentTimeMillis();
                float _lastDownRxBytes = TrafficStats.getTotalRxBytes();
                float _lastUpRxBytes = TrafficStats.getTotalTxBytes();

                // Bytes divided by milliseconds, times 1000, gives bytes per second. For example,
                // 51200 bytes over 2000 ms is 25600 B/s, which shows as 25.0 kb/s. The first
                // sample can fall in the baseline's millisecond, so at least 1 ms is counted.
                final float down = (_lastDownRxBytes - lastDownRxBytes) / Math.max(1, _lastTime - lastTime) * 1000;
                final float up = (_lastUpRxBytes - lastUpRxBytes) / Math.max(1, _lastTime - lastTime) * 1000;
                // This sample is the baseline of the next, so each figure is the last second's.
                lastTime = _lastTime;
                lastDownRxBytes = _lastDownRxBytes;
                lastUpRxBytes = _lastUpRxBytes;
                handler.post(()->{
                    // Above 1024 B/s the figure is shown in kb/s, and above 1048576 in M/s;
                    // otherwise it stays in b/s. For example, 3145728 B/s shows 3.0 M/s, and
                    // exactly 1024 shows 1024.0 b/s, with one decimal from the ##0.0 pattern.
                    if (down > 1024) {
                        if(down > 1024 * 1024){
                            wifi_down_data.setText(decimalFormat.format(down/1024/1024));
                            wifi_down_data_unit.setText("M/s");
                        }else{
                            wifi_down_data.setText(decimalFormat.format(down/1024));
                            wifi_down_data_unit.setText("kb/s");
                        }
                    } else {
                        wifi_down_data.setText(decimalFormat.format(down));
                        wifi_down_data_unit.setText("b/s");
                    }
                    if (up > 1024) {
                        if(up > 1024*1024){
                            wifi_up_data.setText(decimalFormat.format(up/1024/1024));
                            wifi_up_data_unit.setText("M/s");
                        }else{
                            wifi_up_data.setText(decimalFormat.format(up/1024));
                            wifi_up_data_unit.setText("kb/s");
                        }
                    } else {
                        wifi_up_data.setText(decimalFormat.format(up));
                        wifi_up_data_unit.setText("b/s");
                    }
                });
                try {
                    // The one-second pause sets the sampling interval. It is also why clearing the
                    // flag stops the thread up to a second later.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            FLog.e("\u505c\u6b62\u66f4\u65b0\u4e0a\u884c\u3001\u4e0b\u884c\u7f51\u901f");
        }).start();
    }

}
