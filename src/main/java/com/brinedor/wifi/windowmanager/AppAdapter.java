package com.brinedor.wifi.windowmanager;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.List;

/**
 * Grid of running apps (icon and name) for Android 6.0 and later.
 */
public class AppAdapter extends AppGridAdapter<AppEntity> {

    public AppAdapter(Context context, List<AppEntity> apps) {
        super(context, apps);
    }

    @Override
    Drawable icon(AppEntity app) {
        return app.getAppIcon();
    }

    @Override
    String name(AppEntity app) {
        return app.getAppName();
    }
}
