/*
 * Drives a Wi-Fi home tab that shows the current connection (SSID, signal icon, stored check
 * results) and sends taps to the detection, device-scan, no-Wi-Fi and Wi-Fi list screens. onCreate
 * builds the whole view tree up front and derives an MD5 token from the app version and the UTC
 * date and hour. It also registers one Wi-Fi broadcast receiver and subscribes to RxBus result
 * events; onCreateView only returns that prebuilt tree. The receiver and updateBottonState keep
 * the main button's label in step with Wi-Fi state, and that label then decides what a tap on the
 * button does. The share button opens a dialog that posts the typed password with the token and
 * version on a background thread. onDestroy removes pending sound messages, the receiver and the
 * bus subscription.
 */
package com.brinedor.wifi.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.brinedor.base.event.ResultEvent;
import com.brinedor.base.event.RxBus;
import com.brinedor.wifi.R;
import com.brinedor.wifi.SpeedApplication;
import com.brinedor.wifi.activity.DelectActivity;
import com.brinedor.wifi.activity.DevicesScanActivity;
import com.brinedor.wifi.activity.NoWifiActivity;
import com.brinedor.wifi.util.AnalyseUtil;
import com.brinedor.wifi.util.FLog;
import com.brinedor.wifi.util.NetworkUtils;
import com.brinedor.locker.common.SharedPreferencesUitl;
import com.brinedor.wifi.util.engine.LinkWifi;
import com.brinedor.wifi.view.CustomDialog;
import com.brinedor.wifi.view.WhewView;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import rx.Subscription;
import rx.functions.Action1;

import www.yiba.com.wifisdk.activity.YIbaWifiActivity;

public class FragmentTabOne extends Fragment{
	/**
	 * Message code that, once handled, keeps re-arming itself.
	 */
	private static final int MSG_PLAY_SOUND = 1;
	private Button btn_main_optimize;

	private LinearLayout iv_wifi_safe;//安全检测
	private LinearLayout speed_test;//信号增强
	private LinearLayout main_spy;//测试网速
	private ImageView img,img2,relat;
	private ImageView img_safes;
	private ImageView img_signa;
	private ImageView img_speed;
	private Button img_share;

	private TextView tv1,tv2,tv3;
	private RelativeLayout data;
	private RelativeLayout signal,safe,speed;
	private RelativeLayout rlll,spy;
	private TextView tv_ssid,textv,tv_ssid2;
	private View rootView;
	private SoundPool soundPool;
	private WhewView whewView;
	private int music,unusedCounter;
	/**
	 * Each MSG_PLAY_SOUND first re-posts itself with a 5000 ms delay and then plays the sound once
	 * at full volume on both channels. One message therefore starts a loop that repeats every five
	 * seconds until onDestroy removes the pending message.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what == MSG_PLAY_SOUND){
				handler.sendEmptyMessageDelayed(MSG_PLAY_SOUND, 5 * 1000);
				soundPool.play(music, 1, 1, 0, 0, 1);
			}
		}
	};
    /**
     * Filled in onCreate from the package's versionName; it is mixed into the token and sent with
     * every password share.
     */
    public String version = null;//获取版本号
	/**
	 * MD5 hex of the date, version and hour string built in onCreate. It is computed once, so it
	 * keeps the UTC hour of creation for as long as the fragment lives.
	 */
	public String token = null;
	/**
	 * Optional callback that receives every activity result before this fragment handles its own
	 * request codes.
	 */
	public OnLifeListener mOnLifeListener;
	private WifiInfo mWifiInfo;
	private String str;
	private String SHARE_APP_TAG;
	Map<String, String> appInfo ;
	private WifiManager mWifiManager;
	private LinkWifi linkWifi;
	private ImageButton wifi_on_off_btn;
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FLog.e("onCreate");
		// Inflated once with no parent here rather than in onCreateView, so every lookup and
		// listener below is wired before the view is attached, and onCreateView returns this same
		// tree.
		rootView = LayoutInflater.from(getActivity()).inflate(R.layout.tabonefragment, null);
		mWifiManager = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
		// Snapshot taken at creation; the broadcast receiver and the share thread read fresh
		// connection info from the manager instead.
		mWifiInfo = mWifiManager.getConnectionInfo();
		Log.d("TAG","----------------ssid=="+mWifiInfo.getSSID());
		tv_ssid = (TextView) rootView.findViewById(R.id.tv_ssid);
		iv_wifi_safe = (LinearLayout) rootView.findViewById(R.id.iv_wifi_safe);
		speed_test = (LinearLayout) rootView.findViewById(R.id.speed_test);
		main_spy = (LinearLayout) rootView.findViewById(R.id.main_spy);
		btn_main_optimize = (Button) rootView.findViewById(R.id.btn_main_optimize);
		relat = (ImageView) rootView.findViewById(R.id.relat);
		img = (ImageView)rootView.findViewById(R.id.img_wifi);
	    img2 = (ImageView) rootView.findViewById(R.id.img_wifi2);
		safe = (RelativeLayout)rootView. findViewById(R.id.rl1);
		signal = (RelativeLayout)rootView. findViewById(R.id.rl2);
		speed = (RelativeLayout) rootView.findViewById(R.id.rl3);
		rlll = (RelativeLayout) rootView.findViewById(R.id.rlll);
		spy = (RelativeLayout) rootView.findViewById(R.id.rl4);
		tv_ssid2 = (TextView)rootView.findViewById(R.id.tv_ssid2);

