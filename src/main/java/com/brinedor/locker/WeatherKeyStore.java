package com.brinedor.locker;

import com.brinedor.wifi.SpeedApplication;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The keys the app ships with, by name, from the assets file keys.properties (read once).
 */
public class WeatherKeyStore {

    private static Properties keys;

    /** The key stored under {@code name}, or null when there is none. */
    public static synchronized String getApiKey(String name) {
        if (keys == null) {
            Properties loaded = new Properties();
            try (InputStream in = SpeedApplication.getInstance().getAssets().open("keys.properties")) {
                loaded.load(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
            keys = loaded;
        }
        return keys.getProperty(name);
    }
}
