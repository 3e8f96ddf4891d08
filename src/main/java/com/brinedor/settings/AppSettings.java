/*
 * Stores and reads app-wide feature switches, unit choices and timestamps as key/value preferences
 * through SharedPreferencesUitl, with each public static method pairing one key constant with one
 * write or one read. Several switch methods also send AnalysisUtils events around the write.
 * Turning the lock screen off cascades into LockScreenSettings, which turns gesture unlock off and
 * clears the stored password. The nested LockScreenSettings groups the lock-screen keys, and Data
 * records when a push notification last fired so callers can compare it with today. Reads fall
 * back to a fixed or caller-given default until their key has been written.
 */
package com.brinedor.settings;

import android.support.annotation.IntRange;

import com.brinedor.locker.PushInfoSettingEntity;
import com.brinedor.locker.common.SharedPreferencesUitl;
import com.brinedor.locker.utils.TimeUtils;
import com.brinedor.wifi.SpeedApplication;
import com.brinedor.wifi.util.AnalysisUtils;

/**
 *
 * app 设置
 *
 */
public class AppSettings {

    /**
     * 锁屏 开关
     */
    private static final String FEATURE_LOCK_SCREEN = "feature_lock_screen";

    /**
     * WiFi power 开关
     */
    private static final String FEATURE_WIFI_POWER = "feature_wifi_power";


    /**
     * 天气推送 开关
     */
    private static final String FEATURE_INFORMATION_PUSH = "feature_information_push";

    /**
     * key info push notification time
     */
    private static final String KEY_INFO_PUSH_TIME_HOURS = "info_push_time_hours";

    /**
     * key info push notification time  minutes
     */
    private static final String KEY_INFO_PUSH_TIME_MINUTES = "info_push_time_minutes";

    /**
     * 天气球 开关
     */
    private static final String FEATURE_WEATHER_BALL = "feature_weather_ball";

    /**
     * notification bar weather
     */
    private static final String FEATURE_WEATHER_NOTIFICATION = "feature_weather_notification";


    /**
     * Holds one of the TEMP_UNIT_TYPE_* values; getTempUnit() reads it with Celsius as the
     * default.
     */
    private static final String KEY_TEMP_UNIT_TYPE = "key_temp_unit";

    /**
     * Holds one of the WIND_UNIT_TYPE_* values for wind speed; getWeedUnit() reads it with km/h as
     * the default.
     */
    private static final String KEY_WEED_UNIT_TYPE = "key_weed_unit";

    /**
     * key widget is added
     */
    private static final String KEY_WIDGET_ENABLE = "appwidge_enable";

    /**
     * key lastest check update
     */
    private static final String KEY_LASTEST_CHECK_APP_UPDATE_TIME = "lastest_check_app_update_time";

    /**
     * key ad closed
     */
    private static final String KEY_AD_CLOSED = "ad_closed";


    /**
     * NONE (-1) lies outside the range setTempUnit declares, so a caller can pass it to
     * getTempUnit(int) as the default to tell "never chosen" apart from an explicit Celsius.
     */
    public static final int TEMP_UNIT_TYPE_NONE = -1;
    public static final int TEMP_UNIT_TYPE_CELSIUS = 0;
    public static final int TEMP_UNIT_TYPE_FAHRENHEIT = 1;

    /**
     * NONE (-1) plays the same role for getWeedUnit(int): it comes back only when no wind unit was
     * ever stored.
     */
    public static final int WIND_UNIT_TYPE_NONE = -1;
    public static final int WIND_UNIT_TYPE_KMH = 0;
    public static final int WIND_UNIT_TYPE_MPH = 1;

    /**
     * change lock screen status
     *
     * @param open
     */
    public static void switchLockScreenFeature(boolean open) {

        // The analytics value is "开" for true and "关" for false, written after the preference.
        SharedPreferencesUitl.setUserDefaultBool(SpeedApplication.getInstance(), FEATURE_LOCK_SCREEN, open);

        String value = open ? "开" : "关";
        AnalysisUtils.logEvent("锁屏", "锁屏开关", value);
        // Turning the lock screen off also turns gesture unlock off, which clears the stored
        // password; turning it on leaves the gesture setting as it was.
        if (!open) {
            LockScreenSettings.switchGestureUnlockFeature(false);
        }
    }

    /**
     * change wifi - power status
     *
     * @param open
     */
    public static void switchWiFiPowerFeature(boolean open) {
        SharedPreferencesUitl.setUserDefaultBool(SpeedApplication.getInstance(), FEATURE_WIFI_POWER, open);
        String value = open ? "开" : "关";
        AnalysisUtils.logEvent("WIFI", "WIFI开关", value);
    }


