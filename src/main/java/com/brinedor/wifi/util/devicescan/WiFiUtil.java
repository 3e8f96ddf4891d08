package com.brinedor.wifi.util.devicescan;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.brinedor.wifi.SpeedApplication;

/**
 * The phone's own Wi-Fi address and its gateway, as the Wi-Fi service reports them.
 */
public class WiFiUtil {

	public static WifiManager getWifiManager(Context context) {
		return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	/**
	 * The address this phone has on the Wi-Fi network, as a.b.c.d.
	 */
	public static String getLocalIp() {
		return intToIp(getWifiManager(SpeedApplication.getContext()).getConnectionInfo().getIpAddress());
	}

	/**
	 * The gateway the Wi-Fi network's DHCP server gave, as a.b.c.d.
	 */
	public static String getGateWayIp(Context context) {
		return intToIp(getWifiManager(context).getDhcpInfo().gateway);
	}

	// WifiManager gives addresses as an int with the first byte lowest.
	private static String intToIp(int ip) {
		return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
	}
}
