/*
 * Runs wallpaper requests through WiFiApiManager on the schedulers that
 * SchedulersCompat.applyIoSchedulers sets up, and posts each result to the RxBus as a ResultEvent,
 * so results reach callers through the bus, not as return values. Every subscription is kept in
 * one CompositeSubscription. After destory, RxJava unsubscribes any subscription added later at
 * once, so requests made then are cancelled immediately.
 */
package com.brinedor.locker.api;

import android.content.Context;
import android.util.Log;

import com.brinedor.base.event.ResultEvent;
import com.brinedor.base.event.RxBus;
import com.brinedor.locker.model.WallpaperCateModel;
import com.brinedor.locker.model.WallpaperModel;
import com.brinedor.locker.rxkit.SchedulersCompat;

import java.util.List;

import rx.Subscription;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class WiFiDataManager {

    private final CompositeSubscription subscriptions = new CompositeSubscription();
    WiFiApiManager apiManager;
    Context context;
    private RxBus rxBus;

    public WiFiDataManager(Context context, WiFiApiManager apiManager, RxBus rxBus) {
        this.apiManager = apiManager;
        this.context = context;
        this.rxBus = rxBus;
    }

    public void requestWallpaperList(int cateid) {

        Subscription subscription = apiManager.requestWallpaperList(cateid)
                .compose(SchedulersCompat.applyIoSchedulers())
                .subscribe(new Action1<List<WallpaperModel>>() {
                    @Override
                    public void call(List<WallpaperModel> wallpaperModels) {
                        // Carries the category id as a string next to the list; the list can be
                        // null, because WiFiApiManager turns source failures into null.
                        rxBus.post(new ResultEvent(ResultEvent.EVENT_CODE_REQUEST_WALLPAPER_LIST, wallpaperModels, String.valueOf(cateid)));
                    }
                }, new Action1<Throwable>() {
                    // Source failures arrive upstream as a null list, so this handler only sees
                    // errors raised after that point, such as one thrown while posting to the bus.
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
        addSubscription(subscription);
    }

    public void requestWallpaperCates() {

        Subscription subscription = apiManager.requestWallpaperCates()
                .compose(SchedulersCompat.applyIoSchedulers())
                .subscribe(new Action1<List<WallpaperCateModel>>() {
                    @Override
                    public void call(List<WallpaperCateModel> wallpaperCateModels) {
                        // Unlike the list event, this one has no id; the list may be null for the
                        // same reason.
                        ResultEvent event = new ResultEvent(ResultEvent.EVENT_CODE_REQUEST_WALLPAPER_CATES, wallpaperCateModels);
                        rxBus.post(event);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e("xxxx", "xxxxx", throwable);
                    }
                });
        addSubscription(subscription);
    }

    /**
     * Cancels all pending requests at once, so no results from them are posted afterwards.
     */
    public void destory() {
        subscriptions.unsubscribe();
    }

    /**
     * Every request must pass through here, or destory cannot cancel it.
     */
    protected void addSubscription(Subscription s) {
        this.subscriptions.add(s);
    }

}
