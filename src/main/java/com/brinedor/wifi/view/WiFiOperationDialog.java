/*
 * Shows a full-width dialog at the bottom of the screen, with a network name and up to two action
 * buttons for a Wi-Fi entry. setVisibleType picks one of four button layouts and records the type
 * in mVisibleType. The click handlers set up in bindEvent read mVisibleType to decide which
 * listener callback to fire, so the same connect button means connect in some types and disconnect
 * in another. Until setVisibleType is called with 1 to 4, mVisibleType stays -1 and neither action
 * button calls the listener.
 */
package com.brinedor.wifi.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinedor.wifi.R;

/*
 * 非正在连接和已连接wifi点击时弹出 
 */
public class WiFiOperationDialog extends Dialog {
	private View rootView ;
	private TextView wifi_name;
	private View check_wifi_label;
	private TextView connect;
	private TextView disconnect;
	private View close_dialog;
	

	public WiFiOperationDialog(Context context) {
		// The content view is set to the display width in pixels so the bottom-anchored dialog
		// spans the screen.
		super(context,R.style.AlertDialogTheme);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(R.layout.view_wifioperation_dialog, null);
		setContentView(rootView,new ViewGroup.LayoutParams(context.getResources().getDisplayMetrics().widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.AlertDialogAnim);
		// initViews must run before bindEvent, because bindEvent attaches listeners to the views
		// it looks up.
		initViews();
		bindEvent();
	}
	
	/**
	 * Optional; when null, button clicks are ignored.
	 */
	private OnWiFiItemClickListener mOnWiFiItemClickListener;
	public void setOnWiFiItemClickListener(OnWiFiItemClickListener onWiFiItemClickListener){
		mOnWiFiItemClickListener = onWiFiItemClickListener;
	}
	
	private void bindEvent() {
		// Close only dismisses; no listener callback is fired.
		close_dialog.setOnClickListener(v -> dismiss());
		connect.setOnClickListener(v ->{
			if(mOnWiFiItemClickListener != null){
				// Types 1, 2 and 4 label this button as connect, and type 3 relabels it as
				// disconnect, so the same view routes to different callbacks.
				if(mVisibleType == 1 ||
						mVisibleType == 2||
						mVisibleType == 4){
					//连接按钮
					mOnWiFiItemClickListener.onConnectClick(v,mVisibleType);
				}else if(mVisibleType == 3){
					// 断开连接按钮
					mOnWiFiItemClickListener.onDisConnectClick(v,mVisibleType);
				}
			}
		});
		disconnect.setOnClickListener(v ->{
			if(mOnWiFiItemClickListener != null){
				// This button is visible only in types 1 and 3, where it is labelled forget; in
				// types 2 and 4 it is GONE, so those cases are not handled.
				if(mVisibleType == 1 ||
						mVisibleType == 3){
					// 无视按钮
					mOnWiFiItemClickListener.onForgetClick(v,mVisibleType);
				}
			}
		});
	}

	/**
	 * Holds the last accepted type (1 to 4) or -1 if none has been set; it is passed back to every
	 * callback.
	 */
	private int mVisibleType = -1;
	private void initViews() {
		wifi_name = (TextView) rootView.findViewById(R.id.wifi_name);
		close_dialog = rootView.findViewById(R.id.close_dialog);
		check_wifi_label = rootView.findViewById(R.id.check_wifi_label);
		connect = (TextView) rootView.findViewById(R.id.connect);
		disconnect = (TextView) rootView.findViewById(R.id.disconnect);
	}

	/**
	 * Null or empty names are skipped, so the previously shown name stays.
	 */
	public void setWiFiName(String wifiName){
		if(!TextUtils.isEmpty(wifiName) && wifi_name != null){
			wifi_name.setText(wifiName);
		}
	}
	
	/* 
	 * @param type wifi当前的状态（1~4，对应不同的按钮布局），默认mVisibleType = -1  
	 * */ 
	public void setVisibleType(int type) {
		
		// Each branch sets every visibility, text and margin it uses, so switching types on a
		// reused dialog fully replaces the earlier layout; a value outside 1 to 4 changes nothing.
		if(type == 1){
			mVisibleType = 1;
			check_wifi_label.setVisibility(View.GONE);
			connect.setVisibility(View.VISIBLE);
			disconnect.setVisibility(View.VISIBLE);
			connect.setText(R.string.connect);
			connect.setBackgroundResource(R.drawable.btn_connect_wifi);
			disconnect.setText(R.string.forget);
			disconnect.setBackgroundResource(R.drawable.btn_forget_wifi);
			// The cast requires the connect button's parent in the layout to be a LinearLayout.
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) connect.getLayoutParams();
			layoutParams.bottomMargin = 0;
			connect.setLayoutParams(layoutParams);
			
		}else if (type == 2) {
			mVisibleType = 2;
			check_wifi_label.setVisibility(View.VISIBLE);
			connect.setVisibility(View.VISIBLE);
			disconnect.setVisibility(View.GONE);
			connect.setText(R.string.connect);
			connect.setBackgroundResource(R.drawable.btn_connect_wifi);
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) connect.getLayoutParams();
			// When the second button is hidden (types 2 and 4), the connect button gets a bottom
			// margin from height_41 instead of 0.
			layoutParams.bottomMargin = (int) getContext().getResources().getDimension(R.dimen.height_41);
			connect.setLayoutParams(layoutParams);
			
		}else if(type == 3){
			mVisibleType = 3;
			check_wifi_label.setVisibility(View.GONE);
			connect.setVisibility(View.VISIBLE);
			disconnect.setVisibility(View.VISIBLE);
			connect.setText(R.string.disconnect);
			connect.setBackgroundResource(R.drawable.btn_disconnect_wifi);
			disconnect.setText(R.string.forget);
			disconnect.setBackgroundResource(R.drawable.btn_forget_wifi);
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) connect.getLayoutParams();
			layoutParams.bottomMargin = 0;
			connect.setLayoutParams(layoutParams);
			
		}else if(type == 4){
			mVisibleType = 4;
			check_wifi_label.setVisibility(View.GONE);
			connect.setVisibility(View.VISIBLE);
			disconnect.setVisibility(View.GONE);
			connect.setText(R.string.connect);
			connect.setBackgroundResource(R.drawable.btn_connect_wifi);
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) connect.getLayoutParams();
			layoutParams.bottomMargin = (int) getContext().getResources().getDimension(R.dimen.height_41);
			connect.setLayoutParams(layoutParams);
		}
	}

	/**
	 * Every callback gets the clicked view and the type that was active, so one implementation can
	 * serve all four layouts.
	 */
	public interface OnWiFiItemClickListener{
		public void onConnectClick(View mView, int mVisibleType);
		public void onForgetClick(View mView, int mVisibleType);
		public void onDisConnectClick(View mView, int mVisibleType);
	}
}
