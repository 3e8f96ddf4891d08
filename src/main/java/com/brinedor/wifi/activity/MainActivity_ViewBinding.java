/*
 * Binds MainActivity's three switches through ButterKnife and attaches debounced click handlers to
 * three setting rows, each only if that row exists in the layout. The switch lookups are required
 * and throw when absent, while the rows are looked up with findViewById and skipped when missing.
 * unbind clears the switches, detaches each listener that was set, and throws if called a second
 * time.
 */
package com.brinedor.wifi.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brinedor.wifi.R;

public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
  protected T target;

  private View view2131493065;

  private View view2131493055;

  private View view2131493068;

  @UiThread
  public MainActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.switchSound = Utils.findRequiredViewAsType(source, R.id.switch_sound, "field 'switchSound'", SwitchCompat.class);
    target.switchLocker = Utils.findRequiredViewAsType(source, R.id.switch_Activate, "field 'switchLocker'", SwitchCompat.class);
    target.switchNotification = Utils.findRequiredViewAsType(source, R.id.switch_notification, "field 'switchNotification'", SwitchCompat.class);
    // A null result means the layout lacks this row, so no listener is attached and its field
    // stays null.
    view = source.findViewById(R.id.ly_setting_wifi_power);
    if (view != null) {
      view2131493065 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          // The wifi power row is routed to onSwitchLockerClick.
          target.onSwitchLockerClick();
        }
      });
    }
    view = source.findViewById(R.id.ly_setting_voice);
    if (view != null) {
      view2131493055 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          // The voice row is routed to onSwitchNotifyClick.
          target.onSwitchNotifyClick();
        }
      });
    }
    view = source.findViewById(R.id.ly_setting_notification);
    if (view != null) {
      view2131493068 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onSwitchNotificationClick();
        }
      });
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.switchSound = null;
    target.switchLocker = null;
    target.switchNotification = null;

    // Each row is null-checked because the constructor may have left it unset.
    if (view2131493065 != null) {
      view2131493065.setOnClickListener(null);
      view2131493065 = null;
    }
    if (view2131493055 != null) {
      view2131493055.setOnClickListener(null);
      view2131493055 = null;
    }
    if (view2131493068 != null) {
      view2131493068.setOnClickListener(null);
      view2131493068 = null;
    }

    // Cleared last, so a second unbind fails at the guard above.
    this.target = null;
  }
}
