/*
 * A concrete LockScreenBaseView with no members of its own; its three constructors only forward,
 * so views such as LockPatternTotalView can extend the abstract base.
 */
package com.brinedor.locker.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 锁屏
 */

public class LockScreenBlankView extends LockScreenBaseView {


    public LockScreenBlankView(Context context) {
        super(context);
    }

    public LockScreenBlankView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LockScreenBlankView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