    /**
     * is the lock screen status opened
     *
     * @return
     */
    public static boolean canLockScreenFeature() {
        return SharedPreferencesUitl.getBoolean(SpeedApplication.getInstance(), FEATURE_LOCK_SCREEN, false);
    }

    /**
     * 是否已经打开省电模式
     *
     * @return
     */
    public static boolean canWiFiPowerFeature() {
        return SharedPreferencesUitl.getBoolean(SpeedApplication.getInstance(), FEATURE_WIFI_POWER, false);
    }


    /**
     * notification bar  weather feature
     *
     * @param open
     */
    public static void switchWeatherNotificationFeature(boolean open) {
        // Logs the raw boolean, writes the flag, then logs a separate counter event for the chosen
        // direction.
        AnalysisUtils.logEvent("天气通知栏", "开关", open);
        SharedPreferencesUitl.setUserDefaultBool(SpeedApplication.getInstance(), FEATURE_WEATHER_NOTIFICATION, open);
        if (open) {
            AnalysisUtils.logEvent("天气通知栏开启开关人数");
        } else {
            AnalysisUtils.logEvent("天气通知栏关闭开关人数");
        }
    }

    /**
     * 天气通知栏是否正在使用
     *
     * @return
     */
    public static boolean canWeatherNotificationFeature() {
        return SharedPreferencesUitl.getBoolean(SpeedApplication.getInstance(), FEATURE_WEATHER_NOTIFICATION, false);
    }


    /**
     * change infomation push feature
     *
     * @param open
     */
    public static void switchInformationPushFeature(boolean open) {
        AnalysisUtils.logEvent("天气消息推送", "开关", open);
        if (open) {
            AnalysisUtils.logEvent("打开天气推送次数");
        } else {
            AnalysisUtils.logEvent("关闭天气推送次数");
        }
        SharedPreferencesUitl.setUserDefaultBool(SpeedApplication.getInstance(), FEATURE_INFORMATION_PUSH, open);
    }

    /**
     * Hour and minute go to two separate integer keys with no range check; getTimerPushInfoSetting
     * reads them back as a pair.
     */
    public static void saveTimerPushInfo(int hours, int minutes) {
        AnalysisUtils.logEvent("天气消息推送", "时间", "hours:" + hours + ", minutes:" + minutes);
        SharedPreferencesUitl.setUserDefaultInteger(KEY_INFO_PUSH_TIME_HOURS, hours);
        SharedPreferencesUitl.setUserDefaultInteger(KEY_INFO_PUSH_TIME_MINUTES, minutes);
    }

    public static PushInfoSettingEntity getTimerPushInfoSetting() {
        // With nothing saved the result is 8 hours and 30 minutes, i.e. 8:30.
        int hours = SharedPreferencesUitl.getUserDefaultInteger(KEY_INFO_PUSH_TIME_HOURS, 8);
        int minutes = SharedPreferencesUitl.getUserDefaultInteger(KEY_INFO_PUSH_TIME_MINUTES, 30);
        return new PushInfoSettingEntity(hours, minutes);
    }


    /**
     * is the information push status opened
     *
     * @return
     */
    public static boolean canInformationPushFeature() {
        return SharedPreferencesUitl.getBoolean(SpeedApplication.getInstance(), FEATURE_INFORMATION_PUSH, false);
    }


    /**
     * change weather ball feature
     *
     * @param open
     */
    public static void switchWeatherBallFeature(boolean open) {
        AnalysisUtils.logEvent("天气球", "天气球开关", open);
        if (open) {
            AnalysisUtils.logEvent("天气球开启人数");
        } else {
            AnalysisUtils.logEvent("天气球关闭人数");
        }

        SharedPreferencesUitl.setUserDefaultBool(SpeedApplication.getInstance(), FEATURE_WEATHER_BALL, open);
    }

    /**
     * is the weather ball status opened
     *
     * @return
     */
    public static boolean canWeatherBallFeature() {
        return SharedPreferencesUitl.getUserDefaultBool(SpeedApplication.getInstance(), FEATURE_WEATHER_BALL, false);
    }


    /**
     * set temp unit
     *
     * @param type
     */
    public static void setTempUnit(@IntRange(from = TEMP_UNIT_TYPE_CELSIUS, to = TEMP_UNIT_TYPE_FAHRENHEIT) int type) {
        // @IntRange is only checked by lint, so at run time any int passed in is stored as given.
        SharedPreferencesUitl.setUserDefaultInteger(KEY_TEMP_UNIT_TYPE, type);
    }

