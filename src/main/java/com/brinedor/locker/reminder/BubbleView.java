/*
 * Compound view that inflates a bubble layout into itself and shows one app's icon, its title and
 * a check mark that is visible only while the app is selected. setModel stores the AppInfo and
 * fills the views. A click on the root area reports that stored AppInfo to the optional listener,
 * so setModel must run before a click carries an app.
 */
package com.brinedor.locker.reminder;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinedor.wifi.R;

public class BubbleView extends FrameLayout {
	
	public  interface ItemClickViewLisener{
		
		void onClickInfo(AppInfo info);
		
	}
	
	private ImageView imageView;
	private ImageView imageCheck;
	private TextView txtTitle;
	private RelativeLayout relRoot;
	private ItemClickViewLisener clickViewLisener;
	private Context context;
	public void setClickViewLisener(ItemClickViewLisener clickViewLisener) {
		this.clickViewLisener = clickViewLisener;
	}
	public BubbleView(Context context) {
		super(context);
		this.context = context;
		initView();
	}
	
	
	
	
	public BubbleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}




	public BubbleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}




	private void initView(){
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// attachToRoot is true, so the inflated layout becomes this FrameLayout's child and the
		// findViewById calls below search inside it.
		inflater.inflate(R.layout.view_bubble, this, true);
		imageView = (ImageView) findViewById(R.id.image);
		imageCheck = (ImageView)findViewById(R.id.img_check);
		txtTitle = (TextView)findViewById(R.id.txt_title);
		relRoot = (RelativeLayout)findViewById(R.id.rel_root);
		relRoot.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(clickViewLisener != null){
					// appInfo is read when the click happens, so it stays null until setModel has
					// been called.
					clickViewLisener.onClickInfo(appInfo);
				}
			}
		});
	}
	
	private AppInfo appInfo;
	
	public void setModel(AppInfo info){
		appInfo = info;
		if(info != null){
		
			PackageManager pm = context.getPackageManager();
			try {
				
				// The title and check mark are set after the icon lookup, so a package that can't
				// be found leaves all three views as they were.
				Drawable drawable = pm.getApplicationIcon(info.getPackageName());
				imageView.setImageDrawable(drawable);
				txtTitle.setText(info.getAppName().toString());
				if(info.isSelectState()){
					imageCheck.setVisibility(View.VISIBLE);
				}else{
					imageCheck.setVisibility(View.GONE);
				}
				} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		
	}
	
	
}
