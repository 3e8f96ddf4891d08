/*
 * Robolectric tests of NotificationSetActivity's chain of switches. Message notifications need
 * notification listener access from secure settings. Auto brightness needs notifications, and
 * pocket mode needs auto brightness. Turning notifications off also clears the other two. Each
 * switch state is stored in SharedPreferencesUitl, and the tests read the stored flag as well as
 * the SwitchButton. Other tests save a time range through the activity's TimePicker dialog
 * fragment, and leave the screen opened with the isFromBox flag.
 */
package com.brinedor.locker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import com.brinedor.locker.activity.AccessTipActivity;
import com.brinedor.locker.activity.NotificationSetActivity;
import com.brinedor.locker.common.Constants;
import com.brinedor.locker.common.SharedPreferencesUitl;
import com.brinedor.locker.switchbutton.SwitchButton;
import com.brinedor.wifi.R;
import com.brinedor.wifi.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationSettingsTest {

    /**
     * Android records listener access as a list of package/class components under this secure
     * setting. Putting the app's listener service in that list counts as access being granted.
     */
    private static void grantNotificationAccess() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                "enabled_notification_listeners",
                "com.brinedor.wifi/com.brinedor.locker.service.LockerNoticeService");
    }

    /**
     * A missing key reads as false.
     */
    private static boolean stored(String key) {
        return SharedPreferencesUitl.getUserDefaultBool(key, false);
    }

    private static boolean checked(NotificationSetActivity activity, int id) {
        return ((SwitchButton) activity.findViewById(id)).isChecked();
    }

    @Test
    public void notificationsAskForAccessAndTurnOnOnceGranted() {
        ActivityController<NotificationSetActivity> controller =
                Robolectric.buildActivity(NotificationSetActivity.class).setup();
        NotificationSetActivity activity = controller.get();

        activity.findViewById(R.id.notification_layout).performClick();
        // Without access, the tap sends the user to the system's notification listener settings.
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS,
                shadowOf(activity).getNextStartedActivity().getAction());
        // The tip screen explaining the access request opens only after a delay, so the looper
        // clock is moved forward 500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent tip = shadowOf(activity).getNextStartedActivity();
        assertEquals(AccessTipActivity.class.getName(), tip.getComponent().getClassName());
        assertEquals(AccessTipActivity.notificationAccess, tip.getStringExtra(AccessTipActivity.operationType));
        assertFalse(stored(Constants.MessageNotificationState));

        grantNotificationAccess();
        // Pausing and resuming makes the activity check access again. With access now granted, it
        // turns notifications on and stores the state.
        controller.pause().resume();
        assertTrue(stored(Constants.MessageNotificationState));
        assertTrue(checked(activity, R.id.notification_switch_view));
    }

    @Test
    public void autoBrightIsRefusedWhileNotificationsAreOff() {
        NotificationSetActivity activity = Robolectric.buildActivity(NotificationSetActivity.class).setup().get();

        activity.findViewById(R.id.screen_bright_layout).performClick();

        // With notifications off, the tap is refused: the switch stays off, nothing is stored and
        // a toast explains why.
        assertFalse(checked(activity, R.id.screen_bright_view));
        assertFalse(stored(Constants.AutoScreenBrightState));
        assertEquals(activity.getString(R.string.open_notification_first), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void autoBrightWithNotificationsOnIsStoredAndOffersDisplaySettings() {
        grantNotificationAccess();
        SharedPreferencesUitl.setUserDefaultBool(Constants.MessageNotificationState, true);
        NotificationSetActivity activity = Robolectric.buildActivity(NotificationSetActivity.class).setup().get();

        activity.findViewById(R.id.screen_bright_layout).performClick();
        assertTrue(stored(Constants.AutoScreenBrightState));

        // After enabling auto brightness, the dialog's negative button opens the display settings
        // and closes the dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_negative_button).performClick();
        assertEquals(Settings.ACTION_DISPLAY_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void pocketModeIsRefusedWhileAutoBrightIsOff() {
        NotificationSetActivity activity = Robolectric.buildActivity(NotificationSetActivity.class).setup().get();

        activity.findViewById(R.id.pocket_mode_layout).performClick();

        // With auto brightness off, pocket mode is refused with its own tip toast.
        assertFalse(checked(activity, R.id.pocket_mode_view));
        assertFalse(stored(Constants.PocketMode));
        assertEquals(activity.getString(R.string.pocket_mode_tip), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void turningNotificationsOffTurnsAutoBrightAndPocketModeOff() {
        grantNotificationAccess();
        SharedPreferencesUitl.setUserDefaultBool(Constants.MessageNotificationState, true);
        SharedPreferencesUitl.setUserDefaultBool(Constants.AutoScreenBrightState, true);
        SharedPreferencesUitl.setUserDefaultBool(Constants.PocketMode, true);
        NotificationSetActivity activity = Robolectric.buildActivity(NotificationSetActivity.class).setup().get();

        // All three flags start on, and one tap on the notification row turns all three off.
        activity.findViewById(R.id.notification_layout).performClick();

        assertFalse(stored(Constants.MessageNotificationState));
        assertFalse(stored(Constants.AutoScreenBrightState));
        assertFalse(stored(Constants.PocketMode));
        assertFalse(checked(activity, R.id.pocket_mode_view));
    }

    @Test
    public void timeRangeIsSavedAndShown() {
        NotificationSetActivity activity = Robolectric.buildActivity(NotificationSetActivity.class).setup().get();
        TextView time = (TextView) activity.findViewById(R.id.float_time_text);
        // With no range stored, 07:00 to 22:00 is shown.
        assertEquals("07:00 - 22:00", time.getText().toString());

        activity.findViewById(R.id.screen_bright_time_layout).performClick();
        // Runs the posted fragment transaction so the dialog fragment can be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment picker = (DialogFragment) activity.getFragmentManager().findFragmentByTag("Timepickerdialog");
        android.app.AlertDialog dialog = (android.app.AlertDialog) picker.getDialog();
        List<TimePicker> pickers = new ArrayList<>();
        // The dialog holds two pickers. Searching depth first finds the start picker first and the
        // end picker second.
        findTimePickers(dialog.getWindow().getDecorView(), pickers);
        setTime(pickers.get(0), 6, 5);
        setTime(pickers.get(1), 23, 30);
        // The positive button saves the range and updates the text.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("06:05 - 23:30", time.getText().toString());
        // A fresh activity shows the same range, which proves it was stored and not only
        // displayed.
        NotificationSetActivity reopened = Robolectric.buildActivity(NotificationSetActivity.class).setup().get();
        assertEquals("06:05 - 23:30", ((TextView) reopened.findViewById(R.id.float_time_text)).getText().toString());
    }

    /**
     * Recurses depth first through view groups. Children of a TimePicker are not searched.
     */
    private static void findTimePickers(View view, List<TimePicker> found) {
        if (view instanceof TimePicker) {
            found.add((TimePicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                findTimePickers(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    /**
     * setCurrentHour and setCurrentMinute are deprecated in favour of setHour and setMinute, but
     * they still set the picker on every API level.
     */
    @SuppressWarnings("deprecation")
    private static void setTime(TimePicker picker, int hour, int minute) {
        picker.setCurrentHour(hour);
        picker.setCurrentMinute(minute);
    }

    @Test
    public void backFromTheBoxOpensMainActivity() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotificationSetActivity.class)
                .putExtra("isFromBox", true);
        NotificationSetActivity activity = Robolectric.buildActivity(NotificationSetActivity.class, intent).setup().get();

        activity.findViewById(R.id.btn_cancel_informset).performClick();

        // Opened from the box, the cancel button finishes the activity and opens MainActivity
        // through the application context.
        assertTrue(activity.isFinishing());
        Application app = RuntimeEnvironment.getApplication();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
