/*
 * Finds the RecyclerView with id recyclerView under source and stores it in the fragment's
 * mRecycleView, throwing if it is missing or not a RecyclerView. unbind nulls that field and the
 * target, so a second call throws IllegalStateException.
 */
package com.brinedor.wifi.fragment.wificonnection;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brinedor.wifi.R;

public class FragmentWifiConnection_ViewBinding<T extends FragmentWifiConnection> implements Unbinder {
  protected T target;

  @UiThread
  public FragmentWifiConnection_ViewBinding(T target, View source) {
    this.target = target;

    target.mRecycleView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecycleView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Dropped so the fragment no longer holds the old view after unbinding.
    target.mRecycleView = null;

    this.target = null;
  }
}
