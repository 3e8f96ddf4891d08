/*
 * Settings screen for a lock-screen notification feature, where each row mirrors a boolean
 * preference from SharedPreferencesUitl in a SwitchButton, and a time row stores a start and stop
 * range picked in a range time picker. Tapping a row reads the stored value and slides its switch
 * to the opposite state, and the switch's checked-change listener does most of the preference
 * writes. The toggles form a chain: message notifications need notification-listener access
 * (accessibility on platforms before API 18), auto screen brightness needs notifications on, and
 * pocket mode needs auto brightness on. Turning one off turns the next off. onResume re-syncs the
 * notification switch after the user returns from the system access screen.
 */
package com.brinedor.locker.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.borax12.materialdaterangepicker.RadialPickerLayout;
import com.borax12.materialdaterangepicker.TimePickerDialog;
import com.brinedor.locker.Util.NotificationMonitorUtils;
import com.brinedor.locker.common.Constants;
import com.brinedor.locker.common.SharedPreferencesUitl;
import com.brinedor.locker.reminder.SelectAppActivity;
import com.brinedor.locker.switchbutton.SwitchButton;
import com.brinedor.locker.views.CustomStyleDialog;
import com.brinedor.wifi.R;
import com.brinedor.wifi.SpeedApplication;
import com.brinedor.wifi.activity.MainActivity;

import java.util.Calendar;

public class NotificationSetActivity extends FullscreenActivity {
	
	NotificationSetActivity activity;
	private RelativeLayout autoScreenBrightLayout;
	private SwitchButton autoScreenBrightSwitchView;
	
	private RelativeLayout privacylayout;
	private SwitchButton privacySwitchView;
	
	private RelativeLayout screenBrightTimeLayout;
	private TextView txtTime;
	
	private RelativeLayout pocketModeLayout;
	private SwitchButton pocketModeSwitchView;

	private RelativeLayout selectAppsLayout;
	private ImageView cancelImageView;
	private RelativeLayout notificationLayout;
	private SwitchButton notificationSwitchView;

