/*
 * Holds shared static string keys and identifiers. They cover the names under which last-time
 * values for ad loads are stored per screen, per-screen ad ids for native wall slots plus one
 * interstitial slot, a JSON block that ties each native pid to its fbids, and keys for stored
 * flags, counters, config and speed-test push times. It has no methods and no instance state, so
 * callers read the fields directly.
 */
package com.brinedor.wifi.common;

public class Constants {

    /**
     * Each of these key strings is exactly its field name, so changing the text changes which
     * stored entry callers read and write.
     */
    public static final String GetWifiWallFbAdForLastTime = "GetWifiWallFbAdForLastTime";
    public static final String GetWifiWallBDAdForLastTime = "GetWifiWallBDAdForLastTime";
    public static final String GetBoostWallFbAdForLastTime = "GetBoostWallFbAdForLastTime";
    public static final String GetBoostWallBDAdForLastTime = "GetBoostWallBDAdForLastTime";
    public static final String GeMainWallFbAdForLastTime = "GeMainWallFbAdForLastTime";
    public static final String GetMainWallBdAdForLastTime = "GetMainWallBdAdForLastTime";
    public static final String GetResultWallFbAdForLastTime = "GetResultWallFbAdForLastTime";
    public static final String GetResultWallBDAdForLastTime = "GetResultWallBDAdForLastTime";
    public static final String GetToolFbAdForLastTime = "GetToolFbAdForLastTime";
    public static final String GetToolBdAdForLastTime = "GetToolBdAdForLastTime";
    /**
     * A plain count with no unit given here; its meaning comes from the code that compares against
     * it.
     */
    public static final int POPP_UP_RATE_MIN_TIME = 5;
    public static final String AD_faceBook_app_Id = "YOUR_FACEBOOK_APP_ID";
    //fb 广告位ID
    public static final String AD_faceBook_place_Id = "YOUR_FACEBOOK_APP_ID_YOUR_FACEBOOK_PLACEMENT_ID\n";

    //广告位 for wall
    public static final String a_wall_main_bd = "YOUR_BD_MAIN_PID";
    /**
     * These and a_wall_main_bd above are the five pid values that appear again as the pid entries
     * inside BD_AD_keyJson, so a change to one needs the same change there.
     */
    public static final String a_wall_result_bd = "YOUR_BD_RESULT_PID";
    public static final String a_wall_tools_bd = "YOUR_BD_TOOLS_PID";
    public static final String a_wall_boost_bd = "YOUR_BD_BOOST_PID";
    public static final String a_wall_wifisecurity_bd = "YOUR_BD_WIFISECURITY_PID";

    //FB广告位
    public static final String a_wall_main_fb = "YOUR_FB_MAIN_PLACEMENT_ID";
    /**
     * The only id in this group whose name starts with i_ rather than a_.
     */
    public static final String i_wall_main_fb = "YOUR_FB_MAIN_INTERSTITIAL_PLACEMENT_ID";
    public static final String a_wall_result_fb = "YOUR_FB_RESULT_PLACEMENT_ID";
    public static final String a_wall_tools_fb = "YOUR_FB_TOOLS_PLACEMENT_ID";
    public static final String a_wall_boost_fb = "YOUR_FB_BOOST_PLACEMENT_ID";
    public static final String a_wall_wifisecurity_fb = "YOUR_FB_WIFISECURITY_PLACEMENT_ID";

    /**
     * JSON with one array, native, holding one object per pid in the order main, result, tools,
     * boost, wifisecurity; each object has a pid string and an fbids array with a single entry.
     */
    public static final String BD_AD_keyJson = "{\"native\": [{\"pid\": \"YOUR_BD_MAIN_PID\",\"fbids\": [\"xxxxxxxx_xxxxxxxx\"]},{\"pid\": \"YOUR_BD_RESULT_PID\",\"fbids\": [\"xxxxxxxx_xxxxxxxx\"]},{\"pid\": \"YOUR_BD_TOOLS_PID\",\"fbids\": [\"xxxxxxxx_xxxxxxxx\"]},{\"pid\": \"YOUR_BD_BOOST_PID\",\"fbids\": [\"xxxxxxxx_xxxxxxxx\"]},{\"pid\": \"YOUR_BD_WIFISECURITY_PID\",\"fbids\": [\"xxxxxxxx_xxxxxxxx\"]}]}";

    public static final String RECOMM_URL_LAUNCHER =
            "https://ad.apps.fm/WLwGelkWCgMJbJwDPaPZdtcjdJqfMHDd86lvpKmReX-PjoyolkKlTAlxEDmTzOEn7mwvPnqODvgtb0EVP-R61VlFGjwGoJnMYPOyvgR3X02mzCWEHsDMCUKEZIifX3Bk";


    /**
     * Keys for stored values such as a flag, the last phone boost, whether the five-star dialog
     * was shown, the app open count, an ignored version and the config JSON with its last fetch
     * time.
     */
    public static String FLAG_ARP = "flag_arp";
    public static String LAST_PHONE_BOOST = "last_phone_boost";
    public static String FiveStarDialogIsShow = "FiveStarDialogIsShow";
    public static String AppOpenTimesCount = "AppOpenTimesCount";
    public static String IgnoreVersion = "IgnoreVersion";
    public static String GetLastTimeConfigJson = "GetLastTimeConfigJson";
    public static String ConfigJson = "ConfigJson";


/**
 * Keys for three stored speed-test push times: first, Wi-Fi and test.
 */
public static final String SPEED_LOCA_LPUSH_FIRST_TIME="SPEED_LOCA_LPUSH_FIRST_TIME";
    public static final String SPEED_LOCA_LPUSH_WIFI_TIME="SPEED_LOCA_LPUSH_WIFI_TIME";
    public static final String SPEED_LOCA_LPUSH_TEST_TIME="SPEED_LOCA_LPUSH_TEST_TIME";

}
