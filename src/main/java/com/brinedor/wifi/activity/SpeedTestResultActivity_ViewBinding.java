/*
 * Connects SpeedTestResultActivity's three annotated fields to views in the source layout and
 * forwards clicks on float_window_set to the activity's onClick. The clicked view is kept in
 * floatWindowSetView so that unbind can remove its listener. unbind nulls every field, and a
 * second call throws.
 */
package com.brinedor.wifi.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brinedor.wifi.R;

public class SpeedTestResultActivity_ViewBinding<T extends SpeedTestResultActivity> implements Unbinder {
  protected T target;

  private View floatWindowSetView;

  @UiThread
  public SpeedTestResultActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The description string is used in the error raised when the view is absent; the view is then
    // cast separately because it also receives a listener.
    view = Utils.findRequiredView(source, R.id.float_window_set, "field 'float_window_set' and method 'onClick'");
    target.float_window_set = Utils.castView(view, R.id.float_window_set, "field 'float_window_set'", FrameLayout.class);
    // Kept so unbind can detach the listener even after target's field is set to null.
    floatWindowSetView = view;
    // ButterKnife's debouncing listener filters rapid repeated clicks before forwarding them to
    // target.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.result_progressbg1 = Utils.findRequiredViewAsType(source, R.id.result_progressbg1, "field 'result_progressbg1'", ImageView.class);
    target.download_speed = Utils.findRequiredViewAsType(source, R.id.download_speed, "field 'download_speed'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means bindings were already cleared, so repeated unbind calls fail instead of
    // passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.float_window_set = null;
    target.result_progressbg1 = null;
    target.download_speed = null;

    // Removing the listener stops the view from holding a reference to the activity through the
    // anonymous class.
    floatWindowSetView.setOnClickListener(null);
    floatWindowSetView = null;

    this.target = null;
  }
}
