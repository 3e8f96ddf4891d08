/*
 * Holds the shared state of the WiFi connection list: the current WiFiStatus, three ordered lists
 * of string keys that split networks into free, public and password groups, and two maps indexed
 * by those keys, one with per-network config data and one with passwords. WiFiConnectionAdapter
 * reads this one instance on every bind and count, so a caller updates lists or status here and
 * then notifies the adapter. The lists and config map start empty, while the status and password
 * map stay null until set.
 */
package com.brinedor.wifi.fragment.wificonnection;

import com.brinedor.wifi.model.WiFiPassword;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * WiFi 连接需要的Bean
 */

public class WiFiConnectBean implements Serializable {

    private WiFiStatus wiFiStatus;//连接状态
    /**
     * Keyed by BSSID. The adapter looks up each entry of the three lists here, so a listed BSSID
     * with no key here shows no name, level or state.
     */
    private Map<String, WiFiConfigData> wiFiConfigDataMap;

    /**
     * 3种集合值
     */
    private List<String> freeWifiList = new ArrayList<>();
    private List<String> publicWifiList = new ArrayList<>();
    private List<String> passwordWifiList = new ArrayList<>();

    /**
     * 接收wifi的密码列表
     */
    private Map<String, WiFiPassword> mWifiPasswordMap;

    /**
     * 清空集合的值，集合初始化
     */
    public void clearList() {
        // Each list is null-checked because its setter accepts null; a null list stays null here
        // rather than being replaced by an empty one.
        if (freeWifiList != null) {
            freeWifiList.clear();
        }
        if (publicWifiList != null) {
            publicWifiList.clear();
        }
        if (passwordWifiList != null) {
            passwordWifiList.clear();
        }
    }

    public WiFiConnectBean() {
        wiFiConfigDataMap = new HashMap<>();
    }

    public Map<String, WiFiPassword> getmWifiPasswordMap() {
        return mWifiPasswordMap;
    }

    /**
     * A null map is allowed; the adapter then shows no cloud key on any password row.
     */
    public void setmWifiPasswordMap(Map<String, WiFiPassword> mWifiPasswordMap) {
        this.mWifiPasswordMap = mWifiPasswordMap;
    }

    public WiFiStatus getWiFiStatus() {
        return wiFiStatus;
    }

    public void setWiFiStatus(WiFiStatus wiFiStatus) {
        this.wiFiStatus = wiFiStatus;
    }

    public Map<String, WiFiConfigData> getWiFiConfigDataMap() {
        return wiFiConfigDataMap;
    }

    public void setWiFiConfigDataMap(Map<String, WiFiConfigData> wiFiConfigDataMap) {
        this.wiFiConfigDataMap = wiFiConfigDataMap;
    }

    public List<String> getFreeWifiList() {
        return freeWifiList;
    }

    public void setFreeWifiList(List<String> freeWifiList) {
        this.freeWifiList = freeWifiList;
    }

    public List<String> getPublicWifiList() {
        return publicWifiList;
    }

    public void setPublicWifiList(List<String> publicWifiList) {
        this.publicWifiList = publicWifiList;
    }

    public List<String> getPasswordWifiList() {
        return passwordWifiList;
    }

    public void setPasswordWifiList(List<String> passwordWifiList) {
        this.passwordWifiList = passwordWifiList;
    }
}
