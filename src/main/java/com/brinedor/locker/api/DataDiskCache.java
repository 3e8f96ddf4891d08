/*
 * Persists wallpaper lists and categories as JSON strings in shared preferences through
 * SharedPreferencesUitl, converting with one Gson instance. Lists are stored under the caller's
 * key, categories under the fixed WALLPAPER_CATES key. Writes of null or empty data are dropped,
 * so the previously stored JSON stays in place. Reads return null when nothing is stored.
 */
package com.brinedor.locker.api;

import android.content.Context;
import android.text.TextUtils;

import com.brinedor.locker.common.SharedPreferencesUitl;
import com.brinedor.locker.model.WallpaperCateModel;
import com.brinedor.locker.model.WallpaperModel;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class DataDiskCache implements IDataCache {
    private Context context;
    private Gson gson = new GsonBuilder().create();
    private static DataDiskCache INSTANCE;

    public DataDiskCache(Context context){
        this.context = context;
    }

    /**
     * Creates the instance on the first call and returns that same instance afterwards; a context
     * passed on later calls is not used. The second null check inside the lock stops two threads
     * that both saw null from each creating an instance.
     */
    public static DataDiskCache getInstance(Context context){
        if(INSTANCE == null){
            synchronized (DataDiskCache.class){
                if(INSTANCE == null){
                    INSTANCE = new DataDiskCache(context);
                }
            }
        }
        return INSTANCE;
    }
    @Override
    public void putWallpaperList(String key, List<WallpaperModel> data) {
        // Null or empty lists are not written, leaving any earlier entry for this key untouched.
        if(data != null && !data.isEmpty()){
            String json = gson.toJson(data);
            SharedPreferencesUitl.setUserDefaultString(key, json);
        }
    }

    @Override
    public List<WallpaperModel> getWallpaperList(String key) {
        String json = SharedPreferencesUitl.getUserDefaultString(key, null);
        if(!TextUtils.isEmpty(json)) {
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // WallpaperModel objects rather than generic maps.
            Type type = new TypeToken<List<WallpaperModel>>() {
            }.getType();
            List<WallpaperModel> fromJson = gson.fromJson(json, type);
            return fromJson;
        }
        return null;
    }

    @Override
    public void putWallpaperCates(List<WallpaperCateModel> data) {
        if(data != null && !data.isEmpty()){
            String json = gson.toJson(data);
            SharedPreferencesUitl.setUserDefaultString(DataCacheKeyGenerator.WALLPAPER_CATES, json);
        }
    }

    @Override
    public List<WallpaperCateModel> getWallpaperCates() {
        String json = SharedPreferencesUitl.getUserDefaultString(DataCacheKeyGenerator.WALLPAPER_CATES, null);
        if(!TextUtils.isEmpty(json)) {
            Type type = new TypeToken<List<WallpaperCateModel>>() {
            }.getType();
            List<WallpaperCateModel> fromJson = gson.fromJson(json, type);
            return fromJson;
        }
        return null;
    }
}
