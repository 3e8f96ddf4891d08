/*
 * Screen where the user picks apps. A background thread loads the launcher apps and the saved
 * selection, then a handler message on the main thread hides the progress dialog and builds the
 * sorted app list, the counter bars and a slide-up grid of the chosen apps. Both views share the
 * same AppInfo objects. Each tap goes through clickApp, which flips the select state, keeps
 * arrApps in step, saves the installed packages to shared preferences and refreshes the counter
 * and grid. The init methods need appInfos and arrApps filled first, which this
 * thread-then-message order provides.
 */
package com.brinedor.locker.reminder;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinedor.locker.Util.NotificationMonitorUtils;
import com.brinedor.locker.Util.TCommonUtils;
import com.brinedor.locker.activity.FullscreenActivity;
import com.brinedor.locker.common.Constants;
import com.brinedor.locker.common.SharedPreferencesUitl;
import com.brinedor.wifi.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectAppActivity extends FullscreenActivity {
	private static final String TAG = "SelectAppActivity";
	private ProgressDialog processDlg;
	private ImageView imgCancel;
	private ImageView imgSet;
	private GridView gridview;
	private FrameLayout lyMask;
	private SortAppsCustomizeView sortAppsCustomizeView;
	private TextView txtNumber;
	private TextView txtNumberShrink;
	private RelativeLayout linNumber;
	private RelativeLayout linNumberShrink;
	private RelativeLayout relSelectApp;
	/**
	 * True while the selected-apps panel slides in or out. Clicks on the counter bars and the mask
	 * are ignored during that time, so the two animations never overlap.
	 */
	private boolean isAnimating = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_app);
		showDialog(getResources().getString(R.string.processing_tip));
		// Package and label lookups run off the main thread; queryAppInfo ends by posting message
		// 1 so that all view setup happens back on the main thread.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				queryAppInfo();
				
			}
		}).start();
		
	}
	
	protected void showDialog(String text) {
		try {
			// At most one dialog is shown at a time, and none is opened once the activity is
			// finishing. Any exception raised here is swallowed.
			if (processDlg == null || !processDlg.isShowing()) {
				if (!isFinishing()) {
					processDlg = ProgressDialog.show(this, "", text);
				
					processDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
						
						}
					});
					processDlg.setCancelable(true);
				}

			}
		} catch (Exception e) {
			// do nothing, it is acceptable
		}
	}

	protected void hideDialog() {
		try {
			if (processDlg != null && processDlg.isShowing()) {
				if (!isFinishing()) {
					processDlg.dismiss();
					// Clearing the reference lets the next showDialog call create a fresh dialog.
					processDlg = null;
				}

			}
		} catch (Exception e) {
		}
	}
	private void initNumberLayout(){
		relSelectApp = (RelativeLayout)findViewById(R.id.rel_has_select);
		lyMask = (FrameLayout)findViewById(R.id.ly_mask);
		txtNumber = (TextView) findViewById(R.id.txt_number);
		txtNumberShrink = (TextView) findViewById(R.id.txt_number2);
		String tip = getResources().getString(R.string.have_chose);
		// Every "N" in the string resource is replaced with the selection count; for example,
		// three selected apps put the digit 3 in its place.
		tip = tip.replace("N", String.valueOf(arrApps.size()));
		txtNumber.setText(tip);
		txtNumberShrink.setText(tip);
		linNumberShrink = (RelativeLayout) findViewById(R.id.lin_number2);
		linNumber = (RelativeLayout)findViewById(R.id.lin_number);
		linNumberShrink.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opening the panel re-filters the grid from appInfos first, so it shows the
				// current selection, then slides the panel in. The shrink bar hides when the
				// animation starts and the mask appears when it ends.
				if(!isAnimating){
					gAdapter.setNotifyDataSetChanged(appInfos);
					Animation animation = AnimationUtils.loadAnimation(SelectAppActivity.this, R.anim.push_down_in);
					animation.setAnimationListener(new Animation.AnimationListener() {
						
						@Override
						public void onAnimationStart(Animation animation) {
							isAnimating = true;
							linNumberShrink.setVisibility(View.GONE);
						}
						
						@Override
						public void onAnimationRepeat(Animation animation) {
							
						}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							
							lyMask.setVisibility(View.VISIBLE);
							isAnimating = false;
							
						}
					});
					relSelectApp.setVisibility(View.VISIBLE);
					relSelectApp.startAnimation(animation);
				}
				
				
			}
		});
		linNumber.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(!isAnimating){
				// Selections may have changed in the grid, so the sorted list is redrawn before
				// the panel slides out.
				sortAppsCustomizeView.getAppListAdatper().notifyDataSetChanged();
				animPushDownOut();
			}
			
		}
	});
		
	lyMask.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(!isAnimating){
				sortAppsCustomizeView.getAppListAdatper().notifyDataSetChanged();
				animPushDownOut();
			}
			
		}
	});
	}
	private void animPushDownOut(){
		Animation animation = AnimationUtils.loadAnimation(SelectAppActivity.this, R.anim.push_down_out);
		animation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				isAnimating = true;
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				linNumberShrink.setVisibility(View.VISIBLE);
				lyMask.setVisibility(View.GONE);	
				isAnimating = false;
			}
		});
		// The panel is set GONE before its animation starts; the shrink bar and the mask are
		// switched back only when the animation ends.
		relSelectApp.setVisibility(View.GONE);
		relSelectApp.startAnimation(animation);
	}
	private void initGridView(){
		gridview = (GridView) findViewById(R.id.gridview);
		// The grid adapter keeps a filtered copy holding only the selected apps, so it must be
		// refreshed through setNotifyDataSetChanged whenever a selection changes.
		gAdapter = new GridviewAdapter(this,appInfos);
		gridview.setAdapter(gAdapter);
	}
	private void initSortAppsCustomizeView() {
		
		sortAppsCustomizeView = (SortAppsCustomizeView) findViewById(R.id.foto_sort_customize_pane_content);
		sortAppsCustomizeView.setAppInfos(appInfos);
		sortAppsCustomizeView.setClickViewLisener(new SortAppsCustomizeView.ItemClickViewLisener(){

			@Override
			public void onClickInfo(AppInfo info) {
				clickApp(info);
				sortAppsCustomizeView.getAppListAdatper().notifyDataSetChanged();
			}});
		
		SortAppsCustomizeView.AppListAdapter appListAdatper = sortAppsCustomizeView.getAppListAdatper();
		if (appListAdatper != null) {
			// The letter map gains an extra '%' bucket when any recent apps are found. These are
			// the same AppInfo objects as in the letter buckets, so a selection shows in both. The
			// cast below works because getRecentAppInfos builds an ArrayList.
			HashMap<Character, ArrayList<AppInfo>> hashMap = AppListData.groupforFirstLetter(appInfos);
			List<AppInfo> arrAppsTmp = getRecentAppInfos(this, appInfos);
			if(arrAppsTmp != null && arrAppsTmp.size()>0){
				// '%' groups the recently used apps
				hashMap.put('%', (ArrayList<AppInfo>) arrAppsTmp);
			}
			appListAdatper.updateData(hashMap);
		}
	}
	private void clickApp(AppInfo info){
		// Deselecting removes the first case-insensitive match from arrApps. Selecting adds the
		// package only when an exact match is not already there.
		if(info.isSelectState()){
			info.setSelectState(false);
			for(int i = 0;i<arrApps.size();i++){
				if(arrApps.get(i).equalsIgnoreCase(info.getPackageName())){
					arrApps.remove(i);
					break;
				}
			}
		}else{
			info.setSelectState(true);
			if(!arrApps.contains(info.getPackageName())){
				arrApps.add(info.getPackageName());
			}
		}
		// The saved value lists each still-installed selected package followed by ';'; for
		// example, packages a and b give "a;b;", which queryAppInfo splits apart again.
		String apps = "";
		for(int i= 0;i<arrApps.size();i++){
			if(TCommonUtils.isInstalled(SelectAppActivity.this, arrApps.get(i))){
				apps += arrApps.get(i)+";";
			}
		}
		SharedPreferencesUitl.setUserDefaultString(Constants.AppHasSelect, apps);
		// A broadcast announces the change only below API 18 (JELLY_BEAN_MR2); from that level on
		// none is sent.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
			Intent intent = new Intent("UPDATE_APP_STATE");
			sendBroadcast(intent);
		}
		
		String tip = getResources().getString(R.string.have_chose);
		tip = tip.replace("N", String.valueOf(arrApps.size()));
		txtNumber.setText(tip);
		txtNumberShrink.setText(tip);
		// The grid is re-filtered, so a bubble whose app was just deselected drops out of it.
		gAdapter.setNotifyDataSetChanged(appInfos);
	}
	
 	/**
 	 * Maps up to 8 recent tasks, in the order ActivityManager returns them, to AppInfo objects
 	 * from apps by exact package name. This app's own package and packages absent from apps are
 	 * skipped, and a null apps list yields an empty list.
 	 */
 	public static List<AppInfo> getRecentAppInfos(Context context,List<AppInfo> apps){
 		List<AppInfo> appInfos = new ArrayList<AppInfo>();
 		if(apps != null){
	 		ActivityManager manager = (ActivityManager) context
	                .getSystemService(Context.ACTIVITY_SERVICE);
	        List<ActivityManager.RecentTaskInfo> lists = manager
	                .getRecentTasks(8, 0);
	        for (int i = 0; i < lists.size(); i++) {
	        	ActivityManager.RecentTaskInfo recentTaskInfo = lists.get(i);
				String pkName = recentTaskInfo.baseIntent
	                    .getComponent().getPackageName();
				if(!pkName.equals(context.getPackageName())){
					for(int k = 0; k < apps.size(); k++){
						AppInfo info = apps.get(k);
						if(pkName.equals(info.getPackageName())){
							appInfos.add(info);
							break;
						}
					}
				}
			}
 		}
 		return appInfos; 
	}
	
	private GridviewAdapter gAdapter;
	private List<AppInfo> appInfos;
	private ArrayList<String> arrApps = new ArrayList<String>();
	public void queryAppInfo() {
		
		// The saved string is split on ';'. Empty pieces, such as the single one an empty
		// preference gives, are skipped, and packages no longer installed are dropped.
		String hasSelectApp = SharedPreferencesUitl.getUserDefaultString(Constants.AppHasSelect, "");
		String [] arr = hasSelectApp.split(";");
		for (int i = 0; i < arr.length; i++) {
			if(!arr[i].equals("")){
				boolean isExi = TCommonUtils.isInstalled(SelectAppActivity.this, arr[i]);
				 if(isExi){
					 arrApps.add(arr[i]);
				 }
			}
		}
		if (appInfos == null) {
			appInfos = new ArrayList<AppInfo>();
		}else{
			appInfos.clear();
		}
		PackageManager pm = getPackageManager();

		// Only apps with a launcher entry are listed.
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> resolveInfos = pm.queryIntentActivities(mainIntent, 0);
		
		if (appInfos != null) {
			boolean hasAppFlag = false;
			for (ResolveInfo reInfo : resolveInfos) {
				String pkgName = reInfo.activityInfo.packageName;

				String appLabel = reInfo.loadLabel(pm).toString();
				if (TextUtils.isEmpty(pkgName) || TextUtils.isEmpty(appLabel)) {

				} else {
					AppInfo appInfo = new AppInfo();
					appInfo.setPackageName(pkgName);
					appInfo.setAppName(appLabel);
					for(int i = 0;i<arrApps.size();i++){
						// Selection is matched case-insensitively against the saved package names.
						if(arrApps.get(i).equalsIgnoreCase(pkgName)){
							appInfo.setSelectState(true);
							break;
						}
					}
					
					// A package with several launcher activities is added once, under the label of
					// the first one found; hasAppFlag is reset after each entry.
					for(int i = 0,size=appInfos.size();i<size;i++){
						if(appInfos.get(i).getPackageName().equals(pkgName)){
							hasAppFlag = true;
							break;
						}
					}
					if(!hasAppFlag){
						appInfos.add(appInfo);
					}
					hasAppFlag = false;
				}
			}
		}
		mHandler.sendEmptyMessage(1);
	}
	
	
	
	
	/**
	 * Grid adapter for the selection panel. Each view is inflated anew, and its bubble's tap goes
	 * straight to clickApp.
	 */
	class GridviewAdapter extends BaseAdapter {
		Context ctx;
		List<AppInfo> appInfos ;

		public GridviewAdapter(Context ctx, List<AppInfo> app) {
			appInfos = new ArrayList<AppInfo>();
			appInfos.clear();
			for(int i = 0;i<app.size();i++){
				if(app.get(i).isSelectState()){
					appInfos.add(app.get(i));
				}
			}
			this.ctx = ctx;
		}
		public void setNotifyDataSetChanged(List<AppInfo> app){
			if(app != null){
			    appInfos.clear();
				for(int i = 0;i<app.size();i++){
					if(app.get(i).isSelectState()){
						appInfos.add(app.get(i));
					}
				}
			
			}
			notifyDataSetChanged();
		}
		
		
		
		
		@Override
		public int getCount() {
			return appInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return appInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		 public View getView(int position, View convertView, ViewGroup parent) {
			
		       View view = View.inflate(ctx, R.layout.foto_apps_customize_application, null);
		       BubbleView icon = (BubbleView)view.findViewById(R.id.bubb);
		       icon.setClickViewLisener(new BubbleView.ItemClickViewLisener(){

				@Override
				public void onClickInfo(AppInfo info) {
					clickApp(info);
			  }});
		       icon.setModel(appInfos.get(position));
		       return view;

		 }
	}
	/**
	 * The handler is created on the main thread with no explicit looper, so it handles messages
	 * there. initGridView runs last and assigns gAdapter, which clickApp and the shrink-bar click
	 * use; both run only on later user input, after this message is done.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				hideDialog();
				initNumberLayout();
				initSortAppsCustomizeView();
				initCancel();
				initNotificationToSet();
				initGridView();
				break;

			}
		};
	};
	private void initCancel() {
		imgCancel = (ImageView) findViewById(R.id.btn_cancel);
		imgCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Back just finishes the activity, because the selection is already saved on every tap.
		finish();
	}

	private void initNotificationToSet() {
		imgSet = (ImageView) findViewById(R.id.btn_set);

		imgSet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				NotificationMonitorUtils
						.openNotificationAccess(SelectAppActivity.this);
			}
		});
	}

}
