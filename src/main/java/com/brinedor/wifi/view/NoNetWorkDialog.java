/*
 * Shows a bottom-anchored, screen-wide dialog for the no-network state and forwards its events to
 * three optional callbacks set by the caller. Tapping the back view dismisses the dialog and then
 * notifies. The hardware back key only notifies. Tapping scan_devices_again only notifies, so that
 * callback must close the dialog itself if needed. An unset callback is skipped.
 */
package com.brinedor.wifi.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinedor.wifi.R;

public class NoNetWorkDialog extends Dialog {
	private RelativeLayout iv_title_back;
	private TextView scan_devices_again;

	private View rootView;
	private OnBackClickConnectWifiListener mOnClickConnectWifiListener;
	private OnBackClickConnectWifiListener mOnKeyClickConnectWifiListener;
	private OnOpenWifiCloseDialogListener mOnCloseDialogListener;

	public NoNetWorkDialog(Context context) {
		super(context, R.style.AlertDialogTheme2);
		LayoutInflater li = LayoutInflater.from(context);
		rootView = li.inflate(R.layout.activity_nowifi2, null);

		this.setContentView(rootView, new ViewGroup.LayoutParams(context
				.getResources().getDisplayMetrics().widthPixels,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = this.getWindow();
		window.setGravity(Gravity.BOTTOM);// 这里可以设置dialog显示的位置
		window.setWindowAnimations(R.style.AlertDialogAnim2);
		// initViews must run first because bindEvent attaches listeners to the fields it fills.
		initViews();
		bindEvent();

		this.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Only the key-up is taken, so the listener runs once per press. The view
				// argument is null here.
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getAction() == KeyEvent.ACTION_UP
						&& event.getRepeatCount() == 0) {

					if (mOnKeyClickConnectWifiListener != null) {
						mOnKeyClickConnectWifiListener.onClick(null,
								NoNetWorkDialog.this);
					}
				}
				// Returning false leaves the key unconsumed, so the dialog's own back handling
				// still runs after the callback.
				return false;
			}
		});
	}

	private void bindEvent() {
		iv_title_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the callback, so the callback receives a dialog
				// that is already dismissed.
				dismiss();
				if (mOnClickConnectWifiListener != null) {
					mOnClickConnectWifiListener.onClick(v,
							NoNetWorkDialog.this);
				}
			}
		});

		scan_devices_again.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// No dismiss here, unlike the back view; closing is up to the callback, which
				// receives the dialog.
				if (mOnCloseDialogListener != null) {
					mOnCloseDialogListener.onClick(v, NoNetWorkDialog.this);
				}
			}
		});

	}

	private void initViews() {
		iv_title_back = (RelativeLayout) rootView
				.findViewById(R.id.iv_title_back);

		scan_devices_again = (TextView) rootView
				.findViewById(R.id.scan_devices_again);

	}

	public void setBackOnClickConnectWifiListener(
			OnBackClickConnectWifiListener listener) {
		mOnClickConnectWifiListener = listener;
	}

	public void setKeyBackOnClickConnectWifiListener(
			OnBackClickConnectWifiListener listener) {
		mOnKeyClickConnectWifiListener = listener;
	}

	public void setOpenWiFiOnCloseDialogListener(
			OnOpenWifiCloseDialogListener listener) {
		mOnCloseDialogListener = listener;
	}

	/**
	 * scan_devices_again 点击回调接口
	 * 
	 */
	public interface OnOpenWifiCloseDialogListener {
		void onClick(View view, Dialog dialog);
	}

	/**
	 * 返回回调接口
	 * 
	 */
	public interface OnBackClickConnectWifiListener {
		void onClick(View view, Dialog dialog);
	}

}
