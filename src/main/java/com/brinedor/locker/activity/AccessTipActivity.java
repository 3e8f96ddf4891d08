/*
 * Shows one of several guide panels from a single layout, chosen by a string extra.
 * createNewAccessTipActivity puts the type under the operationType key. onCreate compares it with
 * the constant strings and makes the matching RelativeLayout visible. Most panels wire a confirm
 * button to finish(), and any touch the activity itself receives also finishes it. A type that
 * matches no constant makes no panel visible from this code.
 */
package com.brinedor.locker.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinedor.wifi.R;

public class AccessTipActivity extends AppCompatActivity {

	private Button confirml;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_access_tip);

		// Extras carrying an operationType string are required. A missing bundle or missing key
		// throws NullPointerException here or at equals, because neither is checked.
		Bundle bundle = getIntent().getExtras();
		String type = bundle.getString(operationType);
		if (type.equals(notificationAccess)) {
			dealNotificationAccess();
		} else if (type.equals(openWindowAccess)) {
			dealOpenWindowAccess();
		} else if (type.equals(bootStartAccess)) {
			dealBootStartAccess();
		} else if (type.equals(developerOptionsAccess)) {
			dealDeveloperOptionsAccess();
		} else if (type.equals(closeSysLockAccess)) {
			dealCloseSysLockAccess();
		}else if (type.equals(openUsageAccess)) {
			dealOpenUsageAccess();
		}
	}

    /**
     * This is the only panel handler that wires no confirm button; the user closes it by touching
     * the activity or pressing back.
     */
    private void dealOpenUsageAccess() {
        RelativeLayout usage_Access_layout = (RelativeLayout) findViewById(R.id.usage_Access_layout);
        usage_Access_layout.setVisibility(View.VISIBLE);
    }

	private void dealCloseSysLockAccess() {
		RelativeLayout closeSysLocklayout = (RelativeLayout) findViewById(R.id.close_sys_lock_layout);
		closeSysLocklayout.setVisibility(View.VISIBLE);
		// Each handler reuses the confirml field for its own panel's button; one onCreate runs
		// only one handler, so the field holds just that button.
		confirml = (Button) findViewById(R.id.btn_close_sys_lock_confirm);
		confirml.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	private void dealDeveloperOptionsAccess() {
		RelativeLayout developerOptionslayout = (RelativeLayout) findViewById(R.id.developer_options_layout);
		developerOptionslayout.setVisibility(View.VISIBLE);
		ImageView img1 = (ImageView) findViewById(R.id.img_guide1);
		ImageView img2 = (ImageView) findViewById(R.id.img_guide2);
		confirml = (Button) findViewById(R.id.btn_developer_options_confirm);
		confirml.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	private void dealBootStartAccess() {
		RelativeLayout bootStartlayout = (RelativeLayout) findViewById(R.id.boot_start_layout);
		bootStartlayout.setVisibility(View.VISIBLE);
		confirml = (Button) findViewById(R.id.btn_boot_start_confirm);
		confirml.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	private void dealOpenWindowAccess() {
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.open_window_layout);
		layout.setVisibility(View.VISIBLE);
		confirml = (Button) findViewById(R.id.btn_open_window_confirm);
		confirml.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	/**
	 * Besides the confirm button, this panel's tip text is built by formatting
	 * select_accept_read_notify with app_name as its argument. For a template like "Allow %s to
	 * read notifications", app_name fills the %s.
	 */
	private void dealNotificationAccess() {
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.notification_layout);
		layout.setVisibility(View.VISIBLE);
		confirml = (Button) findViewById(R.id.btn_guide_confirm);
		confirml.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		TextView txtView = (TextView) findViewById(R.id.txt_tips);
		String str_accept_read_notify = getResources().getString(
				R.string.select_accept_read_notify);
		String str_app_name = getResources().getString(R.string.app_name);
		String str = String.format(str_accept_read_notify, str_app_name);
		// If formatting produces an empty string, the text view keeps whatever the layout gave it.
		if (!TextUtils.isEmpty(str)) {
			txtView.setText(str);
		}
	}

    /**
     * No FLAG_ACTIVITY_NEW_TASK is added here, unlike CameraActivity's launcher, so the caller's
     * context is expected to be an activity.
     */
    public static void createNewAccessTipActivity(Context context,
		String type) {
	Intent intent = new Intent(context, AccessTipActivity.class);

	Bundle bundle = new Bundle();
	bundle.putString(operationType, type);
	intent.putExtras(bundle);

	context.startActivity(intent);

}

/**
 * Extra key shared by the launcher and onCreate. The constants below are the accepted type values,
 * compared with equals.
 */
public static final String operationType = "operationType";

public static final String notificationAccess = "notificationAccess";

public static final String openWindowAccess = "openWindowAccess";

public static final String bootStartAccess = "bootStartAccess";

public static final String developerOptionsAccess = "developerOptionsAccess";

public static final String closeSysLockAccess = "closeSysLockAccess";

public static final String openUsageAccess = "openUsageAccess";

/**
 * Only touches that no child view consumes reach here, for example a tap outside a confirm button;
 * any such event closes the tip.
 */
@Override
public boolean onTouchEvent(MotionEvent event) {
	finish();
	return super.onTouchEvent(event);
}

}
