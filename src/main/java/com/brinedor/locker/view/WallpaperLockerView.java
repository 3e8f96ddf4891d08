/*
 * Lets the user browse lock-screen wallpapers by category, preview one, and download it as the
 * lock-screen image, with native ads mixed into the grid and two fixed ad slots. Work runs
 * asynchronously: requests go out through LockerService, and replies come back as ResultEvents on
 * RxBus. The subscription made in onAttachedToWindow routes those replies to tab building, grid
 * updates, the preview dialog or hiding views. A category reply builds the tabs and requests the
 * first category's list, and a list reply is padded with ad rows and handed to WallpaperAdapter.
 * Tapping a wallpaper records its full-size URL and opens the preview; Apply reuses a cached file
 * or downloads through Glide, reports progress via mHandler, then stores the file URI in
 * AppSettings and posts a wallpaper-changed event.
 */
package com.brinedor.locker.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.StringRes;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.brinedor.base.event.ResultEvent;
import com.brinedor.base.event.RxBus;
import com.brinedor.locker.Util.LogUtils;
import com.brinedor.locker.holder.AbsWeatherItemHolder;
import com.brinedor.locker.holder.AdHolder;
import com.brinedor.locker.holder.WallpaperHolder;
import com.brinedor.locker.model.WallpaperCateModel;
import com.brinedor.locker.model.WallpaperModel;
import com.brinedor.locker.service.LockerService;
import com.brinedor.locker.utils.CommonUtils;
import com.brinedor.locker.utils.FileUtils;
import com.brinedor.locker.view.ad.ProgressView;
import com.brinedor.locker.view.progress.ProgressModelLoader;
import com.brinedor.locker.view.smarttab.SmartTabLayout;
import com.brinedor.settings.AppSettings;
import com.brinedor.wifi.R;
import com.brinedor.wifi.SpeedApplication;
import com.brinedor.wifi.util.AnalysisUtils;
import com.brinedor.wifi.util.FLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import rx.Subscription;
import rx.schedulers.Schedulers;

/**
 * State is touched on the UI thread, except in downloadImage, which saves the bitmap on an RxJava
 * io worker and uses View.post before updating settings and the bus. The five NativeAd placements
 * report back through this class as their AdListener.
 */
public class WallpaperLockerView extends LockScreenBaseView implements AdListener {

    private final int MAX_ERROR_TIMES = 2;

    @BindView(R.id.btn_apply)
    TextView btn_apply;

    @BindView(R.id.btn_cancle)
    TextView btn_cancle;

    @BindView(R.id.iv_closed)
    ImageView iv_closed;

    @BindView(R.id.img_title_bar_close)
    ImageView img_title_bar_close;

    @BindView(R.id.weather_ad)
    RelativeLayout adView_downloading;

    @BindView(R.id.dialog_ad_banner)
    RelativeLayout dialog_ad_banner;

