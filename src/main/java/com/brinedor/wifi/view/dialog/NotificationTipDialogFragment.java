/*
 * Shows a notification tip dialog that inflates its own layout but otherwise behaves like the
 * lock-screen tip. It has a title, an optional image, and apply and cancel buttons that call a
 * Callback and then dismiss the dialog. showDialog sets the callback, title and image id on the
 * instance before show(), and onViewCreated applies them after ButterKnife binding. Clicks and
 * outside cancels are logged with the same event labels the lock-screen tip uses.
 */
package com.brinedor.wifi.view.dialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;
import butterknife.Unbinder;

import com.brinedor.wifi.R;
import com.brinedor.wifi.util.AnalysisUtils;

public class NotificationTipDialogFragment extends DialogFragment {

  @BindView(R.id.tv_tip_dialog_title)
  TextView tvTitle;
  @BindView(R.id.img_tips)
  ImageView img_tips;

  Unbinder unbinder;
  /**
   * Optional listener; the null checks in both handlers let the dialog work without one.
   */
  private Callback callback;
  /**
   * A null value selects the default title resource, which is the same string the lock-screen tip
   * uses.
   */
  private String customTitle;

  /**
   * Zero leaves the layout's own image in place.
   */
  private int resourcedId = 0;

  public interface Callback {
    void onClickConfirm();

    void onClickCancle();
  }

  /**
   * Exceptions are swallowed. A failed show() still returns the instance, not shown, while a
   * failed construction returns null.
   */
  public static NotificationTipDialogFragment showDialog(FragmentManager fragmentManager, Callback callback) {
    NotificationTipDialogFragment lockerDialog = null;
    try {
      lockerDialog = new NotificationTipDialogFragment();
      lockerDialog.setCallback(callback);
      lockerDialog.show(fragmentManager, null);
    } catch (Exception e) {
    }

    return lockerDialog;
  }

  /**
   * Adds a custom title and image to the plain overload and prints the stack trace when showing
   * fails.
   */
  public static NotificationTipDialogFragment showDialog(FragmentManager fragmentManager, String title, int imgResId, Callback callback) {
    NotificationTipDialogFragment lockerDialog = null;
    try {
      lockerDialog = new NotificationTipDialogFragment();
      lockerDialog.setCallback(callback);
      lockerDialog.customTitle = title;
      lockerDialog.resourcedId = imgResId;
      lockerDialog.show(fragmentManager, null);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return lockerDialog;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Restored with a recreated screen, the tip has lost its title, image and callback; the
    // callback belonged to the screen that is gone, so the tip closes and its switch asks again.
    if (savedInstanceState != null && callback == null) {
      dismissAllowingStateLoss();
    }
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // Must be requested before the dialog's content view is set, hence here rather than in
    // onViewCreated.
    getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
    View rootView = inflater.inflate(R.layout.dialog_notification_tip, container, false);
    // Stored so onDestroy can undo the binding.
    unbinder = ButterKnife.bind(this, rootView);
    return rootView;
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    setCancelable(true);

    if (customTitle != null) {
      tvTitle.setText(customTitle);
    } else {
      // Fromhtml renders markup held in the string resource. A custom title skips this and is
      // shown verbatim.
      tvTitle.setText(Html.fromHtml(getString(R.string.apply_lock_screen_dialog_title)));
    }

    if (resourcedId != 0) {
      img_tips.setImageResource(resourcedId);
    }

    // Clears the default window background so only the layout's drawing shows, then applies the
    // shared enter and exit animation style.
    getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    getDialog().getWindow().setWindowAnimations(R.style.dialogWindowAnim);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Null if the view was never created, for example when onCreate already dismissed a restored
    // dialog.
    if (unbinder != null)
      unbinder.unbind();
  }

  /**
   * Reached through back presses or outside touches, enabled by setCancelable(true); button
   * dismissals do not come here.
   */
  @Override public void onCancel(DialogInterface dialog) {
    super.onCancel(dialog);
    AnalysisUtils.logEvent("锁屏","锁屏应用dialog","点击dialog以外取消");
  }

  public void setCallback(Callback callback) {
    this.callback = callback;
  }

  /**
   * Optional binding: a layout without this button still binds, and the handler simply never
   * fires.
   */
  @Optional
  @OnClick(R.id.btn_cancle)
  void onCancleClick() {
    AnalysisUtils.logEvent("锁屏","锁屏应用dialog","点击取消");
    if (callback != null)
      callback.onClickCancle();
    // Allows the dismiss to proceed even after the host saved its state, where a plain dismiss
    // would throw.
    dismissAllowingStateLoss();
  }

  @Optional
  @OnClick(R.id.btn_apply)
  void onApplyClick() {
    AnalysisUtils.logEvent("锁屏","锁屏应用dialog","点击应用");
    if (callback != null)
      callback.onClickConfirm();
    dismissAllowingStateLoss();
  }
}
