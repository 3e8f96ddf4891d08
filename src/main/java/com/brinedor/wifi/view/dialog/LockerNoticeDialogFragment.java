/*
 * Shows a title-less dialog on a transparent window, with three numbered items built from one
 * shared format string. showDialog creates and shows it; ButterKnife binds the views in
 * onCreateView and the binding is released in onDestroy. The OK button only dismisses. The
 * system-locker row opens the security settings, calls AccessTipActivity with its
 * closeSysLockAccess mode, and then dismisses.
 */
package com.brinedor.wifi.view.dialog;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;
import butterknife.Unbinder;

import com.brinedor.locker.activity.AccessTipActivity;
import com.brinedor.wifi.R;

/**
 * Shown once the lock screen is turned on: what it offers, and the way to turn the system's own
 * lock screen off so that the two are not shown one after the other.
 */
public class LockerNoticeDialogFragment extends DialogFragment {

  @BindView(R.id.tv_item_1)
  TextView tvItem1;
  @BindView(R.id.tv_item_2)
  TextView tvItem2;
  @BindView(R.id.tv_item_3)
  TextView tvItem3;

  Unbinder unbinder;

  public static LockerNoticeDialogFragment showDialog(FragmentManager fragmentManager) {
    LockerNoticeDialogFragment noticeDialog = new LockerNoticeDialogFragment();
    // A null tag means the fragment is added without a tag to look it up by later.
    noticeDialog.show(fragmentManager, null);
    return noticeDialog;
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // Must run here, before the dialog's content is set, because requesting a window feature after
    // that throws.
    getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
    View rootView = inflater.inflate(R.layout.dialog_locker_notice, container, false);
    unbinder = ButterKnife.bind(this, rootView);
    return rootView;
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // locker_notice_item is a format that takes the item's number and its text, for example 1 and
    // the string locker_notice_item_1.
    tvItem1.setText(getString(R.string.locker_notice_item, 1, getString(R.string.locker_notice_item_1)));
    tvItem2.setText(getString(R.string.locker_notice_item, 2, getString(R.string.locker_notice_item_2)));
    tvItem3.setText(getString(R.string.locker_notice_item, 3, getString(R.string.locker_notice_item_3)));
    // The transparent window background lets the layout's own shape show instead of the default
    // dialog frame.
    getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    getDialog().getWindow().setWindowAnimations(R.style.dialogWindowAnim);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (unbinder != null)
      unbinder.unbind();
  }

  @Optional
  @OnClick(R.id.btn_ok)
  void onOkClick() {
    // Dismissing while allowing state loss avoids an exception if the click is handled after the
    // activity has saved its state.
    dismissAllowingStateLoss();
  }

  /** Opens the system's security settings with the guide to turning its lock screen off. */
  @Optional
  @OnClick(R.id.ly_setting_system_locker)
  void onSettingSsystemLocker() {
    startActivity(new Intent(Settings.ACTION_SECURITY_SETTINGS));
    // Uses the hosting activity as context, so it must run before the dismiss below detaches this
    // fragment.
    AccessTipActivity.createNewAccessTipActivity(getActivity(), AccessTipActivity.closeSysLockAccess);
    dismissAllowingStateLoss();
  }
}
