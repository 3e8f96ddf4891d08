/*
 * Wires a LockerNoticeDialogFragment to its inflated view and later undoes that wiring. The
 * constructor fills three required text fields on the fragment. It also attaches debounced click
 * handlers to an OK button and a system-locker setting row, but only where the layout contains
 * them. Those two views are kept in private fields so unbind can detach their listeners. A null
 * target marks the bindings as cleared, so a second unbind throws.
 */
package com.brinedor.wifi.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brinedor.wifi.R;

public class LockerNoticeDialogFragment_ViewBinding<T extends LockerNoticeDialogFragment> implements Unbinder {
  protected T target;

  private View btnOk;

  private View lySettingSystemLocker;

  @UiThread
  public LockerNoticeDialogFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // The required lookup throws if the id is missing or is not a TextView, so the layout must
    // contain all three items.
    target.tvItem1 = Utils.findRequiredViewAsType(source, R.id.tv_item_1, "field 'tvItem1'", TextView.class);
    target.tvItem2 = Utils.findRequiredViewAsType(source, R.id.tv_item_2, "field 'tvItem2'", TextView.class);
    target.tvItem3 = Utils.findRequiredViewAsType(source, R.id.tv_item_3, "field 'tvItem3'", TextView.class);
    View view;
    // This lookup is optional: when the id is absent, no listener is set and btnOk stays null,
    // which unbind then skips.
    view = source.findViewById(R.id.btn_ok);
    if (view != null) {
      btnOk = view;
      // The debouncing listener drops a click that arrives while an earlier click is still being
      // handled, so onOkClick does not run twice for a double tap.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onOkClick();
        }
      });
    }
    view = source.findViewById(R.id.ly_setting_system_locker);
    if (view != null) {
      lySettingSystemLocker = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onSettingSsystemLocker();
        }
      });
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a double unbind, since the target is cleared at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvItem1 = null;
    target.tvItem2 = null;
    target.tvItem3 = null;

    if (btnOk != null) {
      btnOk.setOnClickListener(null);
      btnOk = null;
    }
    if (lySettingSystemLocker != null) {
      lySettingSystemLocker.setOnClickListener(null);
      lySettingSystemLocker = null;
    }

    this.target = null;
  }
}
