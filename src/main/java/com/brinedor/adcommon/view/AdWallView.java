/*
 * Shows one ad page. It inflates the item layout and keeps its title, body, image and
 * call-to-action views, then fills them from a NativeAdInterf in loadViewWithAd, loading the cover
 * image with Picasso.
 */
package com.brinedor.adcommon.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brinedor.adcommon.R;
import com.brinedor.adcommon.entity.NativeAdInterf;
import com.squareup.picasso.Picasso;

public class AdWallView extends FrameLayout {
    TextView nativeAdTitle;
    TextView nativeAdBody;
    RatioImageView nativeAdImg;
    Button nativeAdCallToAction;

    public AdWallView(Context context) {
        this(context, null);
    }

    public AdWallView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdWallView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void initView() {
        inflate(getContext(), R.layout.view_ad_pager_item, this);
        nativeAdTitle = (TextView) findViewById(R.id.ad_tv_title);
        nativeAdBody = (TextView) findViewById(R.id.ad_tv_desc);
        nativeAdImg = (RatioImageView) findViewById(R.id.ad_image_big);
        nativeAdCallToAction = (Button) findViewById(R.id.ad_btn);
    }

    public void loadViewWithAd(NativeAdInterf data) {
        try {
            // Clears the old image first, so a reused view does not show the previous ad's cover
            // while the new one loads. Any exception stops the binding and is ignored, which
            // leaves the fields set so far in place.
            nativeAdImg.setImageBitmap(null);
            nativeAdCallToAction.setText(data.getAdCallToAction());
            nativeAdTitle.setText(data.getAdTitle());
            nativeAdBody.setText(data.getAdBody());
            Picasso.with(getContext()).load(data.getAdCoverImageUrl()).into(nativeAdImg);
        } catch (Exception e) {

        }
    }

}
