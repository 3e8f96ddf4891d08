/*
 * Robolectric tests that drive MainActivity: the lock, notification and sound settings rows, the
 * tip dialogs that guard turning features on, the int extras that send a launch to another
 * activity or pager page, and the rate prompt. Each step clicks a view and then drains the main
 * looper, so that posted work such as a newly shown dialog has run before the asserts. shown()
 * finds a visible dialog fragment by type. Settings written by AppSettings outlive an activity
 * within a test, which the sound and rate checks rely on.
 */
package com.brinedor.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.SwitchCompat;
import android.widget.TextView;

import com.brinedor.fiverate.FiveRateDialog;
import com.brinedor.locker.service.LockerService;
import com.brinedor.settings.AppSettings;
import com.brinedor.wifi.activity.DelectActivity;
import com.brinedor.wifi.activity.DevicesScanActivity;
import com.brinedor.wifi.activity.MainActivity;
import com.brinedor.wifi.notification.NotificationService;
import com.brinedor.wifi.view.dialog.LockerNoticeDialogFragment;
import com.brinedor.wifi.view.dialog.LockerTipDialogFragment;
import com.brinedor.wifi.view.dialog.NotificationTipDialogFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Destroys at each test's end the activities it left open, so their worker threads stop
     * posting into the next test.
     */
    @Rule
    public final OpenActivitiesRule openActivities = new OpenActivitiesRule();

    /** The rate prompt's star animation loops for ever; frames then run only as the clock moves. */
    private static void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    private static MainActivity open() {
        // setup() takes the activity through create, start, resume and visible.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs what those steps posted, such as a dialog shown later from the looper.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The dialog fragment of the given type that the activity shows, or null. */
    private static <T extends DialogFragment> T shown(MainActivity activity, Class<T> type) {
        // getFragments() returns every fragment, so the isInstance check filters out pages and
        // other dialogs.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // A fragment of the right type whose dialog is not showing is skipped, so null means
            // no such dialog is on screen.
            if (type.isInstance(fragment) && ((DialogFragment) fragment).getDialog().isShowing()) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    private static void click(DialogFragment dialog, int id) {
        // The id is looked up in the dialog's own window, not in the activity layout.
        dialog.getDialog().findViewById(id).performClick();
        // Lets the click's posted work run, such as a switch change or the next dialog opening.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void clickRow(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Robolectric only records service starts, so this runs them by hand. It creates LockerService
     * for each queued start aimed at it and drops the other queued starts. It then sends
     * screen-off and feeds any starts that follow into the running instance. It reads whether the
     * lock view is up and then hides it, so every call begins with the view hidden.
     */
    private static boolean lockViewShownOnScreenOff() {
        Application app = RuntimeEnvironment.getApplication();
        Intent start;
        while ((start = shadowOf(app).getNextStartedService()) != null) {
            if (LockerService.class.getName().equals(start.getComponent().getClassName())) {
                Robolectric.buildService(LockerService.class, start).create().startCommand(0, 0);
            }
        }
        // Sent only after the service exists, so its reaction to screen-off can take place.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        while ((start = shadowOf(app).getNextStartedService()) != null) {
            // Delivered to the existing instance through getInstance(), not to a new service,
            // whatever class each intent names.
            LockerService.getInstance().onStartCommand(start, 0, 0);
            shadowOf(Looper.getMainLooper()).idle();
        }
        boolean shown = LockerService.isLockViewShowing();
        // Hides the view so the next call's answer reflects only that call.
        LockerService.dissmissLockView();
        return shown;
    }

    /**
     * Native graphics measures text for real, which the clipped-text check on item 3 needs.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void lockSwitchAsksFirstAndDecidesWhetherTheLockViewShows() {
        MainActivity activity = open();
        SwitchCompat lockSwitch = (SwitchCompat) activity.findViewById(R.id.switch_Activate);
        // While the feature is off, the row asks first through LockerTipDialogFragment.
        clickRow(activity, R.id.ly_setting_wifi_power);
        click(shown(activity, LockerTipDialogFragment.class), R.id.btn_cancle);
        // assertFalse(a || b) holds only when both the switch and the stored setting are off after
        // Cancel.
        assertFalse(lockSwitch.isChecked() || AppSettings.canLockScreenFeature());

        clickRow(activity, R.id.ly_setting_wifi_power);
        // Apply turns the feature on and then brings up LockerNoticeDialogFragment.
        click(shown(activity, LockerTipDialogFragment.class), R.id.btn_apply);
        assertTrue(lockSwitch.isChecked() && AppSettings.canLockScreenFeature());
        TextView item3 = (TextView) shown(activity, LockerNoticeDialogFragment.class).getDialog()
                .findViewById(R.id.tv_item_3);
        // If the view is shorter than its text layout, the last lines are cut off.
        assertTrue("item 3 is cut", item3.getHeight() >= item3.getLayout().getHeight());
        assertTrue(lockViewShownOnScreenOff());

        // While the feature is on, the row turns it off at once, with no tip.
        clickRow(activity, R.id.ly_setting_wifi_power);
        assertFalse(lockSwitch.isChecked() || AppSettings.canLockScreenFeature());
        // Once off, screen-off no longer brings up the lock view.
        assertFalse(lockViewShownOnScreenOff());
    }

    @Test
    public void notificationAndSoundSwitchesStoreTheirStateAndDriveTheNotification() throws InterruptedException {
        // After a boot with the notification on, its refresh runs.
        AppSettings.switchWeatherNotificationFeature(true);
        Application app = RuntimeEnvironment.getApplication();
        // Delivered when the looper next idles, which open() does.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        MainActivity activity = open();
        // The notification is already on, so this click turns it off with no tip and starts
        // ACTION_CLOSE_NOTIFICATION.
        clickRow(activity, R.id.ly_setting_notification);
        assertFalse(AppSettings.canWeatherNotificationFeature());
        assertTrue(shadowOf(app).getAllStartedServices().stream()
                .anyMatch(started -> NotificationService.ACTION_CLOSE_NOTIFICATION.equals(started.getAction())));
        // Clears the queue so that only starts made after this point are seen.
        shadowOf(app).clearStartedServices();
        Thread.sleep(1300);
        // After 1.3 s of real time nothing new is queued, so the refresh started by the boot has
        // stopped.
        assertNull("the refresh goes on", shadowOf(app).getNextStartedService());

        clickRow(activity, R.id.ly_setting_notification);
        // Turning the notification on asks first, with its own title in the tip.
        NotificationTipDialogFragment tip = shown(activity, NotificationTipDialogFragment.class);
        assertEquals(app.getString(R.string.notification_tip_title),
                ((TextView) tip.getDialog().findViewById(R.id.tv_tip_dialog_title)).getText().toString());
        click(tip, R.id.btn_apply);
        assertTrue(((SwitchCompat) activity.findViewById(R.id.switch_notification)).isChecked());
        // Apply starts the service with ACTION_OPEN_NOTIFICATION.
        assertEquals(NotificationService.ACTION_OPEN_NOTIFICATION, shadowOf(app).getNextStartedService().getAction());

        // The sound row switches with no dialog.
        clickRow(activity, R.id.ly_setting_voice);
        assertTrue(AppSettings.LockScreenSettings.canLockScreenVoice());
        // A fresh activity shows the stored sound setting, not a default.
        MainActivity reopened = open();
        assertTrue(((SwitchCompat) reopened.findViewById(R.id.switch_sound)).isChecked());
        clickRow(reopened, R.id.ly_setting_voice);
        assertFalse(AppSettings.LockScreenSettings.canLockScreenVoice());
    }

    /**
     * Starts MainActivity with one int extra and returns the first activity it launched whose
     * package is not "android". Returns null if it launched none.
     */
    private static Intent started(String key, int value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra(key, value);
        Robolectric.buildActivity(MainActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            // Starts whose package is "android" are passed over.
            if (!next.getComponent().getPackageName().equals("android")) {
                return next;
            }
        }
        return null;
    }

    /**
     * The -1 defaults tell a missing extra apart from the value 0.
     */
    private static void assertCheck(Intent started, int onekey, int fragid) {
        assertEquals(DelectActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(onekey, started.getIntExtra("Onekey", -1));
        assertEquals(fragid, started.getIntExtra("fragid", -1));
    }

    @Test
    public void eachExtraReachesItsScreen() {
        // This test builds six activities, and the third open brings up the rate prompt with its
        // looping animation, so frames must be paused for idle() to return.
        pauseFrames();
        // The mapping checked: check=1 gives Onekey 1 and fragid 0. safe=3 gives 0 and 0, signal=4
        // gives fragid 1, speed=5 gives fragid 2, and spy=6 opens DevicesScanActivity.
        assertCheck(started("check", 1), 1, 0);
        assertCheck(started("safe", 3), 0, 0);
        assertCheck(started("signal", 4), 0, 1);
        assertCheck(started("speed", 5), 0, 2);
        assertEquals(DevicesScanActivity.class.getName(), started("spy", 6).getComponent().getClassName());

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.main_pager);
        assertEquals(0, pager.getCurrentItem());
        // newIntent reaches the live activity and moves its pager: check=2 goes to page 1.
        controller.newIntent(new Intent(activity, MainActivity.class).putExtra("check", 2));
        assertEquals(1, pager.getCurrentItem());
        // snalysis_state 1 selects page 0 and 3 selects page 1. These are the values the
        // notification's content intents carry.
        controller.newIntent(new Intent(activity, MainActivity.class).putExtra("snalysis_state", 1));
        assertEquals(0, pager.getCurrentItem());
        controller.newIntent(new Intent(activity, MainActivity.class).putExtra("snalysis_state", 3));
        assertEquals(1, pager.getCurrentItem());
        controller.newIntent(new Intent(activity, MainActivity.class).putExtra("setting", 1));
        // The drawer opens only once the looper has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void ratePromptShowsOnTheThirdOpenOnlyAndRateOpensTheStore() {
        pauseFrames();
        open();
        open();
        // No rate prompt on the first or second open.
        assertNull(ShadowDialog.getLatestDialog());
        MainActivity third = open();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof FiveRateDialog && dialog.isShowing());
        // The button id comes from the fiverate library's R, not the app's.
        dialog.findViewById(com.brinedor.fiverate.R.id.btn_rate).performClick();
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link is an ACTION_VIEW whose data names this app's package.
        assertTrue(store.getDataString().contains(RuntimeEnvironment.getApplication().getPackageName()));

        // Clears the latest-dialog record, so null below means the fourth open showed nothing.
        ShadowDialog.reset();
        open();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void tipsShownWhenTheScreenIsRecreatedCloseAndTheirSwitchesAskAgain() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Both tips are left open when the activity is recreated.
        clickRow(controller.get(), R.id.ly_setting_notification);
        clickRow(controller.get(), R.id.ly_setting_wifi_power);
        // recreate() destroys the activity and builds a new one, so controller.get() returns a
        // different instance.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity again = controller.get();
        // Restored, they would have lost their callbacks: their buttons would do nothing.
        assertNull(shown(again, NotificationTipDialogFragment.class));
        // Neither tip is brought back after recreation.
        assertNull(shown(again, LockerTipDialogFragment.class));
        // The row still asks again, and its Apply button works.
        clickRow(again, R.id.ly_setting_notification);
        click(shown(again, NotificationTipDialogFragment.class), R.id.btn_apply);
        assertTrue(((SwitchCompat) again.findViewById(R.id.switch_notification)).isChecked());
    }
}
