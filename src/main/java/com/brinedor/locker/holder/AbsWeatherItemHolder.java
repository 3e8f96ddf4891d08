/*
 * Base RecyclerView holder that records whether its item is attached. Each setAttached call stores
 * the flag and runs onAttached or onDeatched, which subclasses may override, even when the value
 * has not changed.
 */
package com.brinedor.locker.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * viewHolder抽象类
 *
 */
public abstract class AbsWeatherItemHolder extends RecyclerView.ViewHolder {

    private boolean isAttached=false;

    public AbsWeatherItemHolder(View itemView) {
        super(itemView);
    }

    public boolean isAttached() {
        return isAttached;
    }

    public void setAttached(boolean attached) {
        this.isAttached = attached;
        if (attached) {
            onAttached();
        }else{
            onDeatched();
        }

    }



    protected void onDeatched() {
    }

    protected void onAttached(){}
}
