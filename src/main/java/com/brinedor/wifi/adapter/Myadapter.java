/*
 * Fills a two-level Wi-Fi list in which group titles come from parents and each group index maps
 * to a list of ScanResult in childData. Group 0 rows use the free-WiFi icons, group 1 the
 * public-WiFi icons and group 2 the password icons, each chosen from the scan level. On every
 * child bind, getChildView reads the current connection from WifiManager and strips the quotes
 * from its SSID. It then compares that name with the row's SSID to show a connecting, connected or
 * tap-to-connect state. Group 2 rows whose BSSID is in the map from setmWifiPasswordMap get a
 * cloud-connect label instead. The order of parents must match these fixed group indexes.
 */
package com.brinedor.wifi.adapter;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinedor.wifi.R;
import com.brinedor.wifi.SpeedApplication;
import com.brinedor.wifi.model.WiFiPassword;
import com.brinedor.wifi.util.NetworkUtils;

import java.util.List;
import java.util.Map;

public class Myadapter extends BaseExpandableListAdapter {
	 private  Context activity;
    private  List<String> parents;
    private Map<Integer,List<ScanResult>> childData;
    private ScanResult  data ;
	public static String FREE_WIFI;
	
    private WifiManager wifiManager;
	/**
	 * Both wifiManager and mWifiInfo are refreshed at the start of every getChildView call, so
	 * they hold the connection as of the most recent row bound.
	 */
	private WifiInfo mWifiInfo;//当前连接WiFi的相关信息
	
    /**保存wifi密码map*/
	private Map<String, WiFiPassword> mWifiPasswordMap;
	
    /**
     * childData needs a list for every group index from 0 to parents.size() - 1, because getChild,
     * getChildrenCount and getGroupView look it up with no null check.
     */
    public Myadapter(Context activity, Map<Integer,List<ScanResult>> childData,List<String> parents) {
		this.activity = activity;
		this.parents = parents;
		this.childData = childData;
	}
    
    

	public void setmWifiPasswordMap(Map<String, WiFiPassword> mWifiPasswordMap) {
		this.mWifiPasswordMap = mWifiPasswordMap;
	}



	/**
	 * Leaves the context and both collections null, so counts and views need the other
	 * constructor's state.
	 */
	public Myadapter() {
	}

	public Object getChild(int groupPosition, int childPosition) {
		return childData.get(groupPosition).get(childPosition);
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition,  final int childPosition, boolean isLastChild, View convertView,
			final ViewGroup parent) {


		 wifiManager =(WifiManager)activity.getSystemService(Context.WIFI_SERVICE);
	    mWifiInfo = wifiManager.getConnectionInfo();
	        if(NetworkUtils.isWifiConnected(SpeedApplication.getInstance())){
	        	
	        }
	    String lastCon_wirelessName = null;
	    // Only a name wrapped in double quotes is unwrapped below, so a quoted Home becomes Home.
	    // An empty or unquoted SSID leaves lastCon_wirelessName null, and the row is then drawn as
	    // if nothing were connected.
	    String wifi_name = mWifiInfo.getSSID();//获取无线
	    if (wifi_name != null && !wifi_name.equals("")) {
	        if (wifi_name.charAt(0) == '"' && wifi_name.charAt(wifi_name.length() - 1) == '"'){//去掉SSID两端的双引号
	        	lastCon_wirelessName = wifi_name.substring(1, wifi_name.length() - 1);
	        }
	    }
		ChildHolder holder=null;
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.list_chid, null);
			holder = new ChildHolder();
			  holder.childImg = (ImageView) convertView.findViewById(R.id.wifi_state);
	            holder.childText = (TextView) convertView.findViewById(R.id.wifi_info1);
	            holder.wifi_info =(TextView)convertView.findViewById(R.id.wifi_info);
	            holder.textView =(TextView)convertView.findViewById(R.id.textView);
	            holder.textView2 =(TextView)convertView.findViewById(R.id.textView2);
	            // The default "tap to connect" label; each bind below sets it again on a recycled row.
	            holder.textView2.setText(R.string.tap_connect);//默认连接
	            holder.img_conn = (ImageView)convertView.findViewById(R.id.img_conn);
	            holder.img =  (ImageView)convertView.findViewById(R.id.img);
	            
