/*
 * Full-screen pattern screen that runs in one of two modes, chosen by the boolean
 * "INTENT_KEY_DATA" extra. In verify mode (true) the input is checked against the stored
 * lock-screen password, and in set mode (false) a newly drawn pattern is saved. Callers start it
 * through verityPassword or setPassword, each with its own request code, and receive RESULT_OK or
 * RESULT_CANCELED. patternView is filled in by ButterKnife during onCreate.
 */
package com.brinedor.locker.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Window;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brinedor.locker.view.LockPatternTotalView;
import com.brinedor.settings.AppSettings;
import com.brinedor.wifi.R;

public class PasswordActivity extends Activity {

	public static final int REQUEST_CODE_VERIFY = 18;
	public static final int REQUEST_CODE_SET = 19;
	@BindView(R.id.pattern_view)
	LockPatternTotalView patternView;

	private boolean isVaildPassword;


	/**
	 * Starts verify mode. An Activity is required because the outcome comes back through
	 * startActivityForResult.
	 */
	public static void verityPassword(Activity context) {
		Intent intent = new Intent(context, PasswordActivity.class);
		intent.putExtra("INTENT_KEY_DATA", true);
		context.startActivityForResult(intent, REQUEST_CODE_VERIFY);
		context.overridePendingTransition(R.anim.center_scale_in,R.anim.hold);
	}

	public static void setPassword(Activity context) {
		Intent intent = new Intent(context, PasswordActivity.class);
		intent.putExtra("INTENT_KEY_DATA", false);
		context.startActivityForResult(intent, REQUEST_CODE_SET);
		context.overridePendingTransition(R.anim.center_scale_in,R.anim.hold);

	}


	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView, or the platform throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_password);
		// Binding must follow setContentView so pattern_view exists. handleIntent must precede
		// initView because initView branches on the mode.
		ButterKnife.bind(this);
		handleIntent();
		initView();
	}

	private void handleIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			isVaildPassword = intent.getBooleanExtra("INTENT_KEY_DATA", false);
		}
	}

	private void initView() {
		patternView.setClickable(true);
		if (isVaildPassword) {
			// Only verify mode hands the view a stored password to compare against.
			patternView.setValidatePassWord(AppSettings.LockScreenSettings.getLockScreenPossword());
			patternView.setTips(R.string.present_password);
		}
		patternView.setListener(new LockPatternTotalView.LockPatternViewListener() {
			@Override
			public void isValidateSuccess(boolean isSuccess) {
				if (isSuccess) {
					setResult(RESULT_OK);
					finish();
				} else {
					// A failed check records a canceled result but keeps the screen open for
					// another try. A later success replaces the result with RESULT_OK.
					setResult(RESULT_CANCELED);
				}
			}

			@Override
			public void isSetPassWordFinished(String password) {
				AppSettings.LockScreenSettings.setLockScreenPassword(password);
				setResult(RESULT_OK);
				finish();
			}

			@Override
			public void isCancelInput() {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.hold, R.anim.fade_out);
	}
}
