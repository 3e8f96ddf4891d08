/*
 * View holder for a native ad item inside a RecyclerView. The constructor finds the ad containers
 * in the item view and inflates the ad_unit_for_locker_wallpaper layout into nativeAdContainer. It
 * then looks up the icon, title, body and call-to-action views and the large cover image. Callers
 * fill these public fields with ad content after construction.
 */
package com.brinedor.locker.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.MediaView;
import com.brinedor.wifi.R;

public class AdHolder extends AbsWeatherItemHolder {
    protected ImageView blank_holder;

    public LinearLayout adView;

    public LinearLayout ad_container;
    public ImageView nativeAdIcon;
    public LinearLayout nativeAdContainer;
    public TextView nativeAdTitle;
    public TextView nativeAdBody;
    public TextView nativeAdSocialContext;
    public TextView nativeAdCallToAction;
    public MediaView nativeAdMedia;
    public ImageView getAdCoverImageView;
    private AdChoicesView adChoicesView;

    public AdHolder(View view,Context context) {
        super(view);
        ad_container = (LinearLayout) view.findViewById(R.id.ad_container);
        nativeAdContainer = (LinearLayout) view.findViewById(R.id.lin_weather_ad_content);

        LayoutInflater inflater = LayoutInflater.from(context);
        // Add the ad view to your activity layout
        adView = (LinearLayout) inflater.inflate(R.layout.ad_unit_for_locker_wallpaper, nativeAdContainer, false);
        nativeAdContainer.addView(adView);
        // These lookups run on the item view after adView has been added, so they can also find
        // views inside the inflated ad unit.
        nativeAdIcon = (ImageView) view.findViewById(R.id.ad_img_icon);
        nativeAdTitle = (TextView) view.findViewById(R.id.ad_tv_title);
        nativeAdBody = (TextView) view.findViewById(R.id.ad_tv_desc);
        nativeAdCallToAction = (TextView) view.findViewById(R.id.ad_btn);
        // The cover image is searched only within the inflated ad unit, not the whole item view.
        getAdCoverImageView = (ImageView) adView.findViewById(R.id.ad_image_big);
    }


}
