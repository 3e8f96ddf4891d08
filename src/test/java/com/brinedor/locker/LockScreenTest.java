package com.brinedor.locker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.brinedor.locker.service.LockerService;
import com.brinedor.settings.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {

    @Test
    public void screenOffShowsLockView() {
        Application app = RuntimeEnvironment.getApplication();
        AppSettings.switchLockScreenFeature(true);
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(LockerService.class.getName(), start.getComponent().getClassName());
        Robolectric.buildService(LockerService.class, start).create().startCommand(0, 0);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        Intent next;
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            if (LockerService.class.getName().equals(next.getComponent().getClassName())) {
                LockerService.getInstance().onStartCommand(next, 0, 0);
            }
        }
        assertTrue(LockerService.isLockViewShowing());
    }
}
