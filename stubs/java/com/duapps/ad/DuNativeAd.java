// Stand-in for the DU ad SDK (com.duapps.ad), an ad service that is not served. A plain stand-in
// that lets the app's code run: load() answers on the main thread, with onError when the pid is
// not in the config given to DuAdNetwork.init or the device has no connected network, else with
// onAdLoaded and an ad whose title, text and button text name its pid and whose icon and image are
// small images it draws into the cache folder. A view given to registerViewForInteraction (with
// its children) reports its click through onClick until unregisterView().
package com.duapps.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.duapps.ad.base.DuAdNetwork;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class DuNativeAd {
    private final Context context;
    private final int pid;
    private final int cacheSize;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<View> registeredViews = new ArrayList<>();
    private DuAdListener listener;
    private boolean loaded;
    private String iconUrl;
    private String imageUrl;

    public DuNativeAd(Context context, int pid) {
        this(context, pid, 1);
    }

    public DuNativeAd(Context context, int pid, int cacheSize) {
        this.context = context;
        this.pid = pid;
        this.cacheSize = cacheSize;
    }

    public void setMobulaAdListener(DuAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        final PullRequestController.PullController controller =
                PullRequestController.getInstance(context).getPullController(pid, cacheSize);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (controller.isDestroyed()) {
                    return;
                }
                int error = !DuAdNetwork.hasPid(pid) ? AdError.NO_FILL_ERROR_CODE
                        : !isNetworkConnected() ? AdError.NETWORK_ERROR_CODE : 0;
                if (error != 0) {
                    if (listener != null) {
                        listener.onError(DuNativeAd.this, new AdError(error));
                    }
                    return;
                }
                iconUrl = drawImage("du_ad_icon", 64, 64);
                imageUrl = drawImage("du_ad_image", 191, 100);
                loaded = true;
                if (listener != null) {
                    listener.onAdLoaded(DuNativeAd.this);
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public String getTitle() {
        return loaded ? "Ad " + pid : null;
    }

    public String getShortDesc() {
        return loaded ? "Sponsored content for " + pid : null;
    }

    public String getCallToAction() {
        return loaded ? "Get" : null;
    }

    public String getIconUrl() {
        return loaded ? iconUrl : null;
    }

    public String getImageUrl() {
        return loaded ? imageUrl : null;
    }

    public float getRatings() {
        return 0;
    }

    public String getSource() {
        return loaded ? "du" : null;
    }

    public void registerViewForInteraction(View view) {
        List<View> views = new ArrayList<>();
        collectViews(view, views);
        registerViewForInteraction(view, views);
    }

    public void registerViewForInteraction(View view, List<View> clickableViews) {
        unregisterView();
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(DuNativeAd.this);
                }
            }
        };
        for (View clickable : clickableViews) {
            clickable.setOnClickListener(clickListener);
            registeredViews.add(clickable);
        }
    }

    public void unregisterView() {
        for (View view : registeredViews) {
            view.setOnClickListener(null);
        }
        registeredViews.clear();
    }

    public void clearCache() {
        loaded = false;
    }

    public void destory() {
        unregisterView();
        loaded = false;
        listener = null;
    }

    private static void collectViews(View view, List<View> views) {
        views.add(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectViews(group.getChildAt(i), views);
            }
        }
    }

    private boolean isNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Draws a solid image once into the cache folder and gives its file URL. */
    private String drawImage(String name, int width, int height) {
        File file = new File(context.getCacheDir(), name + ".png");
        if (!file.exists()) {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(0xffff7f27);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (Exception e) {
                return null;
            }
        }
        return Uri.fromFile(file).toString();
    }
}
