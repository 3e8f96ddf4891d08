/*
 * Shows a centered system-overlay window whenever this app is not in the foreground.
 * createFloatView inflates the view, registers a Wi-Fi and screen receiver, and starts a thread
 * that sends UPDATE_PIC to the main-thread handler every 500 ms. On each tick, refresh adds or
 * re-lays out the overlay unless viewHide is set. viewAdded tracks whether the view is attached,
 * so removal happens only once. The close, settings and list buttons set viewHide and remove the
 * view. Wi-Fi events call refresh directly, outside the viewHide check, after a delay. These calls
 * fire once per screen-on, because the screen-on event resets the flags.
 */
package com.brinedor.wifi.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.flurry.android.FlurryAgent;
import com.brinedor.wifi.R;
import com.brinedor.wifi.SpeedApplication;
import com.brinedor.wifi.activity.MainActivity;
import com.brinedor.wifi.util.AnalyseUtil;
import com.brinedor.wifi.util.engine.LinkWifi;
import com.brinedor.wifi.view.WhewView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("deprecation")
public class FloatService extends Service {

	/**
	 * Created on the thread that runs createFloatView, so the update messages are handled on the
	 * main looper.
	 */
	private HandlerUI handler = null;
	private static final int UPDATE_PIC = 256;
	public String version = null;
	public String token = null;
	private Thread updateThread = null;
	private WindowManager windowManager;
	public RelativeLayout rl;
	private ImageView img_setting;
	private WhewView wv;
	public View view;
	/**
	 * True only between addView and removeView, so WindowManager.removeView is never called for a
	 * view that is not attached.
	 */
	public boolean viewAdded = false;
	/**
	 * Once set, the 500 ms ticks stop adding the view. The delayed refreshes from wifiResultChange
	 * do not check it.
	 */
	public boolean viewHide = false;
	private ImageView close; // 关闭按钮
	private Button check;
	private ExpandableListView lv;
	private WindowManager.LayoutParams layoutParams;
	private SoundPool sp;
	private WifiManager mWifiManager;
	private WifiInfo mWifiInfo;
	private LinkWifi linkWifi;
	private int statusBarHeight;
	/**
	 * Reset to true on ACTION_SCREEN_ON. islock gates the Wi-Fi-enabled refresh, and isnowifi
	 * gates the disconnected refresh.
	 */
	private boolean islock = true;
	private boolean isnowifi = true;
	private boolean iswifi = true;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		createFloatView();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// Starts carrying "wifi", and null restart intents, do not rebuild the view. A first start
		// without the extra runs createFloatView a second time after onCreate. The view on screen
		// is removed first, so the next tick adds the new one in its place.
		if (intent != null && intent.getSerializableExtra("wifi") == null) {
			removeView();
			createFloatView();
		}

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The update thread ends, the receiver stops listening, and viewHide keeps a tick already
		// queued from adding the view again.
		updateThread.interrupt();
		unregisterReceiver(wifiResultChange);
		viewHide = true;
		removeView();
	}

	/**
	 * Guarded by viewAdded, so calling it twice, or before the first tick, does nothing.
	 */
	public void removeView() {
		if (viewAdded) {
			windowManager.removeView(view);
			viewAdded = false;
		}
	}

	// 每500毫秒发送一次刷新悬浮窗的消息
	class UpdateUI implements Runnable {

		@Override
		public void run() {
			// An interrupt ends this loop, also one that comes during sleep.
			while (!Thread.currentThread().isInterrupted()) {
				Message msg = handler.obtainMessage();
				msg.what = UPDATE_PIC;
				handler.sendMessage(msg);
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
					break;
				}

			}
		}
	}

	/**
	 * The no-argument constructor binds the handler to the looper of the thread that creates it.
	 */
	class HandlerUI extends Handler {
		public HandlerUI() {
		}

		public HandlerUI(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// Every 500 ms tick re-shows or re-lays out the overlay unless the user dismissed it.
			if (msg.what == UPDATE_PIC) {
				if (!viewHide) {
					refresh();
				}
			} else {
				super.handleMessage(msg);
			}
		}
	}

	/**
	 * Runs from onCreate and from onStartCommand. Each run re-registers the receiver, replaces the
	 * handler and the ticking thread, and inflates a new view into the view field.
	 */
	private void createFloatView() {
		windowManager = (WindowManager) getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);

		linkWifi = new LinkWifi(this);

		mWifiManager = (WifiManager) FloatService.this
				.getSystemService(Context.WIFI_SERVICE);

		regWifiReceiver();
		// The handler must exist before the thread starts, because run() uses it at once. The
		// thread of an earlier run ends, so one thread ticks.
		handler = new HandlerUI();
		if (updateThread != null) {
			updateThread.interrupt();
		}
		UpdateUI update = new UpdateUI();
		updateThread = new Thread(update);
		updateThread.start();
		
		view = LayoutInflater.from(this).inflate(R.layout.window, null);

		sp = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);

		wv = (WhewView) view.findViewById(R.id.wv);
		if (wv.isStarting()) {
			wv.stop();
		} else {
			wv.start();

		}
		rl = (RelativeLayout) view.findViewById(R.id.rl);
		img_setting = (ImageView) view.findViewById(R.id.img_setting);
		close = (ImageView) view.findViewById(R.id.close);
		check = (Button) view.findViewById(R.id.check);
		// TYPE_PRIORITY_PHONE places the window above apps. FLAG_NOT_FOCUSABLE keeps key input
		// going to the window behind it.
		layoutParams = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_PRIORITY_PHONE,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSPARENT);

		layoutParams.gravity = Gravity.CENTER; // 设置居中

		// 关闭遮盖图
		close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				viewHide = true;
				removeView();
			}
		});

		// 打开设置界面
		img_setting.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				Map<String, String> appInfo = new HashMap<String, String>();
				appInfo.put("touch_event", "relat");
				FlurryAgent.logEvent("Main", appInfo);
				AnalyseUtil.eventCount("弹窗设置", appInfo);

				Intent intent = new Intent(FloatService.this, MainActivity.class);
				// NEW_TASK is needed to start an activity from a service context.
				// EXCLUDE_FROM_RECENTS keeps that task out of the recents list.
				intent.setFlags(intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
						| intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("setting", 1);

				startActivity(intent);

				// 关闭遮盖图
				viewHide = true;
				removeView();
			}
		});

		// 全部列表对话框
		check.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				Map<String, String> appInfo = new HashMap<String, String>();
				appInfo.put("touch_event", "relat");
				FlurryAgent.logEvent("Main", appInfo);
				AnalyseUtil.eventCount("弹窗跳转wifi列表界面", appInfo);

				Intent intent = new Intent(FloatService.this, MainActivity.class);
				intent.setFlags(intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
						| intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("check", 2);
				startActivity(intent);

				viewHide = true;
				removeView();
			}
		});
	}

	/**
	 * Does nothing while this app's process is foreground. Otherwise it adds the view on the first
	 * call and re-applies layoutParams on later calls.
	 */
	private void refresh() {
		if (!isPackageForeground()) {
			if (viewAdded) {
				windowManager.updateViewLayout(view, layoutParams);
				Log.d("TAG", "===========updateViewLayout");
			} else {
				windowManager.addView(view, layoutParams);
			}
			Log.d("TAG", "===========addView");
			viewAdded = true;
		}
	}

	private void regWifiReceiver() {
		IntentFilter labelIntentFilter = new IntentFilter();
		labelIntentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION); // 搜索结果改变
		labelIntentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION); // 网络状态
																				// 状态改变
		
		labelIntentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION); //全部WiFi网络状态，
		
		labelIntentFilter.addAction(Intent.ACTION_SCREEN_ON);
		labelIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);
		labelIntentFilter.addAction(Intent.ACTION_USER_PRESENT);

		// Priority only orders delivery among receivers of ordered broadcasts.
		labelIntentFilter.setPriority(1000);

		registerReceiver(wifiResultChange, labelIntentFilter);
	}

	private final BroadcastReceiver wifiResultChange = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();

			// For a disconnect, the overlay is shown once per screen-on, 1500 ms later. A
			// CONNECTED state does nothing.
			if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {

				NetworkInfo networkInfo = intent
						.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
				if (networkInfo.getState().equals(State.DISCONNECTED)) {

					if (isnowifi) {
						isnowifi = false;
						Log.d("TAG", "======wifi未连接时的状态");

						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							public void run() {
								refresh();

								Map<String, String> appInfo = new HashMap<String, String>();
								appInfo.put("touch_event", "relat");
								FlurryAgent.logEvent("Main", appInfo);
								AnalyseUtil.eventCount("列表弹窗", appInfo);

								// rl is made visible after refresh, so the overlay appears with
								// that section shown.
								rl.setVisibility(View.VISIBLE);
							}
						}, 1500);
					}

				} else if (networkInfo.getState().equals(State.CONNECTED)) {
				}

			} else if (intent.getAction().equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
				
				// A missing extra defaults to DISABLED and so does nothing. Only
				// WIFI_STATE_ENABLED acts.
				int current_wifi_state = intent.getIntExtra(
						WifiManager.EXTRA_WIFI_STATE,
						WifiManager.WIFI_STATE_DISABLED);
				
				if (current_wifi_state != WifiManager.WIFI_STATE_DISABLED) {
					if (current_wifi_state == WifiManager.WIFI_STATE_ENABLED) {

						// wifi已开启，即可通过wifiManager来操作wifi信息
						if (islock) {

							// The foreground check runs both here and again inside refresh when
							// the 2000 ms delay ends.
							if (!isPackageForeground()) {

								islock = false;
								Handler handler = new Handler();
								handler.postDelayed(new Runnable() {

									public void run() {
										refresh();
									}
								}, 2000);
							}
						}
					}
				} 
			}

			// Turning the screen on re-arms the once-only refreshes above.
			if (Intent.ACTION_SCREEN_ON.equals(action)) {
				islock = true;
				isnowifi = true;
				iswifi = true;
			}

		}
	};

	/**
	 * Returns true when a running process named after this package has IMPORTANCE_FOREGROUND. It
	 * returns false when the process list is null.
	 */
	public static boolean isPackageForeground() {
		ActivityManager activityManager = (ActivityManager) SpeedApplication
				.getContext().getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = SpeedApplication.getContext().getPackageName();
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();

		if (appProcesses == null) {

		} else {
			for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
				if (appProcess.processName.equals(packageName)
						&& appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					return true;
				}
			}
		}
		return false;
	}
}
