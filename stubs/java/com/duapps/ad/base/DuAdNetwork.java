// Stand-in for the DU ad SDK (com.duapps.ad.base), an ad service that is not served. init reads
// the app's placement list, {"native": [{"pid": "123", "fbids": [...]}, ...]}; a DuNativeAd
// gets ads only for a pid in that list.
package com.duapps.ad.base;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

public class DuAdNetwork {
    private static Set<Integer> pids;

    public static void init(Context context, String jsonConfig) {
        try {
            JSONArray placements = new JSONObject(jsonConfig).getJSONArray("native");
            Set<Integer> configured = new HashSet<>();
            for (int i = 0; i < placements.length(); i++) {
                configured.add(Integer.parseInt(placements.getJSONObject(i).getString("pid")));
            }
            pids = configured;
        } catch (JSONException | NullPointerException e) {
            throw new IllegalArgumentException("bad ad config", e);
        }
    }

    /** Whether init has named this placement. */
    public static boolean hasPid(int pid) {
        return pids != null && pids.contains(pid);
    }
}
