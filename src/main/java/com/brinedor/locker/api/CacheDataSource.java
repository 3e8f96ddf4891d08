/*
 * Serves wallpaper lists and categories from an IDataCache instead of the network, wrapping each
 * lookup in an RxJava Observable that reads the cache only when subscribed. A list is looked up
 * under the key built by DataCacheKeyGenerator from the wallpaper-list prefix and the requested
 * number, the same key RemoteDataSource writes after a fetch. A cache miss gives an Observable
 * that completes without emitting. A failing read emits one null item and completes instead of
 * signalling an error, so subscribers must check items for null.
 */
package com.brinedor.locker.api;

import com.brinedor.locker.model.WallpaperCateModel;
import com.brinedor.locker.model.WallpaperModel;
import com.brinedor.wifi.util.FLog;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class CacheDataSource implements IDataSource {
    private DataCacheKeyGenerator keyGenerator;
    private IDataCache dataCache;
    public CacheDataSource(IDataCache dataCache, DataCacheKeyGenerator keyGenerator){
        this.dataCache = dataCache;
        this.keyGenerator = keyGenerator;
    }

    @Override
    public Observable<List<WallpaperModel>> getWallpaperList(final int pageIndex) {
        FLog.e("请求获取壁纸列表数据");
        // Nothing is read until subscription, and each subscriber triggers its own cache lookup.
        return Observable.create(new Observable.OnSubscribe<List<WallpaperModel>>() {
            @Override
            public void call(Subscriber<? super List<WallpaperModel>> subscriber) {
                // If the subscriber has already unsubscribed, the lookup is skipped and no signal
                // at all is sent.
                if (!subscriber.isUnsubscribed()) {
                    // For example, pageIndex 3 gives the key "wallpaper_list_cache_key3".
                    String cacheKey = keyGenerator.generateKey(DataCacheKeyGenerator.WALLPAPER_LIST_CACHE_KEY_PREFIX, pageIndex);
                    List<WallpaperModel> dataCache = CacheDataSource.this.dataCache.getWallpaperList(cacheKey);
                    // A null result means a miss, so only onCompleted is sent and subscribers see
                    // no item.
                    if (dataCache != null) {
                        subscriber.onNext(dataCache);
                    }
                    subscriber.onCompleted();
                }
            }
        }).onErrorReturn(new Func1<Throwable, List<WallpaperModel>>() {
            @Override
            public List<WallpaperModel> call(Throwable throwable) {

                // Any exception thrown by the cache read becomes a single null item followed by
                // completion.
                return null;
            }
        });
    }

    @Override
    public Observable<List<WallpaperCateModel>> getWallpaperCates() {
        FLog.e("请求获取壁纸分类数据");
        return Observable.create(new Observable.OnSubscribe<List<WallpaperCateModel>>() {
            @Override
            public void call(Subscriber<? super List<WallpaperCateModel>> subscriber) {
                if (!subscriber.isUnsubscribed()) {
                    List<WallpaperCateModel> dataCache = CacheDataSource.this.dataCache.getWallpaperCates();
                    if (dataCache != null) {
                        subscriber.onNext(dataCache);
                    }
                    subscriber.onCompleted();
                }
            }
        }).onErrorReturn(new Func1<Throwable, List<WallpaperCateModel>>() {
            @Override
            public List<WallpaperCateModel> call(Throwable throwable) {
                return null;
            }
        });
    }
}
