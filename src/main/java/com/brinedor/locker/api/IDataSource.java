/*
 * Contract for asynchronous wallpaper sources, implemented here by a cache-backed source and a
 * network-backed source.
 */
package com.brinedor.locker.api;

import com.brinedor.locker.model.WallpaperCateModel;
import com.brinedor.locker.model.WallpaperModel;

import java.util.List;

import rx.Observable;

public interface IDataSource {
    Observable<List<WallpaperModel>> getWallpaperList(int cateId);
    Observable<List<WallpaperCateModel>> getWallpaperCates();
}
