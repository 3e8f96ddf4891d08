/*
 * Checks SelectAppActivity, which lists launcher apps grouped by first letter and saves the ones
 * tapped. installLauncherApp registers a package with an icon and a main activity that has a label
 * and a MAIN/LAUNCHER filter. startWhenListed builds the activity and polls until the SideBar has
 * its letters, since listing runs on a worker thread. bubble searches the view tree depth-first
 * for a BubbleView with a given title. One test seeds a recent task to see the recent group; the
 * other gives an app a label carrying spans.
 */
package com.brinedor.locker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinedor.locker.common.Constants;
import com.brinedor.locker.common.SharedPreferencesUitl;
import com.brinedor.locker.reminder.BubbleView;
import com.brinedor.locker.reminder.SelectAppActivity;
import com.brinedor.locker.reminder.SideBar;
import com.brinedor.wifi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SelectAppTest {

    private static void installLauncherApp(String packageName, String label) {
        Context context = RuntimeEnvironment.getApplication();
        ShadowPackageManager packageManager = shadowOf(context.getPackageManager());
        ApplicationInfo application = new ApplicationInfo();
        application.packageName = packageName;
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = application;
        packageManager.installPackage(info);
        // Gives the package an icon so asking the package manager for it returns a drawable.
        packageManager.setApplicationIcon(packageName, new ColorDrawable(Color.GRAY));
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        // The label is set as nonLocalizedLabel, so it is read as is with no resource lookup.
        packageManager.addActivityIfNotPresent(main).nonLocalizedLabel = label;
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addIntentFilterForActivity(main, launcher);
    }

    private static BubbleView bubble(View view, String title) {
        // A view matches only if it is a BubbleView and its txt_title text equals title; the
        // search returns the first match depth-first, or null.
        if (view instanceof BubbleView
                && title.equals(((TextView) view.findViewById(R.id.txt_title)).getText().toString())) {
            return (BubbleView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                BubbleView found = bubble(((ViewGroup) view).getChildAt(i), title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Starts the screen and waits until its worker thread has listed the apps. */
    private static SelectAppActivity startWhenListed() throws InterruptedException {
        SelectAppActivity activity = Robolectric.buildActivity(SelectAppActivity.class).setup().get();
        SideBar sideBar = (SideBar) activity.findViewById(R.id.foto_apps_slid);
        // Polls at most 250 times 20 ms, about five seconds: the sleep lets the worker thread run
        // and idle runs what it posted; displayChar stays null until the letters are set.
        for (int i = 0; i < 250 && sideBar.displayChar == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Moving the clock 100 ms runs posts delayed after the letters, so the list rows exist
        // before the test reads them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity;
    }

    @Test
    public void listsLauncherAppsByFirstLetterAndSavesTheChosenOnes() throws InterruptedException {
        installLauncherApp("org.zoo", "Zoo");
        installLauncherApp("org.apple", "apple");
        installLauncherApp("org.puzzle", "2048");
        installLauncherApp("org.chat", "微信");
        // A recent task whose base intent points at org.zoo's main activity gives the list its
        // recent-apps group.
        ActivityManager.RecentTaskInfo recent = new ActivityManager.RecentTaskInfo();
        recent.baseIntent = new Intent().setComponent(new ComponentName("org.zoo", "org.zoo.Main"));
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .setRecentTasks(Collections.singletonList(recent));

        SelectAppActivity activity = startWhenListed();
        SideBar sideBar = (SideBar) activity.findViewById(R.id.foto_apps_slid);

        // Recent apps first, then digits, letters, and the pinyin initial of 微信 (wei).
        // The app itself ("WiFi Master") is a launcher app under W too.
        assertArrayEquals(new Character[] {'%', '#', 'A', 'W', 'Z'}, sideBar.displayChar);

        View list = activity.findViewById(R.id.foto_apps_listview);
        // Clicking a row's rel_root chooses that app; the two clicks give the saved order.
        bubble(list, "apple").findViewById(R.id.rel_root).performClick();
        bubble(list, "2048").findViewById(R.id.rel_root).performClick();

        // Chosen package names are saved in click order, each followed by a semicolon.
        assertEquals("org.apple;org.puzzle;",
                SharedPreferencesUitl.getUserDefaultString(Constants.AppHasSelect, ""));
        assertEquals("2 apps chosen", ((TextView) activity.findViewById(R.id.txt_number2)).getText().toString());
    }

    @Test
    public void anAppWithAStyledLabelIsListed() throws InterruptedException {
        SpannableString label = new SpannableString("Bold");
        // The bold span covers all four characters of the label.
        label.setSpan(new StyleSpan(Typeface.BOLD), 0, 4, 0);
        installLauncherApp("org.bold", "Bold");
        // addActivityIfNotPresent gets back the activity that installLauncherApp registered, and
        // its label becomes the styled one.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addActivityIfNotPresent(new ComponentName("org.bold", "org.bold.Main")).nonLocalizedLabel = label;

        SelectAppActivity activity = startWhenListed();
        // The styled label is found by its plain text, so the row shows the same characters.
        assertNotNull(bubble(activity.findViewById(R.id.foto_apps_listview), "Bold"));
    }
}
