/*
 * Shows a centred dialog that asks for a Wi-Fi password and offers a share toggle, connect and
 * cancel. The password-visibility and share toggles keep their state in view tags: a null tag
 * means off and 0 means on. setWifiName resets both toggles by presetting a tag and then
 * simulating a click. getShareState and getPassword let the connect listener read what the user
 * entered. Close and cancel dismiss before notifying. Connect does not dismiss, and hands the
 * dialog to its listener.
 */
package com.brinedor.wifi.view;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinedor.wifi.R;

/*
 * 连接wifi时的对话框
 */
public class WifiPasswordConnectDialog extends Dialog {
	private View rootView;
	private TextView mWifiNameTv;
	private ImageView mCloseDialogIv;
	private TextView mCheckWifiTv;
	private EditText mPasswordEt;
	private ImageView mPasswordStateCheckIv;
	private LinearLayout share_select_panel;
	private ImageView share_select_state;
	private TextView mConnectWifiTv;
	private TextView connect_cancel;
	private RelativeLayout mPassPanelRl;

	public WifiPasswordConnectDialog(Context context) {
		super(context, R.style.AlertDialogTheme);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(R.layout.view_verify_wifi_password_dialog, null);
		setContentView(rootView, new ViewGroup.LayoutParams(context.getResources().getDisplayMetrics().widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT));

        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.AlertDialogAnim);
		
		// The views must be looked up before bindEvent attaches listeners to them.
		initViews();
		bindEvent();
	}
	
	private OnCloseDialogListener mOnCloseDialogListener;
	private OnClickConnectWifiListener mOnClickConnectWifiListener;
	
	public interface OnCloseDialogListener{
		public void onClick(View view, Dialog dialog);
	}
	public interface OnClickConnectWifiListener{
		public void onClick(View view, Dialog dialog);
	}

	private void bindEvent() {
		// Dismiss comes first, so the listener runs after the dialog is already closed.
		mCloseDialogIv.setOnClickListener(v -> {
			dismiss();
			if (mOnCloseDialogListener != null) {
				mOnCloseDialogListener.onClick(v, this);
			}
		});

		connect_cancel.setOnClickListener(v -> {
			dismiss();
			if (mOnCloseDialogListener != null) {
				mOnCloseDialogListener.onClick(v, this);
			}
		});

		// No dismiss here; the listener receives the dialog and decides whether to close it, for
		// example after checking getPassword().
		mConnectWifiTv.setOnClickListener(v -> {
			if (mOnClickConnectWifiListener != null) {
				mOnClickConnectWifiListener.onClick(v, this);
			}
		});

		mPasswordStateCheckIv.setOnClickListener(v -> {
			// A null tag means the password is hidden: the click shows it and stores 0, and the
			// next click hides it and clears the tag.
			if (v.getTag(R.id.password_nopass) == null) {
				mPasswordStateCheckIv.setImageResource(R.drawable.password_visible);
				mPasswordEt.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				v.setTag(R.id.password_nopass, 0);
			} else {
				mPasswordStateCheckIv.setImageResource(R.drawable.password_gone);
				mPasswordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				v.setTag(R.id.password_nopass, null);
			}
		});

		share_select_panel.setOnClickListener(v ->{
			// Same tag scheme: null means unselected, and a click sets 0 to mark it selected.
			if (v.getTag(R.id.share_select_panel) == null) {
				share_select_state.setImageResource(R.drawable.share_icon_selected);
				v.setTag(R.id.share_select_panel, 0);
			} else {
				share_select_state.setImageResource(R.drawable.share_icon_unselected);
				v.setTag(R.id.share_select_panel, null);
			}
		});
	}

	
	/**
	 * True only when the share panel's tag is set, which is also the state that setWifiName leaves
	 * it in.
	 */
	public boolean getShareState() {
		return share_select_panel.getTag(R.id.share_select_panel) != null;
	}
	
	public String getPassword() {
		// Leading and trailing spaces are stripped, so an input of only spaces yields an empty
		// string.
		return mPasswordEt.getText().toString().trim();
	}

	/**
	 * Hides the password panel; setWifiName does not make it visible again.
	 */
	public void setCheckWifi(){
		mCheckWifiTv.setVisibility(View.VISIBLE);
		mPassPanelRl.setVisibility(View.GONE);
	}
	private void initViews() {
		mWifiNameTv = (TextView) rootView.findViewById(R.id.wifi_name);
		mCloseDialogIv = (ImageView) rootView.findViewById(R.id.close_dialog);
		mCheckWifiTv = (TextView) rootView.findViewById(R.id.check_wifi);
		mPasswordEt = (EditText) rootView.findViewById(R.id.password_input);
		mPasswordStateCheckIv = (ImageView) rootView.findViewById(R.id.password_nopass);
		share_select_panel = (LinearLayout) rootView.findViewById(R.id.share_select_panel);
		share_select_state = (ImageView) rootView.findViewById(R.id.share_select_state);
		mConnectWifiTv = (TextView) rootView.findViewById(R.id.connect_wifi);
		connect_cancel = (TextView) rootView.findViewById(R.id.connect_cancel);
		mPassPanelRl = (RelativeLayout) rootView.findViewById(R.id.pass_panel);
	}
	
	/**
	 * A null password leaves the field as it was; otherwise the cursor is placed after the last
	 * character.
	 */
	public void setPassword(String password){
		if(password != null){
			mPasswordEt.setText(password);
			mPasswordEt.setSelection(password.length());//光标移到文字末尾
		}
		
		
	}
	
	/**
	 * Returns this so calls can be chained; it also resets the form for reuse.
	 */
	public WifiPasswordConnectDialog setWifiName(String wifiName) {
		mPasswordEt.setText("");
		// Tag 0 followed by a click runs the hide branch, so the password is masked and its tag
		// cleared after the reset.
		mPasswordStateCheckIv.setTag(R.id.password_nopass, 0);
		mPasswordStateCheckIv.performClick();
		// A null tag followed by a click runs the select branch, so sharing starts selected after
		// the reset.
		share_select_panel.setTag(R.id.share_select_panel, null);
		share_select_panel.performClick();
		if (wifiName != null) {
			mWifiNameTv.setText(wifiName);
		} else {
			// A null name falls back to a fixed placeholder label.
			mWifiNameTv.setText("未知网络");
		}
		return this;
	}

	public void setOnClickConnectWifiListener(OnClickConnectWifiListener onClickConnectWifiListener) {
		mOnClickConnectWifiListener = onClickConnectWifiListener;
	}

	public void setOnCloseDialogListener(OnCloseDialogListener onCloseDialogListener) {
		mOnCloseDialogListener = onCloseDialogListener;
	}
}
