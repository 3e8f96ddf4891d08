/*
 * Dialog for joining one Wi-Fi network. The network is given by the intent extras "ssid",
 * "password" and "wifiinfo", where "wifiinfo" is a ScanResult. The password field starts masked,
 * and two icons swap between masked and visible text. Connecting checks the typed password, builds
 * a network through LinkWifi, connects to it, and schedules a check six seconds later that removes
 * the network if Wi-Fi is still not connected. Both connecting and closing start FloatService with
 * the "wifi" extra and finish the activity.
 */
package com.brinedor.wifi.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brinedor.wifi.R;
import com.brinedor.wifi.model.PwdBean;
import com.brinedor.wifi.util.engine.LinkWifi;

public class DialogActivity extends Activity {
	private int onkey = 1;
	private WifiManager mWifiManager;
	private String ssid;
	private String password;
	private ScanResult wifiinfo;
	private WifiInfo mWifiInfo;
	private RelativeLayout rll;
	private String inputPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.widget_wifipasswordconnect_dialog);
		mWifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		final LinkWifi linkWifi = new LinkWifi(this);
		mWifiInfo = mWifiManager.getConnectionInfo();

		final FloatService fs = new FloatService();
		final PwdBean pwdBean = new PwdBean();

		View view = LayoutInflater.from(this).inflate(R.layout.window, null);
		rll = (RelativeLayout) view.findViewById(R.id.rll);

		Intent intent = getIntent();
		// The strings come in as Serializable extras and are cast. The ScanResult is later passed
		// to CreateWifiInfo2 to build the network.
		ssid = (String) intent.getSerializableExtra("ssid");
		password = (String) intent.getSerializableExtra("password");
		wifiinfo = intent.getParcelableExtra("wifiinfo");

		final TextView btn2 = (TextView) findViewById(R.id.connect_wifi);

		btn2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Toast.makeText(DialogActivity.this, "点击了", Toast.LENGTH_SHORT)
						.show();
				finish();
			}
		});

		final TextView tv = (TextView) findViewById(R.id.wifi_name);

		final ImageView img = (ImageView) findViewById(R.id.close_dialog);
		final ImageView password_mingma = (ImageView) findViewById(R.id.password_mingma);
		final ImageView password_nopass = (ImageView) findViewById(R.id.password_nopass);
		final EditText et_password = (EditText) findViewById(R.id.password_input);

		tv.setText(ssid);

		if (et_password != null) {
			btn2.setVisibility(View.VISIBLE);
		}
		et_password.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		password_nopass.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				password_mingma.setVisibility(View.VISIBLE);
				password_nopass.setVisibility(View.GONE);
				et_password.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			}
		});

		password_mingma.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				password_mingma.setVisibility(View.GONE);
				password_nopass.setVisibility(View.VISIBLE);
				et_password.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}
		});

		// Pre-fills the field with the password that was passed in.
		et_password.setText(password);

		btn2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// The text is trimmed, so input made only of spaces counts as empty.
				inputPassword = et_password.getText().toString().trim();

				if (TextUtils.isEmpty(inputPassword)) {
					Toast.makeText(DialogActivity.this,
							R.string.passwor_no_empty, Toast.LENGTH_SHORT)
							.show();
					Log.d("TAG", "-------------");

				} else if (!TextUtils.isEmpty(inputPassword)) {

					// A password shorter than 8 characters is rejected before any network is
					// created.
					if (inputPassword.length() < 8) {
						Toast.makeText(DialogActivity.this, R.string.passnumbers,
								Toast.LENGTH_SHORT).show();
					} else {
						// 若6秒后仍未连上wifi，视为密码错误并移除该网络
						Handler handler = new Handler();
						// The Handler is bound to the main looper. The check is posted before
						// connecting and fires 6000 ms later, after the activity has already
						// finished.
						handler.postDelayed(new Runnable() {
							public void run() {
								if (!isWifiConnect(DialogActivity.this)) {
									Toast.makeText(DialogActivity.this, R.string.wrongpassword,
											Toast.LENGTH_SHORT).show();
									// The id of the network to remove comes from a second
									// CreateWifiInfo2 call with an empty password.
									int netID = linkWifi.CreateWifiInfo2(wifiinfo, "" );
									mWifiManager.removeNetwork(netID);
								}
							}
						}, 6000);

						int netID = linkWifi.CreateWifiInfo2(wifiinfo,
								"" + inputPassword);
						// The id returned for the typed password is what gets connected.
						linkWifi.ConnectToNetID(netID);

						Intent intent = new Intent(DialogActivity.this,
								FloatService.class);
						// Any "wifi" extra makes FloatService.onStartCommand skip rebuilding its
						// overlay.
						intent.putExtra("wifi", 1);
						startService(intent);
						finish();
					}

				}

			}
		});

		// Closing also starts FloatService with "wifi" set, so the overlay is kept as it is.
		img.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DialogActivity.this,
						FloatService.class);
				intent.putExtra("wifi", 1);
				startService(intent);

				Log.d("TAG", "关闭");
				finish();
			}
		});

	}

	/**
	 * Reports whether the TYPE_WIFI NetworkInfo from ConnectivityManager is connected.
	 */
	public static boolean isWifiConnect(Context context) {
		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mWifi = connManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return mWifi.isConnected();
	}
}