	/**
	 * Stored notification value as it was just before the user's last tap or switch change, so
	 * onResume can apply its inverse once access has been granted.
	 */
	private boolean notificationSwitch = false ;
	/**
	 * Set when a tap sent the user to the system access screen instead of toggling, so onResume
	 * knows a toggle is still pending.
	 */
	private boolean isClickSwitch = false;
	/**
	 * True when the launching intent carried the "isFromBox" extra; onBackPressed then opens
	 * MainActivity after closing this screen.
	 */
	private boolean isFromBox = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notificationset);

		activity = this;

		// The switches are looked up here, before the init methods run, because listeners set in
		// one init method reach into switches owned by other rows.
		autoScreenBrightLayout = (RelativeLayout)findViewById(R.id.screen_bright_layout);
		autoScreenBrightSwitchView = (SwitchButton)findViewById(R.id.screen_bright_view);

		pocketModeSwitchView = (SwitchButton)findViewById(R.id.pocket_mode_view);
		pocketModeLayout = (RelativeLayout)findViewById(R.id.pocket_mode_layout);
		
		screenBrightTimeLayout = (RelativeLayout)findViewById(R.id.screen_bright_time_layout);
		txtTime = (TextView)findViewById(R.id.float_time_text);

		initCancel();
		initNotificationSwitch();
		initSelectApps();

		initSetPrivacyProtection();
		initAutoScreenBright();
		initPocketModeLayout();
		initAutoScreenBrightTime();


		// The extra is read after the UI setup because it is only consulted when the screen is
		// closed.
		try {
			Intent intent = getIntent();
			if (intent != null){
				isFromBox =  intent.getBooleanExtra("isFromBox", false);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// From API 18 the notification-listener access check applies, and older platforms use the
		// accessibility-service check; both branches follow the same two steps.
		if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.JELLY_BEAN_MR2){
			// If a tap sent the user away and access is now on, the pending toggle is completed by
			// storing the inverse of the pre-tap value, e.g. notificationSwitch false gives a
			// stored true and a checked switch.
			if (isClickSwitch && NotificationMonitorUtils.isEnable(this)) {
				SharedPreferencesUitl.setUserDefaultBool(Constants.MessageNotificationState, !notificationSwitch);
				notificationSwitchView.setChecked(notificationSwitch ? false : true);
			}
			// Access can be revoked in system settings while this screen is in the background, so
			// the preference and the switch are forced off whenever access is missing, whatever
			// was stored.
			if(!NotificationMonitorUtils.isEnable(this)){
				SharedPreferencesUitl.setUserDefaultBool(Constants.MessageNotificationState, false);
				notificationSwitchView.setChecked( false);
			}
		}else {
			if (isClickSwitch && NotificationMonitorUtils.isAccessibilitySettingsOn(this)) {
				SharedPreferencesUitl.setUserDefaultBool(Constants.MessageNotificationState, !notificationSwitch);
				notificationSwitchView.setChecked(notificationSwitch ? false : true);
			}
			if(!NotificationMonitorUtils.isAccessibilitySettingsOn(this)){
				SharedPreferencesUitl.setUserDefaultBool(Constants.MessageNotificationState, false);
				notificationSwitchView.setChecked(false);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initCancel(){
		cancelImageView = (ImageView)findViewById(R.id.btn_cancel_informset);
		
		cancelImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// finish comes first so the overridden transition applies to this exit. The MainActivity
		// launch uses the application context, which needs FLAG_ACTIVITY_NEW_TASK.
		finish();
		overridePendingTransition(R.anim.hold, R.anim.fade_out);
		if(isFromBox){
			try {
				// Cleared before launching, so a later back press cannot start MainActivity a
				// second time.
				isFromBox = false;
				Intent intent = new Intent(this, MainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				SpeedApplication.getInstance().startActivity(intent);
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}

	private void initNotificationSwitch() {
		notificationLayout = (RelativeLayout) findViewById(R.id.notification_layout);
		notificationSwitchView = (SwitchButton) findViewById(R.id.notification_switch_view);

		// Same access check as onResume, so a stale stored true is reset to false before it is
		// read below.
		if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.JELLY_BEAN_MR2){
			if(!NotificationMonitorUtils.isEnable(this)){
				SharedPreferencesUitl.setUserDefaultBool(Constants.MessageNotificationState, false);
				notificationSwitchView.setChecked( false);
			}
		}else {
			if(!NotificationMonitorUtils.isAccessibilitySettingsOn(this)){
				SharedPreferencesUitl.setUserDefaultBool(Constants.MessageNotificationState, false);
				notificationSwitchView.setChecked(false);
			}
		}
		// Read after the possible reset. This setChecked runs before the checked-change listener
		// is attached below, so it writes nothing back.
		boolean isPrivacyOn = SharedPreferencesUitl.getUserDefaultBool(Constants.MessageNotificationState, false);
		notificationSwitchView.setChecked(isPrivacyOn);
		notificationSwitch = isPrivacyOn;
		notificationLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The row tap uses the stored value, not the switch's visual state, as the current
				// state.
				boolean isPrivacyOn = SharedPreferencesUitl.getUserDefaultBool(Constants.MessageNotificationState, false);
				boolean flag = false;
				if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.JELLY_BEAN_MR2){
					flag = NotificationMonitorUtils.isEnable(NotificationSetActivity.this);
				}else {
					flag = NotificationMonitorUtils.isAccessibilitySettingsOn(NotificationSetActivity.this);
				}
				notificationSwitch = isPrivacyOn;
				// If notifications are off and access is missing, the tap does not move the
				// switch. It only opens the system access screen and leaves the toggle for
				// onResume to finish.
				if(!isPrivacyOn && !flag) {
							isClickSwitch = true;
							NotificationMonitorUtils.openNotificationAccess(NotificationSetActivity.this);
							return;
				}
				// With access present, or when turning off, the stored value is flipped directly
				// and the switch animates to match.
				SharedPreferencesUitl.setUserDefaultBool(Constants.MessageNotificationState,
						!notificationSwitch);
				notificationSwitchView.slideToChecked(notificationSwitch ? false
						: true);
			}
		});
		notificationSwitchView
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
												 boolean isChecked) {
						boolean flag = false;
						if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.JELLY_BEAN_MR2){
							flag = NotificationMonitorUtils.isEnable(NotificationSetActivity.this);
						}else {
							flag = NotificationMonitorUtils.isAccessibilitySettingsOn(NotificationSetActivity.this);
						}
						// Records the value from before this change, matching what a row tap
						// records, so onResume can invert it.
						notificationSwitch = !isChecked;
						// Turning on without access opens the access screen and stores nothing.
						// onResume then either completes the toggle or forces the switch back off.
						if(isChecked && !flag){
							isClickSwitch = true;
							NotificationMonitorUtils.openNotificationAccess(NotificationSetActivity.this);
						}else {
							SharedPreferencesUitl.setUserDefaultBool(Constants.MessageNotificationState, isChecked);
						}
						// Auto screen brightness requires notifications, so switching
						// notifications off also slides that switch off. Its listener then clears
						// pocket mode too.
						if(!isChecked && autoScreenBrightSwitchView != null){
							autoScreenBrightSwitchView.slideToChecked(false);
						}
					}
				});
	}

	/**
	 * Opens the app-selection screen; nothing on this screen depends on its outcome.
	 */
	private void initSelectApps(){
		selectAppsLayout = (RelativeLayout)findViewById(R.id.setting_notification_layout);

		selectAppsLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NotificationSetActivity.this, SelectAppActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * Privacy protection is a standalone toggle with no prerequisites or dependents; the row tap
	 * and the switch listener both write the same key.
	 */
	private void initSetPrivacyProtection(){
		privacylayout = (RelativeLayout)findViewById(R.id.privacy_layout);
		privacySwitchView = (SwitchButton)findViewById(R.id.privacy_view);
		boolean isPrivacyOn = SharedPreferencesUitl.getUserDefaultBool(Constants.PrivacyProtection, false);
		privacySwitchView.setChecked(isPrivacyOn);
		
		privacylayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				boolean isPrivacyOn = SharedPreferencesUitl.getUserDefaultBool(Constants.PrivacyProtection, false);
				SharedPreferencesUitl.setUserDefaultBool(Constants.PrivacyProtection, !isPrivacyOn);
				privacySwitchView.slideToChecked(isPrivacyOn ? false : true);
			}
		});
		
		privacySwitchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				SharedPreferencesUitl.setUserDefaultBool(Constants.PrivacyProtection, isChecked);
			}
		});
	}
	
	/**
	 * The switch starts from the stored state. The row tap only slides the switch and leaves the
	 * preference write to the listener below.
	 */
	private void initAutoScreenBright(){
		boolean flag = SharedPreferencesUitl.getUserDefaultBool(Constants.AutoScreenBrightState, false);
		autoScreenBrightSwitchView.setChecked(flag);
		autoScreenBrightLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				boolean flag = SharedPreferencesUitl.getUserDefaultBool(Constants.AutoScreenBrightState, false);
				autoScreenBrightSwitchView.slideToChecked(!flag);
			}
		});
		
		autoScreenBrightSwitchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(final CompoundButton buttonView,
										 final boolean isChecked) {
				// Turning on is refused unless message notifications are stored as on. The revert
				// through setChecked(false) re-enters this listener with false, which stores
				// false.
				if(isChecked){
					boolean isPrivacyOn = SharedPreferencesUitl.getUserDefaultBool(Constants.MessageNotificationState, false);
					if(!isPrivacyOn){
							Toast.makeText(NotificationSetActivity.this, R.string.open_notification_first, Toast.LENGTH_LONG).show();
							autoScreenBrightSwitchView.setChecked(false);
					}else {
						SharedPreferencesUitl.setUserDefaultBool(Constants.AutoScreenBrightState, isChecked);
						// Once enabled, a dialog points the user to the system display settings.
						createDialog();
					}
				}else {
					// Turning off also clears pocket mode, which depends on auto brightness. Both
					// the switch and the stored flag are reset, and only when pocket mode was on.
					SharedPreferencesUitl.setUserDefaultBool(Constants.AutoScreenBrightState, isChecked);
					if(pocketModeSwitchView != null) {
						if (SharedPreferencesUitl.getUserDefaultBool(Constants.PocketMode, false)) {
							pocketModeSwitchView.setChecked(false);
							SharedPreferencesUitl.setUserDefaultBool(Constants.PocketMode, false);
						}
					}
				}
			}
		});
	}
	
	/**
	 * The dialog cannot be dismissed with back or an outside touch, so the user must choose. The
	 * positive button only closes it, and the negative button opens the system display settings.
	 */
	private void createDialog(){
		CustomStyleDialog.Builder builder = new CustomStyleDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.tip));
		builder.setMessage(getResources().getString(R.string.open_auto_screen_bright_tip));
		builder.setPositiveButton(
				getResources().getString(R.string.cance),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		builder.setNegativeButton(getResources().getString(R.string.go_set_up),
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Starting the settings screen can throw if no activity handles that
						// action. The exception is caught so the dialog is still dismissed.
						try {
							Intent intent = new Intent(
									android.provider.Settings.ACTION_DISPLAY_SETTINGS);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
							overridePendingTransition(R.anim.center_scale_in,
									R.anim.hold);
						} catch (Exception e) {
							e.printStackTrace();
						}
						dialog.dismiss();
					}
				});

		CustomStyleDialog dialog = builder.create();
		dialog.setCancelable(false);
		dialog.show();
	}
	
	private void initPocketModeLayout(){
		boolean flag = SharedPreferencesUitl.getUserDefaultBool(Constants.PocketMode, false);
		pocketModeSwitchView.setChecked(flag);
		pocketModeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				boolean flag = SharedPreferencesUitl.getUserDefaultBool(Constants.PocketMode, false);
				pocketModeSwitchView.slideToChecked(!flag);
			}
		});
		
		// Turning pocket mode on requires auto brightness to be stored as on. Otherwise the switch
		// reverts and a toast explains why, and the revert re-enters this listener with false,
		// storing false.
		pocketModeSwitchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				boolean flag = SharedPreferencesUitl.getUserDefaultBool(Constants.AutoScreenBrightState, false);
				if(isChecked){
					if(flag){
						SharedPreferencesUitl.setUserDefaultBool(Constants.PocketMode, isChecked);
					}else {
						pocketModeSwitchView.setChecked(false);
						Toast.makeText(NotificationSetActivity.this, R.string.pocket_mode_tip, Toast.LENGTH_SHORT).show();
					}
				}else {
					SharedPreferencesUitl.setUserDefaultBool(Constants.PocketMode, isChecked);
				}
			}
		});
	}
	
	/**
	 * Stored times are "H:M" strings, with defaults "7:0" and "22:0", which this method renders as
	 * "07:00 - 22:00" by parsing each part and zero-padding values below 10.
	 */
	private void initAutoScreenBrightTime(){
		String startTime = SharedPreferencesUitl.getUserDefaultString("AutoScreenBrightTimeStart", "7:0");
		String stopTime = SharedPreferencesUitl.getUserDefaultString("AutoScreenBrightTimeStop", "22:0");
		

		// Empty or bare ":" values are skipped because splitting them leaves too few parts to
		// index, and the label keeps its layout text.
		if(!startTime.equals("") && !startTime.equals(":") && !stopTime.equals("") && !stopTime.equals(":")){
			
			txtTime.setTextColor(Color.WHITE);
			// A non-numeric or incomplete value throws here and is caught, leaving the label
			// without the range.
			try {
				String[] sStart = startTime.split(":");
				String[] sStop = stopTime.split(":");

				String hourString = "";
				if (Integer.parseInt(sStart[0]) < 10)
					hourString = "0" + Integer.parseInt(sStart[0]);
				else
					hourString = "" + Integer.parseInt(sStart[0]);

				String minuteString = "";
				if (Integer.parseInt(sStart[1]) < 10)
					minuteString = "0" + Integer.parseInt(sStart[1]);
				else
					minuteString = "" + Integer.parseInt(sStart[1]);

				String hourStringEnd = "";
				if (Integer.parseInt(sStop[0]) < 10)
					hourStringEnd = "0" + Integer.parseInt(sStop[0]);
				else
					hourStringEnd = "" + Integer.parseInt(sStop[0]);

				// The stop minute is padded inline with the same under-10 rule, e.g. "22:5"
				// becomes "22:05".
				String time = hourString + ":" + minuteString + " - "
						+ hourStringEnd
						+ ":"
						+ (Integer.parseInt(sStop[1]) < 10 ? "0"
								+ Integer.parseInt(sStop[1]) : ""
								+ Integer.parseInt(sStop[1]));
				txtTime.setText(time);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		screenBrightTimeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
				// The picker opens at the current hour and minute; the range it returns is handled
				// by timeSetListener.
				Calendar now = Calendar.getInstance();
					TimePickerDialog tpd;
						tpd = TimePickerDialog.newInstance(
								new timeSetListener(), now
										.get(Calendar.HOUR_OF_DAY),
								now.get(Calendar.MINUTE), false); 
					// Cancelling only logs, so the stored range and the label stay unchanged.
					tpd.setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							Log.d("TimePicker", "Dialog was cancelled");
						}
					});
					tpd.show(getFragmentManager(), "Timepickerdialog");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Receives the start and end of the picked range, pads each of the four numbers to two digits,
	 * and stores them as "HH:MM" strings that initAutoScreenBrightTime can parse back. For
	 * example, 9, 5, 18, 30 is stored as "09:05" and "18:30" and shown as "09:05 - 18:30".
	 */
	private class timeSetListener implements TimePickerDialog.OnTimeSetListener {

		@Override
		public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int hourOfDayEnd, int minuteEnd) {
			String hourString = "";
			if (hourOfDay < 10)
				hourString = "0" + hourOfDay;
			else
				hourString = "" + hourOfDay;
			String minuteString = "";
			if (minute < 10)
				minuteString = "0" + minute;
			else
				minuteString = "" + minute;
			
			String hourStringEnd = "";
			if (hourOfDayEnd < 10)
				hourStringEnd = "0" + hourOfDayEnd;
			else
				hourStringEnd = "" + hourOfDayEnd;
			
			String minuteEndString = "";
			if (minuteEnd < 10)
				minuteEndString = "0" + minuteEnd;
			else
				minuteEndString = "" + minuteEnd;
			
			String time = "" + hourString + ":" + minuteString + " - " + hourStringEnd + ":" + minuteEndString;
			
			SharedPreferencesUitl.setUserDefaultString("AutoScreenBrightTimeStart", hourString + ":" + minuteString);
			SharedPreferencesUitl.setUserDefaultString("AutoScreenBrightTimeStop", hourStringEnd + ":" + minuteEndString);
			
			txtTime.setTextColor(Color.WHITE);
			txtTime.setText(time);
		}
	}
}
