/*
 * Holds the connection state of one Wi-Fi network with its SSID and MAC, plus the configuration
 * and SSID of a network the user clicked. State values are the int constants below, from None
 * through Connected. setState logs a message naming the new state together with the current ssid
 * and mac, so setSsid and setMac must be called first for the log to show them. Setting a clicked
 * SSID resets the connecting flag.
 */
package com.brinedor.wifi.fragment.wificonnection;

import com.brinedor.wifi.util.FLog;

import java.io.Serializable;

public class WiFiStatus implements Serializable {
    public static final int None = 0;

    public static final int DisConnected = 1;
    public static final int Scaning = 2;
    public static final int Connecting = 3;
    public static final int Authenticating = 4;
    public static final int Obtaining_IpAddr = 5;
    public static final int Connected = 6;
    /**
     * Starts as DisConnected rather than None, and None has no log branch in setState.
     */
    private int state = DisConnected;
    private String mac;
    private String ssid;
    private WiFiConfigData clickWiFiConfigData;
    private boolean isConnectingClickSSID;
    private String clickSSID;

    public WiFiConfigData getClickWiFiConfigData() {
        return clickWiFiConfigData;
    }

    public void setClickWiFiConfigData(WiFiConfigData clickWiFiConfigData) {
        this.clickWiFiConfigData = clickWiFiConfigData;
    }

    public boolean isConnectingClickSSID() {
        return isConnectingClickSSID;
    }

    public void setConnectingClickSSID(boolean connectingClickSSID) {
        isConnectingClickSSID = connectingClickSSID;
    }

    public String getClickSSID() {
        return clickSSID;
    }

    public void setClickSSID(String clickSSID) {
        this.clickSSID = clickSSID;
        // A newly chosen SSID starts out as not yet connecting, so call
        // setConnectingClickSSID(true) after this, not before, or it will be cleared.
        isConnectingClickSSID=false;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;

        // These branches only log; any value outside the constants, including None, is stored
        // silently.
        if (state == DisConnected) {
            FLog.e("state", "断开   " + ssid + "     " + mac);
        } else if (state == Scaning) {
            FLog.e("state", "正在扫描   " + ssid + "     " + mac);
        } else if (state == Connecting) {
            FLog.e("state", "正在连接   " + ssid + "     " + mac);

        } else if (state == Authenticating) {
            FLog.e("state", "正在验证   " + ssid + "     " + mac);
        } else if (state == Obtaining_IpAddr) {
            FLog.e("state", "正在获取Ip   " + ssid + "     " + mac);
        } else if (state == Connected) {
            FLog.e("state", "连接成功   " + ssid + "     " + mac);
        }

    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }


}
