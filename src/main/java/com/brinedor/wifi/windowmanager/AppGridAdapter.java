/*
 * Base adapter for the floating panel's app grid. Subclasses only say how to get an icon and a
 * name from their item type, and getView fills a cell with them. The adapter keeps a reference to
 * the caller's list rather than its own, so later changes to that list are what the grid shows.
 */
package com.brinedor.wifi.windowmanager;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinedor.wifi.R;

import java.util.List;

/**
 * Grid of running apps, one cell of icon and name per app. A null list shows no cells.
 */
abstract class AppGridAdapter<T> extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<T> apps;

    AppGridAdapter(Context context, List<T> apps) {
        mInflater = LayoutInflater.from(context);
        this.apps = apps;
    }

    @Override
    public int getCount() {
        return apps != null ? apps.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount, this reads the list without a null check.
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A new cell inflates the layout once and caches its two child views in a Holder on the
        // cell's tag; a recycled cell takes the Holder back and skips the lookups.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.float_window_app_item, parent, false);
            holder = new Holder();
            holder.appIcon = (ImageView) convertView.findViewById(R.id.app_icon);
            holder.appName = (TextView) convertView.findViewById(R.id.app_name);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        T app = apps.get(position);
        // Every cell is refilled, recycled or not, so a reused cell never shows a previous app.
        holder.appIcon.setImageDrawable(icon(app));
        holder.appName.setText(name(app));
        return convertView;
    }

    abstract Drawable icon(T app);

    abstract String name(T app);

    /**
     * Caches one cell's icon and name views; it is stored as the cell's tag.
     */
    static class Holder {
        ImageView appIcon;
        TextView appName;
    }
}
