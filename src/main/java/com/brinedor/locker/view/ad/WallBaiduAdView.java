/*
 * Shows one native ad inside a frame. Each constructor inflates a fixed layout into the frame and
 * caches its title, body, image, call-to-action button and content container. loadViewWithBaiDuAd
 * then copies the ad's texts into those views and asks Glide to fetch its image; when the image
 * arrives, the container's background is removed. Views must be cached by initView before any
 * load, because the load reads the cached fields.
 */
package com.brinedor.locker.view.ad;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.duapps.ad.DuNativeAd;
import com.brinedor.wifi.R;

public class WallBaiduAdView extends FrameLayout {

    RelativeLayout linAdContent;
    TextView nativeAdTitle;
    TextView nativeAdBody;
    ImageView nativeAdImg;
    Button nativeAdCallToAction;

    public WallBaiduAdView(Context context) {
        super(context);
        initView();
    }

    public WallBaiduAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public WallBaiduAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    public void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the inflated children become children of this frame and the
        // findViewById calls below can find them.
        inflater.inflate(R.layout.view_baidu_wall_ad_locker, this, true);
        linAdContent = (RelativeLayout) findViewById(R.id.lin_ad_content);
        nativeAdTitle = (TextView) findViewById(R.id.native_ad_title);
        nativeAdBody = (TextView) findViewById(R.id.native_ad_body);
        nativeAdImg = (ImageView) findViewById(R.id.native_ad_img);
        nativeAdCallToAction = (Button) findViewById(R.id.native_ad_call_to_action);
    }

    public void loadViewWithBaiDuAd(DuNativeAd nativeAd) {
        try {
            // Clears the previous ad's image first, so it does not show while the new one is
            // fetched.
            nativeAdImg.setImageBitmap(null);

            // Empty texts are skipped, which leaves whatever the view already shows, such as the
            // layout's default or the previous ad's text.
            if (!TextUtils.isEmpty(nativeAd.getCallToAction())) {
                nativeAdCallToAction.setText(nativeAd.getCallToAction());
            }
            if (!TextUtils.isEmpty(nativeAd.getTitle())) {
                nativeAdTitle.setText(nativeAd.getTitle());
            }
            if (!TextUtils.isEmpty(nativeAd.getShortDesc())) {
                nativeAdBody.setText(nativeAd.getShortDesc());
            }

            // The load is asynchronous and this method returns before the image is set. The
            // background change runs only when the image loads successfully.
            Glide.with(getContext())
                    .load(nativeAd.getImageUrl())
                    .fitCenter()
                    .into(new GlideDrawableImageViewTarget(nativeAdImg) {
                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                            super.onResourceReady(resource, animation);
                            setLinAdContentTrans();
                        }
                    });
        } catch (Exception e) {
            // Any failure, including a null ad, is printed and swallowed, and texts set before the
            // failure stay in place.
            e.printStackTrace();
        }

    }

    public void setLinAdContentTrans() {
        try {
            // Resource id 0 removes the background; any error here is ignored.
            linAdContent.setBackgroundResource(0);
        } catch (Throwable ee) {

        }
    }
}
