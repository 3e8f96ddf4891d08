/*
 * Checks the app's start-up under Robolectric. The first test checks that the runtime's
 * application is a SpeedApplication and that a launcher query resolves first to MainActivity. It
 * then builds that activity from the same intent and requires its three switches to be
 * SwitchCompat views. The second test installs two launcher apps with installLauncherApp and calls
 * the application's onCreate by hand twice. The first call must seed one package into the
 * AppHasSelect preference, and the second call must leave a value the user set afterwards
 * untouched.
 */
package com.brinedor.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v7.widget.SwitchCompat;

import com.brinedor.locker.common.Constants;
import com.brinedor.locker.common.SharedPreferencesUitl;
import com.brinedor.wifi.activity.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Rule
    public final OpenActivitiesRule openActivities = new OpenActivitiesRule();

    @Test
    public void launcherStartsTheAppAndShowsTheMainScreenWithItsSwitches() {
        // Robolectric builds the manifest's Application before each test, so this pins that class;
        // the onCreate calls in the second test run on it.
        assertTrue(RuntimeEnvironment.getApplication() instanceof SpeedApplication);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Only the first match is compared, so an extra launcher activity would still pass as long
        // as MainActivity resolves first.
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
        assertEquals(MainActivity.class.getName(), launchers.get(0).activityInfo.name);

        // setup() runs create, start, post-create, resume and visible. The idle then drains work
        // posted to the main looper, so the views looked up below have been attached.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity activity = controller.get();
        for (int id : new int[]{R.id.switch_Activate, R.id.switch_sound, R.id.switch_notification}) {
            assertTrue(activity.findViewById(id) instanceof SwitchCompat);
        }
    }

    @Test
    public void defaultAppsAreSeededOnce() {
        // With this flag false, the onCreate below is expected to seed the default selection as on
        // a first launch.
        SharedPreferencesUitl.setUserDefaultBool(Constants.AppPackageDefault, false);
        // Two apps are installed but only this one is expected in the seeded value. The second app
        // shows that a launcher app outside the seeded set is left out.
        installLauncherApp("com.whatsapp");
        installLauncherApp("com.example.other");
        // onCreate is called again on the already created application to rerun the seeding with
        // the packages just installed.
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals("com.whatsapp;", SharedPreferencesUitl.getUserDefaultString(Constants.AppHasSelect, ""));

        // This stands for the user's own choice. The second onCreate must keep it as is, so the
        // seeding happens only once.
        SharedPreferencesUitl.setUserDefaultString(Constants.AppHasSelect, "com.example.other;");
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals("com.example.other;", SharedPreferencesUitl.getUserDefaultString(Constants.AppHasSelect, ""));
    }

    /**
     * Registers the package and a launcher ResolveInfo for it. The package manager then knows the
     * package, and a MAIN/LAUNCHER query also returns it.
     */
    private static void installLauncherApp(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        ActivityInfo activityInfo = new ActivityInfo();
        activityInfo.packageName = packageName;
        activityInfo.name = packageName + ".Main";
        activityInfo.applicationInfo = info.applicationInfo;
        ResolveInfo resolveInfo = new ResolveInfo();
        resolveInfo.activityInfo = activityInfo;
        // The resolve info is keyed to a MAIN/LAUNCHER intent with no package set, and
        // activityInfo.name is derived, e.g. com.example.other becomes com.example.other.Main.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(main, resolveInfo);
    }
}
