/*
 * Event object carrying an int code, an untyped payload and an optional string. The constants list
 * the codes, all distinct within this class, and nothing here ties a code to a payload type.
 */
package com.brinedor.base.event;

public class ResultEvent {

    /**
     * Holds one of the constants below; nothing here checks it.
     */
    public int event;

    public Object obj;

    /**
     * Set only by the three-argument constructor and null otherwise.
     */
    public String extra;

    /**
     * These two sit at 0x101 and 0x102, clear of the 0x10 to 0x49 range used below.
     */
    public static final int EVENT_CODE_WIFI_CONNECTED_CHANGE    = 0x101;
    public static final int EVENT_CODE_CHANGE_VIEWPAGER_TAB       = 0x102;

    public static final int EVENT_CODE_ADD_WEATHER_PAGE = 0x10;
    public static final int EVENT_CODE_LOADED_LOCATION_WEATHER = 0x11;
    public static final int EVENT_CODE_REMOVE_WEATHER_PAGE = 0x12;
    public static final int EVENT_CODE_SWITCH_WEATHER_UNIT = 0x13;
    public static final int EVENT_CODE_SWITCH_LOCK_SCREEN = 0x14;
    public static final int EVENT_CODE_LOADED_WEATHER_INFO = 0x15;
    public static final int EVENT_CODE_SWITCH_LOCK_SCREEN_RESULT = 0x16;
    public static final int EVENT_CODE_RELOCATION = 0x17;
    public static final int EVENT_CODE_RELOCATION_ADD_LOCATION = 0x18;
    public static final int EVENT_CODE_RELOCATION_REFRESH_LOCATION = 0x19;
    public static final int EVENT_CODE_OPEN_WEATHER_BALL = 0x1a;
    public static final int EVENT_CODE_REQUEST_WEATHER_BALL = 0x1b;
    public static final int EVENT_CODE_REQUEST_WEATHER_BALL_ERROR = 0x1c;
    /**
     * Request codes run from 0x20 to 0x23. The matching error codes are 0x29 to 0x2C, declared out
     * of numeric order with 0x2A before 0x29.
     */
    public static final int EVENT_CODE_REQUEST_WEATHER_DATA_CURRENT = 0x20;
    public static final int EVENT_CODE_REQUEST_WEATHER_DATA_HOURS = 0x21;
    public static final int EVENT_CODE_REQUEST_WEATHER_DATA_DAILY = 0x22;
    public static final int EVENT_CODE_REQUEST_WEATHER_DATA = 0x23;
    public static final int EVENT_CODE_REQUEST_WEATHER_DATA_HOURS_ERROR = 0x2A;
    public static final int EVENT_CODE_REQUEST_WEATHER_DATA_CURRENT_ERROR = 0x29;
    public static final int EVENT_CODE_REQUEST_WEATHER_DATA_DAILY_ERROR = 0x2B;
    public static final int EVENT_CODE_REQUEST_WEATHER_DATA_ERROR = 0x2C;

    /**
     * Upper-case 0X is the same hex prefix, so this is 0x2D.
     */
    public static final int EVENT_CODE_REQUEST_LOCALITY = 0X2D;

    public static final int EVENT_CODE_ROTATE_ANIM = 0x2E;

    public static final int EVENT_CODE_INVISIBLE_POWERBYWEATHER = 0x2f;

    public static final int EVENT_CODE_REQUEST_WALLPAPER_CATES = 0x30;
    public static final int EVENT_CODE_REQUEST_WALLPAPER_LIST = 0x31;

    public static final int EVENT_CODE_CHANGED_WALLPAPER = 0x32;
    public static final int EVENT_CODE_GO_TO_LOCKER_SETTING = 0x33;
    public static final int EVENT_CODE_GO_TO_WEATHER_MAIN_APP = 0x34;
    /**
     * 0x48 is declared here out of order; 0x48 and 0x49 are both taken, so a new code must look
     * past them.
     */
    public static final int EVENT_CODE_GO_TO_WEATHER_MAIN_CHECK_APP = 0x48;
    public static final int EVENT_CODE_GO_TO_SELELCT_WALLPAPER = 0x35;
    public static final int EVENT_CODE_SHOW_TOAST = 0x36;
    public static final int EVENT_CODE_CHANGED_WALLPAPER_AD = 0x37;

    public static final int EVENT_CODE_SHOW_DIALOG = 0x38;

    public static final int EVENT_CODE_AD_TO_UNLOCK = 0x39;

    /**
     * Values jump from 0x39 to 0x40, so 0x3A to 0x3F are unused.
     */
    public static final int EVENT_CODE_SETTING_LOCK_SCREEN = 0x40;

    public static final int EVENT_CODE_GONE_VIES = 0x41;

    public static final int EVENT_CODE_LOCKER_MESSAGE_VIEW_BLUR = 0x42;

    public static final int EVENT_CODE_LOCKER_MESSAGE_VIEW_BLUR2 = 0x43;

    public static final int EVENT_CODE_CLOSE_WALLPAPER = 0x44;

    public static final int EVENT_CODE_BATTERYVIEW_START_TIME = 0x45;
    public static final int EVENT_CODE_BATTERYVIEW_STOP_TIME = 0x46;

    public static final int EVENT_CODE_WIFI_CHANGE = 0x47;

    public static final int EVENT_CODE_SAFE_CHECK_CHANGE = 0x49;

    /**
     * Leaves extra null; the one-argument constructor also leaves obj null.
     */
    public ResultEvent(int event,Object obj){
        this.event = event;
        this.obj = obj;
    }

    public ResultEvent(int event,Object obj,String extra){
        this.event = event;
        this.obj = obj;
        this.extra = extra;
    }

    public ResultEvent(int event){
        this.event = event;
    }
}
