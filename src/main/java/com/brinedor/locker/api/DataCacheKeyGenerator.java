/*
 * Builds cache keys by appending values to a prefix; the constants are the prefixes and fixed keys
 * shared by the caches and data sources.
 */
package com.brinedor.locker.api;

public class DataCacheKeyGenerator {
    public static final String CURRENT_WEATHER_CACHE_KEY_PREFIX = "current_weather_cache_key";
    public static final String LOCATION_PREFIX = "location_prefix";
    public static final String HOURS_WEATHER_CACHE_KEY_PREFIX = "hours_weather_cache_key";
    public static final String DAILY_WEATHER_CACHE_KEY_PREFIX = "daily_weather_cache_key";
    public static final String AQI_INDEX_PREFIX = "aqi_index_prefix";
    public static final String UV_INDEX_PREFIX = "uv_index_prefix";
    public static final String TIME_ZONE_PREFIX = "time_zone_cache_key";
    public static final String LASTEST_LOCATION = "key_lastest_location";
    public static final String AC_WEATHER_DATA_KEY_PREFIX = "ac_weather_data_key";
    public static final String WALLPAPER_LIST_CACHE_KEY_PREFIX = "wallpaper_list_cache_key";
    public static final String WALLPAPER_CATES = "key_wallpaper_cates";
    /**
     * Each var is appended through its string form with no separator, so prefix
     * "wallpaper_list_cache_key" with 12 gives "wallpaper_list_cache_key12", and the vars 1 and 2
     * give that same key. A null vars array returns the prefix unchanged.
     */
    public String generateKey(String prefix, Object... vars){
        StringBuilder keyBuilder = new StringBuilder(prefix);
        if(vars != null){
            for (Object var :
                    vars) {
                keyBuilder.append(var);
            }
        }
        return keyBuilder.toString();
    }
}
