/*
 * View holder for a wallpaper thumbnail. ButterKnife binds imgThumb from the item view in the
 * constructor. Any binding exception is swallowed, which leaves imgThumb null.
 */
package com.brinedor.locker.holder;

import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brinedor.wifi.R;

public class WallpaperHolder extends AbsWeatherItemHolder {

    @BindView(R.id.img_thumb)
    public ImageView imgThumb;
    private boolean isInited = false;
    public WallpaperHolder(View itemView) {
        super(itemView);
        try {
            ButterKnife.bind(this, itemView);
        } catch (Exception e) {

        }
    }

    public void active() {

    }


    public void unActive() {

    }
}
