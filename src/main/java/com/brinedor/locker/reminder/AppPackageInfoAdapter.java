/*
 * List adapter that shows installed apps as rows with an icon, a label and a check box image,
 * reusing row views through a Holder stored in the view's tag. getView binds each row through
 * setHoldViewByInfo, which loads the icon from PackageManager and wires a row click. That click
 * flips the check image and reports the AppInfo to the optional listener. setItemInfos swaps the
 * backing list and redraws.
 */
package com.brinedor.locker.reminder;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinedor.wifi.R;

import java.util.List;

public class AppPackageInfoAdapter extends BaseAdapter{
	
	
	public interface AppPackageOnclickLisener{
		void onAppPackageClicked(AppInfo appinfo);
	}
	
	private Context context;
	private LayoutInflater mInflater;
	private List<AppInfo> apps;
	private  AppPackageOnclickLisener packageOnclickLisener;
	
	public void setPackageOnclickLisener(AppPackageOnclickLisener packageOnclickLisener) {
		this.packageOnclickLisener = packageOnclickLisener;
	}
	
	public AppPackageInfoAdapter(Context context,List<AppInfo> apps){
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.apps = apps;
	}
	
	@Override
	public int getCount() {
		// A null list is shown as empty, so no row positions are requested against it.
		return  apps != null ? apps.size(): 0;
	}
	@Override
	public Object getItem(int position) {
		
		return  apps != null ? apps.get(position): null;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		final AppInfo info = apps.get(position);
		Holder holder = null;
		// A row is inflated only when no recycled view is offered; a recycled row brings its
		// Holder back through the tag, which skips the findViewById lookups.
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.view_notification_choose_item, parent,false);
			holder = new Holder();
			holder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.relativelayout);
			holder.appImage = (ImageView) convertView.findViewById(R.id.app_Image);
			holder.nameLabel = (TextView) convertView.findViewById(R.id.app_name);
			holder.checkImage = (ImageView) convertView.findViewById(R.id.check_Image);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		
		if(info != null){
			setHoldViewByInfo(holder, info);
		}
		
		
		return convertView;
	}
	public void setItemInfos(List<AppInfo> apps){
		this.apps = apps;
		notifyDataSetChanged();
	}
	
	
	private void setHoldViewByInfo(final Holder holder ,final AppInfo appInfo){
		if(appInfo != null && holder != null){
			PackageManager pm = context.getPackageManager();
			// If the package can't be found, the default icon is shown. The name and check box are
			// still set below.
			try {
				Drawable drawable = pm.getApplicationIcon(appInfo.getPackageName());
				holder.appImage.setImageDrawable(drawable);
				} catch (PackageManager.NameNotFoundException e) {
				holder.appImage.setImageDrawable(pm.getDefaultActivityIcon());
				e.printStackTrace();
			}
			
			holder.nameLabel.setText(appInfo.getAppName());
			// The check image is set from the model on every bind, so a recycled row never keeps
			// the previous item's box.
			if(appInfo.isSelectState()){
				holder.checkImage.setImageDrawable(context.getResources().getDrawable(R.drawable.box_checked));
			}else{
				holder.checkImage.setImageDrawable(context.getResources().getDrawable(R.drawable.box_unchecked));
			}
			
			// The listener is replaced on each bind, so a recycled row reports the AppInfo it now
			// shows. The click only swaps the image to the opposite of the current state; the
			// AppInfo's select state is not changed here, so the next bind redraws the box from
			// the model.
			holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(appInfo.isSelectState()){
						holder.checkImage.setImageDrawable(context.getResources().getDrawable(R.drawable.box_unchecked));
					}else{
						holder.checkImage.setImageDrawable(context.getResources().getDrawable(R.drawable.box_checked));
					}
					if (packageOnclickLisener != null) {
						packageOnclickLisener.onAppPackageClicked(appInfo);
					}
				}
			});
		}
	}
	
	
	
	private static class  Holder{
		public  RelativeLayout relativeLayout;
		public  ImageView appImage;
		public  TextView nameLabel;
		public  ImageView checkImage;
	}
}
