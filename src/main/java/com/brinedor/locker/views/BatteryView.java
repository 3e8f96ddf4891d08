/*
 * Inflates a layout with a percentage label and a ProgressViewForBattery, and builds the battery
 * receiver and its filter during construction without registering them. Each battery broadcast
 * turns level and scale into an integer percentage that goes to both the label and the progress
 * view. The status, plug and health extras are read as well, but only a charging status has an
 * effect: it loads the view's animation.
 */
package com.brinedor.locker.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.BatteryManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brinedor.locker.view.ad.ProgressViewForBattery;
import com.brinedor.wifi.R;

/**
 * Shows the battery percentage as text and as progress. Updates come from ACTION_BATTERY_CHANGED
 * broadcasts, registered on attach and unregistered on detach.
 */
public class BatteryView extends FrameLayout{
    private static final String TAG = "BatteryView";
    private BroadcastReceiver mBatInfoReceiver;
    private IntentFilter batteryLevelFilter;
    private TextView batteryText;
    /**
     * Reloaded from R.anim.animation by startAnima on every broadcast that reports charging.
     */
    private Animation animation;
    private ProgressViewForBattery progressview;

    public BatteryView(Context context) {
        super(context);
        initView(context);
    }

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BatteryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The null checks matter only for a layout without the battery id, since initView sets
     * batteryText during construction.
     */
    public void setTextColor(int color){
        if(batteryText != null){
            batteryText.setTextColor(color);
        }
    }
    /**
     * TextView.setTextSize(float) takes scaled pixels.
     */
    public void setTextSize(float size){
        if(batteryText != null){
            batteryText.setTextSize(size);
        }
    }
    public void setTypeface(Typeface typeface){
        if(batteryText != null){
            batteryText.setTypeface(typeface);
        }
    }

    /**
     * Both views are looked up before the receiver exists, and the receiver cannot fire before
     * attach registers it, so onReceive always finds them set.
     */
    private void initView(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.view_battery, this, true);
        batteryText = (TextView) findViewById(R.id.battery);
        progressview = (ProgressViewForBattery) findViewById(R.id.progressview);
        monitorBatteryState();
    }

    private void startAnima() {
        animation = AnimationUtils.loadAnimation(getContext(), R.anim.animation);
    }

    private void notCharging() {
    }

    private void batteryStatusFull() {
    }

    private void monitorBatteryState() {
        mBatInfoReceiver = new BroadcastReceiver() {
            // Kept across broadcasts but overwritten by each one.
            int intLevel = 0;
            int intScale = 0;

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                    // 得到当前电量
                    intLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                    // 得到最大电量
                    intScale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                    // 计算当前电量所占百分比
                    int percent = -1;
                    // Guards the division: with scale 0 or a negative level, percent stays -1 and
                    // the label reads -1%. Integer division truncates, e.g. level 2 and scale 3
                    // give 200 / 3 = 66; a missing level extra defaults to 0, giving 0%.
                    if (intLevel >= 0 && intScale > 0) {
                        percent = (intLevel * 100) / intScale;
                    }

                    batteryText.setText(percent + "%");
                    progressview.setProgress(percent);
                    // 显示当前电压
                    Log.d("Battery V", "" + intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0));

                    // 显示当前温度
                    Log.d("Battery T", "" + intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0));

                    // Charging reloads the animation, discharging and full call empty handlers,
                    // and unknown does nothing.
                    int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
                    switch (status) {
                        case BatteryManager.BATTERY_STATUS_CHARGING:
                            startAnima();
                            break;
                        case BatteryManager.BATTERY_STATUS_DISCHARGING:
                            notCharging();
                            break;
                        case BatteryManager.BATTERY_STATUS_FULL:
                            batteryStatusFull();
                            break;
                        case BatteryManager.BATTERY_STATUS_UNKNOWN:

                            break;
                    }

                    // Plug type and health are read, but no case changes anything.
                    int plugType = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_STATUS_UNKNOWN);
                    switch (plugType) {
                        case BatteryManager.BATTERY_PLUGGED_AC:
                        case BatteryManager.BATTERY_PLUGGED_USB:
                            break;
                    }

                    int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_UNKNOWN);
                    switch (health) {
                        case BatteryManager.BATTERY_HEALTH_COLD:
                        case BatteryManager.BATTERY_HEALTH_DEAD:
                        case BatteryManager.BATTERY_HEALTH_GOOD:
                        case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                        case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                        case BatteryManager.BATTERY_HEALTH_UNKNOWN:
                        case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
                            break;
                    }
                }
            }
        };
        batteryLevelFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the unregister in onDetachedFromWindow. The sticky broadcast brings the
        // current level at each attach.
        getContext().registerReceiver(mBatInfoReceiver, batteryLevelFilter);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; the catch lets detach finish in that case.
        if(mBatInfoReceiver != null){
            try{
                getContext().unregisterReceiver(mBatInfoReceiver);
            }catch (Exception e){

            }
        }
    }
}
