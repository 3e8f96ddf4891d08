/*
 * Connects WiFiSafeResultActivity's float_window_set FrameLayout and result_progressbg1 ImageView
 * to views found by id under source. Construction throws when either view is absent or of the
 * wrong class. Clicks on the frame reach the activity's onClick through a debouncing listener.
 * unbind nulls both fields, removes that listener and clears target, so a second call throws.
 */
package com.brinedor.wifi.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brinedor.wifi.R;

public class WiFiSafeResultActivity_ViewBinding<T extends WiFiSafeResultActivity> implements Unbinder {
  protected T target;

  /**
   * Held apart from target so the listener can still be detached after target's fields are nulled.
   */
  private View floatWindowSetView;

  @UiThread
  public WiFiSafeResultActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.float_window_set, "field 'float_window_set' and method 'onClick'");
    target.float_window_set = Utils.castView(view, R.id.float_window_set, "field 'float_window_set'", FrameLayout.class);
    floatWindowSetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.result_progressbg1 = Utils.findRequiredViewAsType(source, R.id.result_progressbg1, "field 'result_progressbg1'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is null only after an earlier unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.float_window_set = null;
    target.result_progressbg1 = null;

    floatWindowSetView.setOnClickListener(null);
    floatWindowSetView = null;

    this.target = null;
  }
}
