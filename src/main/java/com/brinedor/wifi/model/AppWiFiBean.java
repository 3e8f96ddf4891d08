/*
 * Mutable holder for one app's Wi-Fi traffic row: an icon, a display name, received and sent
 * amounts, a flow figure and a boolean flag, each read and written through a plain getter and
 * setter.
 */
package com.brinedor.wifi.model;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class AppWiFiBean implements Serializable {

	private Drawable icon;
	private String appName;
	private float rxdata;
	private float txdata;
	/**
	 * Stored separately from rxdata and txdata; no code here derives it from them, so callers must
	 * set it themselves.
	 */
	private float flow;
	private boolean isCat;

	public boolean isCat() {
		return isCat;
	}

	public void setCat(boolean isCat) {
		this.isCat = isCat;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public float getRxdata() {
		return rxdata;
	}

	public void setRxdata(float rxdata) {
		this.rxdata = rxdata;
	}

	public float getTxdata() {
		return txdata;
	}

	public void setTxdata(float txdata) {
		this.txdata = txdata;
	}

	public float getFlow() {
		return flow;
	}

	public void setFlow(float flow) {
		this.flow = flow;
	}

}
