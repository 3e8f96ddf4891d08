/*
 * Turns a network and an optional password into a WifiManager network id, which callers then pass
 * to ConnectToNetID to enable it. createWifiInfo first looks for a saved configuration by quoted
 * SSID. It reuses that configuration when no password is given, or removes it and adds a fresh one
 * whose security type is chosen from the capabilities string. New and promoted configurations get
 * a priority one above every other saved network. addNetwork returns -1 when the system refuses
 * the configuration.
 */
package com.brinedor.wifi.util.engine;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.brinedor.wifi.fragment.wificonnection.WiFiConfigData;

import java.util.List;

/**
 * Joins Wi-Fi networks through WifiManager: makes or finds a network's saved configuration with
 * the highest priority, and enables it.
 */
public class LinkWifi {

    private final WifiManager wifiManager;

    public LinkWifi(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public int CreateWifiInfo2(WiFiConfigData wiFiConfigData, String password) {
        return createWifiInfo(wiFiConfigData.getSSID(), wiFiConfigData.getCapabilities(), password);
    }

    public int CreateWifiInfo2(ScanResult scanResult, String password) {
        return createWifiInfo(scanResult.SSID, scanResult.capabilities, password);
    }

    /**
     * With no password the saved configuration of the SSID is kept and its id returned; a password
     * replaces it by a new one.
     */
    private int createWifiInfo(String ssid, String capabilities, String password) {
        WifiConfiguration config = IsExsits(ssid);
        // An existing entry is returned untouched for a null or empty password, so its stored key
        // is reused. A new password removes the old entry first, so the new key replaces it rather
        // than sitting beside it.
        if (config != null) {
            if (TextUtils.isEmpty(password)) {
                return config.networkId;
            }
            wifiManager.removeNetwork(config.networkId);
        }
        config = new WifiConfiguration();
        // WifiConfiguration expects the SSID wrapped in double quotes; IsExsits compares in the
        // same quoted form.
        config.SSID = "\"" + ssid + "\"";
        String caps = capabilities == null ? "" : capabilities;
        // WEP is tested first. Capabilities such as [WPA2-PSK-CCMP][ESS] contain PSK and take the
        // second branch, and [ESS] alone gives an open network.
        if (caps.contains("WEP")) {
            config.wepKeys[0] = "\"" + password + "\"";
            config.wepTxKeyIndex = 0;
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
        } else if (caps.contains("PSK")) {
            config.preSharedKey = "\"" + password + "\"";
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        } else {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }
        // Example: saved priorities 3 and 7 give the new entry 8; with no saved networks
        // maxPriority returns 0 and the entry gets 1. The -1 matches no saved network id.
        config.priority = maxPriority(-1) + 1;
        return wifiManager.addNetwork(config);
    }

    public boolean ConnectToNetID(int netId) {
        // The true argument makes the system try this network, with the others disabled, rather
        // than only marking it enabled.
        return wifiManager.enableNetwork(netId, true);
    }

    public WifiConfiguration IsExsits(String ssid) {
        List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
        if (configs != null) {
            for (WifiConfiguration config : configs) {
                if (("\"" + ssid + "\"").equals(config.SSID)) {
                    return config;
                }
            }
        }
        return null;
    }

    public void setMaxPriority(WifiConfiguration config) {
        // Skipping the config's own id stops its current priority from counting. A network at 8
        // whose highest rival is 7 stays at 8 instead of climbing on every call.
        config.priority = maxPriority(config.networkId) + 1;
        wifiManager.updateNetwork(config);
    }

    private int maxPriority(int skipNetId) {
        // Starting at 0 means negative priorities are ignored and the result is never below 0.
        int max = 0;
        List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
        if (configs != null) {
            for (WifiConfiguration existing : configs) {
                if (existing.networkId != skipNetId && existing.priority > max) {
                    max = existing.priority;
                }
            }
        }
        return max;
    }
}
