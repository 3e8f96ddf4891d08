/*
 * Wires a LockerMainView to the views in its layout. The constructor looks up each required child
 * by id in source, checks its type, stores it in the matching field of the target, and attaches
 * click handlers to three buttons that call back into the target. Those three views are also kept
 * here so unbind can detach their listeners later. unbind reverses the work: it nulls every view
 * field on the target, clears the listeners and drops the target, after which the binding cannot
 * be used again. Both methods are meant for the UI thread.
 */
package com.brinedor.locker.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brinedor.wifi.R;
import com.shimmer.ShimmerTextView;

/**
 * T lets a subclass of LockerMainView use this binding. The target is held until unbind sets it to
 * null, which also marks the binding as spent.
 */
public class LockerMainView_ViewBinding<T extends LockerMainView> implements Unbinder {
  protected T target;

  /**
   * These three fields keep the clickable views only so unbind can detach the listeners set in the
   * constructor. They are null again after unbind.
   */
  private View wallpaperButtonView;

  private View settingButtonView;

  private View wifiCheckButtonView;

  @UiThread
  public LockerMainView_ViewBinding(final T target, View source) {
    this.target = target;

    // view is reused for each of the three clickable buttons. It is found first as a plain View so
    // that the same reference can be cast into the field, remembered for unbind, and given a
    // listener.
    View view;
    target.tvLockerTime = Utils.findRequiredViewAsType(source, R.id.tv_locker_time, "field 'tvLockerTime'", TextView.class);
    target.tvLockerDate = Utils.findRequiredViewAsType(source, R.id.tv_locker_date, "field 'tvLockerDate'", TextView.class);
    target.tvSlideUnlock = Utils.findRequiredViewAsType(source, R.id.tv_slide_unlock, "field 'tvSlideUnlock'", ShimmerTextView.class);
    target.btn_camera = Utils.findRequiredViewAsType(source, R.id.btn_camera, "field 'btn_camera'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btn_wallpaper, "field 'btn_wallpaper'");
    target.btn_wallpaper = Utils.castView(view, R.id.btn_wallpaper, "field 'btn_wallpaper'", ImageView.class);
    wallpaperButtonView = view;
    // The debouncing listener drops taps that arrive before it is re-enabled on the main thread,
    // so a quick double tap calls onBtnWallpaperClick once. The anonymous class captures target,
    // so the button holds a reference to it until unbind clears the listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnWallpaperClick();
      }
    });
    target.rl_lockermessageview = Utils.findRequiredViewAsType(source, R.id.rl_lockermessageview, "field 'rl_lockermessageview'", RelativeLayout.class);
    target.rl_battery_right_top = Utils.findRequiredViewAsType(source, R.id.rl_battery_right_top, "field 'rl_battery_right_top'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_locker_setting, "field 'btn_locker_setting'");
    target.btn_locker_setting = Utils.castView(view, R.id.btn_locker_setting, "field 'btn_locker_setting'", ImageView.class);
    settingButtonView = view;
    // Same pattern as the wallpaper button: taps on the settings button reach the target's
    // onGoSettingClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGoSettingClick();
      }
    });
    target.imgBlur = Utils.findRequiredViewAsType(source, R.id.img_blur, "field 'imgBlur'", ImageView.class);
    target.iv_icon_click = Utils.findRequiredViewAsType(source, R.id.iv_icon_click, "field 'iv_icon_click'", ImageView.class);
    target.ll_new_tip = Utils.findRequiredViewAsType(source, R.id.ll_new_tip, "field 'll_new_tip'", LinearLayout.class);
    target.icon_new_tip_news = Utils.findRequiredViewAsType(source, R.id.icon_new_tip_news, "field 'icon_new_tip_news'", ImageView.class);
    target.wifi_container = Utils.findRequiredViewAsType(source, R.id.wifi_container, "field 'wifi_container'", LinearLayout.class);
    target.wifi_name = Utils.findRequiredViewAsType(source, R.id.wifi_name, "field 'wifi_name'", TextView.class);
    view = Utils.findRequiredView(source, R.id.wifi_check_btn, "field 'wifi_check_btn'");
    target.wifi_check_btn = Utils.castView(view, R.id.wifi_check_btn, "field 'wifi_check_btn'", TextView.class);
    wifiCheckButtonView = view;
    // This clickable view is a TextView rather than an ImageView; its taps go to
    // onGoWiFiCheckClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGoWiFiCheckClick();
      }
    });
    target.wifi_up_data = Utils.findRequiredViewAsType(source, R.id.wifi_up_data, "field 'wifi_up_data'", TextView.class);
    target.wifi_up_data_unit = Utils.findRequiredViewAsType(source, R.id.wifi_up_data_unit, "field 'wifi_up_data_unit'", TextView.class);
    target.wifi_down_data = Utils.findRequiredViewAsType(source, R.id.wifi_down_data, "field 'wifi_down_data'", TextView.class);
    target.wifi_down_data_unit = Utils.findRequiredViewAsType(source, R.id.wifi_down_data_unit, "field 'wifi_down_data_unit'", TextView.class);
    target.wifi_safe_result = Utils.findRequiredViewAsType(source, R.id.wifi_safe_result, "field 'wifi_safe_result'", TextView.class);
    target.wifi_signal_boost_result = Utils.findRequiredViewAsType(source, R.id.wifi_signal_boost_result, "field 'wifi_signal_boost_result'", TextView.class);
    target.wifi_signal_boost_result_unit = Utils.findRequiredViewAsType(source, R.id.wifi_signal_boost_result_unit, "field 'wifi_signal_boost_result_unit'", TextView.class);
    target.wifi_speed_test_result = Utils.findRequiredViewAsType(source, R.id.wifi_speed_test_result, "field 'wifi_speed_test_result'", TextView.class);
    target.wifi_speed_test_result_unit = Utils.findRequiredViewAsType(source, R.id.wifi_speed_test_result_unit, "field 'wifi_speed_test_result_unit'", TextView.class);
    target.wifi_use_data = Utils.findRequiredViewAsType(source, R.id.wifi_use_data, "field 'wifi_use_data'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reads the field into a local once, so the null check and the clearing below both use that
    // one reference.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields makes the target drop its view references, so the view tree can be
    // collected even if the target outlives it.
    target.tvLockerTime = null;
    target.tvLockerDate = null;
    target.tvSlideUnlock = null;
    target.btn_camera = null;
    target.btn_wallpaper = null;
    target.rl_lockermessageview = null;
    target.rl_battery_right_top = null;
    target.btn_locker_setting = null;
    target.imgBlur = null;
    target.iv_icon_click = null;
    target.ll_new_tip = null;
    target.icon_new_tip_news = null;
    target.wifi_container = null;
    target.wifi_name = null;
    target.wifi_check_btn = null;
    target.wifi_up_data = null;
    target.wifi_up_data_unit = null;
    target.wifi_down_data = null;
    target.wifi_down_data_unit = null;
    target.wifi_safe_result = null;
    target.wifi_signal_boost_result = null;
    target.wifi_signal_boost_result_unit = null;
    target.wifi_speed_test_result = null;
    target.wifi_speed_test_result_unit = null;
    target.wifi_use_data = null;

    // Each listener is removed before its view is forgotten; otherwise the button would keep its
    // listener and, through it, the target.
    wallpaperButtonView.setOnClickListener(null);
    wallpaperButtonView = null;
    settingButtonView.setOnClickListener(null);
    settingButtonView = null;
    wifiCheckButtonView.setOnClickListener(null);
    wifiCheckButtonView = null;

    // Cleared last; this is what makes a repeated unbind fail the check above.
    this.target = null;
  }
}
