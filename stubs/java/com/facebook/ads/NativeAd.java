// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), an ad service that is not
// served. A plain stand-in that lets the app's code run: loadAd() answers on the main thread,
// with onError when the device has no connected network, else with onAdLoaded and an ad whose
// title, text and button text name its placement and whose icon and cover are small images it
// draws into the cache folder. A view given to registerViewForInteraction (with its children)
// reports its click through onAdClicked until unregisterView().
package com.facebook.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class NativeAd implements Ad {
    private final Context context;
    private final String placementId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<View> registeredViews = new ArrayList<>();
    private AdListener adListener;
    private View.OnTouchListener touchListener;
    private boolean loaded;
    private boolean destroyed;
    private Image adIcon;
    private Image adCoverImage;

    public NativeAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        destroyed = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                // Only a missing connection fails the load here, and any placement ID gets an ad,
                // whereas the real SDK also reports other errors such as no fill.
                if (!isNetworkConnected()) {
                    if (adListener != null) {
                        adListener.onError(NativeAd.this, new AdError("Network Error"));
                    }
                    return;
                }
                adIcon = new Image(drawImage("fb_ad_icon", 64, 64));
                adCoverImage = new Image(drawImage("fb_ad_cover", 191, 100));
                loaded = true;
                if (adListener != null) {
                    adListener.onAdLoaded(NativeAd.this);
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public String getAdTitle() {
        return loaded ? "Ad " + placementId : null;
    }

    public String getAdBody() {
        return loaded ? "Sponsored content for " + placementId : null;
    }

    public String getAdCallToAction() {
        return loaded ? "Install Now" : null;
    }

    public String getAdSocialContext() {
        return loaded ? "Sponsored" : null;
    }

    public Image getAdIcon() {
        return loaded ? adIcon : null;
    }

    public Image getAdCoverImage() {
        return loaded ? adCoverImage : null;
    }

    public Rating getAdStarRating() {
        // Always null in this stub, whereas the real SDK gives the ad's star rating when the ad
        // has one.
        return null;
    }

    public void setOnTouchListener(View.OnTouchListener touchListener) {
        this.touchListener = touchListener;
        for (View view : registeredViews) {
            view.setOnTouchListener(touchListener);
        }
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
                if (adListener != null) {
                    adListener.onAdClicked(NativeAd.this);
                }
            }
        };
        for (View clickable : clickableViews) {
            clickable.setOnClickListener(clickListener);
            clickable.setOnTouchListener(touchListener);
            registeredViews.add(clickable);
        }
    }

    public void unregisterView() {
        for (View view : registeredViews) {
            view.setOnClickListener(null);
            view.setOnTouchListener(null);
        }
        registeredViews.clear();
    }

    public void destroy() {
        unregisterView();
        destroyed = true;
        loaded = false;
    }

    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
        if (image == null || image.getUrl() == null || imageView == null) {
            return;
        }
        // Decodes only a local file path, synchronously on the calling thread, whereas the real
        // SDK downloads the image from its URL before showing it.
        Bitmap bitmap = BitmapFactory.decodeFile(Uri.parse(image.getUrl()).getPath());
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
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
            bitmap.eraseColor(0xff3b5998);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (Exception e) {
                return null;
            }
        }
        return Uri.fromFile(file).toString();
    }

    public static class Image {
        private final String url;

        Image(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    public static class Rating {
        private final double value;

        Rating(double value) {
            this.value = value;
        }

        public double getValue() {
            return value;
        }
    }
}
