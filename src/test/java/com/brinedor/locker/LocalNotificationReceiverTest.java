/*
 * Broadcasts the update-notification click action to the app's own package and checks that the
 * receiver opens the app's market details page with ACTION_VIEW.
 */
package com.brinedor.locker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.brinedor.locker.receiver.LocalNotificationReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationReceiverTest {

    @Test
    public void clickedUpdateNotificationOpensTheStorePage() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(LocalNotificationReceiver.notification_update_clicked)
                .setPackage(app.getPackageName()));
        // Runs the receiver's delivery on the main looper; after that, the started activity intent
        // can be read from the application's shadow.
        shadowOf(Looper.getMainLooper()).idle();

        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.brinedor.wifi", store.getDataString());
    }
}