	            holder.ll = (LinearLayout) convertView.findViewById(R.id.ll);
	            holder.img_conn2 = (ImageView)convertView.findViewById(R.id.img_conn2);
	            holder.rl = (RelativeLayout)convertView.findViewById(R.id.rl);
			convertView.setTag(holder);
		}else{
			 holder = (ChildHolder) convertView.getTag();
		}
		// The row's network name is read afresh from childData on each bind. childText shows it
		// only when no branch below hides it in favour of wifi_info inside rl.
		final String  wifiName = childData.get(groupPosition).get(childPosition).SSID;
		holder.childText.setText(wifiName);
		// A recycled row may come from another group or network, so it starts from the inflated look.
		holder.childText.setVisibility(View.VISIBLE);
		holder.rl.setVisibility(View.GONE);
		holder.textView.setVisibility(View.GONE);
		holder.textView2.setVisibility(View.GONE);
		holder.textView2.setText(R.string.tap_connect);
		holder.img.setVisibility(View.GONE);
		holder.img_conn.setVisibility(View.GONE);
		holder.img_conn2.setVisibility(View.GONE);
		
		if(groupPosition == 2){
			childData.remove(mWifiInfo.getSSID());

		}
		if(groupPosition==0){
			
			//当前已连接wifi
			if(lastCon_wirelessName != null){
				// When this row is the network named in the connection info, it first shows the
				// spinning img_conn2. Once NetworkUtils reports Wi-Fi connected, it swaps to the
				// static img_conn with textView, so the spinner stays only while the link is not
				// yet up.
				if(lastCon_wirelessName.equals((childData.get(0).get(childPosition).SSID))){

	        		   // Rotates around the icon's own centre, one turn per 600 ms. A repeat count
	        		   // of INFINITE means it spins until it is replaced.
	        		   RotateAnimation animation = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
	                   animation.setDuration(600);
	       			animation.setRepeatCount(Animation.INFINITE);
	       			LinearInterpolator lin = new LinearInterpolator();
	       			animation.setInterpolator(lin);
	       			holder.img_conn.setVisibility(View.GONE);
	                   holder.img_conn2.setVisibility(View.VISIBLE);
	                   
	                   holder.img_conn2.setAnimation(animation); 
	        		//连接点击图标改为转圈，当wifi处于已连接状态时点显示“已连接”
	        		if(NetworkUtils.isWifiConnected(SpeedApplication.getInstance())){
	        			holder.img_conn2.setVisibility(View.GONE);
	        			holder.img_conn.setVisibility(View.VISIBLE);
	        			holder.textView.setVisibility(View.VISIBLE);
	        			holder.childText.setVisibility(View.GONE);
	        			holder.rl.setVisibility(View.VISIBLE);
	        		}
	        		holder.wifi_info.setText(childData.get(groupPosition).get(childPosition).SSID);            	                  
	        	}else{
	        			// Any other network in group 0 gets the tap-to-connect label, the img icon
	        			// and the name inside rl.
	        			holder.textView2.setVisibility(View.VISIBLE);//换用点击图样
	    				holder.childText.setVisibility(View.GONE);
	    				holder.img.setVisibility(View.VISIBLE);
	    				holder.rl.setVisibility(View.VISIBLE);
	    				holder.wifi_info.setText(childData.get(groupPosition).get(childPosition).SSID);
	        		}
			}
			//当前无wifi连接
			if(lastCon_wirelessName==null){
				// With no usable connection name, every group 0 row takes the same tap-to-connect
				// look as an unmatched one.
				holder.textView2.setVisibility(View.VISIBLE);
				holder.childText.setVisibility(View.GONE);
				holder.img.setVisibility(View.VISIBLE);
				holder.rl.setVisibility(View.VISIBLE);
				holder.wifi_info.setText(childData.get(groupPosition).get(childPosition).SSID);
			}
			// The level is an RSSI in dBm. Below -100 gives icon 4, -100 to -86 gives icon 3, -85
			// to -71 gives icon 2, and -70 or above gives icon 1. For example, -75 fails s >= -70
			// but passes s >= -85, so it gets wififree2.
			int s = childData.get(0).get(childPosition).level;
			 if(s < -100){
	        	  holder.childImg.setImageResource(R.drawable.wififree4);
	          }
	          else if(s >= -85){
	        	  if(s >= -70){
	        		  holder.childImg.setImageResource(R.drawable.wififree1);
	        	  }else{
	        		  holder.childImg.setImageResource(R.drawable.wififree2);
	        	  }
	          }else{
	        	  holder.childImg.setImageResource(R.drawable.wififree3);
	          }
         

		}
		//公共wifi网络链接情况
		if(groupPosition == 1){          
			// Group 1 follows the group 0 pattern, with two differences. Its spinner runs 800 ms
			// with no repeat count set, so it turns once instead of spinning on. Its unmatched and
			// no-connection rows leave img hidden.
			if(lastCon_wirelessName  != null){
				if(lastCon_wirelessName.equals((childData.get(1).get(childPosition).SSID))){
					
					RotateAnimation animation = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
	                animation.setDuration(800);
	    		
	    			holder.img_conn.setVisibility(View.GONE);
	                holder.img_conn2.setVisibility(View.VISIBLE);
	               
	                holder.img_conn2.setAnimation(animation);
	                if(NetworkUtils.isWifiConnected(SpeedApplication.getInstance())){
	                	holder.img_conn2.setVisibility(View.GONE);
	                	holder.textView.setVisibility(View.VISIBLE);
	                	holder.childText.setVisibility(View.GONE);//隐藏
	                	holder.rl.setVisibility(View.VISIBLE);
	    				holder.img_conn.setVisibility(View.VISIBLE);
	                }
	                holder.wifi_info.setText(childData.get(groupPosition).get(childPosition).SSID); 
				}else{
					holder.textView2.setVisibility(View.VISIBLE);//换用点击图样,显示连接两个字
    				holder.childText.setVisibility(View.GONE);
					holder.rl.setVisibility(View.VISIBLE);
					holder.wifi_info.setText(childData.get(groupPosition).get(childPosition).SSID);
				}
			}
			if(lastCon_wirelessName == null){
				holder.textView2.setVisibility(View.VISIBLE);
				holder.childText.setVisibility(View.GONE);
				holder.rl.setVisibility(View.VISIBLE);
				holder.wifi_info.setText(childData.get(groupPosition).get(childPosition).SSID);
			}

			
			 // Uses the same level thresholds as group 0, with the public-WiFi icons.
			 int s = childData.get(1).get(childPosition).level;
			 if(s < -100){
	        	  holder.childImg.setImageResource(R.drawable.publicwifi4);
	       
	          }
	          else if(s >= -85){
	        	  if(s >= -70){
	        		  holder.childImg.setImageResource(R.drawable.publicwifi1);
	        	  }else{
	        		  holder.childImg.setImageResource(R.drawable.publicwifi2);
	        	  }
	          }else{
	        	  holder.childImg.setImageResource(R.drawable.publicwifi3);
	          }
			
		}
		//密码wifi
		if(groupPosition==2){
			
			// Uses the same thresholds again. For example, -90 is neither below -100 nor at least
			// -85, so it falls to the else branch and gets password3.
			int s = childData.get(2).get(childPosition).level;
			 if(s < -100){
				 	holder.childImg.setImageResource(R.drawable.password4);
	      
	          }
	          else if(s >= -85){
	        	  if(s >= -70){
	        		  holder.childImg.setImageResource(R.drawable.password1);
	        	  }else{
	        		  holder.childImg.setImageResource(R.drawable.password2);
	        	  }
	          }else{
	        	  holder.childImg.setImageResource(R.drawable.password3);
	          }
			
			//已保存密码的wifi显示云连接
			if(mWifiPasswordMap != null){
				// Saved passwords are looked up by BSSID, not SSID, so two access points sharing a
				// name are checked separately.
				String bs = childData.get(groupPosition).get(childPosition).BSSID;
				
				//从map中取出密码
				WiFiPassword wifi = mWifiPasswordMap.get(bs);
				
				// Only a hit switches the row to the rl layout with the cloud_connect label. The
				// reset at the top restores tap_connect, so a recycled row never keeps this label.
				if(wifi != null){

					holder.wifi_info.setText(childData.get(groupPosition).get(childPosition).SSID);
					holder.childText.setVisibility(View.GONE);
					holder.rl.setVisibility(View.VISIBLE);
					holder.img.setVisibility(View.VISIBLE);
					holder.textView2.setVisibility(View.VISIBLE);
					holder.textView2.setText(R.string.cloud_connect);
				}

			}
			
		}
		
		return convertView;
		   
	}

	public int getChildrenCount(int groupPosition) {
		return childData.get(groupPosition).size();
	}

	public Object getGroup(int groupPosition) {
		return parents.get(groupPosition);
	}

	public int getGroupCount() {
		return parents.size();
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public View getGroupView(final  int groupPosition, boolean isExpanded, View convertView,
			final ViewGroup parent) {
		GroupHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.list_parent,
					null);
			holder = new GroupHolder();
			holder.groupText = (TextView) convertView.findViewById(R.id.tv_name);
			holder.rl = (RelativeLayout)convertView.findViewById(R.id.rl);
			convertView.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}
		// An empty group hides its rl, so its title is not shown; the title text is set only when
		// the group has rows.
		if(childData.get(groupPosition).size() == 0){
			holder.rl.setVisibility(View.GONE);
		}else{
			holder.rl.setVisibility(View.VISIBLE);
			holder.groupText.setText(parents.get(groupPosition));
		}
		return convertView;
	}

	private class GroupHolder {
		TextView groupText;
		RelativeLayout rl;
	}

	public static class ChildHolder {
		 public ImageView childImg;
	        public ImageView  img_conn,img_conn2,img;//链接状态（对号，转圈）图标
	        TextView wifi_info;
	        TextView childText,textView,textView2;
	        RelativeLayout rl;
	        LinearLayout ll;
	}

	public boolean hasStableIds() {
		return true;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
