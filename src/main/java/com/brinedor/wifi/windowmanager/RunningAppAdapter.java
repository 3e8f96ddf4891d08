/*
 * Adapts RunningAppInfo items to the shared grid, taking each cell's icon from getAppIcon and its
 * text from getAppLabel, while AppGridAdapter provides the cell layout and recycling.
 */
package com.brinedor.wifi.windowmanager;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.List;

/**
 * Grid of running apps (icon and name) before Android 6.0.
 */
public class RunningAppAdapter extends AppGridAdapter<RunningAppInfo> {

    public RunningAppAdapter(Context context, List<RunningAppInfo> apps) {
        super(context, apps);
    }

    @Override
    Drawable icon(RunningAppInfo app) {
        return app.getAppIcon();
    }

    @Override
    String name(RunningAppInfo app) {
        return app.getAppLabel();
    }
}
