/*
 * Builds a dialog anchored at the bottom of the screen at full screen width, showing the SSID of
 * the current Wi-Fi connection and a password field whose masking two icons toggle. The
 * constructor takes a snapshot of the connection info before setCustomDialog runs, because that
 * method ends by writing the SSID into the label. Callers attach behaviour through
 * setOnPositiveListener and setOnNegativeListener and read the views through the two getters. The
 * public setContentView overloads do nothing, so the layout is only ever set inside
 * setCustomDialog through super. The static shareByClientPost does not touch any dialog instance.
 */
package com.brinedor.wifi.view;

import android.app.Dialog;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinedor.wifi.R;
import com.brinedor.wifi.util.StreamUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

public class CustomDialog extends Dialog {
	private TextView shareButton;
	private ImageView share_iv_share_close;
	private Context context;
	private TextView share_wifi_name;
	private EditText share_wifi_number;
	private ImageView password_nopass;
	private ImageView password_mingma;
	/**
	 * Read once in the constructor and not refreshed while the dialog is shown.
	 */
	private WifiInfo mWifiInfo;
	private WifiManager mWifiManager;

	public CustomDialog(Context context) {
		super(context, R.style.Dialog);
		this.context = context;
		// 获取系统Wifi服务
		mWifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);

		mWifiInfo = mWifiManager.getConnectionInfo();
		// Must follow the mWifiInfo assignment, since the last step of the setup reads its SSID.
		setCustomDialog();
	}

	private void setCustomDialog() {
		View mView = LayoutInflater.from(getContext()).inflate(
				R.layout.dialog_share, null);

		Window window = this.getWindow();
		window.setGravity(Gravity.BOTTOM);// 这里可以设置dialog显示的位置
		window.setWindowAnimations(R.style.AlertDialogAnim);
		share_wifi_name = (TextView) mView.findViewById(R.id.share_wifi_name);
		share_wifi_number = (EditText) mView.findViewById(R.id.password_input);
		password_mingma = (ImageView) mView
				.findViewById(R.id.password_mingma);
		password_nopass = (ImageView) mView
				.findViewById(R.id.password_nopass);
		shareButton = (TextView) mView.findViewById(R.id.connect_wifi);
		// Looks up the same id as share_wifi_number, so both refer to one EditText.
		final EditText et_password = (EditText) mView
				.findViewById(R.id.password_input);
		share_iv_share_close = (ImageView) mView
				.findViewById(R.id.share_iv_share_close);

		// The field starts masked; each icon click below hides the tapped icon, shows the other
		// and switches the input variation to match.
		et_password.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);

		password_nopass.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				password_mingma.setVisibility(View.VISIBLE);
				password_nopass.setVisibility(View.GONE);

				et_password.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			}
		});

		password_mingma.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				password_mingma.setVisibility(View.GONE);
				password_nopass.setVisibility(View.VISIBLE);
				et_password.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}
		});
		// Goes to super because this class's own setContentView overloads are empty; the width is
		// the full display width in pixels and the height wraps the content.
		super.setContentView(mView, new ViewGroup.LayoutParams(
				context.getResources().getDisplayMetrics().widthPixels,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		share_wifi_name.setText(mWifiInfo.getSSID());
	}

	/**
	 * Both getters return plain View, so callers cast to TextView or EditText to read the SSID or
	 * the typed password.
	 */
	public View getTextView() {
		return share_wifi_name;
	}

	public View getEditText() {
		return share_wifi_number;
	}

	/**
	 * 空实现，防止外部替换布局
	 */
	@Override
	public void setContentView(int cid) {
	}

	/**
	 * 空实现，防止外部替换布局
	 */
	@Override
	public void setContentView(View v, ViewGroup.LayoutParams arg1) {
	}

	/**
	 * 空实现，防止外部替换布局
	 */
	@Override
	public void setContentView(View v) {

	}

	public void setOnPositiveListener(View.OnClickListener listener) {
		share_wifi_number.getText().toString();

		// Reading the password is left to the listener, for example through getEditText.
		shareButton.setOnClickListener(listener);
	}

	public void setOnNegativeListener(View.OnClickListener listener) {
		share_iv_share_close.setOnClickListener(listener);
	}

	/**
	 * Blocks the calling thread for the whole request. Sends ssid, password, mac and token as a
	 * UTF-8 form body and version as a header. Returns the body text only on status 200; any other
	 * status or any exception gives null, so a null result does not tell the two cases apart.
	 */
	public static String shareByClientPost(String ssid, String password,
			String mac, String token, String version) {
		String text = null;
		try {
			HttpClient client = new DefaultHttpClient();
			String urlStr = "https://wifi-share.example/open/storeWifi";
			HttpPost post = new HttpPost(urlStr);
			post.addHeader("version", version);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("ssid", ssid));
			params.add(new BasicNameValuePair("password", password));
			params.add(new BasicNameValuePair("mac", mac));
			params.add(new BasicNameValuePair("token", token));

			Log.d("TAG", "向服务器请求的参数===ssid===" + ssid + "  mac====" + mac
					+ "   version==" + version);
			HttpEntity entity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
			post.setEntity(entity);
			HttpResponse response = client.execute(post);

			int code = response.getStatusLine().getStatusCode();

			if (code == HttpStatus.SC_OK) {
				InputStream is = response.getEntity().getContent();
				text = StreamUtils.readInputStreamData(is);

				Log.d("TAG", "----------------text=" + text);
			} else {
				Log.d("TAG", "----------------code=" + code);

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return text;

	}
}