    public static int getTempUnit() {
        // Celsius is the default when no unit was ever stored.
        return getTempUnit(TEMP_UNIT_TYPE_CELSIUS);
    }

    public static int getTempUnit(int defaultType) {
        // The caller picks the fallback, e.g. TEMP_UNIT_TYPE_NONE to learn that no unit was chosen
        // yet.
        return SharedPreferencesUitl.getUserDefaultInteger(KEY_TEMP_UNIT_TYPE, defaultType);
    }


    /**
     * 桌面widget是否已经被开启
     * @return
     */
    public static boolean enableWidget(){
        // Stays false until recordWidgetEnable(true) has been called.
        return SharedPreferencesUitl.getUserDefaultBool(SpeedApplication.getInstance(),KEY_WIDGET_ENABLE,false);
    }

    /**
     * record widget is added
     * @param isEnable
     */
    public static void recordWidgetEnable(boolean isEnable){
        SharedPreferencesUitl.setUserDefaultBool(SpeedApplication.getInstance(),KEY_WIDGET_ENABLE,isEnable);
    }


    /**
     * 设置风速单位
     *
     * @param type
     */
    public static void setWeedUnit(@IntRange(from = WIND_UNIT_TYPE_KMH, to = WIND_UNIT_TYPE_MPH) int type) {
        SharedPreferencesUitl.setUserDefaultInteger(KEY_WEED_UNIT_TYPE, type);
    }

    public static int getWeedUnit() {
        // km/h is the default when no wind unit was ever stored.
        return getWeedUnit(WIND_UNIT_TYPE_KMH);
    }

    public static int getWeedUnit(int defaultValue) {
        return SharedPreferencesUitl.getUserDefaultInteger(KEY_WEED_UNIT_TYPE, defaultValue);
    }

    /**
     * Returns true at most once per calendar day as judged by TimeUtils.isSameDay, and records the
     * current time in the same call. Example: last check yesterday evening, call this morning,
     * days differ, so now is stored and the result is true; a second call an hour later falls on
     * the same day and returns false.
     */
    public static boolean ifCheckedAppUpdate(){
        long lastestCheckUpdateTime = SharedPreferencesUitl.getUserDefaultLong(KEY_LASTEST_CHECK_APP_UPDATE_TIME,0);
        long currenttime = System.currentTimeMillis();
        boolean shouldCheckUpdate = false;
        if(!TimeUtils.isSameDay(lastestCheckUpdateTime,currenttime)){
            // The time is written before returning, so a repeat call on the same day returns false
            // even if the caller's update check then fails.
            SharedPreferencesUitl.setUserDefaultLong(KEY_LASTEST_CHECK_APP_UPDATE_TIME,currenttime);
            shouldCheckUpdate = true;
        }
        return shouldCheckUpdate;
    }

    /**
     * is close ad
     * @return
     */
    public static boolean isADClosed(){
        return SharedPreferencesUitl.getBoolean(SpeedApplication.getInstance(),KEY_AD_CLOSED,false);
    }

    public void adStatusSwitch(boolean toClose){
        // Writes the flag that isADClosed reads; true means ads are closed.
        SharedPreferencesUitl.setUserDefaultBool(SpeedApplication.getInstance(),KEY_AD_CLOSED,toClose);
    }

    /**
     * 用户锁屏设置
     */
    public static class LockScreenSettings {
        /**
         * 手势解锁
         */
        private static final String FEATURE_GESTURE_UNLOCK = "feature_gesture_unlock";

        /**
         * 锁屏 语音控制开关
         */
        private static final String FEATURE_LOCK_SCREEN_VOICE = "feature_lock_screen_voice";

        /**
         * 锁屏 快捷工具开关
         */
        private static final String FEATURE_LOCK_SCREEN_FLOAT_BALL = "feature_lock_screen_float_ball";

        /**
         * key lock screen type
         */
        private static final String KEY_LOCK_SCREEN_TYPE = "key_lock_screen_type";

        /**
         * key lock screen possword
         */
        private static final String KEY_LOCK_SCREEN_PASSWORD = "key_lock_screen_password";

        /**
         * key lock screen image path
         */
        private static final String KEY_LOCK_SCREEN_IMAGE_PATH = "key_lock_screen_image";

        /**
         * Default returned by getLockScreenType when no type was stored.
         */
        public static final int LOCK_SCREEN_TYPE_NONE = 0;

        /**
         * Value meaning pattern unlock, stored under KEY_LOCK_SCREEN_TYPE by setLockScreenType.
         */
        public static final int LOCK_SCREEN_TYPE_PATTERN = 1;

