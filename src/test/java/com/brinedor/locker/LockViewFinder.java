package com.brinedor.locker;

import static org.junit.Assert.assertNull;

import android.content.Context;
import android.view.View;

import com.brinedor.locker.view.TLockerView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Finds the lock view among the windows on Robolectric's WindowManager. */
final class LockViewFinder {

    private LockViewFinder() {
    }

    /** The lock view LockerService shows, or null; there is never more than one. */
    static TLockerView lockView() {
        TLockerView found = null;
        Object windowManager = RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
            if (view instanceof TLockerView) {
                assertNull("one lock view at a time", found);
                found = (TLockerView) view;
            }
        }
        return found;
    }
}
