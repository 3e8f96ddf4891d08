/*
 * Finds the holder's views in source once, at construction, and stores them in the holder's
 * fields. unbind nulls those fields and drops the holder, so calling unbind a second time throws
 * IllegalStateException.
 */
package com.brinedor.locker.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brinedor.wifi.R;

public class WallpaperHolder_ViewBinding<T extends WallpaperHolder> implements Unbinder {
  protected T target;

  @UiThread
  public WallpaperHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if the layout has no img_thumb view or that view is not an ImageView; the quoted text
    // names the field in the error.
    target.imgThumb = Utils.findRequiredViewAsType(source, R.id.img_thumb, "field 'imgThumb'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imgThumb = null;

    this.target = null;
  }
}
