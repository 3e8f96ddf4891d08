package com.brinedor.wifi.util.devicescan;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Names the maker of a network card from the first three bytes of its hardware address. The
 * prefixes come from assets/manufacture.txt, one "AA:BB:CC Maker name" a line, read once.
 */
public class Manufacture {

	private static final String FILE_NAME = "manufacture.txt";

	private static Manufacture instance;

	private Map<String, String> makers;

	public static synchronized Manufacture getInstance() {
		if (instance == null) {
			instance = new Manufacture();
		}
		return instance;
	}

	/**
	 * @return the maker, or null when the prefix is not in the file
	 */
	public synchronized String getManufacture(String mac, Context context) {
		if (mac == null || mac.length() < 8) {
			return null;
		}
		if (makers == null) {
			makers = load(context);
		}
		return makers.get(mac.substring(0, 8).toUpperCase(Locale.US));
	}

	private static Map<String, String> load(Context context) {
		Map<String, String> map = new HashMap<String, String>();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(context.getAssets().open(FILE_NAME), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.length() > 9 && !line.startsWith("#")) {
					map.put(line.substring(0, 8).toUpperCase(Locale.US), line.substring(9).trim());
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return map;
	}
}
