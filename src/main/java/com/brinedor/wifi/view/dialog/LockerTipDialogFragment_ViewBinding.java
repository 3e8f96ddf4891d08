/*
 * Connects a LockerTipDialogFragment to its inflated view. The constructor requires the title text
 * and tip image, and it hooks debounced clicks on the cancel and apply buttons to the fragment's
 * handlers when those buttons exist. unbind clears the fragment's view fields, detaches both
 * listeners and nulls the target, so a repeated unbind throws.
 */
package com.brinedor.wifi.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brinedor.wifi.R;

public class LockerTipDialogFragment_ViewBinding<T extends LockerTipDialogFragment> implements Unbinder {
  protected T target;

  private View btnCancle;

  private View btnApply;

  @UiThread
  public LockerTipDialogFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // Throws if the layout lacks this id or it is not of the requested type, so both the title and
    // the image are mandatory.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_tip_dialog_title, "field 'tvTitle'", TextView.class);
    target.img_tips = Utils.findRequiredViewAsType(source, R.id.img_tips, "field 'img_tips'", ImageView.class);
    View view;
    // A missing cancel button is tolerated here, matching @Optional on the handler; btnCancle then
    // stays null.
    view = source.findViewById(R.id.btn_cancle);
    if (view != null) {
      btnCancle = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onCancleClick();
        }
      });
    }
    view = source.findViewById(R.id.btn_apply);
    if (view != null) {
      btnApply = view;
      // Debouncing ignores a second tap that arrives during the same click, so the callback and
      // dismiss run once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onApplyClick();
        }
      });
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The target is nulled at the end, so calling unbind twice reaches this throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTitle = null;
    target.img_tips = null;

    if (btnCancle != null) {
      btnCancle.setOnClickListener(null);
      btnCancle = null;
    }
    if (btnApply != null) {
      btnApply.setOnClickListener(null);
      btnApply = null;
    }

    this.target = null;
  }
}
