/*
 * Storage contract for wallpaper data: lists are stored and fetched under a caller-built key,
 * categories in one slot.
 */
package com.brinedor.locker.api;

import com.brinedor.locker.model.WallpaperCateModel;
import com.brinedor.locker.model.WallpaperModel;

import java.util.List;

public interface IDataCache {
    void putWallpaperList(String key, List<WallpaperModel> data);
    List<WallpaperModel> getWallpaperList(String key);
    void putWallpaperCates(List<WallpaperCateModel> data);
    List<WallpaperCateModel> getWallpaperCates();
}
