/*
 * Serves wallpaper categories and per-category wallpaper lists by checking an in-memory cache,
 * then a disk cache, then the remote API service, and stopping at the first source that emits a
 * non-null, non-empty list. All three sources share one key generator, and the remote source is
 * also handed both caches. Any error, including no source producing a usable list, ends in a
 * single null emission instead of an error.
 */
package com.brinedor.locker.api;

import com.brinedor.locker.model.WallpaperCateModel;
import com.brinedor.locker.model.WallpaperModel;
import com.brinedor.wifi.SpeedApplication;

import java.util.List;

import rx.Observable;

public class WiFiApiManager {

    private DataCacheKeyGenerator keyGenerator = new DataCacheKeyGenerator();
    private DataMemoryCache memoryCahce = DataMemoryCache.getInstance();
    private DataDiskCache diskCache = DataDiskCache.getInstance(SpeedApplication.getInstance());

    private CacheDataSource memoryDataSource;
    private CacheDataSource diskDataSource;
    private RemoteDataSource remoteDataSource;
    
    public WiFiApiManager(OpenWiFiApiService apiService) {
        memoryDataSource = new CacheDataSource(memoryCahce, keyGenerator);
        diskDataSource = new CacheDataSource(diskCache, keyGenerator);
        remoteDataSource = new RemoteDataSource(apiService, keyGenerator, memoryCahce, diskCache);
    }

    public Observable<List<WallpaperCateModel>> requestWallpaperCates() {


        // concat subscribes to each source only after the previous one completes, and first
        // unsubscribes on a match, so a memory hit never touches disk or network; if nothing
        // matches, first raises NoSuchElementException, which onErrorReturn turns into null.
        return Observable.concat(memoryDataSource.getWallpaperCates(),
                diskDataSource.getWallpaperCates(),
                remoteDataSource.getWallpaperCates())
                .first(wallpaperCateModels -> wallpaperCateModels != null && !wallpaperCateModels.isEmpty())
                .onErrorReturn(throwable -> null);

    }

    public Observable<List<WallpaperModel>> requestWallpaperList(int id) {

        return Observable.concat(memoryDataSource.getWallpaperList(id),
                diskDataSource.getWallpaperList(id),
                remoteDataSource.getWallpaperList(id))
                .first(wallpaperModels -> wallpaperModels != null && !wallpaperModels.isEmpty())
                .onErrorReturn(throwable -> null);

    }


}
