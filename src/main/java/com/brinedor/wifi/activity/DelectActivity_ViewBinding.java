/*
 * Binds the DelectActivity layout's views into the activity's fields through ButterKnife's Utils
 * helpers and routes clicks on the back row to the activity's onClick. The constructor does all
 * lookups against the given root view and keeps the activity plus the one clickable view. unbind
 * later nulls every field the constructor set and detaches that listener. The calls must be
 * paired, the constructor once and then unbind once, since a second unbind finds target already
 * null and throws.
 */
package com.brinedor.wifi.activity;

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
import com.brinedor.wifi.view.SpeedTestViewProgress;

/**
 * Typed on T so a subclass of DelectActivity can use the same binding; the only state kept is
 * target and the clickable back row.
 */
public class DelectActivity_ViewBinding<T extends DelectActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove the click listener set on the back row.
   */
  private View view2131492993;

  @UiThread
  public DelectActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each findRequiredViewAsType call throws if the id is missing from the layout or the view has
    // another type, so every view listed here must exist; the quoted text names the field in that
    // error.
    target.back_left_title = Utils.findRequiredViewAsType(source, R.id.back_left_title, "field 'back_left_title'", TextView.class);
    // The back row is fetched untyped first because the same view both fills rl_title_back and
    // gets a click listener; castView then checks its type.
    view = Utils.findRequiredView(source, R.id.rl_title_back, "field 'rl_title_back' and method 'onClick'");
    target.rl_title_back = Utils.castView(view, R.id.rl_title_back, "field 'rl_title_back'", RelativeLayout.class);
    view2131492993 = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a quick double tap on the back
    // row reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed on, so the activity's onClick must tell views apart by p0.
        target.onClick(p0);
      }
    });
    target.wifi_safe_container = Utils.findRequiredViewAsType(source, R.id.wifi_safe_container, "field 'wifi_safe_container'", RelativeLayout.class);
    target.wifi_safe_scan_rotate = Utils.findRequiredViewAsType(source, R.id.wifi_safe_scan_rotate, "field 'wifi_safe_scan_rotate'", ImageView.class);
    target.signal_boost_container = Utils.findRequiredViewAsType(source, R.id.signal_boost_container, "field 'signal_boost_container'", RelativeLayout.class);
    target.iv_scan_light = Utils.findRequiredViewAsType(source, R.id.iv_scan_light, "field 'iv_scan_light'", ImageView.class);
    target.speed_test_container = Utils.findRequiredViewAsType(source, R.id.speed_test_container, "field 'speed_test_container'", RelativeLayout.class);
    target.speedTestViewProgress = Utils.findRequiredViewAsType(source, R.id.speedTestViewProgress, "field 'speedTestViewProgress'", SpeedTestViewProgress.class);
    target.needle1 = Utils.findRequiredViewAsType(source, R.id.needle1, "field 'needle1'", ImageView.class);
    target.download_speed_panel = Utils.findRequiredViewAsType(source, R.id.download_speed_panel, "field 'download_speed_panel'", RelativeLayout.class);
    target.download_speed_value = Utils.findRequiredViewAsType(source, R.id.download_speed_value, "field 'download_speed_value'", TextView.class);
    target.download_speed_label = Utils.findRequiredViewAsType(source, R.id.download_speed_label, "field 'download_speed_label'", TextView.class);
    target.wifi_safe_items = Utils.findRequiredViewAsType(source, R.id.wifi_safe_items, "field 'wifi_safe_items'", RelativeLayout.class);
    target.item1_icon = Utils.findRequiredViewAsType(source, R.id.item1_icon, "field 'item1_icon'", ImageView.class);
    target.item1_value = Utils.findRequiredViewAsType(source, R.id.item1_value, "field 'item1_value'", TextView.class);
    target.item2_icon = Utils.findRequiredViewAsType(source, R.id.item2_icon, "field 'item2_icon'", ImageView.class);
    target.item2_value = Utils.findRequiredViewAsType(source, R.id.item2_value, "field 'item2_value'", TextView.class);
    target.item3_icon = Utils.findRequiredViewAsType(source, R.id.item3_icon, "field 'item3_icon'", ImageView.class);
    target.item3_value = Utils.findRequiredViewAsType(source, R.id.item3_value, "field 'item3_value'", TextView.class);
    target.item4_icon = Utils.findRequiredViewAsType(source, R.id.item4_icon, "field 'item4_icon'", ImageView.class);
    target.item4_value = Utils.findRequiredViewAsType(source, R.id.item4_value, "field 'item4_value'", TextView.class);
    target.delect_state_container = Utils.findRequiredViewAsType(source, R.id.delect_state_container, "field 'delect_state_container'", LinearLayout.class);
    target.wifi_safe_icon = Utils.findRequiredViewAsType(source, R.id.wifi_safe_icon, "field 'wifi_safe_icon'", ImageView.class);
    target.wifi_safe_rotate = Utils.findRequiredViewAsType(source, R.id.wifi_safe_rotate, "field 'wifi_safe_rotate'", ImageView.class);
    target.signal_boost_icon = Utils.findRequiredViewAsType(source, R.id.signal_boost_icon, "field 'signal_boost_icon'", ImageView.class);
    target.signal_boost_rotate = Utils.findRequiredViewAsType(source, R.id.signal_boost_rotate, "field 'signal_boost_rotate'", ImageView.class);
    target.spped_test_icon = Utils.findRequiredViewAsType(source, R.id.spped_test_icon, "field 'spped_test_icon'", ImageView.class);
    target.spped_test_rotate = Utils.findRequiredViewAsType(source, R.id.spped_test_rotate, "field 'spped_test_rotate'", ImageView.class);
  }

  /**
   * Clears every field the constructor bound, so the activity holds no view references once its
   * views are gone.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second call: target is nulled at the end, so calling unbind twice throws
    // instead of touching cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.back_left_title = null;
    target.rl_title_back = null;
    target.wifi_safe_container = null;
    target.wifi_safe_scan_rotate = null;
    target.signal_boost_container = null;
    target.iv_scan_light = null;
    target.speed_test_container = null;
    target.speedTestViewProgress = null;
    target.needle1 = null;
    target.download_speed_panel = null;
    target.download_speed_value = null;
    target.download_speed_label = null;
    target.wifi_safe_items = null;
    target.item1_icon = null;
    target.item1_value = null;
    target.item2_icon = null;
    target.item2_value = null;
    target.item3_icon = null;
    target.item3_value = null;
    target.item4_icon = null;
    target.item4_value = null;
    target.delect_state_container = null;
    target.wifi_safe_icon = null;
    target.wifi_safe_rotate = null;
    target.signal_boost_icon = null;
    target.signal_boost_rotate = null;
    target.spped_test_icon = null;
    target.spped_test_rotate = null;

    // Removing the listener also drops the anonymous listener's reference to target.
    view2131492993.setOnClickListener(null);
    view2131492993 = null;

    // Nulled last so the guard above can detect a repeated unbind.
    this.target = null;
  }
}
