/*
 * Retrofit interface that fetches wallpaper lists and categories as JSON, each wrapped in
 * WrapDataList and returned as an RxJava Observable.
 */
package com.brinedor.locker.api;

import com.brinedor.locker.api.model.WrapDataList;
import com.brinedor.locker.model.WallpaperCateModel;
import com.brinedor.locker.model.WallpaperModel;

import retrofit2.http.GET;
import retrofit2.http.Path;

import rx.Observable;

public interface OpenWiFiApiService {
    /**
     * The cateId is substituted into the path, so each category has its own list file.
     */
    @GET("http://dl.vendor.example/locker/wallpaper/wallpaperlist{cateid}.json")
    Observable<WrapDataList<WallpaperModel>> requestWallpaperList(@Path("cateid") int cateId);

    @GET("http://dl.vendor.example/locker/wallpaper/cates/wallpapercates.json")
    Observable<WrapDataList<WallpaperCateModel>> requestWallpaperCates();
}
