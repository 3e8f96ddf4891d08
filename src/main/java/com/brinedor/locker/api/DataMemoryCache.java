/*
 * Keeps wallpaper lists and categories in memory for the life of the process through one shared
 * instance, with lists held in a map under their cache keys.
 */
package com.brinedor.locker.api;

import com.brinedor.locker.model.WallpaperCateModel;
import com.brinedor.locker.model.WallpaperModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataMemoryCache implements IDataCache {
    private Map<String, List<WallpaperModel>> wallpaperListMap = new HashMap<>();
    private List<WallpaperCateModel> wallpaperCates = new ArrayList<>(); //内存中保持默认的分类
    private static DataMemoryCache INSTANCE;

    public static DataMemoryCache getInstance(){
        if(INSTANCE == null){
            synchronized (DataMemoryCache.class){
                if(INSTANCE == null){
                    INSTANCE = new DataMemoryCache();
                }
            }
        }
        return INSTANCE;
    }

    @Override
    public void putWallpaperList(String key, List<WallpaperModel> data) {
        // Null data is ignored, so a stored list is never replaced by null; a later non-null list
        // for the same key, even an empty one, replaces the earlier one.
        if(data != null){
            wallpaperListMap.put(key, data);
        }
    }

    @Override
    public List<WallpaperModel> getWallpaperList(String key) {
        // Returns null for a key that was never stored.
        return wallpaperListMap.get(key);
    }

    @Override
    public void putWallpaperCates(List<WallpaperCateModel> data) {
        if(data != null){
            this.wallpaperCates = data;
        }
    }

    @Override
    public List<WallpaperCateModel> getWallpaperCates() {
        // Never null: it starts as an empty list and putWallpaperCates refuses null, so a
        // cache-backed source gets an empty list rather than a miss.
        return wallpaperCates;
    }
}
