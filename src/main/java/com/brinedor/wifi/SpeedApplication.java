/*
 * An Application subclass whose onCreate runs once per process start and sets up app-wide state.
 * It publishes itself through static fields, configures ads from an asset file, builds the Dagger
 * component, starts crash reporting and Flurry analytics, and starts LockerService. On a launch
 * where it has not yet run to completion, it also preselects a fixed set of messaging apps and the
 * dialer into a stored package list. Of the static flags, this class assigns only
 * initBaiDuAdSuccess.
 */
package com.brinedor.wifi;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryAgentListener;
import com.brinedor.adcommon.AdManager;
import com.brinedor.locker.Util.TCommonUtils;
import com.brinedor.locker.common.Constants;
import com.brinedor.locker.common.SharedPreferencesUitl;
import com.brinedor.locker.inject.components.ApplicationComponent;
import com.brinedor.locker.inject.components.DaggerApplicationComponent;
import com.brinedor.locker.inject.modules.ApiModule;
import com.brinedor.locker.inject.modules.ApplicationModule;
import com.brinedor.locker.service.LockerService;
import com.brinedor.locker.utils.CommonUtils;

import io.fabric.sdk.android.Fabric;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpeedApplication extends Application {

    public static boolean isLowMemoryDevice = false;

    public static boolean islargeMemoryDevice = false;

    public static boolean isExtra = false;

    public static int memoryVolume = 0;


    public static boolean isActive = false;

    public static boolean m_bKeyRight = true;

    public static boolean haveRequestLocation = false;

    /**
     * Set by initAd: true only when loading the ad config and setting up AdManager threw nothing.
     */
    public static boolean initBaiDuAdSuccess = false;
    public static boolean canShowInterAd = false;

    public static final String Flurry_key = "YOUR_FLURRY_API_KEY";

    public static Context context;
    /**
     * me and instance both hold this application after onCreate; getInstance() returns me, and
     * both are null before onCreate.
     */
    private static SpeedApplication me;

    private static SpeedApplication instance;

    private ApplicationComponent applicationComponent;


    @Override
    public void onCreate() {
        super.onCreate();
        // The statics are assigned before any other setup because AppSettings reaches the
        // application through getInstance(), and a call made earlier would get null.
        context = this;
        me = this;
        instance = this;

        initAd();
        initalizeInjector();

        initFabric();
        handleFlurryStatic();
        LockerService.startService(this);


        // The flag is set at the end of initDefaultApps, so the scan repeats on each launch until
        // it has once completed.
        boolean hasSetupDefaultApps = SharedPreferencesUitl.getUserDefaultBool(Constants.AppPackageDefault, false);
        if (!hasSetupDefaultApps)
            initDefaultApps();

    }

    private void initalizeInjector() {

        // Built once per onCreate; getApplicationComponent returns null if called before this
        // point.
        applicationComponent = DaggerApplicationComponent.builder()
                .applicationModule(new ApplicationModule(this))
                .apiModule(new ApiModule(this))
                .build();

    }

    public ApplicationComponent getApplicationComponent(){
        return applicationComponent;
    }

    private void initFabric() {
        Fabric.with(this, new Crashlytics());
    }

    private void handleFlurryStatic() {
        // Flurry is started with its own logging off; the listener only writes a verbose log when
        // a session starts, and each start logs "Enter_the_app" with the version name.
        new FlurryAgent.Builder()
                .withLogEnabled(false)
                .build(this, Flurry_key);
        FlurryAgent.setFlurryAgentListener(new FlurryAgentListener() {
            @Override
            public void onSessionStarted() {
                Log.v("MyApplication", "FlurryAgentListener");
            }
        });
        Map<String, String> appInfo = new HashMap<>();

        String version = getVersion();
        appInfo.put("Version", version);
        FlurryAgent.logEvent("Enter_the_app", appInfo);
    }

    private String getVersion() {
        PackageManager packageManager = getPackageManager();
        PackageInfo packageInfo;
        // Returned when the package manager cannot find this app's own package.
        String version = "NotFound";
        try {
            packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return version;
    }

    private void initAd() {
        try {
            AdManager.instance(this).initConfig(CommonUtils.getStringFromAsset(this, "adconfig.json"));
            initBaiDuAdSuccess = true;
        } catch (Throwable e) {
            initBaiDuAdSuccess = false;
        }
    }

    public static Context getContext() {
        return context;
    }

    public static SpeedApplication getInstance() {
        return me;
    }

    /**
     * Preselects the launcher's messaging apps and the dialer on first start.
     */
    private void initDefaultApps() {
        // The stored value is a list of package names, each followed by ';'.
        String hasSelect = SharedPreferencesUitl.getUserDefaultString(Constants.AppHasSelect, "");
        if (hasSelect == null || !hasSelect.equals(""))
            hasSelect = "";
        PackageManager pManager = getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        // Every launcher activity on the device, which can include several entries from the same
        // package.
        List<ResolveInfo> reInfoList = pManager.queryIntentActivities(mainIntent, 0);

        String callPkgName="";
        // Takes the first activity that answers ACTION_CALL_BUTTON and keeps it only if it is
        // installed; on any exception callPkgName stays "".
        try {
            Intent call = new Intent();
            call.setAction(Intent.ACTION_CALL_BUTTON);
            List<ResolveInfo> reInfoList2 = getPackageManager().queryIntentActivities(call, 0);
            if (reInfoList2 != null && reInfoList2.size() != 0)
            {
                ResolveInfo reInfo = reInfoList2.get(0);
                String pkgName = reInfo.activityInfo.packageName;

                if(!TextUtils.isEmpty(pkgName) && TCommonUtils.isInstalled(this, pkgName))
                {
                    callPkgName=pkgName;
                }
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }



        // Names are matched ignoring case. With callPkgName left "", that last test never matches
        // a real package, so no dialer is added.
        for (ResolveInfo reInfo :
                reInfoList) {
            String pkgName = reInfo.activityInfo.packageName;
            if (
                    pkgName.equalsIgnoreCase("com.tencent.mobileqq") ||
                            pkgName.equalsIgnoreCase("com.tencent.mm") ||
                            pkgName.equalsIgnoreCase("com.android.mms") ||
                            pkgName.equalsIgnoreCase("jp.naver.line.android") ||
                            pkgName.equalsIgnoreCase("com.facebook.katana") ||
                            pkgName.equalsIgnoreCase("com.whatsapp")||
                            pkgName.equalsIgnoreCase(callPkgName)) {

                // Skips a package already in the list, so apps with several launcher activities
                // are added once; e.g. WhatsApp then WeChat gives "com.whatsapp;com.tencent.mm;".
                if (!hasSelect.contains(pkgName)) {
                    hasSelect = hasSelect+pkgName+";";
                }
            }
        }

        // Sets the done flag that onCreate checks, so the scan is skipped on later launches, and
        // stores the built list.
        SharedPreferencesUitl.setUserDefaultBool(Constants.AppPackageDefault, true);
        SharedPreferencesUitl.setUserDefaultString(Constants.AppHasSelect, hasSelect);

    }

}
