/*
 * Checks the lock screen's quick launch through CameraActivity, using Robolectric's package
 * manager and recorded intents. Tests register target activities on the shadow package manager and
 * lock the screen via LockerService. Then they either click the lock view's camera button or call
 * createNewCameraActivity, build CameraActivity from the recorded intent and read the next started
 * activity to see which app it opened. Locking again shows up as CameraActivity finishing plus a
 * new start of LockerService with ACTION_LOCK_SCREEN, found past any other services' starts.
 */
package com.brinedor.locker;

import static com.brinedor.locker.LockViewFinder.lockView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.AlarmClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;

import com.brinedor.locker.activity.CameraActivity;
import com.brinedor.locker.service.LockerService;
import com.brinedor.locker.view.TLockerView;
import com.brinedor.settings.AppSettings;
import com.brinedor.wifi.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * The lock screen's quick launch: CameraActivity takes the lock view away, starts the app of its
 * type and locks again when the user comes back, presses back or home.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickLaunchTest {

    /**
     * Robolectric's application, whose shadow records the activities and services the code under
     * test starts.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Registering resolve infos and activities here decides what the intents CameraActivity sends
     * resolve to.
     */
    private final ShadowPackageManager packages = shadowOf(app.getPackageManager());

    @After
    public void tearDown() {
        LockerService.dissmissLockView();
    }

    private LockerService startLocked() {
        // Turning the lock screen on records a start of LockerService, which the next statement
        // takes and builds.
        AppSettings.switchLockScreenFeature(true);
        LockerService service = Robolectric.buildService(LockerService.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 0).get();
        // The lock action is delivered by hand, and idling the main looper lets the lock view be
        // added before the test looks for it.
        service.onStartCommand(new Intent(app, LockerService.class).setAction(LockerService.ACTION_LOCK_SCREEN), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return service;
    }

    /**
     * Makes a bare Intent with this action resolve to component, so CameraActivity's start of that
     * action reaches it.
     */
    private void knowActivity(String action, ComponentName component) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = component.getPackageName();
        info.activityInfo.name = component.getClassName();
        packages.addResolveInfoForIntent(new Intent(action), info);
    }

    /** CameraActivity started the way createNewCameraActivity starts it. */
    private ActivityController<CameraActivity> launch(String type) {
        // createNewCameraActivity only records a start; the intent's target is checked before the
        // activity is built from it.
        CameraActivity.createNewCameraActivity(app, type);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(CameraActivity.class, intent).setup();
    }

    private void assertRelocks(CameraActivity activity) {
        assertTrue(activity.isFinishing());
        // Finishing alone is not enough: a LockerService start with the lock action must have been
        // recorded too.
        assertEquals(LockerService.ACTION_LOCK_SCREEN, nextLockerServiceIntent().getAction());
    }

    /** The next start of LockerService, past those of other services. */
    private Intent nextLockerServiceIntent() {
        Intent next = shadowOf(app).getNextStartedService();
        // Other services' starts are skipped and dropped; the loop returns the first LockerService
        // start, or null once no starts are left.
        while (next != null && !LockerService.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(app).getNextStartedService();
        }
        return next;
    }

    @Test
    public void theCameraButtonOpensTheCameraAndTheLockComesBackOnReturn() {
        // A made-up component, registered as the still-image camera, that the test expects
        // CameraActivity to start.
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Shoot");
        knowActivity(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, camera);
        LockerService service = startLocked();

        lockView().findViewById(R.id.btn_camera).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The lock view is gone as soon as the camera button's click is handled, before
        // CameraActivity even runs.
        assertNull(lockView());
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The intent to CameraActivity carries the quick-launch type in its operationType extra.
        assertEquals(CameraActivity.camera, intent.getStringExtra(CameraActivity.operationType));
        // setup runs CameraActivity through create, start and resume, during which it starts the
        // registered camera.
        ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class, intent).setup();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(camera, started.getComponent());
        assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, started.getAction());

        // Pausing and then resuming stands in for the user coming back from the camera, which
        // records the lock start.
        controller.pause().resume();
        Intent lock = nextLockerServiceIntent();
        assertEquals(LockerService.ACTION_LOCK_SCREEN, lock.getAction());
        // Handing that intent to the service puts the lock view up again.
        service.onStartCommand(lock, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(lockView());
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void alarmClockAndCalculatorStartTheirAppsAndRelockOnBackHomeOrReturn() {
        ComponentName alarm = new ComponentName("com.example.clock", "com.example.clock.Alarms");
        knowActivity(AlarmClock.ACTION_SET_ALARM, alarm);
        ComponentName calculator = new ComponentName("com.example.calculator", "com.example.calculator.Main");
        // The calculator is found through MAIN/LAUNCHER, not an action of its own, so it gets a
        // launcher filter instead of a resolve info.
        packages.addActivityIfNotPresent(calculator);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(calculator, launcher);
        startLocked();

        ActivityController<CameraActivity> controller = launch(CameraActivity.alarmClock);
        assertEquals(alarm, shadowOf(app).getNextStartedActivity().getComponent());
        // Both the down and up events of the back key are dispatched, as a real key press sends
        // both.
        controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertRelocks(controller.get());

        controller = launch(CameraActivity.clock);
        assertEquals(AlarmClock.ACTION_SET_ALARM, shadowOf(app).getNextStartedActivity().getAction());
        // The system-dialogs broadcast with reason homekey is what a home key press sends; idling
        // delivers it.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(Looper.getMainLooper()).idle();
        assertRelocks(controller.get());

        controller = launch(CameraActivity.calcul);
        assertEquals(calculator, shadowOf(app).getNextStartedActivity().getComponent());
        // Returning to CameraActivity after it opened the calculator relocks just like the camera
        // case.
        controller.pause().resume();
        assertRelocks(controller.get());
    }
}
