/*
 * Plain mutable holder for one network's scan values: each getter returns the field exactly as its
 * setter left it, with no checks. Strings start as null and ints as 0 until set.
 */
package com.brinedor.wifi.fragment.wificonnection;

import java.io.Serializable;

/**
 * One scanned network as the Wi-Fi list keeps it, stored in WiFiConnectBean's map under its
 * BSSID. CapabilitiesType: 1 saved, 2 open (public), 3 password.
 */
public class WiFiConfigData implements Serializable {

    /**
     * No serialVersionUID is declared, so adding, removing or renaming these fields changes the
     * computed one, and copies serialized earlier can no longer be read back.
     */
    private String SSID;
    private String BSSID;
    private String Capabilities;
    private int Frequency;
    private int Level;
    private int LevelRank;
    /**
     * Starts at 0 until set, which is none of the 1 to 3 codes.
     */
    private int CapabilitiesType;

    public String getSSID() {
        return SSID;
    }

    public void setSSID(String SSID) {
        this.SSID = SSID;
    }

    public String getBSSID() {
        return BSSID;
    }

    public void setBSSID(String BSSID) {
        this.BSSID = BSSID;
    }

    public String getCapabilities() {
        return Capabilities;
    }

    public void setCapabilities(String capabilities) {
        Capabilities = capabilities;
    }

    public int getFrequency() {
        return Frequency;
    }

    public void setFrequency(int frequency) {
        Frequency = frequency;
    }

    public int getLevel() {
        return Level;
    }

    public void setLevel(int level) {
        Level = level;
    }

    public int getLevelRank() {
        return LevelRank;
    }

    public void setLevelRank(int levelRank) {
        LevelRank = levelRank;
    }

    public int getCapabilitiesType() {
        return CapabilitiesType;
    }

    public void setCapabilitiesType(int capabilitiesType) {
        CapabilitiesType = capabilitiesType;
    }
}
