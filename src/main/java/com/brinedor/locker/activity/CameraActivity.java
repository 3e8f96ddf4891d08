/*
 * Invisible launcher activity, with no layout of its own, that opens a camera, alarm, calculator
 * or clock app from the lock screen. createNewCameraActivity starts it in a new task with a type
 * extra and dismisses the locker view. onCreate dispatches on the type and registers a receiver
 * for ACTION_CLOSE_SYSTEM_DIALOGS. When the user returns to it, presses back or presses home, it
 * sends ACTION_LOCK_SCREEN to LockerService and, except for back, finishes. A failed launch takes
 * the same path straight away.
 */
package com.brinedor.locker.activity;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.AlarmClock;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;

import com.brinedor.locker.service.LockerService;
import com.brinedor.locker.utils.PackageUtils;

import java.util.List;

public class CameraActivity extends AppCompatActivity {

	private static final String TAG = "CameraActivity";

	private PackageManager packageManager;

	private HomeBtnReceiver homeBtnReceiver;

	/**
	 * Set in onPause so that onResume can tell a return from the launched app apart from the first
	 * resume after onCreate.
	 */
	private boolean wasPaused = false;

	private android.app.ActivityManager mActivityManager;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mActivityManager = (android.app.ActivityManager) this.getSystemService(
				Context.ACTIVITY_SERVICE);
		packageManager = getPackageManager();

		// Extras carrying operationType are required, as in the access tip. A type matching none
		// of the four values launches nothing, but the home receiver is still registered.
		Bundle bundle = getIntent().getExtras();
		String type = bundle.getString(operationType);
		if (type.equals(camera)) {
			operationCamera();
		} else if (type.equals(alarmClock)) {
			operationAlarmClock();
		} else if (type.equals(calcul)) {
			operationCalcul();
		} else if (type.equals(clock)) {
			operationClock();
		}
		
		homeBtnReceiver = new HomeBtnReceiver();
		IntentFilter mHomeBtnIntentFilter = new IntentFilter(
				Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		registerReceiver(homeBtnReceiver, mHomeBtnIntentFilter);


	}

	
	public static String operationType = "operationType";
	
	public static String camera = "camera";

	public static String alarmClock = "alarmClock";
	
	public static String calcul = "calcul";	
	
	public static String clock = "clock";	


