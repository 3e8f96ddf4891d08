/*
 * Hosts the three main fragments in a ViewPager with tab buttons, plus a settings drawer whose
 * switches control the lock screen, its sounds and the speed notification. onCreate builds the
 * pager, listens on RxBus for tab-change events, starts three floating-window services and counts
 * app opens for the rate prompt. It then handles the launching Intent's extras, and onNewIntent
 * handles later Intents the same way. showTab is the only path that changes pages and ignores
 * indexes outside the fragment list. onResume rereads AppSettings into the switches, and onDestroy
 * cancels the bus subscription and releases the bindings.
 */
package com.brinedor.wifi.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.SwitchCompat;
import android.view.View;

import com.brinedor.base.event.ResultEvent;
import com.brinedor.base.event.RxBus;
import com.brinedor.fiverate.Constants;
import com.brinedor.fiverate.FiveRateDialog;
import com.brinedor.locker.BaseActivity;
import com.brinedor.locker.Util.TCommonUtils;
import com.brinedor.locker.common.SharedPreferencesUitl;
import com.brinedor.locker.service.LockerService;
import com.brinedor.settings.AppSettings;
import com.brinedor.wifi.R;
import com.brinedor.wifi.util.AnalysisUtils;
import com.brinedor.wifi.fragment.FragmentTabOne;
import com.brinedor.wifi.fragment.wificonnection.FragmentWifiConnection;
import com.brinedor.wifi.fragment.wifimanager.FragmentTabWiFiData2;
import com.brinedor.wifi.notification.NotificationService;
import com.brinedor.wifi.notification.PeriodicRefreshReceiver;
import com.brinedor.wifi.view.dialog.LockerNoticeDialogFragment;
import com.brinedor.wifi.view.dialog.LockerTipDialogFragment;
import com.brinedor.wifi.view.dialog.NotificationTipDialogFragment;
import com.brinedor.wifi.service.FloatService;
import com.brinedor.wifi.service.newwificonnect.FloatNewWiFiConnectService;
import com.brinedor.wifi.windowmanager.FloatWindowService;

import java.util.ArrayList;
import java.util.List;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * The launcher screen: the three tabs in a pager, and the settings drawer with its switches.
 */
public class MainActivity extends BaseActivity {

    /**
     * Show the AppSettings values; they are refreshed in onResume and after each toggle.
     */
    SwitchCompat switchSound;
    SwitchCompat switchLocker;
    SwitchCompat switchNotification;

