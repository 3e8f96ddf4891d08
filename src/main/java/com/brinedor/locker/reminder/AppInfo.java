/*
 * Serializable model of one launchable app, holding its display label, its package name and
 * whether the user has picked it. The picker screen flips the selection flag as the user taps
 * apps.
 */
package com.brinedor.locker.reminder;

import java.io.Serializable;

public class AppInfo implements Serializable{
	private static final long serialVersionUID = 5588461906751756275L;
	
	private String appName;
	private boolean selectState;
	private String packageName;
	
	
	public void setAppName(String name){
		this.appName = name;
	}
	public String getAppName(){
		return appName;
	}
	public boolean isSelectState() {
		return selectState;
	}
	public void setSelectState(boolean selectState) {
		this.selectState = selectState;
	}
	public String getPackageName() {
		return packageName;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	
}
