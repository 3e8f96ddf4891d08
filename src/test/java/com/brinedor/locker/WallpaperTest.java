/*
 * Runs the lock view's wallpaper page against the servers StubServers starts, with native graphics
 * so decoded pictures have real pixels. setUp starts the servers, turns the lock screen on and
 * builds LockerService from its recorded start; openWallpaperPage locks via a screen-off broadcast
 * and clicks the wallpaper button. Robolectric only records service starts, so idle drains them
 * into service.onStartCommand after running the main looper. waitUntil alternates sleeping and
 * idling so network and decoding threads can finish, failing after 20 seconds. tearDown clears
 * pending picture loads before removing the lock view, then stops the servers.
 */
package com.brinedor.locker;

import static com.brinedor.locker.LockViewFinder.lockView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinedor.locker.service.LockerService;
import com.brinedor.locker.view.TLockerView;
import com.brinedor.settings.AppSettings;
import com.brinedor.stubs.StubServers;
import com.brinedor.stubs.WallpaperServer;
import com.brinedor.wifi.R;
import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The lock view's wallpaper page, reached by the main page's wallpaper button: categories and
 * lists from the stand-in server (then from the cache), applying a picture as the lock-screen
 * image, and "load again" when the server is down.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest {

    private Application app;
    /**
     * The one service instance that idle hands every recorded LockerService start to.
     */
    private LockerService service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The servers start first, so the page's first requests find them up.
        StubServers.start();
        AppSettings.switchLockScreenFeature(true);
        Intent start = shadowOf(app).getNextStartedService();
        service = Robolectric.buildService(LockerService.class, start).create().startCommand(0, 0).get();
    }

    @After
    public void tearDown() {
        unlock();
        StubServers.stop();
    }

    /**
     * Takes the lock view away, first letting go of the pictures it still loads: Glide outlives the
     * test, and an answer posted to the main looper after the test is dropped with it, leaving the
     * next test's loads of the same picture waiting on that one.
     */
    private void unlock() {
        // lockView() can return null when nothing is locked; clearPictureLoads then does nothing
        // because null is no ImageView or ViewGroup.
        clearPictureLoads(lockView());
        LockerService.dissmissLockView();
    }

    private static void clearPictureLoads(View view) {
        if (view instanceof ImageView) {
            // Glide.clear runs on each ImageView in the tree, so no load still running can post a
            // result once the view is gone.
            Glide.clear(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                clearPictureLoads(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** Locks the screen and taps the main page's wallpaper button; returns the lock view. */
    private TLockerView openWallpaperPage() {
        // The screen-off broadcast makes the app record a lock start, which idle passes on to the
        // service.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        TLockerView lockView = lockView();
        lockView.findViewById(R.id.btn_wallpaper).performClick();
        idle();
        return lockView;
    }

    /** Runs the main looper and hands the service the actions sent to it. */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent next;
        // Starts of other services are taken off and dropped; after each LockerService start the
        // looper runs again, since handling it may post work or record more starts.
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            if (LockerService.class.getName().equals(next.getComponent().getClassName())) {
                service.onStartCommand(next, 0, 0);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

    /** Lets the network and decoding threads work until done holds. */
    private void waitUntil(BooleanSupplier done) throws InterruptedException {
        // The deadline is 20 seconds from the first check, and the assert fails with "timed out"
        // once it passes.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            // Each round moves the looper's clock 50 ms, so delayed posts run as well as immediate
            // ones.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            idle();
        }
    }

    private static ViewGroup tabs(View lockView) {
        // The tab layout's first child is taken as the strip holding one view per category tab.
        return (ViewGroup) ((ViewGroup) lockView.findViewById(R.id.tab_layout)).getChildAt(0);
    }

    private static String tab(View lockView, int position) {
        return ((TextView) tabs(lockView).getChildAt(position)).getText().toString();
    }

    private static int gridCount(View lockView) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) lockView.findViewById(R.id.recycler_view)).getAdapter();
        // Before the list is loaded the RecyclerView may have no adapter, which counts as zero.
        return adapter == null ? 0 : adapter.getItemCount();
    }

    private static boolean loadAgainShown(View lockView) {
        return lockView.findViewById(R.id.tv_loadagin).getVisibility() == View.VISIBLE;
    }

    @Test
    public void categoriesAndAChosenCategorysWallpapersComeFromTheServer() throws Exception {
        TLockerView lockView = openWallpaperPage();
        waitUntil(() -> gridCount(lockView) > 0);
        // The server answers with three categories, and the third tab's title is read from the
        // app's animal string.
        assertEquals(3, tabs(lockView).getChildCount());
        assertEquals("Nature", tab(lockView, 0));
        assertEquals(app.getString(R.string.animal), tab(lockView, 2));
        RecyclerView grid = (RecyclerView) lockView.findViewById(R.id.recycler_view);
        // Nature's eight wallpapers with an ad row after the fourth.
        assertEquals(9, gridCount(lockView));
        // View type 1 at adapter position 4 is the ad row between the fourth and fifth wallpapers.
        assertEquals(1, grid.getAdapter().getItemViewType(4));
        // The test also waits for the first thumbnail's picture to be decoded and set.
        waitUntil(() -> ((ImageView) grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_thumb)).getDrawable() != null);

        tabs(lockView).getChildAt(1).performClick();
        // The second category's list holds three items, and the progress wheel is hidden once it
        // shows.
        waitUntil(() -> gridCount(lockView) == 3);
        assertEquals(View.GONE, lockView.findViewById(R.id.progress_wheel).getVisibility());
    }

    @Test
    public void theNextLockScreenGetsThemFromTheCacheWithTheServerStopped() throws Exception {
        TLockerView lockView = openWallpaperPage();
        waitUntil(() -> gridCount(lockView) == 9);
        // With the servers stopped and the view dropped, the next page can only be filled from
        // what the first visit cached.
        StubServers.stop();
        unlock();

        TLockerView next = openWallpaperPage();
        waitUntil(() -> gridCount(next) == 9);
        assertEquals(3, tabs(next).getChildCount());
        // Filling from the cache does not show load again.
        assertEquals(View.GONE, next.findViewById(R.id.tv_loadagin).getVisibility());
    }

    @Test
    public void applyDownloadsThePictureAndTheLockViewShowsIt() throws Exception {
        TLockerView lockView = openWallpaperPage();
        waitUntil(() -> gridCount(lockView) == 9);
        RecyclerView grid = (RecyclerView) lockView.findViewById(R.id.recycler_view);
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        // A second of looper time lets the preview dialog appear before its visibility is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, lockView.findViewById(R.id.ll_dialog).getVisibility());

        lockView.findViewById(R.id.btn_apply).performClick();
        // The downloading panel shows at once on apply, before the picture arrives.
        assertEquals(View.VISIBLE, lockView.findViewById(R.id.ll_dialog_downloading).getVisibility());
        waitUntil(() -> AppSettings.LockScreenSettings.getLockScreenImage() != null);
        assertEquals("Applying...", ((TextView) lockView.findViewById(R.id.tv_downloading)).getText().toString());
        // The saved image is stored as a URI string; its path must name a non-empty file.
        File saved = new File(android.net.Uri.parse(AppSettings.LockScreenSettings.getLockScreenImage()).getPath());
        assertTrue(saved.length() > 0);

        // The lock view's background is taken as the first child of its first child.
        ImageView background = (ImageView) ((ViewGroup) lockView.getChildAt(0)).getChildAt(0);
        assertTrue(background.getDrawable() instanceof BitmapDrawable);
        Bitmap shown = ((BitmapDrawable) background.getDrawable()).getBitmap();
        int pixel = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
        int expected = WallpaperServer.color(1, 2);
        // Each colour channel may differ by under 8 from the server's colour for these arguments,
        // allowing for changes when the picture is encoded and decoded.
        assertTrue(Math.abs(Color.red(pixel) - Color.red(expected)) < 8
                && Math.abs(Color.green(pixel) - Color.green(expected)) < 8
                && Math.abs(Color.blue(pixel) - Color.blue(expected)) < 8);
    }

    @Test
    public void aListTheServerCannotGiveShowsLoadAgainWhichLoadsOnceItIsBack() throws Exception {
        TLockerView lockView = openWallpaperPage();
        waitUntil(() -> gridCount(lockView) == 9);
        tabs(lockView).getChildAt(1).performClick();
        waitUntil(() -> gridCount(lockView) == 3);
        // The first two categories are loaded before the servers stop, so only the third has to
        // fail.
        StubServers.stop();

        tabs(lockView).getChildAt(2).performClick();
        // The failed list shows load again and hides the progress wheel.
        waitUntil(() -> loadAgainShown(lockView));
        assertEquals(View.GONE, lockView.findViewById(R.id.progress_wheel).getVisibility());

        StubServers.start();
        // Load again, with the servers back, fetches the categories again, and the first one's
        // nine items return.
        lockView.findViewById(R.id.tv_loadagin).performClick();
        // The categories again, with the first one's wallpapers.
        waitUntil(() -> gridCount(lockView) == 9);
        tabs(lockView).getChildAt(2).performClick();
        // The third category now loads its two wallpapers and load again is hidden.
        waitUntil(() -> gridCount(lockView) == 2);
        assertFalse(loadAgainShown(lockView));
    }
}
