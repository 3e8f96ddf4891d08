/*
 * Connects OnekeyResultActivity's two annotated text fields to views in the source layout and
 * releases them again. The constructor fails if either view is missing or of the wrong type.
 * unbind nulls both fields, and a second call throws.
 */
package com.brinedor.wifi.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brinedor.wifi.R;
import com.brinedor.wifi.view.MarqueeTextView;

public class OnekeyResultActivity_ViewBinding<T extends OnekeyResultActivity> implements Unbinder {
  protected T target;

  @UiThread
  public OnekeyResultActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mTvTitile = Utils.findRequiredViewAsType(source, R.id.tv_titile, "field 'mTvTitile'", TextView.class);
    target.mTvResultYouspeed = Utils.findRequiredViewAsType(source, R.id.tv_result_youspeed, "field 'mTvResultYouspeed'", MarqueeTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran once; the binding cannot be reused.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvTitile = null;
    target.mTvResultYouspeed = null;

    this.target = null;
  }
}