	/**
	 * FLAG_ACTIVITY_NEW_TASK lets this start from a service or other non-activity context.
	 * dissmissLockView then removes the locker view so the launched app can be used; startService
	 * later requests the lock again.
	 */
	public static void createNewCameraActivity(Context context,
			String type) {
		Intent intent = new Intent(context, CameraActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		Bundle bundle = new Bundle();
		bundle.putString(operationType, type);
		intent.putExtras(bundle);

		context.startActivity(intent);

		LockerService.dissmissLockView();
		
	}

	private void operationClock() {
		try {  
			Intent    intent   =   new Intent(AlarmClock.ACTION_SET_ALARM);    
			// CLEAR_TASK together with NEW_TASK starts the target in a fresh task. If no app
			// handles ACTION_SET_ALARM, the exception is caught, the lock screen is requested
			// again and this activity finishes.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);    
		}  catch (Exception e)  {  
			e.printStackTrace();
			 startService();
			finish();
		}

	}

	private void operationCalcul() {
		
		try {
			// This call fills the static PackageUtils.items list read below, and the first entry's
			// packageName is launched. If the list is null or empty, or there is no launch intent,
			// nothing starts and nothing finishes here; the activity stays until back or home.
			PackageUtils.getSpecificPckage(CameraActivity.this, "calcul");
			if (PackageUtils.items!=null) {
				if (PackageUtils.items.size() >= 1) {
					String packageName = (String) PackageUtils.items.get(0).get(
							"packageName");
					PackageManager pm = this.getPackageManager();
					Intent i = pm.getLaunchIntentForPackage(packageName);
					if (i != null) {
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(i);
					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			 startService();
			finish();
		}

		

	}

	private void operationAlarmClock() {
		try {
		
			Intent alarmQuery = new Intent();
	        alarmQuery.setAction(AlarmClock.ACTION_SET_ALARM);
	        // ACTION_SET_ALARM is used only to find an alarm app; the first match is then started
	        // as MAIN/LAUNCHER with an explicit component. With no match, get(0) throws
	        // IndexOutOfBoundsException, handled like any other failure.
	        List<ResolveInfo> alarmApps = packageManager.queryIntentActivities(
	                alarmQuery, 0);
	        Intent alarmIntent = new Intent(Intent.ACTION_MAIN);
	        alarmIntent.addCategory(Intent.CATEGORY_LAUNCHER);
	        ComponentName componentName = new ComponentName(
	                alarmApps.get(0).activityInfo.packageName, alarmApps
	                        .get(0).activityInfo.name);
	        alarmIntent.setComponent(componentName);
	        alarmIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
	        alarmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        startActivity(alarmIntent);
			
		} catch (Exception e) {
			e.printStackTrace();
			 startService();
				finish();
		}
		
		
	}

	
	/**
	 * @Title: checkExistSecure
	 * @Description:检查是有存在安全的手机启动方式
	 * @return boolean
	 */
	private boolean checkExistSecure() {
		boolean result = false;
		// An exception during the query is swallowed and reported as false, so operationCamera
		// falls back to the non-secure action.
		try {
			Intent intent = new Intent( "android.media.action.STILL_IMAGE_CAMERA_SECURE");

			List<ResolveInfo> resolveInfos = getPackageManager()
					.queryIntentActivities(intent, 0);
			if ((resolveInfos != null) && (resolveInfos.size() > 0))
				result = true;
		} catch (Exception e) {
		}
		return result; 
	}

	/**
	 * @Title: operation
	 * @Description:打开摄像头
	 * @return void
	 */
	@SuppressLint("InlinedApi")
	private void operationCamera() {
		try {
			Intent queryIntent = new Intent();
			Intent launchIntent  = new Intent();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				// Android 4.2以上版本支持从锁屏处进入摄像头
				if (checkExistSecure()) {
					queryIntent
							.setAction(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA_SECURE);

					launchIntent
					.setAction(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA_SECURE);
				} else {
					queryIntent
							.setAction(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);

					launchIntent
					.setAction(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
				}
			} else {
				// Before 4.2 the query looks for image-capture handlers, but the chosen component
				// is opened through MAIN/LAUNCHER rather than the capture action.
				queryIntent
						.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
				launchIntent.setAction(Intent.ACTION_MAIN);  
				launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			}

			List<ResolveInfo> cameras = packageManager
					.queryIntentActivities(queryIntent, 0);

			// With no camera match, a MAIN/LAUNCHER intent with no component is started and the
			// system resolves it; no clear-task flags are added on this path.
			if ((cameras == null) || (cameras.size() == 0)) {
				Intent defaultIntent = new Intent(Intent.ACTION_MAIN);
				defaultIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				startActivity(defaultIntent);
			} else {

				// When several cameras match, the first entry in PackageManager's result decides
				// which one opens.
				ResolveInfo resolveInfo = cameras.get(0);
				ComponentName componentName = new ComponentName(
						resolveInfo.activityInfo.packageName,
						resolveInfo.activityInfo.name);
				launchIntent.setComponent(componentName);
				launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				this.startActivity(launchIntent);

			}

		} catch (Exception e) {
			e.printStackTrace();
			 startService();
			finish();
		}
	}

	/**
	 * @Title: isOpen
	 * @Description:判断应用是否正在运行
	 * @param packageName
	 * @return boolean
	 */
	public boolean isOpen(String packageName) {
		boolean bOpen = false;
		// True only if some running process has exactly packageName as its process name and
		// foreground importance. A null or empty name gives false without querying.
		if (!(packageName == null || packageName.equals(""))) {
			List<android.app.ActivityManager.RunningAppProcessInfo> runningAppProcesses = mActivityManager
					.getRunningAppProcesses();
			for (android.app.ActivityManager.RunningAppProcessInfo runinfo : runningAppProcesses) {
				String processName = runinfo.processName;
				if (processName.equals(packageName)
						&& android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND == runinfo.importance) {
					bOpen = true;
					break;
				}
			}
		}
		return bOpen;
	}


	@Override
	protected void onResume() {
		super.onResume();
			// The first resume after onCreate does nothing. Example: the camera opens, onPause
			// sets wasPaused, the user leaves the camera, and this resume re-locks and finishes.
			if (wasPaused) {
			startService();
			wasPaused = false;
			finish();
			}

	}

	@Override
	protected void onPause() {
		super.onPause();
		wasPaused = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Any failure to unregister is ignored so that onDestroy always completes.
		try {
			unregisterReceiver(homeBtnReceiver);
		} catch (Exception ex) {
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back requests the lock screen again; the default key handling then closes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			startService();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void startService() {
		// Asks LockerService to lock the screen again, restoring the view that
		// createNewCameraActivity dismissed.
		LockerService.sendAction(CameraActivity.this, "ACTION_LOCK_SCREEN");
	}

	/**
	 * Listens for the broadcast registered in onCreate. A "homekey" reason re-locks and finishes;
	 * "recentapps", other reasons and a missing reason are ignored.
	 */
	class HomeBtnReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent.getStringExtra("reason");
				if (reason != null) {
					if (reason.equals("homekey")) {
						startService();
						finish();
					} else if (reason.equals("recentapps")) {
					}
				}
			}
		}
	}

}
