/*
 * Fetches wallpaper lists and categories over the network through OpenWiFiApiService and writes
 * each result into both the memory cache and the disk cache as it passes downstream. Each method
 * chains filter, map, doOnNext and onErrorReturn: null wrappers are dropped, the wrapped list is
 * extracted, stored, then emitted. Because storing happens in doOnNext, data is cached only when a
 * subscriber actually runs the request. Any failure, whether from the network, parsing or a cache
 * write, becomes a single null item followed by completion, so callers see null rather than an
 * error.
 */
package com.brinedor.locker.api;

import android.util.Log;

import com.brinedor.locker.api.model.WrapDataList;
import com.brinedor.locker.model.WallpaperCateModel;
import com.brinedor.locker.model.WallpaperModel;

import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class RemoteDataSource implements IDataSource{
    private OpenWiFiApiService apiService;
    private DataCacheKeyGenerator keyGenerator;
    private IDataCache memoryCache;
    private IDataCache diskCache;

    public RemoteDataSource(OpenWiFiApiService wiFiApiService, DataCacheKeyGenerator keyGenerator,
                            DataMemoryCache memoryCahce,
                            DataDiskCache diskCache){
        this.apiService = wiFiApiService;
        this.keyGenerator = keyGenerator;
        this.memoryCache = memoryCahce;
        this.diskCache = diskCache;
    }

    @Override
    public Observable<List<WallpaperModel>> getWallpaperList(final int cateId) {
        return apiService.requestWallpaperList(cateId)
                .filter(new Func1<WrapDataList<WallpaperModel>, Boolean>() {
                    @Override
                    public Boolean call(WrapDataList<WallpaperModel> wrapDataList) {
                        // Drops a null response body so the map step never dereferences null.
                        return wrapDataList != null;
                    }
                }).map(new Func1<WrapDataList<WallpaperModel>, List<WallpaperModel>>() {
                    @Override
                    public List<WallpaperModel> call(WrapDataList<WallpaperModel> listWrapDataList) {
                        // The wrapped list may itself be null; it is passed on and emitted as is.
                        return listWrapDataList.getData();
                    }
                }).doOnNext(new Action1<List<WallpaperModel>>() {
                    @Override
                    public void call(List<WallpaperModel> data) {
                        // Uses the same prefix-plus-cateId key that CacheDataSource reads, so
                        // cateId 5 gives "wallpaper_list_cache_key5".
                        String cacheKey = keyGenerator.generateKey(DataCacheKeyGenerator.WALLPAPER_LIST_CACHE_KEY_PREFIX, cateId);
                        // The memory cache rejects only null while the disk cache also rejects
                        // empty lists, so an empty result replaces the memory entry but leaves the
                        // disk entry in place.
                        memoryCache.putWallpaperList(cacheKey, data);
                        diskCache.putWallpaperList(cacheKey, data);
                    }
                }).onErrorReturn(new Func1<Throwable, List<WallpaperModel>>() {
                    @Override
                    public List<WallpaperModel> call(Throwable throwable) {
                        return null;
                    }
                });
    }

    @Override
    public Observable<List<WallpaperCateModel>> getWallpaperCates() {
        return apiService.requestWallpaperCates()
                .filter(new Func1<WrapDataList<WallpaperCateModel>, Boolean>() {
                    @Override
                    public Boolean call(WrapDataList<WallpaperCateModel> wrapDataList) {
                        return wrapDataList != null;
                    }
                }).map(new Func1<WrapDataList<WallpaperCateModel>, List<WallpaperCateModel>>() {
                    @Override
                    public List<WallpaperCateModel> call(WrapDataList<WallpaperCateModel> listWrapDataList) {
                        return listWrapDataList.getData();
                    }
                }).doOnNext(new Action1<List<WallpaperCateModel>>() {
                    @Override
                    public void call(List<WallpaperCateModel> data) {
                        // Unlike lists, categories are cached only when non-empty, so an empty
                        // response never replaces the stored categories in either cache.
                        if(data != null && !data.isEmpty()){
                            memoryCache.putWallpaperCates(data);
                            diskCache.putWallpaperCates(data);
                        }
                    }
                }).onErrorReturn(new Func1<Throwable, List<WallpaperCateModel>>() {
                    @Override
                    public List<WallpaperCateModel> call(Throwable throwable) {
                        // Logs the failure before replacing it with a null item and completing.
                        Log.e("xxxx", "yyy", throwable);
                        return null;
                    }
                });
    }
}
