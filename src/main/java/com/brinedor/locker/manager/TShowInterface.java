/*
 * Contract for a component that adds, removes and reports on a lock screen view.
 */
package com.brinedor.locker.manager;

import android.view.View;

public interface TShowInterface {
    void addLockView(View lockView);
    void setBrightness(float brignthness);
    void removeView(View view, int delaytime);
    boolean isLockViewShowing();
}
