/*
 * Opens AccessTipActivity as its static starter does from another activity, with the
 * notificationAccess kind. It checks that only the notification section shows, that the tip text
 * names the app and that the confirm button finishes the activity.
 */
package com.brinedor.locker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.brinedor.locker.activity.AccessTipActivity;
import com.brinedor.wifi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccessTipTest {

    @Test
    public void notificationGuideShowsItsSectionAndClosesOnConfirm() {
        Activity settings = Robolectric.buildActivity(Activity.class).setup().get();
        AccessTipActivity.createNewAccessTipActivity(settings, AccessTipActivity.notificationAccess);
        // The started intent is taken from the launching activity's shadow, so the tip is built
        // with exactly the extras createNewAccessTipActivity put in it.
        AccessTipActivity tip = Robolectric.buildActivity(AccessTipActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();

        assertEquals(View.VISIBLE, tip.findViewById(R.id.notification_layout).getVisibility());
        assertEquals(View.GONE, tip.findViewById(R.id.open_window_layout).getVisibility());
        assertEquals(View.GONE, tip.findViewById(R.id.usage_Access_layout).getVisibility());
        String text = ((TextView) tip.findViewById(R.id.txt_tips)).getText().toString();
        assertTrue(text, text.contains(tip.getString(R.string.app_name)));

        tip.findViewById(R.id.btn_guide_confirm).performClick();
        // The looper runs before isFinishing is checked, so any finish work that was posted has
        // run.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tip.isFinishing());
    }
}
