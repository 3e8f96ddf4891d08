/*
 * Binds the children of a WallpaperLockerView. The constructor finds each required view in source
 * by id, checks its type and stores it on the target, and unbind sets all of those fields back to
 * null. No click listeners are attached here, so unbinding only clears fields and the target
 * reference. A missing or mistyped view throws IllegalStateException during construction, and a
 * second unbind throws as well.
 */
package com.brinedor.locker.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brinedor.locker.view.ad.ProgressView;
import com.brinedor.locker.view.smarttab.SmartTabLayout;
import com.brinedor.wifi.R;

public class WallpaperLockerView_ViewBinding<T extends WallpaperLockerView> implements Unbinder {
  protected T target;

  @UiThread
  public WallpaperLockerView_ViewBinding(T target, View source) {
    this.target = target;

    // The lookups are independent of one another, but the first failing id stops the constructor
    // and leaves the fields assigned before it in place.
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", SmartTabLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    // progressBar is bound as a plain View with no type check, so any view type at progress_wheel
    // is accepted.
    target.progressBar = Utils.findRequiredView(source, R.id.progress_wheel, "field 'progressBar'");
    target.llDialog = Utils.findRequiredViewAsType(source, R.id.ll_dialog, "field 'llDialog'", LinearLayout.class);
    target.llDialogDownloading = Utils.findRequiredViewAsType(source, R.id.ll_dialog_downloading, "field 'llDialogDownloading'", LinearLayout.class);
    target.mProgressview = Utils.findRequiredViewAsType(source, R.id.progressview, "field 'mProgressview'", ProgressView.class);
    target.tv_downloading = Utils.findRequiredViewAsType(source, R.id.tv_downloading, "field 'tv_downloading'", TextView.class);
    target.iv_closed = Utils.findRequiredViewAsType(source, R.id.iv_closed, "field 'iv_closed'", ImageView.class);
    target.img_dialog = Utils.findRequiredViewAsType(source, R.id.img_dialog, "field 'img_dialog'", ImageView.class);
    target.img_title_bar_close = Utils.findRequiredViewAsType(source, R.id.img_title_bar_close, "field 'img_title_bar_close'", ImageView.class);
    target.btn_apply = Utils.findRequiredViewAsType(source, R.id.btn_apply, "field 'btn_apply'", TextView.class);
    target.btn_cancle = Utils.findRequiredViewAsType(source, R.id.btn_cancle, "field 'btn_cancle'", TextView.class);
    // The id here, weather_ad, does not match the field name, so renaming either the field or the
    // id needs this line kept in step.
    target.adView_downloading = Utils.findRequiredViewAsType(source, R.id.weather_ad, "field 'adView_downloading'", RelativeLayout.class);
    target.dialog_ad_banner = Utils.findRequiredViewAsType(source, R.id.dialog_ad_banner, "field 'dialog_ad_banner'", RelativeLayout.class);
    // The view at this id must be an ImageView; a TextView there fails the type check.
    target.tv_loadagin = Utils.findRequiredViewAsType(source, R.id.tv_loadagin, "field 'tv_loadagin'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A null target means unbind already ran, and the exception makes that repeated call fail at
    // once.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tabLayout = null;
    target.recyclerView = null;
    target.progressBar = null;
    target.llDialog = null;
    target.llDialogDownloading = null;
    target.mProgressview = null;
    target.tv_downloading = null;
    target.iv_closed = null;
    target.img_dialog = null;
    target.img_title_bar_close = null;
    target.btn_apply = null;
    target.btn_cancle = null;
    target.adView_downloading = null;
    target.dialog_ad_banner = null;
    target.tv_loadagin = null;

    // Dropping the target last is what makes a repeat call fail the check above.
    this.target = null;
  }
}
