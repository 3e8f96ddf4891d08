/*
 * Binds the pattern view for PasswordActivity by finding the required pattern_view in the given
 * source and assigning it to the target's patternView field. unbind clears that field and the
 * target reference.
 */
package com.brinedor.locker.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brinedor.locker.view.LockPatternTotalView;
import com.brinedor.wifi.R;

public class PasswordActivity_ViewBinding<T extends PasswordActivity> implements Unbinder {
  protected T target;

  @UiThread
  public PasswordActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.patternView = Utils.findRequiredViewAsType(source, R.id.pattern_view, "field 'patternView'", LockPatternTotalView.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first call set the target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.patternView = null;

    this.target = null;
  }
}
