/*
 * Robolectric test of LockerSettingActivity. It taps the voice, gesture and notification rows and
 * reads the results back from AppSettings and the gesture switch. The gesture row opens
 * PasswordActivity for a result. It asks for a new pattern when gesture unlock is off and asks to
 * verify the pattern when it is on. tapGestureAndAnswer plays that screen's answer back into the
 * activity. In the steps shown, only RESULT_OK changes the gesture setting or the switch.
 */
package com.brinedor.locker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.brinedor.locker.activity.LockerSettingActivity;
import com.brinedor.locker.activity.NotificationSetActivity;
import com.brinedor.locker.activity.PasswordActivity;
import com.brinedor.locker.switchbutton.SwitchButton;
import com.brinedor.settings.AppSettings;
import com.brinedor.wifi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class LockerSettingsTest {

    /** Taps the gesture row and answers the pattern screen it opens; returns that screen's request. */
    private static ShadowActivity.IntentForResult tapGestureAndAnswer(LockerSettingActivity activity, int result) {
        activity.findViewById(R.id.gesture_unlock_layout).performClick();
        // The started request is taken from the shadow's queue, so each call answers the screen
        // its own tap opened.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PasswordActivity.class.getName(), request.intent.getComponent().getClassName());
        // receiveResult finds the request code that goes with this intent and calls
        // onActivityResult with it.
        shadowOf(activity).receiveResult(request.intent, result, null);
        return request;
    }

    private static boolean gestureSwitch(LockerSettingActivity activity) {
        return ((SwitchButton) activity.findViewById(R.id.gesture_unlock_switch_view)).isChecked();
    }

    @Test
    public void togglesChangeWhatTheLockScreenReads() {
        // setup() runs create, start and resume, so the rows show the stored settings before they
        // are tapped.
        LockerSettingActivity activity = Robolectric.buildActivity(LockerSettingActivity.class).setup().get();

        // Each tap flips the voice setting.
        activity.findViewById(R.id.lock_voice_layout).performClick();
        assertTrue(AppSettings.LockScreenSettings.canLockScreenVoice());
        activity.findViewById(R.id.lock_voice_layout).performClick();
        assertFalse(AppSettings.LockScreenSettings.canLockScreenVoice());

        // Turning gesture unlock on sets a pattern; a cancelled pattern screen leaves it off.
        ShadowActivity.IntentForResult request = tapGestureAndAnswer(activity, Activity.RESULT_CANCELED);
        assertEquals(PasswordActivity.REQUEST_CODE_SET, request.requestCode);
        // A false INTENT_KEY_DATA asks the pattern screen to set a pattern rather than check one.
        assertFalse(request.intent.getBooleanExtra("INTENT_KEY_DATA", true));
        assertFalse(AppSettings.LockScreenSettings.canGestureUnlockFeature());
        assertFalse(gestureSwitch(activity));
        tapGestureAndAnswer(activity, Activity.RESULT_OK);
        assertTrue(AppSettings.LockScreenSettings.canGestureUnlockFeature());
        assertTrue(gestureSwitch(activity));

        // Turning it off asks for the pattern first.
        AppSettings.LockScreenSettings.setLockScreenPassword("stored");
        request = tapGestureAndAnswer(activity, Activity.RESULT_CANCELED);
        assertEquals(PasswordActivity.REQUEST_CODE_VERIFY, request.requestCode);
        // A true INTENT_KEY_DATA asks the pattern screen to check the stored pattern.
        assertTrue(request.intent.getBooleanExtra("INTENT_KEY_DATA", false));
        assertTrue(AppSettings.LockScreenSettings.canGestureUnlockFeature());
        assertTrue(gestureSwitch(activity));
        tapGestureAndAnswer(activity, Activity.RESULT_OK);
        assertFalse(AppSettings.LockScreenSettings.canGestureUnlockFeature());
        assertEquals("", AppSettings.LockScreenSettings.getLockScreenPossword());
        assertFalse(gestureSwitch(activity));

        activity.findViewById(R.id.lock_notification_layout).performClick();
        // The notification row opens the notification settings screen.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(NotificationSetActivity.class.getName(), started.getComponent().getClassName());
    }
}