        /**
         * 锁屏类型
         */
        public static void setLockScreenType(int type) {
            SharedPreferencesUitl.setUserDefaultInteger(KEY_LOCK_SCREEN_TYPE, type);
        }

        public static int getLockScreenType() {
            return SharedPreferencesUitl.getUserDefaultInteger(KEY_LOCK_SCREEN_TYPE, LOCK_SCREEN_TYPE_NONE);
        }


        /**
         * 手势解锁开关
         */
        public static void switchGestureUnlockFeature(boolean open) {
            // When the switch goes off, the password is reset to the empty string, the same value
            // getLockScreenPossword returns before any password was set.
            SharedPreferencesUitl.setUserDefaultBool(FEATURE_GESTURE_UNLOCK, open);
            if (!open) {
                setLockScreenPassword("");
            }
        }

        /**
         * 手势解锁是否开启
         */
        public static boolean canGestureUnlockFeature() {
            return SharedPreferencesUitl.getBoolean(SpeedApplication.getInstance(),FEATURE_GESTURE_UNLOCK, false);
        }


        /**
         * 锁屏语音控制开关
         */
        public static void switchLockScreenVoice(boolean open) {
            SharedPreferencesUitl.setUserDefaultBool(FEATURE_LOCK_SCREEN_VOICE, open);
        }

        /**
         * 锁屏语音控制
         *
         * @return
         */
        public static boolean canLockScreenVoice() {
            return SharedPreferencesUitl.getBoolean(SpeedApplication.getInstance(),LockScreenSettings.FEATURE_LOCK_SCREEN_VOICE, false);
        }


        /**
         * 锁屏快捷工具开关
         */
        public static void switchLockScreenFloatBall(boolean open) {
            SharedPreferencesUitl.setUserDefaultBool(FEATURE_LOCK_SCREEN_FLOAT_BALL, open);
        }


        /**
         * 锁屏快捷工具
         *
         * @return
         */
        public static boolean canLockScreenFloatBall() {
            return SharedPreferencesUitl.getBoolean(SpeedApplication.getInstance(), LockScreenSettings.FEATURE_LOCK_SCREEN_FLOAT_BALL, false);
        }

        /**
         * 获取手势解锁密码
         *
         * @return
         */
        public static String getLockScreenPossword() {
            // Returns "" both before a password is ever set and after gesture unlock is switched
            // off.
            return SharedPreferencesUitl.getUserDefaultString(KEY_LOCK_SCREEN_PASSWORD, "");
        }

        public static void setLockScreenPassword(String password) {
            SharedPreferencesUitl.setUserDefaultString(KEY_LOCK_SCREEN_PASSWORD, password);
        }


        /**
         * 设置锁屏图片路径
         *
         * @param path
         */
        public static void setLockScreenImage(String path) {
            SharedPreferencesUitl.setUserDefaultString(KEY_LOCK_SCREEN_IMAGE_PATH, path);
        }

        public static String getLockScreenImage() {
            // Unlike the password getter this defaults to null, so callers must handle null when
            // no image was chosen.
            return SharedPreferencesUitl.getUserDefaultString(KEY_LOCK_SCREEN_IMAGE_PATH, null);
        }


    }


    /**
     * 应用数据记录
     */
    public static class Data {

        /**
         * 最后一次触发推送通知的时间
         */
        private static final String KEY_LASTEST_TRIGGERED_TIME_PUSH_NOTIFICATION = "key_lastest_triggered_push_notification";

        public static void recordLastestTriggeredPushNotification() {
            // Wall-clock milliseconds, the same scale isTodyTriggeredPushNotification compares
            // against System.currentTimeMillis().
            long time = System.currentTimeMillis();
            SharedPreferencesUitl.setUserDefaultLong(KEY_LASTEST_TRIGGERED_TIME_PUSH_NOTIFICATION, time);
        }

        /**
         * 上一次触发推送通知是不是今天
         *
         * @return
         */
        public static boolean isTodyTriggeredPushNotification() {
            // Compares the last recorded trigger with now; before any record the stored value is
            // 0.
            return TimeUtils.isSameDay(getLastestTriggeredPushNotification(), System.currentTimeMillis());
        }


        public static long getLastestTriggeredPushNotification() {
            // Returns 0 when recordLastestTriggeredPushNotification has never run.
            return SharedPreferencesUitl.getUserDefaultLong(KEY_LASTEST_TRIGGERED_TIME_PUSH_NOTIFICATION, 0);
        }
    }


}