    @BindView(R.id.img_dialog)
    ImageView img_dialog;
    @BindView(R.id.progress_wheel)
    View progressBar;
    @BindView(R.id.tab_layout)
    SmartTabLayout tabLayout;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.tv_loadagin)
    ImageView tv_loadagin;

    @BindView(R.id.ll_dialog)
    LinearLayout llDialog;

    @BindView(R.id.ll_dialog_downloading)
    LinearLayout llDialogDownloading;

    @BindView(R.id.progressview)
    ProgressView mProgressview;

    @BindView(R.id.tv_downloading)
    TextView tv_downloading;

    /**
     * Category list from the last category reply; it is null until one arrives, or when the reply
     * carried no list. Tab clicks index into it by tab position, so the tabs and this list must
     * stay in the same order.
     */
    private List<WallpaperCateModel> wallpaperCateModels;
    /**
     * Bus subscription for ResultEvents. registerEvent replaces it and onDetachedFromWindow
     * releases it, so events reach this view only while it is attached.
     */
    private Subscription subscription;
    private WallpaperAdapter adapter;
    private int errorTryTime;
    /**
     * Id of the category whose list is wanted; it stays -1 until initTabs selects the first
     * category. List replies for any other id are dropped, so a slow reply for a tab the user has
     * already left can't overwrite the grid.
     */
    private int currentID = -1;
    /**
     * Guards requestWallpaperCates against a second category request. Only the reload button
     * clears it, so after the first request, later calls do nothing until the user retries.
     */
    private boolean isRequestCates = false;
    private boolean isInited = false;
    private boolean isInited1 = false;
    /**
     * Full-size URL of the wallpaper last tapped in the grid. The adapter's click handler sets it,
     * and downloadImage reads it when Apply is pressed.
     */
    String selectWallpaperUrl;
    /**
     * Glide request of the last network download, kept so the close button on the progress dialog
     * can clear it.
     */
    private Request request;

    /**
     * Every constructor funnels into the three-argument one, so initView runs once per instance.
     */
    public WallpaperLockerView(Context context) {
        this(context, null);
    }

    public WallpaperLockerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WallpaperLockerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        // The layout is inflated into this view before ButterKnife.bind, because binding looks up
        // the @BindView ids among the inflated children.
        inflate(context, R.layout.view_locker_wallpaper, this);
        ButterKnife.bind(this);
        // Any touch on the grid dismisses an open preview. Returning false leaves the touch
        // unconsumed, so the grid still scrolls and item clicks still fire.
        recyclerView.setOnTouchListener((view, motionEvent) -> {
            if (llDialog.getVisibility() == View.VISIBLE) {
                llDialog.setVisibility(View.GONE);
            }
            return false;
        });

        tv_loadagin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry swaps the reload icon for the spinner and clears isRequestCates; without
                // that, requestWallpaperCates would ignore the call. The retry re-requests the
                // categories, which in turn re-requests the first category's list.
                tv_loadagin.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                isRequestCates = false;
                requestWallpaperCates();
            }
        });

        img_title_bar_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // This view only posts EVENT_CODE_CLOSE_WALLPAPER; closing is left to whoever
                // listens for that event on the bus.
                RxBus.getDefault().post(new ResultEvent(ResultEvent.EVENT_CODE_CLOSE_WALLPAPER));
            }
        });

        // Loading starts before the ad containers exist. onAdLoaded and onError check adView_Big
        // and adView_Banner for null, so a callback that arrives before the lines below is
        // tolerated.
        loadNativeAd();
        LayoutInflater inflaterForAd = LayoutInflater.from(getContext());
        // Both ad layouts are inflated with their parent for layout params but not attached, then
        // added explicitly and hidden until onAdLoaded shows them.
        adView_Big = (RelativeLayout) inflaterForAd.inflate(R.layout.ad_unit_for_battery, adView_downloading, false);
        adView_Banner = (RelativeLayout) inflaterForAd.inflate(R.layout.ad_unit_for_locker_banner, dialog_ad_banner, false);
        adView_downloading.addView(adView_Big);
        dialog_ad_banner.addView(adView_Banner);
        adView_Big.setVisibility(GONE);
        adView_Banner.setVisibility(GONE);
    }

    public void requestWallpaperCates() {
        if (!isRequestCates) {
            isRequestCates = true;
            LockerService.sendActionRequestWallpaperCates(getContext());
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerEvent();
    }

    /**
     * Drops any live subscription before subscribing again, so re-attaching never leaves two
     * subscribers handling each event twice.
     */
    private void registerEvent() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        subscription = RxBus.getDefault().toObserverable(ResultEvent.class)
                .subscribe((ResultEvent event) -> {
                    // Each case maps one event code to UI work. Codes not listed fall through
                    // untouched, so the bus can also carry the close and wallpaper-changed events
                    // this view posts for other listeners.
                    switch (event.event) {
                        case ResultEvent.EVENT_CODE_REQUEST_WALLPAPER_CATES:
                            FLog.e("获取壁纸分类成功");
                            // Unchecked cast: the sender must put a List of WallpaperCateModel in
                            // obj, otherwise a ClassCastException surfaces when initTabs reads the
                            // elements.
                            wallpaperCateModels = (List<WallpaperCateModel>) event.obj;
                            if (wallpaperCateModels != null) {
                                tv_loadagin.setVisibility(GONE);
                                initTabs();
                            } else {
                                // initTabs still runs on a null reply, because it hides the
                                // spinner before its null check returns; the reload button is then
                                // shown.
                                initTabs();
                                tv_loadagin.setVisibility(VISIBLE);
                            }
                            break;
                        case ResultEvent.EVENT_CODE_REQUEST_WALLPAPER_LIST:
                            FLog.e("获取壁纸列表成功");
                            // A null list means the request failed, so the spinner goes off and
                            // the reload button comes on.
                            if (event.obj == null) {
                                progressBar.setVisibility(GONE);
                                tv_loadagin.setVisibility(VISIBLE);
                            } else {
                                tv_loadagin.setVisibility(GONE);

                                // extra carries the category id as text and must parse as an int,
                                // or Integer.valueOf throws inside the subscriber. For example,
                                // extra "12" with currentID 12 updates the grid, while "7"
                                // arriving while tab 12 is selected is ignored.
                                int id = Integer.valueOf(event.extra);
                                if (id == currentID) {
                                    updateWallList((List<WallpaperModel>) event.obj);
                                }

                            }
                            break;
                        case ResultEvent.EVENT_CODE_SHOW_DIALOG:
                            // obj is the thumbnail URL posted by showDialog; showDialogMethod
                            // passes it to Glide as the image model.
                            String msg = (String) event.obj;
                            showDialogMethod(msg);
                            break;
                        case ResultEvent.EVENT_CODE_GONE_VIES:
                            llDialog.setVisibility(GONE);
                            llDialogDownloading.setVisibility(GONE);
                            progressBar.setVisibility(GONE);
                            break;
                    }
                });
    }

    /**
     * Static, so callers without a reference to this view, such as the adapter's click handler,
     * can open the preview through the bus.
     */
    public static void showDialog(String msg) {
        RxBus.getDefault().post(new ResultEvent(ResultEvent.EVENT_CODE_SHOW_DIALOG, msg));
    }

    /**
     * Resolves the text through the application instance, so no view or activity context is
     * needed.
     */
    public static void showDialog(@StringRes int msgID) {
        RxBus.getDefault().post(new ResultEvent(ResultEvent.EVENT_CODE_SHOW_DIALOG, SpeedApplication.getInstance().getString(msgID)));
    }

    /**
     * Posts the event that hides both dialogs and the spinner in every subscribed instance.
     */
    public static void goneViews() {
        RxBus.getDefault().post(new ResultEvent(ResultEvent.EVENT_CODE_GONE_VIES, null));
    }

    private void showDialogMethod(String msg) {
        // Alpha starts at 0 so the fade in toastAnimator runs from invisible. The image request is
        // made first so it loads while the dialog is still transparent.
        llDialog.setAlpha(0);
        Glide.with(getContext()).load(msg).dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).fitCenter()
                .into(img_dialog);

        // The listeners are set again on every show. Touches that no child button handles reach
        // these listeners and dismiss the dialog, and returning true keeps them from falling
        // through to the grid below.
        llDialog.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                llDialog.setVisibility(GONE);
                return true;
            }
        });
        llDialogDownloading.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                llDialogDownloading.setVisibility(GONE);
                return true;
            }
        });

        // Apply switches from the preview to the progress dialog, resets the bar to 0 and starts
        // downloading selectWallpaperUrl.
        btn_apply.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                llDialog.setVisibility(GONE);
                llDialogDownloading.setVisibility(VISIBLE);
                mProgressview.setProgress(0);
                tv_downloading.setText("Downloading");
                downloadImage();
            }
        });
        btn_cancle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                llDialog.setVisibility(GONE);
                llDialogDownloading.setVisibility(GONE);
            }
        });
        // Closing the progress dialog also clears the stored Glide request, if a download was ever
        // started.
        iv_closed.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                llDialogDownloading.setVisibility(GONE);

                if (request != null) {
                    request.clear();
                }
            }
        });

        // The animator is built once, bound to llDialog, and reused. A show during a running fade
        // cancels it first; the cancel callback hides the dialog, and start() then makes it
        // visible again through onAnimationStart.
        if (toastAnimator != null) {
            if (toastAnimator.isRunning()) {
                toastAnimator.cancel();
            }
        } else {
            // Animates the "Alpha" property from 0 to 1 over 500 ms; ObjectAnimator finds setAlpha
            // from the property name.
            toastAnimator = ObjectAnimator.ofFloat(llDialog, "Alpha", 0, 1f);
            toastAnimator.setDuration(500);
            toastAnimator.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationStart(Animator animation) {
                    llDialog.setVisibility(VISIBLE);
                    llDialogDownloading.setVisibility(GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    llDialog.setVisibility(GONE);
                    llDialogDownloading.setVisibility(GONE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    llDialog.setVisibility(VISIBLE);
                    llDialogDownloading.setVisibility(GONE);
                }
            });
        }
        toastAnimator.start();
    }

    Animator toastAnimator;

    private void initTabs() {
        // The spinner goes off first, so every category reply, even a missing or empty list,
        // leaves the loader hidden. Null and empty lists then return without building tabs or
        // requesting a list.
        progressBar.setVisibility(View.GONE);
        if (wallpaperCateModels == null) {
            return;
        }
        if (wallpaperCateModels.isEmpty()) {
            return;
        }

        List<String> titles = new ArrayList<>();
        for (WallpaperCateModel cateModel : wallpaperCateModels) {
            // Titles come from getCateName, so a category whose name matches a string resource
            // shows that resource's text instead of the raw name.
            titles.add(getCateName(cateModel.getName()));
        }
        // Tapping a tab dismisses the preview and ignores positions past the end of the list. It
        // requests a list only when the category changes, so tapping the first tab right after
        // setup does nothing, because its id is already currentID.
        tabLayout.setOnTabClickListener(position -> {
            if (llDialog.getVisibility() == VISIBLE) {
                llDialog.setVisibility(GONE);
                llDialogDownloading.setVisibility(GONE);
            }
            if (wallpaperCateModels == null)
                return;
            if (position >= wallpaperCateModels.size())
                return;
            int newID = wallpaperCateModels.get(position).getId();
            if (currentID != newID) {
                // currentID changes before the request is sent, which also makes any reply still
                // in flight for the previous tab fail the id check and be ignored.
                currentID = newID;
                progressBar.setVisibility(View.VISIBLE);
                LockerService.sendActionRequestWallpaperList(getContext(), currentID);
                AnalysisUtils.logEvent("壁纸", "选择的类别", wallpaperCateModels.get(position).getName());
            }
        });
        tabLayout.addTabStrips(titles);

        // Selects the first category by default. currentID is set before the request so the reply
        // passes the check in case EVENT_CODE_REQUEST_WALLPAPER_LIST.
        currentID = wallpaperCateModels.get(0).getId();
        LockerService.sendActionRequestWallpaperList(getContext(), currentID);
    }

    /**
     * Looks up a string resource named after the lowercased category; for example, "Nature" looks
     * for a string named "nature". When none exists, getIdentifier returns 0, getString(0) throws,
     * and the catch keeps the name as given. Null or empty names are returned unchanged.
     */
    private String getCateName(String cate) {
        if (!TextUtils.isEmpty(cate)) {
            String newCate = cate.toLowerCase();
            try {
                int stringID = getResources().getIdentifier(newCate, "string", getContext().getPackageName());
                cate = getResources().getString(stringID);
            } catch (Exception e) {
            }
        }
        return cate;
    }

    /**
     * Works on a copy, so ad rows are never inserted into the list held by the event. An empty
     * list changes nothing, leaving the previous grid and the spinner as they were.
     */
    private void updateWallList(List<WallpaperModel> list ) {
        if (list != null && !list.isEmpty()) {

            List<WallpaperModel> listCopy = new ArrayList<>();
            listCopy.addAll(list);

            // The ad count comes from the list size, with the fields at 6 and 4. Fewer than 6
            // items gives 1. Otherwise size / size_image_items is int division before Math.ceil,
            // so 13 items gives 2 and 17 also gives 2.
            int size = listCopy.size();
            int insert_ad_size = 0;
            if (size == 0) {
                insert_ad_size = 0;
            } else if (size > 0 && size < size_image_items) {
                insert_ad_size = 1;
            } else {
                insert_ad_size = (int) Math.ceil(size / size_image_items);
            }

            if (insert_ad_size > 0) {

                // The first ad row goes after the first size_image_items_first_page wallpapers, at
                // index 4, but only when the list has at least size_image_items items. Lists of 1
                // to 5 items therefore get no ad even though insert_ad_size is 1. The contains
                // check relies on WallpaperModel equality to avoid inserting a second copy.
                WallpaperModel wallpaperModelFirstPage = new WallpaperModel(1);
                if (listCopy.size() >= size_image_items && !listCopy.contains(wallpaperModelFirstPage)) {
                    listCopy.add(size_image_items_first_page, wallpaperModelFirstPage);
                }

                // Ad i goes to index (i-1)*6 + 4 + (i-1), because the first ad and the i-1 earlier
                // blocks of 6 each shift the index. For 13 wallpapers, ad 1 goes to index 4 (size
                // becomes 14) and ad 2 to 6+4+1 = 11, giving 4 wallpapers, an ad, 6 wallpapers, an
                // ad, then 3 wallpapers.
                for (int i = 2; i <= insert_ad_size; i++) {
                    WallpaperModel wallpaperModel = new WallpaperModel(i);
                    if (listCopy.size() >= (i - 1) * size_image_items + size_image_items_first_page + (i - 1) && !listCopy.contains(wallpaperModel)) {
                        listCopy.add((i - 1) * size_image_items + size_image_items_first_page + (i - 1), wallpaperModel);
                    }
                }
            }

            progressBar.setVisibility(GONE);
            // The first list builds the adapter and a two-column grid. Later lists swap the data
            // and scroll to the top, so a new category starts from its first row.
            if (adapter == null) {
                adapter = new WallpaperAdapter(getContext(), listCopy);
                GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
                // Wallpaper rows take one of the two columns, and ad rows span both.
                layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        switch (adapter.getItemViewType(position)) {
                            case 0:
                                return 1;
                            case 1:
                                return 2;
                            default:
                                return -1;
                        }
                    }
                });
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(adapter);
            } else {
                adapter.setAdapter(listCopy);
                recyclerView.scrollToPosition(0);
            }

        }
    }

    /**
     * Receives progress messages from ProgressModelLoader, which is given this Handler in
     * downloadImage, and handles them on the thread that created the view. For message 1, arg1 is
     * the amount done and arg2 the total, so arg2 has to be non-zero.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The multiplication comes first, so arg1 300 of arg2 1200 gives 25 and the
                    // text "Downloading 25%".
                    int percent = msg.arg1 * 100 / msg.arg2;
                    long currentTimeMillis = System.currentTimeMillis();
                    // Whole seconds since the download began; the cast applies to the millisecond
                    // difference before dividing by 1000.
                    int time = (int) (currentTimeMillis - lastDownloadTimeMillis) / 1000;
                    if (percent == 100) {
                        mProgressview.setProgress(percent);
                        tv_downloading.setText("Applying...");
                        // When the download finishes after 1 s, message 2 is queued for 2000 ms
                        // later and re-applies 100% and "Applying...". When it finishes at 3 s or
                        // later, nothing extra is queued.
                        if(time < 3){
                            sendEmptyMessageDelayed(2,(3-time)*1000);
                        }
                    } else {
                        mProgressview.setProgress(percent);
                        tv_downloading.setText("Downloading " + percent + "%");
                    }
                    break;

                case 2 :
                    mProgressview.setProgress(100);
                    tv_downloading.setText("Applying...");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Start time of the current network download; mHandler reads it to measure elapsed time.
     */
    private long lastDownloadTimeMillis;

    private void downloadImage() {

        // When offline, only a toast is shown; the progress dialog opened by Apply stays at 0%.
        if (!CommonUtils.isNetworkReachable(getContext())) {
            TLockerView.showToast(R.string.wearing_network_connect_error);
        } else {
            AnalysisUtils.logEvent("用户使用壁纸次数");
            File file = FileUtils.getWallpaperCacheFile(getContext(), selectWallpaperUrl);
            // A cached file over 1024 bytes counts as a usable earlier download and is applied at
            // once without a new download. Smaller or missing files are fetched again.
            if (file != null && file.exists() && file.length() > 1024) {
                Uri uri = Uri.fromFile(file);
                AppSettings.LockScreenSettings.setLockScreenImage(uri.toString());
                RxBus.getDefault().post(new ResultEvent(ResultEvent.EVENT_CODE_CHANGED_WALLPAPER));
                progressBar.setVisibility(View.GONE);
                llDialog.setVisibility(GONE);
                llDialogDownloading.setVisibility(GONE);
            } else {
                lastDownloadTimeMillis = System.currentTimeMillis();
                // ProgressModelLoader wraps the fetch so progress reaches mHandler. into(width,
                // height) asks Glide for a bitmap at this view's current size, and getRequest()
                // keeps the handle for the close button.
                request = Glide.with(getContext()).using(new ProgressModelLoader(mHandler))
                        .load(selectWallpaperUrl)
                        .asBitmap()
                        .dontAnimate()
                        .listener(new RequestListener<String, Bitmap>() {
                            @Override
                            public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                                // The isDetachedWindow() check keeps failure handling off a view
                                // already removed from its window. Returning false leaves Glide's
                                // own handling in place.
                                if (!isDetachedWindow()) {
                                    progressBar.setVisibility(View.GONE);
                                    llDialog.setVisibility(GONE);
                                    llDialogDownloading.setVisibility(GONE);
                                    TLockerView.showToast(R.string.failed_apply_wallpaper);
                                }
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {

                                // If savePhoto returns null or a file that doesn't exist, nothing
                                // is applied and no message is shown.
                                if (!isDetachedWindow()) {
                                    // Save the bitmap off the main thread, then apply it on the UI thread
                                    Schedulers.io().createWorker().schedule(() -> {
                                        File file = FileUtils.savePhoto(getContext(), selectWallpaperUrl, resource);
                                        if (file != null && file.exists()) {
                                            final Uri uri = Uri.fromFile(file);
                                            WallpaperLockerView.this.post(() -> {
                                                AppSettings.LockScreenSettings.setLockScreenImage(uri.toString());
                                                RxBus.getDefault().post(new ResultEvent(ResultEvent.EVENT_CODE_CHANGED_WALLPAPER));
                                            });
                                        }
                                    });
                                }
                                return false;
                            }
                        }).into(getWidth(), getHeight())
                        .getRequest();
            }
        }
    }

    /**
     * Unsubscribes first, so bus events can no longer reach the views of a detached instance. The
     * ad cleanup sits in the same try, so an exception there is printed and swallowed.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            if (subscription != null && !subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
        
            nativeAd_WallPaper_One.unregisterView();
            nativeAd_WallPaper_Two.unregisterView();
            nativeAd_WallPaper_Three.unregisterView();
    
            nativeAd_WallPaper_One.destroy();
            nativeAd_WallPaper_Two.destroy();
            nativeAd_WallPaper_Three.destroy();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Grid adapter over a list in which type-0 models are wallpapers and every other model is an
     * ad row. It reads adMaps, wallPaperAdChooseOrder and selectWallpaperUrl from the enclosing
     * view.
     */
    class WallpaperAdapter extends RecyclerView.Adapter<AbsWeatherItemHolder> {
        /**
         * Value of selectedPosition when no wallpaper has been tapped.
         */
        public static final int NONE_POSITION = -1;

        private LayoutInflater layoutInflater;
        private Context context;

        private List<WallpaperModel> data;
        /**
         * Position of the last tapped wallpaper; both the old and the new positions are refreshed
         * on a tap, so both rows rebind.
         */
        private int selectedPosition = NONE_POSITION;
        View adView;

        public WallpaperAdapter(Context context, List<WallpaperModel> data) {
            layoutInflater = LayoutInflater.from(context);
            this.context = context;
            this.data = data;
        }

        /**
         * Replaces the list and clears the selection, since positions from the old list mean
         * nothing in the new one. notifyDataSetChanged rebinds every visible row.
         */
        public void setAdapter(List<WallpaperModel> data) {
            this.data = data;
            selectedPosition = NONE_POSITION;
            notifyDataSetChanged();
        }

        @Override
        public AbsWeatherItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // View type 1 gets an ad holder and anything else a wallpaper holder, matching
            // getItemViewType.
            return viewType == 1 ?
                    new AdHolder(layoutInflater.inflate(R.layout.view_ad_locker, parent, false),WallpaperLockerView.this.getContext()) :
                    new WallpaperHolder(layoutInflater.inflate(R.layout.item_wallpaper, parent, false));
        }

        @Override
        public void onBindViewHolder(AbsWeatherItemHolder holder_, int position) {
            switch (this.getItemViewType(position)) {

                case 0:
                    WallpaperModel model = data.get(position);
                    WallpaperHolder holder = (WallpaperHolder) holder_;
                    Glide.with(context).load(model.getThumbUrl()).dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).fitCenter().into(holder.imgThumb);
                    // The handler captures this bind's model and position. Only type-0 models
                    // react: they record the full-size URL for downloadImage and open the preview
                    // with the thumbnail URL. Exceptions thrown inside the handler are swallowed.
                    holder.itemView.setOnClickListener((view) -> {
                        try {
                            if (model.getType() == 0) {
                                int oldPosition = selectedPosition;
                                selectedPosition = position;
                                selectWallpaperUrl = model.getPicUrl();
                                // The previously selected row is notified first; when nothing was
                                // selected, only the tapped row rebinds.
                                if (oldPosition != NONE_POSITION) {
                                    notifyItemChanged(oldPosition);
                                }
                                notifyItemChanged(position);

                                WallpaperLockerView.showDialog(model.getThumbUrl());

                            }
                        }catch (Exception e){
                        }

                    });
                    break;
                case 1:
                    WallpaperModel model_ad = data.get(position);
                    AdHolder new_holder = (AdHolder) holder_;

                    // adMaps also holds the big and banner ads, so this branch runs once either of
                    // those has loaded, even if no wallpaper ad has. The row is hidden only while
                    // the map is empty.
                    if (adMaps != null && adMaps.size() > 0){
    
                        // get() returns null for a placement that has not reached onAdLoaded, and
                        // that placement's case then leaves the row untouched. These are locals, so
                        // the fields that onAdLoaded matches a late ad against keep their ads.
                        NativeAd nativeAd_WallPaper_One = (NativeAd) adMaps.get("YOUR_FB_PLACEMENT_ID_WALLPAPER_ONE");
                        NativeAd nativeAd_WallPaper_Two = (NativeAd) adMaps.get("YOUR_FB_PLACEMENT_ID_WALLPAPER_TWO");
                        NativeAd nativeAd_WallPaper_Three = (NativeAd) adMaps.get("YOUR_FB_PLACEMENT_ID_WALLPAPER_THREE");
    
                        // Placements rotate by bind count: the first ad row bound uses One, the
                        // second Two, the third Three, and the fourth One again. Rebinding on
                        // scroll also advances the counter, so a row can show a different
                        // placement each time it returns.
                        switch(wallPaperAdChooseOrder%3){
                            case 0:
                                if (nativeAd_WallPaper_One != null){
                                    new_holder.adView.setVisibility(VISIBLE);
                                    new_holder.nativeAdCallToAction.setText(nativeAd_WallPaper_One.getAdCallToAction());
                                    new_holder.nativeAdCallToAction.setVisibility(View.VISIBLE);
    
                                    new_holder.nativeAdTitle.setText(nativeAd_WallPaper_One.getAdTitle());
                                    new_holder.nativeAdBody.setText(nativeAd_WallPaper_One.getAdBody());
    
                                    if (new_holder.getAdCoverImageView != null) {
                                        NativeAd.Image adCoverImage = nativeAd_WallPaper_One.getAdCoverImage();
                                        NativeAd.downloadAndDisplayImage(adCoverImage, new_holder.getAdCoverImageView);
                                    }
    
                                    if (new_holder.nativeAdIcon != null) {
                                        NativeAd.Image nativeAdIcon = nativeAd_WallPaper_One.getAdIcon();
                                        NativeAd.downloadAndDisplayImage(nativeAdIcon, new_holder.nativeAdIcon);
                                    }
                                    nativeAd_WallPaper_One.registerViewForInteraction(new_holder.adView);
    
                                }
                                break;
                            case 1:
                                if (nativeAd_WallPaper_Two != null){
                                    new_holder.adView.setVisibility(VISIBLE);
                                    new_holder.nativeAdCallToAction.setText(nativeAd_WallPaper_Two.getAdCallToAction());
                                    new_holder.nativeAdCallToAction.setVisibility(View.VISIBLE);
    
                                    new_holder.nativeAdTitle.setText(nativeAd_WallPaper_Two.getAdTitle());
                                    new_holder.nativeAdBody.setText(nativeAd_WallPaper_Two.getAdBody());
    
                                    if (new_holder.getAdCoverImageView != null) {
                                        NativeAd.Image adCoverImage = nativeAd_WallPaper_Two.getAdCoverImage();
                                        NativeAd.downloadAndDisplayImage(adCoverImage, new_holder.getAdCoverImageView);
                                    }
    
                                    if (new_holder.nativeAdIcon != null) {
                                        NativeAd.Image nativeAdIcon = nativeAd_WallPaper_Two.getAdIcon();
                                        NativeAd.downloadAndDisplayImage(nativeAdIcon, new_holder.nativeAdIcon);
                                    }
                                    nativeAd_WallPaper_Two.registerViewForInteraction(new_holder.adView);
                                }
                                break;
                            case 2:
                                if (nativeAd_WallPaper_Three != null){
                                    new_holder.adView.setVisibility(VISIBLE);
                                    new_holder.nativeAdCallToAction.setText(nativeAd_WallPaper_Three.getAdCallToAction());
                                    new_holder.nativeAdCallToAction.setVisibility(View.VISIBLE);
    
                                    new_holder.nativeAdTitle.setText(nativeAd_WallPaper_Three.getAdTitle());
                                    new_holder.nativeAdBody.setText(nativeAd_WallPaper_Three.getAdBody());
    
                                    if (new_holder.getAdCoverImageView != null) {
                                        NativeAd.Image adCoverImage = nativeAd_WallPaper_Three.getAdCoverImage();
                                        NativeAd.downloadAndDisplayImage(adCoverImage, new_holder.getAdCoverImageView);
                                    }
    
                                    if (new_holder.nativeAdIcon != null) {
                                        NativeAd.Image nativeAdIcon = nativeAd_WallPaper_Three.getAdIcon();
                                        NativeAd.downloadAndDisplayImage(nativeAdIcon, new_holder.nativeAdIcon);
                                    }
                                    nativeAd_WallPaper_Three.registerViewForInteraction(new_holder.adView);
    
                                }
                                break;
                        }
                    }else{
                        new_holder.adView.setVisibility(GONE);
                    }
                    // Advances on every ad-row bind, whether or not an ad was shown.
                    wallPaperAdChooseOrder ++;
     
                    break;
            }
        }

        @Override
        public void onViewAttachedToWindow(AbsWeatherItemHolder holder) {
            super.onViewAttachedToWindow(holder);
            if (holder instanceof AdHolder) {
            }
            // The holder's attached flag follows RecyclerView's attach and detach callbacks for
            // that row.
            holder.setAttached(true);
        }

        @Override
        public void onViewDetachedFromWindow(AbsWeatherItemHolder holder) {
            super.onViewDetachedFromWindow(holder);
            holder.setAttached(false);
            if (holder instanceof AdHolder) {
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Any model whose getType() is not 0 counts as an ad row. data is read directly here;
            // updateWallList only ever passes a non-empty list.
            WallpaperModel model = data.get(position);
            return model.getType() == 0 ? 0 : 1;
        }

        @Override
        public int getItemCount() {
            // Null data counts as zero rows.
            return data != null ? data.size() : 0;
        }
    }


    /**
     * Ad spacing used by updateWallList: 6 wallpapers between later ads, and 4 before the first.
     */
    int size_image_items = 6;
    int size_image_items_first_page = 4;


    /**
     * Five placements share this class as their AdListener; the callbacks tell them apart by
     * comparing the Ad reference with these fields.
     */
    private NativeAd nativeAd_Big;
    private NativeAd nativeAd_Banner;
    private RelativeLayout adView_Big;
    private RelativeLayout adView_Banner;
    /**
     * One AdChoicesView is shared by all placements. The first ad to load while its container is
     * non-null creates it, and later loads skip creation because the field is no longer null.
     */
    private AdChoicesView adChoicesView;
    private NativeAd nativeAd_WallPaper_One;
    private NativeAd nativeAd_WallPaper_Two;
    private NativeAd nativeAd_WallPaper_Three;
    private int wallPaperAdChooseOrder = 0;//0 : one  1: two 2: three
    /**
     * Creates every placement and starts its load; results arrive later through onAdLoaded or
     * onError.
     */
    private void loadNativeAd() {

        nativeAd_Big = new NativeAd(getContext(), "YOUR_FB_PLACEMENT_ID_BIG");
    
        nativeAd_WallPaper_One = new NativeAd(getContext(), "YOUR_FB_PLACEMENT_ID_WALLPAPER_ONE");
    
        nativeAd_WallPaper_Two = new NativeAd(getContext(), "YOUR_FB_PLACEMENT_ID_WALLPAPER_TWO");
    
        nativeAd_WallPaper_Three = new NativeAd(getContext(), "YOUR_FB_PLACEMENT_ID_WALLPAPER_THREE");
        nativeAd_Banner = new NativeAd(getContext(), "YOUR_FB_PLACEMENT_ID_BANNER");

        nativeAd_Big.setAdListener(this);
        nativeAd_Banner.setAdListener(this);
        nativeAd_WallPaper_Two.setAdListener(this);
        nativeAd_WallPaper_Three.setAdListener(this);
        nativeAd_WallPaper_One.setAdListener(this);

        nativeAd_Big.loadAd();
        nativeAd_Banner.loadAd();
     
        nativeAd_WallPaper_One.loadAd();
        nativeAd_WallPaper_Two.loadAd();
        nativeAd_WallPaper_Three.loadAd();
        LogUtils.e("FaceBookNativeAd", "nativeAd.loadAd(NativeAd.MediaCacheFlag.ALL)");
    }

    /**
     * Loaded ads keyed by placement id string. Only onAdLoaded fills it and nothing removes
     * entries, so a key's presence means that placement loaded at least once.
     */
    private Map<String,Ad> adMaps = new HashMap<>();

    /**
     * A failure of the big or banner ad hides its container. A failing wallpaper placement never
     * gets a key in adMaps, so the adapter skips it.
     */
    @Override
    public void onError(Ad ad, AdError adError) {
        if (ad == nativeAd_Big) {
            if (adView_Big != null) {
                adView_Big.setVisibility(GONE);
            }
        } else if (ad == nativeAd_Banner) {
            if (adView_Banner != null) {
                adView_Banner.setVisibility(GONE);
            }
        } else if( ad == nativeAd_WallPaper_One) {

        }else if( ad == nativeAd_WallPaper_Two) {

        }else if( ad == nativeAd_WallPaper_Three) {

        }
        // Every failure, for any placement, is logged with the SDK's error message.
        LogUtils.e("FaceBookNativeAd","Ad failed to load: " + adError.getErrorMessage());
    }

    @Override
    public void onAdLoaded(Ad ad) {
        LogUtils.e("FaceBookNativeAd","onAdLoaded success!!!!!!!!!!!!!!!!!!!!!!!");

        // For the big ad: show its container, record the ad, clear any earlier view registration,
        // then fill the container through inflateAd, which registers it again.
        if (ad == nativeAd_Big) {
            if (adView_Big != null) {
                adView_Big.setVisibility(View.VISIBLE);
            }
            LogUtils.e("FaceBookNativeAd","nativeAd_Big success!!!!!!!!!!!!!!!!!!!!!!!");
            adMaps.put("YOUR_FB_PLACEMENT_ID_BIG",nativeAd_Big);
            nativeAd_Big.unregisterView();
            // Set up the Ad Choices view
            if (adChoicesView == null && adView_Big != null) {
                // The AdChoices view is added at index 0, so it comes first in the container's
                // drawing order.
                adChoicesView = new AdChoicesView(getContext(), nativeAd_Big, true);
                adView_Big.addView(adChoicesView, 0);
            }

            // Hook up the UI elements to our ad object so that they can be used
            inflateAd(nativeAd_Big, adView_Big, getContext());

            // The listener only logs and returns false, so the SDK's own touch handling still
            // runs.
            nativeAd_Big.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        LogUtils.e("FaceBookNativeAd","Other ad component clicked");
                    }
                    return false;
                }
            });
          

        } else if (ad == nativeAd_Banner) {
            // The banner follows the same steps as the big ad, against adView_Banner.
            if (adView_Banner != null) {
                adView_Banner.setVisibility(View.VISIBLE);
            }
            LogUtils.e("FaceBookNativeAd","nativeAd_Banner success!!!!!!!!!!!!!!!!!!!!!!!");
            adMaps.put("YOUR_FB_PLACEMENT_ID_BANNER",nativeAd_Banner);

            // Unregister any previously registered view first
            nativeAd_Banner.unregisterView();

            // Set up the Ad Choices view
            if (adChoicesView == null && adView_Banner != null) {
                adChoicesView = new AdChoicesView(getContext(), nativeAd_Banner, true);
                adView_Banner.addView(adChoicesView, 0);
            }

            // Hook up the UI elements to our ad object so that they can be used
            inflateAd(nativeAd_Banner, adView_Banner, getContext());


            nativeAd_Banner.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        // Logs which part was touched by view id; returning false leaves click
                        // handling to the SDK.
                        switch (v.getId()) {
                            case R.id.native_ad_call_to_action:
                                LogUtils.e("FaceBookNativeAd","Call to action button clicked");
                                break;
                            default:
                                LogUtils.e("FaceBookNativeAd","Other ad component clicked");
                                break;
                        }
                    }
                    return false;
                }
            });
           
         

        }else if( ad == nativeAd_WallPaper_One) {
            LogUtils.e("FaceBookNativeAd","nativeAd_WallPaper_One success!!!!!!!!!!!!!!!!!!!!!!!");
            adMaps.put("YOUR_FB_PLACEMENT_ID_WALLPAPER_ONE",nativeAd_WallPaper_One);
            nativeAd_WallPaper_One.unregisterView();
            // Set up the Ad Choices view
            if (adChoicesView == null && adView_Big != null) {
                adChoicesView = new AdChoicesView(getContext(), nativeAd_WallPaper_One, true);
                adView_Big.addView(adChoicesView, 0);
            }

        }else if( ad == nativeAd_WallPaper_Two) {
            LogUtils.e("FaceBookNativeAd","nativeAd_WallPaper_Two success!!!!!!!!!!!!!!!!!!!!!!!");
            adMaps.put("YOUR_FB_PLACEMENT_ID_WALLPAPER_TWO",nativeAd_WallPaper_Two);
            nativeAd_WallPaper_Two.unregisterView();
            // Set up the Ad Choices view
            if (adChoicesView == null && adView_Big != null) {
                adChoicesView = new AdChoicesView(getContext(), nativeAd_WallPaper_Two, true);
                adView_Big.addView(adChoicesView, 0);
            }
        }else if( ad == nativeAd_WallPaper_Three) {
            LogUtils.e("FaceBookNativeAd","nativeAd_WallPaper_Three success!!!!!!!!!!!!!!!!!!!!!!!");
            adMaps.put("YOUR_FB_PLACEMENT_ID_WALLPAPER_THREE",nativeAd_WallPaper_Three);
            nativeAd_WallPaper_Three.unregisterView();
            // Set up the Ad Choices view
            if (adChoicesView == null && adView_Big != null) {
                adChoicesView = new AdChoicesView(getContext(), nativeAd_WallPaper_Three, true);
                adView_Big.addView(adChoicesView, 0);
            }
        }else{
            // An ad that matches none of the five fields is only logged.
            LogUtils.e("FaceBookNativeAd","else success!!!!!!!!!!!!!!!!!!!!!!!");
            LogUtils.e("FaceBookNativeAd","return");
            return;
        }
    }

    /**
     * A click on any of the five placements calls TLockerView.adUnlock().
     */
    @Override
    public void onAdClicked(Ad ad) {
        LogUtils.e("FaceBookNativeAd","onAdClicked");
        TLockerView.adUnlock();

    }

    /**
     * Fills an ad layout by view id. The title, body and call-to-action views must exist in
     * adView, while the cover image and icon are optional. registerViewForInteraction then ties
     * clicks on the layout to this ad.
     */
    public static void inflateAd(NativeAd nativeAd, View adView, Context context) {
        // Set the Text.

        ImageView adCoverImageView = (ImageView) adView.findViewById(R.id.ad_image_big);
        ImageView ad_img_icon = (ImageView)adView.findViewById(R.id.ad_img_icon);
        TextView nativeAdTitle = (TextView) adView.findViewById(R.id.ad_tv_title);
        TextView nativeAdBody = (TextView) adView.findViewById(R.id.ad_tv_desc);
        TextView nativeAdCallToAction = (TextView) adView.findViewById(R.id.ad_btn);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        nativeAdCallToAction.setVisibility(View.VISIBLE);

        nativeAdTitle.setText(nativeAd.getAdTitle());
        nativeAdBody.setText(nativeAd.getAdBody());

        // Download and display the cover image.
        if (adCoverImageView != null) {
            NativeAd.Image adCoverImage = nativeAd.getAdCoverImage();
            NativeAd.downloadAndDisplayImage(adCoverImage, adCoverImageView);
        }

        // Download and display the ad icon.
        if (ad_img_icon != null) {
            NativeAd.Image adIcon = nativeAd.getAdIcon();
            NativeAd.downloadAndDisplayImage(adIcon, ad_img_icon);
        }

        NativeAd.Image adChoicesIcon = nativeAd.getAdCoverImage();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        nativeAd.registerViewForInteraction(adView);
    }
    /**
     * Periodic refresh: startTm runs RefreshTask immediately and then every 30 s on the Timer's
     * own thread.
     */
    private Timer mTimer;
    private Handler mTmHandler = new Handler();
    /**
     * Does nothing while a timer exists, so repeated calls don't stack tasks.
     */
    void startTm() {
        if (mTimer == null) {
            mTimer = new Timer();
            mTimer.scheduleAtFixedRate(new RefreshTask(), 0,
                    30 * 1000);
        }
    }
    private Runnable mRunnable;

    /**
     * A cancelled Timer can't be scheduled again, so the field is nulled and the next startTm
     * creates a fresh one.
     */
    void stopTm() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }
    int runableTimes = 0;

    /**
     * Timer threads can't touch views, so the task only posts mRunnable to mTmHandler, which was
     * created on the thread that built this view.
     */
    class RefreshTask extends TimerTask {

        @Override
        public void run() {
            mTmHandler.post(mRunnable);
        }
    }

}
