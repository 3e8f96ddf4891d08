/*
 * Binds two switches and a row to AppSettings. The voice switch writes its setting on every
 * change. The pattern switch never writes directly; it only launches PasswordActivity, and
 * onActivityResult writes the setting on success and then resyncs the switch to whatever the
 * setting holds. Tapping a row flips its switch, which fires the same listener as dragging the
 * switch.
 */
package com.brinedor.locker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.brinedor.locker.BaseActivity;
import com.brinedor.locker.switchbutton.SwitchButton;
import com.brinedor.settings.AppSettings;
import com.brinedor.wifi.R;

/**
 * The lock-screen settings, opened from the lock screen's settings button: pattern unlock, the lock
 * and unlock sounds, and the way to the lock-screen notification settings.
 */
public class LockerSettingActivity extends BaseActivity {

    /**
     * Kept as a field so onActivityResult can reset it after the pattern screen returns.
     */
    private SwitchButton gestureUnlockSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_locker_setting);

        findViewById(R.id.btn_cancel_locker_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        gestureUnlockSwitch = (SwitchButton) findViewById(R.id.gesture_unlock_switch_view);
        // Set before the listener is attached, so showing the stored state does not launch
        // PasswordActivity.
        gestureUnlockSwitch.setChecked(AppSettings.LockScreenSettings.canGestureUnlockFeature());
        gestureUnlockSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // This absorbs the resync from onActivityResult. Example: the user turns the
                // switch on, then cancels. The setting is still false, the resync sets the switch
                // to false, and this test sees false == false and launches nothing.
                if (isChecked == AppSettings.LockScreenSettings.canGestureUnlockFeature()) {
                    return;
                }
                // Turning it on asks for a new pattern, turning it off for the current one; the
                // setting changes only when PasswordActivity reports success.
                if (isChecked) {
                    PasswordActivity.setPassword(LockerSettingActivity.this);
                } else {
                    PasswordActivity.verityPassword(LockerSettingActivity.this);
                }
            }
        });
        // The whole row toggles the switch, and the listener above reacts just as if the switch
        // itself had been slid.
        toggleOnClick(R.id.gesture_unlock_layout, gestureUnlockSwitch);

        SwitchButton voiceSwitch = (SwitchButton) findViewById(R.id.lock_voice_switch_view);
        voiceSwitch.setChecked(AppSettings.LockScreenSettings.canLockScreenVoice());
        voiceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Takes effect at once, with no confirmation step, unlike the pattern switch.
                AppSettings.LockScreenSettings.switchLockScreenVoice(isChecked);
            }
        });
        toggleOnClick(R.id.lock_voice_layout, voiceSwitch);

        findViewById(R.id.lock_notification_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LockerSettingActivity.this, NotificationSetActivity.class));
            }
        });
    }

    private void toggleOnClick(int rowId, final SwitchButton switchButton) {
        findViewById(rowId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips to the opposite of the current state; the switch's own
                // OnCheckedChangeListener then hears the change.
                switchButton.slideToChecked(!switchButton.isChecked());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK changes the setting; the request code says which way it changes.
        if (resultCode == RESULT_OK && requestCode == PasswordActivity.REQUEST_CODE_SET) {
            AppSettings.LockScreenSettings.switchGestureUnlockFeature(true);
        } else if (resultCode == RESULT_OK && requestCode == PasswordActivity.REQUEST_CODE_VERIFY) {
            // Turning it off also clears the stored pattern.
            AppSettings.LockScreenSettings.switchGestureUnlockFeature(false);
        }
        // A cancelled pattern screen puts the switch back where the setting is.
        gestureUnlockSwitch.setChecked(AppSettings.LockScreenSettings.canGestureUnlockFeature());
    }
}
