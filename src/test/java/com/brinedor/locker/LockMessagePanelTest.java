/*
 * Robolectric tests that drive LockerService's lock view with screen-off, screen-on and battery
 * broadcasts, and feed notifications to LockerNoticeService through the shadow listener's active
 * list. Each test then reads back what the message panel, music, charging and clock views show.
 * setUp marks CHAT as installed and chosen and turns the lock screen feature on. idle moves the
 * clock and hands each queued LockerService start to one service built per test, so it must run
 * after anything that starts the service. Gestures are dispatched as MotionEvents to the lock
 * view, and drawFrames draws the view repeatedly so slide-out animations finish.
 */
package com.brinedor.locker;

import static com.brinedor.locker.LockViewFinder.lockView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinedor.locker.common.Constants;
import com.brinedor.locker.common.SharedPreferencesUitl;
import com.brinedor.locker.service.LockerNoticeService;
import com.brinedor.locker.service.LockerService;
import com.brinedor.locker.view.TLockerView;
import com.brinedor.locker.views.BatteryView;
import com.brinedor.locker.views.LockerMessageView;
import com.brinedor.locker.views.MusicView;
import com.brinedor.locker.views.NotificationForAccessibilityView;
import com.brinedor.locker.views.NotificationView;
import com.brinedor.locker.views.SwipeScaleItemListView;
import com.brinedor.locker.views.TFlipClockView;
import com.brinedor.settings.AppSettings;
import com.brinedor.wifi.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNotificationListenerService;
import org.robolectric.shadows.ShadowPowerManager;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The lock screen's message panel (LockerMessageView on the main page), seen in the lock view
 * LockerService shows when the screen goes off. The user has slid a lock screen before, which lets
 * the panel show.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class LockMessagePanelTest {

    /** A chosen app, installed. */
    private static final String CHAT = "com.chat.app";

    /**
     * Built on the first LockerService start in a test and reused for later starts, so the lock
     * view stays with one service.
     */
    private Application app;
    private LockerService service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Marks the lock screen as slid once and CHAT as the only chosen app; the list is kept as
        // names, each followed by a semicolon.
        SharedPreferencesUitl.setUserDefaultBool(app, "viewpager_slide_once", true);
        SharedPreferencesUitl.setUserDefaultString(Constants.AppHasSelect, CHAT + ";");
        AppSettings.switchLockScreenFeature(true);
        PackageInfo chat = new PackageInfo();
        chat.packageName = CHAT;
        chat.applicationInfo = new ApplicationInfo();
        chat.applicationInfo.packageName = CHAT;
        // nonLocalizedLabel gives the label "Chat", which privacy mode shows in place of the
        // notification title.
        chat.applicationInfo.nonLocalizedLabel = "Chat";
        shadowOf(app.getPackageManager()).installPackage(chat);
    }

    @After
    public void tearDown() {
        // LockerService's lock view is reached through static methods, so it is dismissed here to
        // keep it out of the next test.
        LockerService.dissmissLockView();
    }

    /** Runs what is due, and LockerService for the starts asked of it. */
    private void idle() {
        // Moves the clock 100 ms, then serves the queued service starts one by one, each followed
        // by another 100 ms so that work posted by onStartCommand runs; starts for other services
        // are dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next;
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            if (LockerService.class.getName().equals(next.getComponent().getClassName())) {
                if (service == null) {
                    service = Robolectric.buildService(LockerService.class, next).create().get();
                }
                service.onStartCommand(next, 0, 0);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
        }
    }

    /** The screen goes off and on again: the lock view LockerService shows. */
    private TLockerView lockScreen() {
        idle();
        // Each broadcast is followed by idle, so any service start it asks for is served before
        // the next step.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle();
        return lockView();
    }

    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        // The loop condition checks for ViewGroup before casting, so a leaf view ends the search
        // at once.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The rows the panel lists, each as "title: text", in alphabetical order. */
    private static List<String> rows(View lockView) {
        List<String> rows = new ArrayList<>();
        // Reads every row of the first SwipeScaleItemListView; the rows come back sorted so that
        // checks do not depend on list order.
        ViewGroup list = find(lockView, SwipeScaleItemListView.class);
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(text(list.getChildAt(i), R.id.title) + ": " + text(list.getChildAt(i), R.id.content));
        }
        Collections.sort(rows);
        return rows;
    }

    /**
     * The notification listener Android binds once notification access is given: the app's service
     * that takes the listener intent and is guarded by the binding permission.
     */
    private static LockerNoticeService noticeService(Context context) {
        ResolveInfo found = context.getPackageManager().queryIntentServices(
                new Intent(NotificationListenerService.SERVICE_INTERFACE).setPackage(context.getPackageName()), 0).get(0);
        assertEquals(Manifest.permission.BIND_NOTIFICATION_LISTENER_SERVICE, found.serviceInfo.permission);
        assertEquals(LockerNoticeService.class.getName(), found.serviceInfo.name);
        // The returned service is built directly by Robolectric rather than bound by the system.
        return Robolectric.buildService(LockerNoticeService.class).create().get();
    }

    /** An app posts a notification and Android hands it to the listener. */
    private StatusBarNotification post(LockerNoticeService notices, String packageName, int id, String title, String text) {
        PendingIntent open = PendingIntent.getActivity(app, id,
                new Intent().setClassName(packageName, packageName + ".ChatActivity"), PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new Notification.Builder(app, "messages").setContentTitle(title)
                .setContentText(text).setContentIntent(open).build();
        // addActiveNotification puts the notification in the shadow's active list and returns its
        // key, which is used to find the matching StatusBarNotification to hand to
        // onNotificationPosted.
        String key = ((ShadowNotificationListenerService) Shadow.extract(notices)).addActiveNotification(packageName, id, notification);
        StatusBarNotification posted = active(notices, key);
        notices.onNotificationPosted(posted);
        idle();
        return posted;
    }

    /**
     * Looks the key up in the listener's current active list; null means the notification has been
     * cancelled.
     */
    private static StatusBarNotification active(LockerNoticeService notices, String key) {
        for (StatusBarNotification notification : notices.getActiveNotifications()) {
            if (notification.getKey().equals(key)) {
                return notification;
            }
        }
        return null;
    }

    /**
     * A finger slides the row with this title to the right or the left. The screen draws frames
     * meanwhile (Robolectric draws none by itself), which runs the row's slide-out.
     */
    private void swipe(View lockView, String title, boolean right) {
        View row = row(lockView, title);
        int[] at = new int[2];
        row.getLocationInWindow(at);
        float x = at[0] + row.getWidth() / 2f;
        float y = at[1] + row.getHeight() / 2f;
        // Three moves of an eighth of the row's width each, 20 ms apart, then the lift at 80 ms: a
        // 320 px row is dragged 120 px in all.
        float step = (right ? 1 : -1) * row.getWidth() / 8f;
        long time = SystemClock.uptimeMillis();
        // The touch starts at the row's centre in window coordinates and is dispatched to the lock
        // view, so the list receives it through the normal view tree.
        lockView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 3; i++) {
            lockView.dispatchTouchEvent(MotionEvent.obtain(time, time + 20 * i, MotionEvent.ACTION_MOVE, x + step * i, y, 0));
        }
        lockView.dispatchTouchEvent(MotionEvent.obtain(time, time + 80, MotionEvent.ACTION_UP, x + step * 3, y, 0));
        drawFrames(lockView);
    }

    /** The list row showing this title. */
    private View row(View lockView, String title) {
        ViewGroup list = find(lockView, SwipeScaleItemListView.class);
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            // Keeps the last row whose title matches; null when none matches, so the caller's
            // first use of the row throws.
            row = text(list.getChildAt(i), R.id.title).equals(title) ? list.getChildAt(i) : row;
        }
        return row;
    }

    /** Draws frames while the main looper runs, as a screen does (Robolectric draws none). */
    private void drawFrames(View lockView) {
        // Needs the lock view laid out, since createBitmap rejects a zero width or height; 15
        // frames 100 ms apart give animations 1.5 seconds.
        Bitmap screen = Bitmap.createBitmap(lockView.getWidth(), lockView.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 15; i++) {
            lockView.draw(new Canvas(screen));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // A closing idle serves any service start that the slide-out caused.
        idle();
    }

    private static Intent battery(int status, int level) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100);
    }

    private static int drawn(View root, int id) {
        // Returns the drawable resource id that an ImageView's drawable was made from, which is
        // what the status icons are compared with.
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void notificationsOfChosenAppsAreListedThenOpenedOrRemovedBySwiping() {
        SharedPreferencesUitl.setUserDefaultBool(Constants.MessageNotificationState, true);
        LockerNoticeService notices = noticeService(app);
        TLockerView lockView = lockScreen();

        StatusBarNotification ann = post(notices, CHAT, 1, "Ann", "Lunch at one?");
        StatusBarNotification bob = post(notices, CHAT, 2, "Bob", "Running late");
        // com.shop.app is not among the chosen apps, so only Ann and Bob are listed.
        post(notices, "com.shop.app", 3, "Sale", "Half price today");
        assertEquals(View.VISIBLE, find(lockView, LockerMessageView.class).getVisibility());
        assertEquals(Arrays.asList("Ann: Lunch at one?", "Bob: Running late"), rows(lockView));

        // Left: removed, through the listener, which Android then tells.
        swipe(lockView, "Bob", false);
        assertNull(active(notices, bob.getKey()));
        notices.onNotificationRemoved(bob);
        idle();
        assertEquals(Arrays.asList("Ann: Lunch at one?"), rows(lockView));
        // No activity may start after a left swipe.
        assertNull(shadowOf(app).getNextStartedActivity());

        // Right: opens what the notification opens, removes it and unlocks.
        swipe(lockView, "Ann", true);
        assertEquals(CHAT + ".ChatActivity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull(active(notices, ann.getKey()));
        assertNull(lockView());
    }

    @Test
    public void privacyShowsTheAppAndACountAndClearAllRemovesEverything() {
        SharedPreferencesUitl.setUserDefaultBool(Constants.MessageNotificationState, true);
        SharedPreferencesUitl.setUserDefaultBool(Constants.PrivacyProtection, true);
        LockerNoticeService notices = noticeService(app);
        TLockerView lockView = lockScreen();
        post(notices, CHAT, 1, "Ann", "Lunch at one?");
        post(notices, "com.shop.app", 3, "Sale", "Half price today");
        // Privacy mode lists one row per chosen app, with the app label and a count, instead of
        // each title and text; the shop app's notification is still not listed.
        assertEquals(Arrays.asList("Chat: 1 new message"), rows(lockView));

        lockView.findViewById(R.id.clear_all).performClick();
        idle();
        // Clear all cancels every active notification, the shop app's included.
        assertEquals(0, notices.getActiveNotifications().length);
    }

    @Test
    public void aNotificationLightsTheScreenInAnAutoBrightWindowAcrossMidnight() {
        SharedPreferencesUitl.setUserDefaultBool(Constants.MessageNotificationState, true);
        SharedPreferencesUitl.setUserDefaultBool(Constants.AutoScreenBrightState, true);
        // From two hours on to the end of the next hour, so mostly a window across midnight that
        // began yesterday.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // At 10 o'clock this stores start "12:0" and stop "11:59", a window that covers the
        // present hour; at 22 o'clock it stores "0:0" to "23:59", which does not cross midnight.
        SharedPreferencesUitl.setUserDefaultString(Constants.AutoScreenBrightTimeStart, (hour + 2) % 24 + ":0");
        SharedPreferencesUitl.setUserDefaultString(Constants.AutoScreenBrightTimeStop, (hour + 1) % 24 + ":59");
        LockerNoticeService notices = noticeService(app);
        lockScreen();
        // Wake locks taken while the screen was locked are cleared, so only those taken for the
        // notifications are seen.
        ShadowPowerManager.clearWakeLocks();

        post(notices, "com.shop.app", 3, "Sale", "Half price today");
        // A notification from an app that is not chosen takes no wake lock; one from CHAT takes a
        // new wake lock, acquired once.
        assertNull(ShadowPowerManager.getLatestWakeLock());
        post(notices, CHAT, 1, "Ann", "Lunch at one?");
        PowerManager.WakeLock lit = ShadowPowerManager.getLatestWakeLock();
        assertNotNull(lit);
        assertEquals(1, shadowOf(lit).getTimesHeld());
    }

    @Test
    public void musicPlayingShowsTheControls() {
        // Reports music as playing, so the lock view shows the music panel.
        shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setIsMusicActive(true);
        TLockerView lockView = lockScreen();

        MusicView music = find(lockView, MusicView.class);
        assertTrue(music.isShown());
        // The lock-screen image is dimmed behind the panel.
        assertEquals(1f, ((ViewGroup) lockView.getChildAt(0)).getChildAt(1).getAlpha(), 0f);
        assertTrue(music.findViewById(R.id.previous).isShown());
        assertTrue(music.findViewById(R.id.next).isShown());
        // Pressing pause shows the stopped text and swaps the button's icon to the play image.
        music.findViewById(R.id.pause).performClick();
        assertEquals(app.getString(R.string.music_stop), text(music, R.id.marqueeText));
        assertEquals(R.drawable.icon_music_play_normal, drawn(music, R.id.pause));
    }

    @Test
    public void chargingShowsTheLevelAndTheStepsReached() {
        // The charging screen follows the battery once the lock screen has been shown a few times.
        SharedPreferencesUitl.setUserDefaultInteger(Constants.OpenTLockView, 3);
        // No screen-off is sent here: the charging broadcast alone brings up the lock view.
        idle();
        app.sendStickyBroadcast(battery(BatteryManager.BATTERY_STATUS_CHARGING, 57));
        idle();
        TLockerView lockView = lockView();
        assertNotNull(lockView);

        View charging = lockView.findViewById(R.id.bv_batteryView01);
        assertTrue(charging.isShown());
        assertEquals("57%", text(charging, R.id.lblCurrentPower));
        // At 57% while charging, the first two step icons show as reached and the trickle step is
        // grey; the full text is hidden.
        assertEquals(R.drawable.speed_full_charge, drawn(charging, R.id.iv_battery_stutas_01));
        assertEquals(R.drawable.continuous_charging, drawn(charging, R.id.iv_battery_stutas_02));
        assertEquals(R.drawable.trickle_grey, drawn(charging, R.id.iv_battery_stutas_03));
        assertEquals(View.GONE, charging.findViewById(R.id.tv_battery_full).getVisibility());

        app.sendStickyBroadcast(battery(BatteryManager.BATTERY_STATUS_FULL, 100));
        idle();
        assertEquals("100%", text(charging, R.id.lblCurrentPower));
        // A full battery at 100% lights the trickle step and shows the full text, on the same view
        // instance.
        assertEquals(R.drawable.trickle_full_charge, drawn(charging, R.id.iv_battery_stutas_03));
        assertTrue(charging.findViewById(R.id.tv_battery_full).isShown());
    }

    @Test
    public void flipClockShowsTheTimeInTheChosenHourFormatAndTheDate() {
        // Chooses the 12-hour format, which the hh:mm patterns below expect.
        Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, "12");
        shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setIsMusicActive(true);
        // The time is formatted before and after the lock screen comes up, so the check still
        // passes when a minute turns in between.
        String before = new SimpleDateFormat("hh:mm", Locale.ENGLISH).format(new Date());
        TLockerView lockView = lockScreen();
        String after = new SimpleDateFormat("hh:mm", Locale.ENGLISH).format(new Date());

        ViewGroup clock = find(lockView, TFlipClockView.class);
        assertTrue(clock.isShown());
        // Children 0 and 1 are compared with the hour digits and 3 and 4 with the minute digits;
        // child 2 is skipped.
        String shown = ((TextView) clock.getChildAt(0)).getText() + "" + ((TextView) clock.getChildAt(1)).getText()
                + ":" + ((TextView) clock.getChildAt(3)).getText() + ((TextView) clock.getChildAt(4)).getText();
        assertTrue(shown, shown.equals(before) || shown.equals(after));
        // The day name and the "MMM dd" date use the default locale, unlike the clock digits,
        // which are formatted in English.
        assertEquals(new SimpleDateFormat("EEEE", Locale.getDefault()).format(new Date()), text(lockView, R.id.tf_year));
        assertEquals(new SimpleDateFormat("MMM dd", Locale.getDefault()).format(new Date()), text(lockView, R.id.tf_week));

        // A zone five hours off the device's: the digits show its time.
        int hours = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000 + 5;
        TimeZone zone = TimeZone.getTimeZone(String.format("GMT%+03d:00", hours > 12 ? hours - 24 : hours));
        SimpleDateFormat there = new SimpleDateFormat("hh:mm", Locale.ENGLISH);
        there.setTimeZone(zone);
        before = there.format(new Date());
        ((TFlipClockView) clock).setTimeZone(zone.getID());
        // One second of clock lets the view redraw its digits for the new zone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        after = there.format(new Date());
        shown = ((TextView) clock.getChildAt(0)).getText() + "" + ((TextView) clock.getChildAt(1)).getText()
                + ":" + ((TextView) clock.getChildAt(3)).getText() + ((TextView) clock.getChildAt(4)).getText();
        assertTrue(shown, shown.equals(before) || shown.equals(after));
    }

    @Test
    public void aStyledTitleIsListedAndAnotherAppCannotClearIt() throws Exception {
        SharedPreferencesUitl.setUserDefaultBool(Constants.MessageNotificationState, true);
        LockerNoticeService notices = noticeService(app);
        TLockerView lockView = lockScreen();
        SpannableString title = new SpannableString("Ann");
        // The bold span makes the title a Spanned rather than a plain String; the row must still
        // read "Ann".
        title.setSpan(new StyleSpan(Typeface.BOLD), 0, 3, 0);
        Notification styled = new Notification.Builder(app, "messages").setContentTitle(title)
                .setContentText("Lunch at one?").build();
        String key = ((ShadowNotificationListenerService) Shadow.extract(notices)).addActiveNotification(CHAT, 1, styled);
        notices.onNotificationPosted(active(notices, key));
        idle();
        assertEquals(Arrays.asList("Ann: Lunch at one?"), rows(lockView));

        // The cancel-all command is sent from CHAT's package context, so the sender is another
        // app; the notification stays active.
        app.createPackageContext(CHAT, 0).sendBroadcast(new Intent("com.seven.notificationlistenerdemo.NLSCONTROL")
                .putExtra("command", "cancel_all"));
        idle();
        assertEquals(1, notices.getActiveNotifications().length);
    }

    @Test
    public void batteryAndNotificationsStillUpdateOnceTheirViewsAreAttachedAgain() {
        SharedPreferencesUitl.setUserDefaultBool(Constants.MessageNotificationState, true);
        LockerNoticeService notices = noticeService(app);
        TLockerView lockView = lockScreen();
        // Detaching and reattaching the battery and notification views must leave their updates
        // working: the level text and the new row must still appear.
        for (View view : Arrays.asList(find(lockView, BatteryView.class), find(lockView, NotificationView.class))) {
            ViewGroup parent = (ViewGroup) view.getParent();
            parent.removeView(view);
            parent.addView(view);
        }
        app.sendStickyBroadcast(battery(BatteryManager.BATTERY_STATUS_DISCHARGING, 42));
        idle();
        assertEquals("42%", text(lockView, R.id.battery));
        post(notices, CHAT, 1, "Ann", "Lunch at one?");
        assertEquals(Arrays.asList("Ann: Lunch at one?"), rows(lockView));

        // A picture behind the notification list.
        Bitmap picture = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // No check follows: both views must take the small picture without throwing, including a
        // NotificationForAccessibilityView that is not attached.
        find(lockView, NotificationView.class).setBackgroundImage(picture);
        new NotificationForAccessibilityView(app).setBackgroundImage(picture);
    }

    /**
     * A finger on the row with this title moves (dx, dy) every ms milliseconds, moves times, then
     * goes back to its first height in flicks moves, 50 px left each, and lifts; frames are drawn
     * as in swipe.
     */
    private void drag(View lockView, String title, int moves, float dx, float dy, long ms, int flicks) {
        View row = row(lockView, title);
        int[] at = new int[2];
        row.getLocationInWindow(at);
        float x = at[0] + row.getWidth() / 2f;
        float y = at[1] + row.getHeight() / 2f;
        long start = SystemClock.uptimeMillis();
        long time = start;
        lockView.dispatchTouchEvent(MotionEvent.obtain(start, time, MotionEvent.ACTION_DOWN, x, y, 0));
        // The first moves steps go (dx, dy) each, ms apart. The flicks after them go 50 px left
        // and dy*moves/flicks up each, 10 ms apart, so the finger ends at its first height. With
        // flicks at 0 the second branch never runs, so nothing is divided by zero.
        for (int i = 1; i <= moves + flicks; i++) {
            x += i > moves ? -50 : dx;
            y += i > moves ? -dy * moves / flicks : dy;
            time += i > moves ? 10 : ms;
            lockView.dispatchTouchEvent(MotionEvent.obtain(start, time, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        lockView.dispatchTouchEvent(MotionEvent.obtain(start, time + 10, MotionEvent.ACTION_UP, x, y, 0));
        drawFrames(lockView);
    }

    @Test
    public void aScrollEndingSidewaysLeavesTheNextScrollAloneAndAShortFastFlingRemovesARow() {
        SharedPreferencesUitl.setUserDefaultBool(Constants.MessageNotificationState, true);
        LockerNoticeService notices = noticeService(app);
        TLockerView lockView = lockScreen();
        StatusBarNotification ann = post(notices, CHAT, 1, "Ann", "Lunch at one?");
        StatusBarNotification bob = post(notices, CHAT, 2, "Bob", "Running late");

        // A scroll down and back up that ends 150 px left, then a slow scroll down drifting 100 px
        // left.
        drag(lockView, "Ann", 9, 0, 10, 20, 3);
        drag(lockView, "Ann", 20, -5, 8, 20, 0);
        // Neither scroll may remove Ann's notification.
        assertNotNull(active(notices, ann.getKey()));

        // 48 px left in 40 ms: short of a fifth of the screen, but fast.
        drag(lockView, "Bob", 4, -12, 0, 10, 0);
        // Four 12 px moves 10 ms apart, lifted 10 ms later, must cancel Bob.
        assertNull(active(notices, bob.getKey()));
    }
}