		img_safes = (ImageView) rootView.findViewById(R.id.img_safes);
		img_signa = (ImageView) rootView.findViewById(R.id.img_signa);
		img_speed = (ImageView) rootView.findViewById(R.id.img_speed);
		img_share = (Button)rootView. findViewById(R.id.img_share);
		tv1 = (TextView) rootView.findViewById(R.id.tv1);
		tv2 = (TextView) rootView.findViewById(R.id.tv2);
		tv3 = (TextView) rootView.findViewById(R.id.tv3);
		textv = (TextView)rootView.findViewById(R.id.textv);
		//wifi
		getActivity().getSharedPreferences("demo_prefs", Context.MODE_PRIVATE);
		textv.setText(R.string.spy_devices);
		// RSSI buckets in dBm: below -100 gives wifi4, -100 to -86 gives wifi3, -85 to -65 gives
		// wifi2, above -65 gives wifi1. For example, -70 passes >= -85 but not > -65, so it shows
		// wifi2; -90 fails >= -85 and shows wifi3.
		if(NetworkUtils.isWifiConnected(SpeedApplication.getInstance())) {
			int xinhao = mWifiInfo.getRssi();
			if (xinhao < -100) {
				img.setImageResource(R.drawable.wifi4);
			} else if (xinhao >= -85) {
				if (xinhao > -65) {
					img.setImageResource(R.drawable.wifi1);
				} else {
					img.setImageResource(R.drawable.wifi2);
				}
			} else {
				img.setImageResource(R.drawable.wifi3);
			}
		}else {
			// Without a Wi-Fi connection the signal icon is replaced by the alternate image.
			img.setVisibility(View.GONE);
			 img2.setVisibility(View.VISIBLE);

		}
		PackageManager packageManager = getActivity().getPackageManager();
		PackageInfo packInfo = null;
		try {
			// Flag 0 requests no extra package details; only versionName is read afterwards.
			packInfo = packageManager.getPackageInfo(getActivity().getPackageName(),0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		version = packInfo.versionName; //获取版本号


		// "hh" is the 12-hour clock hour (01–12), so this string is the date plus that hour, and
		// the 1 a.m. and 1 p.m. hours of one day produce the same string.
		SimpleDateFormat dateformat1 = new SimpleDateFormat("yyyyMMddhh");
		// Both formatters use UTC, so the token does not depend on the device's time zone.
		dateformat1.setTimeZone(TimeZone.getTimeZone("Etc/GMT+0"));
		dateformat1.format(new Date());
		String utcTime1 = dateformat1.format(new Date());//获取系统统一时间


		SimpleDateFormat dateformat = new SimpleDateFormat("yyyyMMdd");
		dateformat.setTimeZone(TimeZone.getTimeZone("Etc/GMT+0"));
		String utcTime2 = dateformat.format(new Date());
		// Concatenation order is date, version, date-with-hour, then a fixed suffix. The order
		// decides the digest, so reordering changes every token that is sent.
		str = utcTime2 + version + utcTime1 + "sampleco";
		MD5(str);
		token = MD5(str);

		// Runs after every findViewById above, because the receiver, the click listeners and
		// initView all dereference those fields.
		regWifiReceiver();
		onclick();
		initView();

		registerEvent();
	}

	/**
	 * Set from RxBus events and cleared on disconnect. While it is true, the share button stays
	 * hidden, including when a later CONNECTED broadcast redraws the screen.
	 */
	private boolean isUseAfterServerPasswordConnected = false; //是否使用服务器返回的密码连接

	private Subscription subscription;
	/**
	 * Drops any earlier live subscription first, so calling this again leaves exactly one listener
	 * on the bus.
	 */
	private void registerEvent(){
		if(subscription!=null&& !subscription.isUnsubscribed())
			subscription.unsubscribe();
		subscription=RxBus.getDefault()
				.toObserverable(ResultEvent.class)
				.subscribe(new Action1<ResultEvent>() {
					@Override
					public void call(ResultEvent retMsg) {
						switch (retMsg.event){
							case ResultEvent.EVENT_CODE_WIFI_CONNECTED_CHANGE:
								// obj must hold a Boolean; the cast unboxes it, and anything else
								// throws here.
								isUseAfterServerPasswordConnected= (boolean) retMsg.obj;
								if(isUseAfterServerPasswordConnected){
									img_share.setVisibility(View.GONE);
								}
								else{
									img_share.setVisibility(View.VISIBLE);
								}
								break;

						}

					}
				});

	}



	//md5加密
	public static String MD5(String inStr) {
		// Returns the lowercase hex MD5 of inStr, or an empty string when the MD5 algorithm cannot
		// be obtained.
		MessageDigest md5 = null;
		try {
			md5 = MessageDigest.getInstance("MD5");
		} catch (Exception e) {
			System.out.println(e.toString());
			e.printStackTrace();
			return "";
		}
		// Each char is narrowed to its low 8 bits, so the bytes hashed match the text's encoded
		// bytes only for characters below 128.
		char[] charArray = inStr.toCharArray();
		byte[] byteArray = new byte[charArray.length];

		for (int i = 0; i < charArray.length; i++)
			byteArray[i] = (byte) charArray[i];
		byte[] md5Bytes = md5.digest(byteArray);
		StringBuffer hexValue = new StringBuffer();
		for (int i = 0; i < md5Bytes.length; i++) {
			// Masking turns a signed byte into 0–255, and values under 16 get a leading zero, so
			// every byte gives two digits and the result is always 32 characters. For example,
			// byte -6 becomes 250, written "fa", and byte 10 is written "0a".
			int val = md5Bytes[i] & 0xff;
			if (val < 16) {
				hexValue.append("0");
			}
			hexValue.append(Integer.toHexString(val));
		}
		String s = hexValue.toString();
		return s;
	}
	//逐字符与0x74异或
	public static String KL(String inStr) {
		// XOR with 116 is its own inverse, so applying this twice returns the original string, and
		// an empty input returns an empty string.
		char[] chars = inStr.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ 116);
		}
		String s = new String(chars);
		return s;
	}
	//逐字符与0x74异或
	public static String JM(String inStr) {
		// Same per-character transform as KL, so KL and JM undo each other.
		char[] chars = inStr.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ 116);
		}
		String result = new String(chars);
		return result;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FLog.e("onCreateView");
		return rootView;
	}
	//分享弹出框对话
	private void dialog() {
		// Builds the share dialog: OK validates the typed password and posts it in the background,
		// while Cancel only closes the dialog.
		final CustomDialog dialog = new CustomDialog(getActivity());
		dialog.setOnPositiveListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EditText editText = (EditText) dialog.getEditText();
				// The input is trimmed first, so a password of only spaces counts as empty. A
				// trimmed length under 8 is rejected: "abc1234" (7 characters) fails and
				// "abcd1234" (8 characters) passes.
				final String password = editText.getText().toString().trim();
				if (TextUtils.isEmpty(password)) {

					Toast.makeText(getActivity(), R.string.passwor_no_empty, Toast.LENGTH_LONG).show();
				} else if (!TextUtils.isEmpty(password)) {
					if (password.length() < 8) {
						Toast.makeText(getActivity(), R.string.passnumbers, Toast.LENGTH_LONG).show();
					} else {
						// The network post runs off the UI thread, and the dialog is closed right
						// away without waiting for the result.
						new Thread() {
							@Override
							public void run() {

								// The fragment may be detached before the thread runs or finishes,
								// so getActivity is checked both before the work and again before
								// showing a toast.
								if(getActivity()!=null){
									WifiInfo Info = mWifiManager.getConnectionInfo();
									String str = Info.getSSID();
									String s = null;
									if (str != null && !str.equals("")) {
										// Only a quoted SSID is unquoted, so "\"Cafe\"" becomes
										// "Cafe". An unquoted or empty SSID leaves s null, and
										// null is what gets posted.
										if (str.charAt(0) == '"' && str.charAt(str.length() - 1) == '"')
											s = str.substring(1, str.length() - 1);
										Log.d("TAG","打印s==="+s);
									}
									// Blocks this worker thread until the post returns. Any
									// non-null result is treated as success and null as failure.
									String result = CustomDialog.shareByClientPost(s, password, Info.getBSSID(), token, version);
                                      if(getActivity()!=null){
										  if (result != null) {//判断返回是否为空
											  // Toasts must be shown on the main thread, hence
											  // runOnUiThread.
											  getActivity().runOnUiThread(new Runnable() {//主线程
												  public void run() {
													  Toast.makeText(getActivity(), "Sharing in successes", Toast.LENGTH_SHORT).show();
												  }
											  });
										  } else {
											  getActivity().runOnUiThread(new Runnable() {//主线程
												  public void run() {
													  Toast.makeText(getActivity(), "Fail to share password", Toast.LENGTH_SHORT).show();
												  }
											  });
										  }
									  }
								}

							}
						}.start();
						 // Runs immediately after start(), before the share has finished.
						 dialog.dismiss();

					}

				}
			}
		});

		dialog.setOnNegativeListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				dialog.dismiss();

			}
		});

		dialog.show();
	}


	    @Override
		public void onResume() {
		 super.onResume();
		    // Each stored check result defaults to -1 or null when that check has never run, which
		    // leaves the layout's default text in place.
		    int WiFiSafe = com.brinedor.locker.common.SharedPreferencesUitl.getUserDefaultInteger("SecurityCheckData_WiFiSafe",-1);

			if(WiFiSafe != -1) {//等于-1说明安全检测还未做
				tv1.setText(R.string.secure);

			}
			int SignalBoost = com.brinedor.locker.common.SharedPreferencesUitl.getUserDefaultInteger("SecurityCheckData_SignalBoost",-1);
			if(SignalBoost!=-1) {
				// Only the presence of a stored value is checked; any value shows as the fixed
				// text 100%.
				tv2.setText("100%");
			}
			String SpeedTest=com.brinedor.locker.common.SharedPreferencesUitl.getUserDefaultString("SecurityCheckData_SpeedTest",null);
			//判断网速是否有
		  if(SpeedTest!=null) {
			  // A stored "12.5", for example, shows as "12.5" followed by the localized MB/s text.
			  tv3.setText(SpeedTest+ getResources().getString( R.string.mb_s));
		 }
	}
	private void regWifiReceiver(){
		// All three Wi-Fi actions go to one receiver, which sorts them by action.
		IntentFilter labelIntentFilter = new IntentFilter();
		labelIntentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
		labelIntentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		labelIntentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		labelIntentFilter.setPriority(1000);
		// Registered on the host activity, so onDestroy unregisters from that same activity.
		getActivity().registerReceiver(wifiResultChange, labelIntentFilter);

	}

	private void onclick() {
        //一键安全检测
		relat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With Wi-Fi connected, this logs the tap, opens DelectActivity in one-key mode on
				// page 0 and marks the one-key check as run. Without Wi-Fi, it opens
				// NoWifiActivity under request 102. The button label is refreshed in both cases.
				if (NetworkUtils.isWifiConnected(SpeedApplication.getInstance())) {
								Map<String, String> appInfo = new HashMap<String, String>();
								appInfo.put("touch_event", "relat");
								FlurryAgent.logEvent("Main", appInfo);
				AnalyseUtil.eventCount("一键安全检测",appInfo);
				Intent data = new Intent(getActivity(), DelectActivity.class); //安全检测
				Bundle m = new Bundle();
				m.putInt("Onekey", 1);
				m.putInt("fragid", 0);
				data.putExtras(m);
				startActivity(data);
					// This flag later chooses start_check over check_again for the main button
					// label.
					SharedPreferencesUitl.setUserDefaultBool("IsFirstWiFiOneKeyCheckDetect",true);
			} else {
				Intent data = new Intent(getActivity(), NoWifiActivity.class);
				startActivityForResult(data, 102);
			}
			updateBottonState();
			}
		});


		//开始检测
		btn_main_optimize.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// When connected, this performs the same launch as the one-key icon above.
				if (NetworkUtils.isWifiConnected(SpeedApplication.getInstance())) {
					Map<String, String> appInfo = new HashMap<String, String>();
					appInfo.put("touch_event", "btn_main_optimize");
					FlurryAgent.logEvent("Main", appInfo);
					AnalyseUtil.eventCount("一键安全检测",appInfo);
					Intent data = new Intent(getActivity(), DelectActivity.class);
					Bundle m = new Bundle();
					m.putInt("Onekey", 1);
					m.putInt("fragid", 0);
					data.putExtras(m);
					startActivity(data);
					SharedPreferencesUitl.setUserDefaultBool("IsFirstWiFiOneKeyCheckDetect", true);
				}else {
					// When not connected, the action depends on the current label text, which
					// updateBottonState and the receiver keep set. The comparison is against
					// localized strings, so the label and these resources must stay identical.
					if(btn_main_optimize.getText().toString().equals(getResources().getString(R.string.open_wifi))){
						// Only requests Wi-Fi on; the label changes later, when the
						// WIFI_STATE_CHANGED broadcast arrives.
						mWifiManager.setWifiEnabled(true);
					}
					else if(btn_main_optimize.getText().toString().equals(getResources().getString(R.string.connect))){
						Map<String, String> appInfo = new HashMap<String, String>();
						appInfo.put("touch_event", "btn_main_optimize");
						FlurryAgent.logEvent("Main", appInfo);
						AnalyseUtil.eventCount("首页没有wifi跳转列表",appInfo);
						Intent data = new Intent(getActivity(), YIbaWifiActivity.class);
						startActivity(data);
					}
					else {
						// Any other label posts a bus event asking the view pager to switch to tab
						// 1.
						RxBus.getDefault().post(new ResultEvent(ResultEvent.EVENT_CODE_CHANGE_VIEWPAGER_TAB,1));
					}
				}
				updateBottonState();
			}
		});
		// 安全检测
		iv_wifi_safe.setOnClickListener(new View.OnClickListener() {
			// These three tiles open single checks (Onekey 0) on pages 0, 1 and 2, and do nothing
			// when Wi-Fi is not connected.
			@Override
			public void onClick(View v) {
				if (NetworkUtils.isWifiConnected(SpeedApplication.getInstance())) {
					Map<String, String> appInfo = new HashMap<String, String>();
					appInfo.put("touch_event", "iv_wifi_safe");
					FlurryAgent.logEvent("Main", appInfo);
					AnalyseUtil.eventCount("安全检测",appInfo);
					Intent data = new Intent(getActivity(), DelectActivity.class); //安全检测
					Bundle m = new Bundle();
					m.putInt("Onekey", 0);
					m.putInt("fragid", 0);
					data.putExtras(m);
					startActivity(data);
				}
			}
		});
		// 信号增强
		speed_test.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (NetworkUtils.isWifiConnected(SpeedApplication.getInstance())) {
					Map<String, String> appInfo = new HashMap<String, String>();
					appInfo.put("touch_event", "speed_test");
					FlurryAgent.logEvent("Main", appInfo);
					AnalyseUtil.eventCount("信号增强",appInfo);
					Intent data1 = new Intent(getActivity(), DelectActivity.class); //信号增强
					Bundle m1 = new Bundle();
					m1.putInt("Onekey", 0);
					m1.putInt("fragid", 1);
					data1.putExtras(m1);
					startActivity(data1);
				}
			}
		});
		// 测试网速
		main_spy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (NetworkUtils.isWifiConnected(SpeedApplication.getInstance())) {
					Map<String, String> appInfo = new HashMap<String, String>();
					appInfo.put("touch_event", "main_spy");
					FlurryAgent.logEvent("Main", appInfo);
					AnalyseUtil.eventCount("测试网速",appInfo);
					Intent data = new Intent(getActivity(), DelectActivity.class);
					Bundle m = new Bundle();
					m.putInt("Onekey", 0);
					m.putInt("fragid", 2);
					data.putExtras(m);
					startActivity(data);

				}
			}
		});
