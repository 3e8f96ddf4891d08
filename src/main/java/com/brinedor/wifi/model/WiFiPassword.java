package com.brinedor.wifi.model;

import java.io.Serializable;

/**
 * A password the getWifi server knows, for the network with this MAC (BSSID).
 */
public class WiFiPassword implements Serializable {

    private String Mac;
    private String Password;
    private String Ssid;

    public String getMac() {
        return Mac;
    }

    public void setMac(String mac) {
        Mac = mac;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        Password = password;
    }

    public String getSsid() {
        return Ssid;
    }

    public void setSsid(String ssid) {
        Ssid = ssid;
    }
}
