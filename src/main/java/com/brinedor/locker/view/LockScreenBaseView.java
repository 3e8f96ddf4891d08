/*
 * Abstract FrameLayout base for lock-screen views that records whether it is attached to a window
 * and offers empty onStart and onStop hooks for subclasses to override.
 */
package com.brinedor.locker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 锁屏
 */

public abstract class LockScreenBaseView extends FrameLayout {

    public LockScreenBaseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LockScreenBaseView(Context context) {
        this(context, null);
    }

    public LockScreenBaseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Starts false and is updated on every attach and detach callback, so it reflects the most
     * recent one.
     */
    private boolean isDetachedWindow = false;

    public void onStart() {
    }

    public void onStop() {

    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        isDetachedWindow = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isDetachedWindow = true;
    }

    /**
     * Lets subclasses read the attach state; it is also false before the first attach.
     */
    protected boolean isDetachedWindow() {
        return isDetachedWindow;
    }
}
