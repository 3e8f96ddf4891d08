/*
 * Drives PasswordActivity and the lock view with made-up touch sequences to check setting,
 * checking and using a pattern. open starts PasswordActivity from a throwaway host activity and
 * rebuilds it from the intent Robolectric recorded, draw turns dot indices into grid coordinates,
 * and setPattern draws one pattern twice to store it. The lock-screen test builds LockerService
 * from the start that enabling the lock screen records, hands it the lock action and swipes the
 * view pager to reach the pattern. tearDown removes any lock view so one test's view does not
 * reach the next.
 */
package com.brinedor.locker;

import static com.brinedor.locker.LockViewFinder.lockView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.brinedor.locker.activity.PasswordActivity;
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

import java.time.Duration;

/**
 * Setting a pattern through PasswordActivity, verifying it there, and unlocking the lock screen with
 * it when gesture unlock is on.
 */
@RunWith(RobolectricTestRunner.class)
public class PatternLockTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // dissmissLockView is static and acts on whatever lock view is up, so it runs after every
        // test, even one that ended with the screen still locked.
        LockerService.dissmissLockView();
    }

    /** A finger drawing through the given dots (row * 3 + column) of the pattern grid in root. */
    static void draw(View root, int... dots) {
        View grid = root.findViewById(R.id.lockSettingView);
        // Each cell is a third of the grid's width, and rows use the width too, so the grid is
        // taken as square; with width 300 a cell is 100, and dot 5 (column 2, row 1) lands at x
        // 250, y 150.
        float size = grid.getWidth() / 3f;
        float x = 0;
        float y = 0;
        for (int i = 0; i < dots.length; i++) {
            x = (dots[i] % 3 + 0.5f) * size;
            y = (dots[i] / 3 + 0.5f) * size;
            // The first dot starts the gesture with ACTION_DOWN and later dots extend it with
            // ACTION_MOVE; events are 16 ms apart and all share down time 0.
            grid.dispatchTouchEvent(MotionEvent.obtain(0, 16 * i, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // ACTION_UP at the last dot's position ends the pattern; with no dots it would land at (0,
        // 0).
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 16 * dots.length, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static String tip(View root) {
        return ((TextView) root.findViewById(R.id.lockTipsView)).getText().toString();
    }

    /** The pattern screen as PasswordActivity.verityPassword or setPassword starts it from another screen. */
    private static PasswordActivity open(boolean verify) {
        // verityPassword and setPassword start the pattern screen for a result from an activity,
        // so a bare host activity stands in for the calling screen.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        if (verify) {
            PasswordActivity.verityPassword(host);
        } else {
            PasswordActivity.setPassword(host);
        }
        // Robolectric records the start instead of running it, so the screen is built from that
        // recorded intent to keep whatever extras the chosen mode put in it.
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(PasswordActivity.class, intent).setup().get();
    }

    /**
     * The second draw is the confirmation, so only a pattern of at least four dots gets stored
     * this way.
     */
    private static PasswordActivity setPattern(int... dots) {
        PasswordActivity activity = open(false);
        View root = activity.getWindow().getDecorView();
        draw(root, dots);
        draw(root, dots);
        return activity;
    }

    @Test
    public void aPatternIsSetTwiceWithFourDotsThenVerified() {
        PasswordActivity activity = open(false);
        View root = activity.getWindow().getDecorView();
        assertEquals(activity.getString(R.string.draw_password), tip(root));

        // Three dots are below the minimum: the tip changes to least_four and no first pattern is
        // kept, which is why the next draw is treated as a first one.
        draw(root, 0, 1, 2);
        assertEquals(activity.getString(R.string.least_four), tip(root));
        draw(root, 0, 1, 2, 5);
        assertEquals(activity.getString(R.string.again_draw), tip(root));
        // A second drawing that differs from the first does not finish the screen; it only asks
        // for the pattern again.
        draw(root, 0, 3, 6, 7);
        assertEquals(activity.getString(R.string.diff_again_draw), tip(root));
        assertFalse(activity.isFinishing());
        // Matching the first drawing now completes setting, and the activity finishes with
        // RESULT_OK.
        draw(root, 0, 1, 2, 5);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String stored = AppSettings.LockScreenSettings.getLockScreenPossword();
        assertFalse(stored.isEmpty());
        // The stored value is not empty and does not hold the dots as the plain digit string
        // "0125".
        assertFalse(stored.contains("0125"));

        activity = open(true);
        root = activity.getWindow().getDecorView();
        assertEquals(activity.getString(R.string.present_password), tip(root));
        // A wrong pattern in verify mode leaves the screen open and the result still
        // RESULT_CANCELED.
        draw(root, 0, 1, 2, 5, 8);
        assertEquals(activity.getString(R.string.draw_password_unsuccess), tip(root));
        assertFalse(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        draw(root, 0, 1, 2, 5);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    private static void idle() {
        // Moving the main looper's clock on by a second also runs delayed posts, such as the pager
        // settling after a swipe.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void slideRight(View pager) {
        // The swipe runs along the middle row from x 10 in ten steps; with width 1080 the moves
        // land at 118, 226 and on to 1090, then ACTION_UP at 1079.
        int y = pager.getHeight() / 2;
        pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int i = 1; i <= 10; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(0, 16 * i, MotionEvent.ACTION_MOVE, 10 + i * pager.getWidth() / 10, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(0, 180, MotionEvent.ACTION_UP, pager.getWidth() - 1, y, 0));
        idle();
    }

    @Test
    public void withGestureUnlockOnTheLockScreenOpensOnlyToThePattern() {
        // Dots 0, 4, 8 and 5 are stored as the pattern before gesture unlock is switched on.
        setPattern(0, 4, 8, 5);
        AppSettings.LockScreenSettings.switchGestureUnlockFeature(true);
        AppSettings.switchLockScreenFeature(true);
        // Turning the lock screen on records a start of LockerService, and the service is built
        // from that intent.
        LockerService service = Robolectric.buildService(LockerService.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 0).get();
        // The lock action is handed to the service by hand; idle then runs the posts that put the
        // lock view up.
        service.onStartCommand(new Intent(app, LockerService.class).setAction(LockerService.ACTION_LOCK_SCREEN), 0, 0);
        idle();
        TLockerView lockView = lockView();
        // The view pager is taken as the lock view's second child.
        ViewPager pager = (ViewPager) lockView.getChildAt(1);

        slideRight(pager);
        assertNotNull(lockView());
        // With gesture unlock on, the right swipe leads to the pattern grid rather than unlocking.
        assertEquals(View.VISIBLE, lockView.findViewById(R.id.lockSettingView).getVisibility());
        // key_back takes the pattern grid out of the view tree and leaves the pager on page 1.
        lockView.findViewById(R.id.key_back).performClick();
        idle();
        assertNull(lockView.findViewById(R.id.lockSettingView));
        assertEquals(1, pager.getCurrentItem());

        slideRight(pager);
        // A pattern that differs in its last dot keeps the lock view up.
        draw(lockView, 0, 4, 8, 7);
        idle();
        assertNotNull(lockView());
        // The stored pattern removes the lock view, so lockView() then finds none.
        draw(lockView, 0, 4, 8, 5);
        idle();
        assertNull(lockView());
    }
}