    private Unbinder unbinder;
    /**
     * Kept so onDestroy can unsubscribe and the bus stops calling into a finished activity.
     */
    private Subscription subscription;
    private DrawerLayout drawerLayout;
    private ViewPager viewPager;
    /**
     * Filled with three fragments in onCreate; the adapter returns these same instances, and
     * showTab checks indexes against its size.
     */
    private final List<Fragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Done right after setContentView so the views exist; onDestroy undoes it with unbind.
        unbinder = ButterKnife.bind(this);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        viewPager = (ViewPager) findViewById(R.id.main_pager);
        FragmentTabOne dashboard = new FragmentTabOne();
        // Passes the dashboard's activity results to this screen; only request 102 with RESULT_OK
        // acts, and any other result is ignored.
        dashboard.setOnLifeListener(new FragmentTabOne.OnLifeListener() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                if (requestCode == 102 && resultCode == RESULT_OK) {
                    showTab(1); // "connect" on the no-Wi-Fi screen: the Wi-Fi list
                }
            }
        });
        fragments.add(dashboard);
        fragments.add(new FragmentWifiConnection());
        fragments.add(new FragmentTabWiFiData2());

        // Keeps two pages on either side, so all three fragments stay alive and keep their state
        // while the user switches tabs.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        // Order must match fragments: the button at array index i opens page i.
        int[] tabs = {R.id.tab_dashboard, R.id.tab_wifi, R.id.tab_data};
        for (int i = 0; i < tabs.length; i++) {
            final int index = i;
            findViewById(tabs[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTab(index);
                }
            });
        }
        findViewById(R.id.btn_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(GravityCompat.START);
            }
        });

        // ResultEvents are handled on the main thread; only EVENT_CODE_CHANGE_VIEWPAGER_TAB with
        // an Integer payload moves the pager, and showTab drops pages out of range.
        subscription = RxBus.getDefault().toObserverable(ResultEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResultEvent>() {
                    @Override
                    public void call(ResultEvent event) {
                        if (event.event == ResultEvent.EVENT_CODE_CHANGE_VIEWPAGER_TAB && event.obj instanceof Integer) {
                            showTab((Integer) event.obj);
                        }
                    }
                });

        // The floating windows: Wi-Fi popup, new secured network popup, floating toolbox.
        startService(new Intent(this, FloatService.class));
        startService(new Intent(this, FloatNewWiFiConnectService.class));
        startService(new Intent(this, FloatWindowService.class));
        // Runs each time this activity is created, and each run counts as one more open.
        showFiveRateOnce();
        // Comes last, after the pager and drawer exist, because extras may open the drawer or
        // switch tabs.
        handleExtras(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Makes getIntent return the newest Intent for later reads.
        setIntent(intent);
        handleExtras(intent);
    }

    /**
     * The extras the notification, the floating windows and the lock screen start this screen
     * with: each opens the screen or tab its button names.
     */
    private void handleExtras(Intent intent) {
        // Each extra is checked on its own, so one Intent can combine actions; e.g. check=1 with
        // snalysis_state=2 starts the one-key check and only logs the state.
        if (intent.getIntExtra("setting", 0) == 1) {
            drawerLayout.openDrawer(GravityCompat.START);
        }
        int check = intent.getIntExtra("check", 0);
        // check 1 runs the one-key check, 2 and 3 open the Wi-Fi list tab, and any other value
        // does nothing.
        if (check == 1) {
            startCheck(1, 0);
        } else if (check == 2 || check == 3) {
            showTab(1);
        }
        if (intent.getIntExtra("safe", 0) == 3) {
            startCheck(0, 0);
        }
        if (intent.getIntExtra("signal", 0) == 4) {
            startCheck(0, 1);
        }
        if (intent.getIntExtra("speed", 0) == 5) {
            startCheck(0, 2);
        }
        if (intent.getIntExtra("spy", 0) == 6) {
            // Request 101 returns through onActivityResult below, which passes it on to the
            // dashboard.
            startActivityForResult(new Intent(this, DevicesScanActivity.class), 101);
        }
        // The notification's parts: 1 its body while connected, 2 its speed-up button (which
        // also carries check=1), 3 its body while not connected.
        int state = intent.getIntExtra("snalysis_state", 0);
        // A missing extra reads as 0, so only Intents that carry the state are logged.
        if (state != 0) {
            AnalysisUtils.logEvent("Notification", "snalysis_state", state);
        }
        // State 2 matches neither branch; its check=1 extra has already started the check above.
        if (state == 1) {
            showTab(0);
        } else if (state == 3) {
            showTab(1);
        }
    }

    /** DelectActivity: the one-key check (onekey 1) or one check, 0 safety, 1 signal, 2 speed. */
    private void startCheck(int onekey, int fragid) {
        // Each call starts a new DelectActivity, and the two extras choose which check it runs.
        Intent check = new Intent(this, DelectActivity.class);
        check.putExtra("Onekey", onekey);
        check.putExtra("fragid", fragid);
        startActivity(check);
    }

    /** Counts the app's opens and, from the threshold on, shows the rate prompt once. */
    private void showFiveRateOnce() {
        // Adds one and saves the count before deciding, so the count keeps growing on every open,
        // even after the prompt has shown.
        int opens = SharedPreferencesUitl.getUserDefaultInteger(Constants.OPEN_APP_NUM, 0) + 1;
        SharedPreferencesUitl.setUserDefaultInteger(Constants.OPEN_APP_NUM, opens);
        // The prompt is due only once opens reach POPP_UP_RATE_THRESHOLD, and never again after
        // HAS_SHOW_FIVE_RATE is set.
        if (opens < Constants.POPP_UP_RATE_THRESHOLD
                || SharedPreferencesUitl.getUserDefaultBool(Constants.HAS_SHOW_FIVE_RATE, false)) {
            return;
        }
        // The flag is saved before showing, so the prompt never returns even if the user leaves
        // without pressing a button.
        SharedPreferencesUitl.setUserDefaultBool(Constants.HAS_SHOW_FIVE_RATE, true);
        new FiveRateDialog.Builder(this)
                .setPositiveButton(R.string.five_stars_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        TCommonUtils.startGooglePlay(getPackageName(), MainActivity.this);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.five_stars_close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Extras or event payloads outside 0 to fragments.size() - 1 are ignored instead of reaching
     * the pager.
     */
    private void showTab(int index) {
        if (index >= 0 && index < fragments.size()) {
            viewPager.setCurrentItem(index);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed here so the switches match settings changed while this screen was in the
        // background.
        switchLocker.setChecked(AppSettings.canLockScreenFeature());
        switchSound.setChecked(AppSettings.LockScreenSettings.canLockScreenVoice());
        switchNotification.setChecked(AppSettings.canWeatherNotificationFeature());
    }

    /** The lock screen: off at once; on after the tip is confirmed, then its notice. */
    void onSwitchLockerClick() {
        // Turning off needs no confirmation; turning on waits for the tip's confirm, and cancel
        // leaves the lock screen off.
        if (AppSettings.canLockScreenFeature()) {
            AppSettings.switchLockScreenFeature(false);
            switchLocker.setChecked(false);
            return;
        }
        LockerTipDialogFragment.showDialog(getSupportFragmentManager(), new LockerTipDialogFragment.Callback() {
            @Override
            public void onClickConfirm() {
                AppSettings.switchLockScreenFeature(true);
                switchLocker.setChecked(true);
                // The setting is saved before the service starts, and the notice dialog comes
                // after both.
                LockerService.startService(MainActivity.this);
                LockerNoticeDialogFragment.showDialog(getSupportFragmentManager());
            }

            @Override
            public void onClickCancle() {
            }
        });
    }

    /** The lock screen's lock and unlock sounds. */
    void onSwitchNotifyClick() {
        // Flips the stored value and shows the new value, with no dialog.
        boolean open = !AppSettings.LockScreenSettings.canLockScreenVoice();
        AppSettings.LockScreenSettings.switchLockScreenVoice(open);
        switchSound.setChecked(open);
    }

    /** The Wi-Fi speed notification: off at once; on after the tip is confirmed. */
    void onSwitchNotificationClick() {
        if (AppSettings.canWeatherNotificationFeature()) {
            AppSettings.switchWeatherNotificationFeature(false);
            switchNotification.setChecked(false);
            // Turning off both closes the notification and cancels its periodic refresh.
            NotificationService.sendAction(this, NotificationService.ACTION_CLOSE_NOTIFICATION);
            PeriodicRefreshReceiver.cancelNotificationPeriodicRefresh(this);
            return;
        }
        NotificationTipDialogFragment.showDialog(getSupportFragmentManager(), getString(R.string.notification_tip_title),
                R.drawable.img_notification_tip, new NotificationTipDialogFragment.Callback() {
            @Override
            public void onClickConfirm() {
                AppSettings.switchWeatherNotificationFeature(true);
                switchNotification.setChecked(true);
                // This path sends only the open action; nothing here schedules the periodic
                // refresh that the off path cancels.
                NotificationService.sendAction(MainActivity.this, NotificationService.ACTION_OPEN_NOTIFICATION);
            }

            @Override
            public void onClickCancle() {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards request 101 by hand to the first fragment; other request codes get no further
        // handling here.
        if (requestCode == 101) {
            // The device scan started by the "spy" extra: its count shows on the dashboard.
            fragments.get(0).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // The null check covers a destroy that comes before onCreate set up the subscription.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        unbinder.unbind();
        super.onDestroy();
    }
}