//			标号1
		safe.setOnClickListener(new View.OnClickListener() {
			// The numbered tiles repeat the three single checks, but without Wi-Fi they send the
			// user to NoWifiActivity under request 102.
			@Override
			public void onClick(View v) {
				if (NetworkUtils.isWifiConnected(SpeedApplication.getInstance())) {
					Map<String, String> appInfo = new HashMap<String, String>();
					appInfo.put("touch_event", "safe");
					FlurryAgent.logEvent("Main", appInfo);
					AnalyseUtil.eventCount("安全检测",appInfo);
					Intent data = new Intent(getActivity(), DelectActivity.class); //安全检测
					Bundle m = new Bundle();
					m.putInt("Onekey", 0);
					m.putInt("fragid", 0);
					data.putExtras(m);
					startActivity(data);
				} else {
					Intent data = new Intent(getActivity(), NoWifiActivity.class);
					startActivityForResult(data, 102);
				}
			}
		});
//			标号2
		signal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (NetworkUtils.isWifiConnected(SpeedApplication.getInstance())) {
					Map<String, String> appInfo = new HashMap<String, String>();
					appInfo.put("touch_event", "signal");
					FlurryAgent.logEvent("Main", appInfo);
					AnalyseUtil.eventCount("信号增强",appInfo);
					Intent data = new Intent(getActivity(), DelectActivity.class); //信号增强
					Bundle m = new Bundle();
					m.putInt("Onekey", 0);
					m.putInt("fragid", 1);
					data.putExtras(m);
					startActivity(data);
				} else {
					Intent data = new Intent(getActivity(), NoWifiActivity.class);
					startActivityForResult(data, 102);
				}
			}
		});
		//标号3
		speed.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (NetworkUtils.isWifiConnected(SpeedApplication.getInstance())) {
					Map<String, String> appInfo = new HashMap<String, String>();
					appInfo.put("touch_event", "speed");
					FlurryAgent.logEvent("Main", appInfo);
					AnalyseUtil.eventCount("测试网速",appInfo);
					Intent data = new Intent(getActivity(), DelectActivity.class);
					Bundle m = new Bundle();
					m.putInt("Onekey", 0);
					m.putInt("fragid", 2);
					data.putExtras(m);
					startActivity(data);
				} else {
					Intent data = new Intent(getActivity(), NoWifiActivity.class);
					startActivityForResult(data, 102);
				}
			}
		});
		//标号4
		spy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (NetworkUtils.isWifiConnected(SpeedApplication.getInstance())) {
					Map<String, String> appInfo = new HashMap<String, String>();
					appInfo.put("touch_event", "spy");
					FlurryAgent.logEvent("Main", appInfo);
					AnalyseUtil.eventCount("防蹭网",appInfo);
					Intent data = new Intent(getActivity(), DevicesScanActivity.class);
					// Request 101 returns the device count that onActivityResult shows.
					startActivityForResult(data, 101);
				} else {
					Intent data = new Intent(getActivity(), NoWifiActivity.class);
					startActivityForResult(data, 102);
				}
			}
		});
	}

	private void updateBottonState() {
		// Returns early when the fragment has no host, because isWifiConnected below needs the
		// activity.
		if (mWifiManager == null || btn_main_optimize == null || !isAdded() || getActivity() == null)
			return;
			// Three labels: with Wi-Fi off, open_wifi; with Wi-Fi on and connected, start_check if
			// the one-key flag is set and check_again otherwise; with Wi-Fi on but not connected,
			// connect.
			if (!mWifiManager.isWifiEnabled()) {
				btn_main_optimize.setText(R.string.open_wifi);
			} else {
				if (isWifiConnected(getActivity())) {
					if (SharedPreferencesUitl.getUserDefaultBool("IsFirstWiFiOneKeyCheckDetect", false)) {
						btn_main_optimize.setText(R.string.start_check);
					} else {
						btn_main_optimize.setText(R.string.check_again);
					}
				} else {
					btn_main_optimize.setText(R.string.connect);
				}
			}
	}

	public void setOnLifeListener(OnLifeListener onLifeListener){
		mOnLifeListener=onLifeListener;
	}
	
	
	/**
	 * Lets a host receive this fragment's activity results, forwarded before the fragment handles
	 * request 101 itself.
	 */
	public interface OnLifeListener{
		void onActivityResult(int requestCode, int resultCode, Intent data);
	}

	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);	
		// Forwarded for every request code, including 101 and 102.
		if (mOnLifeListener != null) {
			mOnLifeListener.onActivityResult(requestCode, resultCode, data);
		}
		// 101 is the device scan. On RESULT_OK the "device" extra, an Integer, is shown in front
		// of the devices label, so 3 becomes "3" followed by that text; unboxing requires the
		// extra to be present whenever data is non-null.
		if (requestCode == 101) {
			if (getActivity().RESULT_OK == resultCode) {
				if (data != null) {
					int i = (int) data.getSerializableExtra("device");
					textv.setText(i+getString(R.string.spy_devices));
				}
			}
		}
	}

	
	private void initView() {
		// Up to 10 simultaneous streams on the system audio stream, played by the handler's
		// repeating loop.
		soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
		whewView = (WhewView) rootView.findViewById(R.id.wv);
		// Toggles the animation: a running view is stopped and an idle one is started.
		if (whewView.isStarting()) {
			whewView.stop();
		} else {
			whewView.start();  
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removing the pending message ends the five-second sound loop.
		if (handler != null) {
			handler.removeMessages(MSG_PLAY_SOUND);
		}

		// unregisterReceiver throws when the receiver is not registered; the exception is only
		// logged, so the unsubscribe below still runs.
		try{
			getActivity().unregisterReceiver(wifiResultChange);
		}
		catch (Exception ex0){
			ex0.printStackTrace();
		}
		try {
			if (subscription != null && !subscription.isUnsubscribed())
				subscription.unsubscribe();
		}
		catch (Exception ex){
			ex.printStackTrace();
		}
	}


	private String getConnectWifiSsid() {
		// Returns the SSID exactly as reported, with any surrounding quotes kept.
		WifiManager wifiManager = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		Log.d("wifiInfo", wifiInfo.toString());
		Log.d("SSID", wifiInfo.getSSID());
		return wifiInfo.getSSID();
	}

	public static boolean isWifiConnected(Context context) {
		// Looks only at the Wi-Fi network type, so a mobile data connection does not count.
		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mWifi = connManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (mWifi.isConnected()) {
			return true;
		}
		return false;
	}


	/**
	 * Keeps the screen in step with Wi-Fi. Radio on/off changes set only the button label, while
	 * connection changes redraw the whole connection area and rebind the share button.
	 */
	private final BroadcastReceiver wifiResultChange = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (intent.getAction().equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
				// A missing extra reads as disabled, and the enabling, disabling and unknown
				// states leave the label as it was.
				int wifistate = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED);
				if (wifistate == WifiManager.WIFI_STATE_DISABLED) {
					btn_main_optimize.setText(R.string.open_wifi);
				} else if (wifistate == WifiManager.WIFI_STATE_ENABLED) {
					if(isWifiConnected(getActivity())){
						if(SharedPreferencesUitl.getUserDefaultBool("IsFirstWiFiOneKeyCheckDetect",false)) {
							btn_main_optimize.setText(R.string.start_check);
						}
						else{
							btn_main_optimize.setText(R.string.check_again);
						}
					}
					else{
						btn_main_optimize.setText(R.string.connect);
					}
				}
			}
			// Scan-result broadcasts match neither branch and change nothing.
			if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
				System.out.println("网络状态改变");
				NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
				// Only DISCONNECTED and CONNECTED are handled; intermediate states such as
				// CONNECTING leave the screen unchanged.
				if (info.getState().equals(NetworkInfo.State.DISCONNECTED)) {
					if(mWifiManager.isWifiEnabled()){
						btn_main_optimize.setText(R.string.connect);
					}
					else{
						btn_main_optimize.setText(R.string.open_wifi);
					}
					// After a disconnect, the next connection shows the share button again unless
					// a later bus event hides it.
					isUseAfterServerPasswordConnected = false;
					// The share button is rebound on each handled state change: while disconnected
					// it only prompts the user to connect, and while connected it opens the share
					// dialog.
					img_share.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							Toast.makeText(getActivity(), R.string.connect_wifi, Toast.LENGTH_SHORT).show();
						}
					});
					// Disconnected look: alternate icon, no-network message, and greyed tile icons
					// and text.
					img.setVisibility(View.GONE);
					img2.setVisibility(View.VISIBLE);
					tv_ssid2.setVisibility(View.VISIBLE);
					rlll.setVisibility(View.GONE);
					img_safes.setImageResource(R.drawable.w_safe_no_net);
					img_signa.setImageResource(R.drawable.signal_b_no_net);
					img_speed.setImageResource(R.drawable.speeds_no_net);
					tv1.setTextColor(Color.parseColor("#e6e6e6"));
					tv2.setTextColor(Color.parseColor("#e6e6e6"));
					tv3.setTextColor(Color.parseColor("#e6e6e6"));
					tv_ssid2.setText("None of network is connected");
					Map<String, String> appInfo = new HashMap<String, String>();
					appInfo.put("touch_event", "speed");
					FlurryAgent.logEvent("Main", appInfo);
					AnalyseUtil.eventCount("没有wifi的状态",appInfo);
				} else if (info.getState().equals(NetworkInfo.State.CONNECTED)) {
					if(SharedPreferencesUitl.getUserDefaultBool("IsFirstWiFiOneKeyCheckDetect",false)) {
						btn_main_optimize.setText(R.string.start_check);
					}
					else{
						btn_main_optimize.setText(R.string.check_again);
					}
					// Reads fresh connection info through the broadcast's context rather than the
					// mWifiInfo snapshot from onCreate.
					WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
					WifiInfo wifiInfo = wifiManager.getConnectionInfo();
					System.out.println("连接到网络 " + wifiInfo.getSSID());
					img_share.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Map<String, String> appInfo = new HashMap<String, String>();
							appInfo.put("touch_event", "speed");
							FlurryAgent.logEvent("Main", appInfo);
							AnalyseUtil.eventCount("主页分享密码",appInfo);
							dialog();
						}
					});
					img.setVisibility(View.VISIBLE);
					img2.setVisibility(View.GONE);
	         		// Same RSSI buckets as in onCreate; for example, -50 is above -65 and shows
	         		// wifi1.
	         		int xinhao = wifiInfo.getRssi();
					if (xinhao < -100) {
						img.setImageResource(R.drawable.wifi4);
					} else if (xinhao >= -85) {
						if (xinhao > -65) {
							img.setImageResource(R.drawable.wifi1);
						} else {
							img.setImageResource(R.drawable.wifi2);
						}
					} else {
						img.setImageResource(R.drawable.wifi3);
					}

					// Same quote stripping as the share dialog; an unquoted SSID leaves s null,
					// and the name shows as blank text.
					String str = wifiInfo.getSSID();
					String s = null;
					if (str != null && !str.equals("")) {
						if (str.charAt(0) == '"' && str.charAt(str.length() - 1) == '"')
							s = str.substring(1, str.length() - 1);
					}
					tv_ssid2.setVisibility(View.GONE);
					rlll.setVisibility(View.VISIBLE);
					if(isUseAfterServerPasswordConnected){
						img_share.setVisibility(View.GONE);
					}
					else{
						img_share.setVisibility(View.VISIBLE);
					}
					tv_ssid.setText(s);
					img_safes.setImageResource(R.drawable.w_safe);
					img_signa.setImageResource(R.drawable.signal_b);
					img_speed.setImageResource(R.drawable.speeds);

					tv1.setTextColor(Color.WHITE);
					tv2.setTextColor(Color.WHITE);
					tv3.setTextColor(Color.WHITE);

				}
			}
		}
	};


}
