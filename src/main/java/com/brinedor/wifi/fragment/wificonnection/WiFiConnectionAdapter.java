/*
 * Shows networks in a RecyclerView as a header row followed by up to three sections, free, public
 * and password, each a title row plus one row per key in the matching WiFiConnectBean list.
 * getItemCount, getItemViewType and onBindViewHolder each recompute the same position layout from
 * the list sizes, so the three must change together. Each item row looks its key up in the bean's
 * config map for name and signal level, and the row matching the bean's WiFiStatus shows progress
 * text and an icon. One shared rotating animation spins the progress icons and, on each repeat,
 * promotes the status from obtaining an address to connected.
 */
package com.brinedor.wifi.fragment.wificonnection;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinedor.wifi.R;
import com.brinedor.wifi.SpeedApplication;
import com.brinedor.wifi.util.FLog;
import com.brinedor.wifi.util.NetworkUtils;

/**
 * WiFi将连接的适配器
 * 条目类型：1 头部，2 分组标题，3 wifi条目
 * 连接状态：3 连接中，4 验证中，5 获取IP地址中，6 已连接
 */

public class WiFiConnectionAdapter extends RecyclerView.Adapter<WiFiConnectionAdapter.MyViewHolder> {

    private LayoutInflater mInflater;
    /**
     * Kept by reference and read on every bind and count, so changes to its lists show only after
     * a notify call.
     */
    private WiFiConnectBean wiFiConnectBean;
    /**
     * One instance for the whole adapter: every row in a progress state starts this same
     * animation, and its repeat callback drives the Connected transition.
     */
    private RotateAnimation rotateAnimation;
    /**
     * Reused as the type-1 row's view; when null, no position is reported as a header or title.
     */
    private View headerView;

    private OnItemClickListener mOnItemClickListener;


    /**
     * Fields whose id is absent from a row's layout are null, so binding touches only titleName on
     * title rows and the wifi fields on item rows.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        //标题头部
        public TextView titleName;
        //连接的Wifi名字
        public TextView wifiNameTv;
        //wifi信号图标，加密未加密区分，
        public ImageView wifi_signl_level; //图片等级
        //wifi正在链接显示图标，链接中图标，链接成功图标等
        public ImageView wifi_state_show;
        //整个itemVie点击
        public View itemContainerView;
        //wifi云钥匙图标
        public ImageView wifi_cloud_key;
        //WiFi云钥匙描述等信息
        public TextView wifi_cloud_key_des;

        public MyViewHolder(View itemView) {
            super(itemView);
            titleName = (TextView) itemView.findViewById(R.id.tv_name);
            wifiNameTv = (TextView) itemView.findViewById(R.id.wifi_name);
            wifi_signl_level = (ImageView) itemView.findViewById(R.id.wifi_signl_level);
            wifi_state_show = (ImageView) itemView.findViewById(R.id.wifi_state_show);
            itemContainerView = itemView.findViewById(R.id.itemView);

            wifi_cloud_key = (ImageView) itemView.findViewById(R.id.wifi_cloud_key);
            wifi_cloud_key_des = (TextView) itemView.findViewById(R.id.wifi_cloud_key_des);
        }
    }

    public WiFiConnectionAdapter(LayoutInflater mInflater, WiFiConnectBean wiFiConnectBean, View headerView) {
        this.mInflater = mInflater;
        this.wiFiConnectBean = wiFiConnectBean;
        this.headerView = headerView;
        //直接new动画，通过监控动画完成wifi链接完成情况
        rotateAnimation = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // With a 400 ms period, onAnimationRepeat acts as a status poll that runs about every 400
        // ms while any progress icon spins.
        rotateAnimation.setDuration(400);
        // With infinite repeats the spin stops when a rebind calls clearAnimation on the view.
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // notifyDataSetChanged rebinds every row, which is how the connected text and icon
                // replace the spinner and the view's animation is cleared.
                try {
                    //获取IP地址中且wifi已连上，则置为已连接
                    if (wiFiConnectBean.getWiFiStatus().getState() == WiFiStatus.Obtaining_IpAddr
                            && NetworkUtils.isWifiConnected(SpeedApplication.getContext())) {
                        wiFiConnectBean.getWiFiStatus().setState(WiFiStatus.Connected);
                        WiFiConnectionAdapter.this.notifyDataSetChanged();
                        FLog.e("通过动画监听完成wifi连接");
                    }
                } catch (Exception e) {
                    // Any exception, for example from a status that was never set, is printed and
                    // dropped so the spin keeps going.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Type 1 wraps the shared header view itself; types 2 and 3 inflate the title and item
     * layouts. getItemViewType only returns 1, 2 or 3.
     */
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder myViewHolder = null;
        if (viewType == 1) {
            myViewHolder = new MyViewHolder(headerView);
        } else if (viewType == 2) {
            myViewHolder = new MyViewHolder(getItemView(R.layout.wifi_connect_item_type_title, parent));
        } else if (viewType == 3) {
            myViewHolder = new MyViewHolder(getItemView(R.layout.wifi_connect_item_type, parent));
        }
        return myViewHolder;
    }

    private View getItemView(int resId, ViewGroup viewGroup) {
        if (resId == 0 || viewGroup == null || mInflater == null) {
            return null;
        }
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // so the root's layout params are resolved.
        return mInflater.inflate(resId, viewGroup, false);
    }

    /**
     * Headers need no binding, titles get the section name for their position, and items map their
     * position to a list index, then to config data and status.
     */
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        //开始绑定试图
        if (getItemViewType(position) == 1) {  //头部布局
            return;
        } else if (getItemViewType(position) == 2) {//标题布局
            //免费热点title显示
            if (headerView != null && wiFiConnectBean.getFreeWifiList().size() > 0 && position == 1) {
                holder.titleName.setText(R.string.free_wifi);
            }
            //公共热点title显示
            if (headerView != null && wiFiConnectBean.getPublicWifiList().size() > 0) {
                // freeWifiHeaderCount is the free section's rows, its keys plus its title, or 0
                // when empty; e.g. 2 free keys give 3 rows, so the public title sits at 1 + 3 = 4,
                // which is size + 2.
                int freeWifiHeaderCount = wiFiConnectBean.getFreeWifiList().size() > 0 ? wiFiConnectBean.getFreeWifiList().size() + 1 : wiFiConnectBean.getFreeWifiList().size();
                if (freeWifiHeaderCount > 0) {
                    //有免费，显示在他下边
                    if (position == (wiFiConnectBean.getFreeWifiList().size() + 2)) {
                        holder.titleName.setText(R.string.public_wifi);
                    }
                } else {
                    if (position == 1) {
                        holder.titleName.setText(R.string.public_wifi);
                    }
                }
            }
            //密码热点title显示
            if (headerView != null && wiFiConnectBean.getPasswordWifiList().size() > 0) {
                int freeWifiHeaderCount = wiFiConnectBean.getFreeWifiList().size() > 0 ? wiFiConnectBean.getFreeWifiList().size() + 1 : wiFiConnectBean.getFreeWifiList().size();
                int publicWifiHeaderCount = wiFiConnectBean.getPublicWifiList().size() > 0 ? wiFiConnectBean.getPublicWifiList().size() + 1 : wiFiConnectBean.getPublicWifiList().size();
                //位置*移动
                if (freeWifiHeaderCount > 0 && publicWifiHeaderCount > 0) {
                    // E.g. free 2 and public 3: 1 header + 3 + 4 rows puts the password title at
                    // 8, which is 2 + 3 + 3; with one section empty its size is 0 and the title is
                    // one row earlier, and with both empty it follows the header at 1.
                    if (position == (wiFiConnectBean.getFreeWifiList().size() + wiFiConnectBean.getPublicWifiList().size() + 3)) {
                        holder.titleName.setText(R.string.password_wifi);
                    }
                } else if (freeWifiHeaderCount > 0 && publicWifiHeaderCount == 0) {
                    if (position == (wiFiConnectBean.getFreeWifiList().size() + wiFiConnectBean.getPublicWifiList().size() + 2)) {
                        holder.titleName.setText(R.string.password_wifi);
                    }
                } else if (freeWifiHeaderCount == 0 && publicWifiHeaderCount > 0) {
                    if (position == (wiFiConnectBean.getFreeWifiList().size() + wiFiConnectBean.getPublicWifiList().size() + 2)) {
                        holder.titleName.setText(R.string.password_wifi);
                    }
                } else if (freeWifiHeaderCount == 0 && publicWifiHeaderCount == 0) {
                    if (position == 1) {
                        holder.titleName.setText(R.string.password_wifi);
                    }

                }
            }


        } else if (getItemViewType(position) == 3) {//条目布局
            // Stays null when the position falls outside every section's item range; then the
            // state icon is hidden and no new click listener is set.
            String SSID = null;
            //记录item是什么状态的wifi链接默认-1，
            int item_wifi_type = -1;
            if (headerView != null && wiFiConnectBean.getFreeWifiList().size() > 0 && position <= wiFiConnectBean.getFreeWifiList().size() + 1) {
                // Free items occupy positions 2 to size + 1, after the header and free title; e.g.
                // position 3 with 2 free keys is index 1.
                int index = position - 2;  //设置免费点下标值1开始,功能wifi下标值 0
                if (index >= 0 && index < wiFiConnectBean.getFreeWifiList().size()) {
                    SSID = wiFiConnectBean.getFreeWifiList().get(index);
                    //免费WiFi图标
                    holder.wifi_signl_level.setImageResource(R.drawable.wifi_signl_level_free);
                    // Type codes: 0 free, 1 public, 2 password; -1 remains when the index check
                    // fails.
                    item_wifi_type = 0;
                }

            } else if (headerView != null && wiFiConnectBean.getPublicWifiList().size() > 0 && position <= (wiFiConnectBean.getFreeWifiList().size() > 0 ? wiFiConnectBean.getFreeWifiList().size() + 1 : wiFiConnectBean.getFreeWifiList().size()) + 1 + 0 + wiFiConnectBean.getPublicWifiList().size()) {
                // E.g. with 2 free and 3 public keys the public range is 5 to 7, and position 5
                // gives 5 − (3 + 2) = 0.
                int index = position - ((wiFiConnectBean.getFreeWifiList().size() > 0 ? wiFiConnectBean.getFreeWifiList().size() + 1 : wiFiConnectBean.getFreeWifiList().size()) + 2);//减去头部和标题所占位置
                if (index >= 0 && index < wiFiConnectBean.getPublicWifiList().size()) {
                    SSID = wiFiConnectBean.getPublicWifiList().get(index);
                    //信号图片显示
                    holder.wifi_signl_level.setImageResource(R.drawable.wifi_signl_level_public);
                    item_wifi_type = 1;
                }
            } else if (headerView != null && wiFiConnectBean.getPasswordWifiList().size() > 0 && position <= ((wiFiConnectBean.getFreeWifiList().size() > 0 ? wiFiConnectBean.getFreeWifiList().size() + 1 : wiFiConnectBean.getFreeWifiList().size()) + (wiFiConnectBean.getPublicWifiList().size() > 0 ? wiFiConnectBean.getPublicWifiList().size() + 1 : wiFiConnectBean.getPublicWifiList().size()) + 1 + 0 + wiFiConnectBean.getPasswordWifiList().size())) {
                // E.g. with 2 free, 3 public and 1 password key, position 9 gives 9 − (3 + 4 + 2)
                // = 0.
                int index = position - (((wiFiConnectBean.getFreeWifiList().size() > 0 ? wiFiConnectBean.getFreeWifiList().size() + 1 : wiFiConnectBean.getFreeWifiList().size()) + (wiFiConnectBean.getPublicWifiList().size() > 0 ? wiFiConnectBean.getPublicWifiList().size() + 1 : wiFiConnectBean.getPublicWifiList().size())) + 2);//减去头部和标题所占位置
                if (index >= 0 && index < wiFiConnectBean.getPasswordWifiList().size()) {
                    SSID = wiFiConnectBean.getPasswordWifiList().get(index);
                    //信号图片显示
                    holder.wifi_signl_level.setImageResource(R.drawable.wifi_signl_level_password);
                    item_wifi_type = 2;
                }
            }
            // The list entry, not its position, keys both the config map and the password map.
            if (SSID != null && wiFiConnectBean.getWiFiConfigDataMap() != null) {
                WiFiConfigData wiFiConfigData = wiFiConnectBean.getWiFiConfigDataMap().get(SSID);
                if (wiFiConfigData != null) {
                    //wifi ssid值不能为空，有可能空格什么的，都有可能
                    holder.wifiNameTv.setText(wiFiConfigData.getSSID());
                    //wifi信号等级图片显示设置
                    if (wiFiConfigData.getLevelRank() > 3) {
                        // Ranks above 3 are capped before being passed as the image level, so a
                        // rank of 5 shows the same icon as 3.
                        holder.wifi_signl_level.setImageLevel(3);
                    } else {
                        holder.wifi_signl_level.setImageLevel(wiFiConfigData.getLevelRank());
                    }
                    //connect wifi key 显示
                    if (item_wifi_type == 0) {
                        // Free and public rows show the tap hint and never the cloud key.
                        holder.wifi_cloud_key.setVisibility(View.GONE);
                        holder.wifi_cloud_key_des.setVisibility(View.VISIBLE);
                        holder.wifi_cloud_key_des.setText(R.string.tap_connect);
                    } else if (item_wifi_type == 1) {
                        //云钥匙不显示
                        holder.wifi_cloud_key.setVisibility(View.GONE);
                        holder.wifi_cloud_key_des.setVisibility(View.VISIBLE);
                        holder.wifi_cloud_key_des.setText(R.string.tap_connect);
                    } else if (item_wifi_type == 2) {
                        //有云钥匙
                        if ((wiFiConnectBean.getmWifiPasswordMap() != null) && wiFiConnectBean.getmWifiPasswordMap().get(SSID) != null) {
                            // A password row shows the cloud key and hint only when the password
                            // map has an entry for its key; otherwise both are hidden.
                            holder.wifi_cloud_key.setVisibility(View.VISIBLE);
                            holder.wifi_cloud_key_des.setVisibility(View.VISIBLE);
                            holder.wifi_cloud_key_des.setText(R.string.tap_connect);
                        } else {
                            holder.wifi_cloud_key.setVisibility(View.GONE);
                            holder.wifi_cloud_key_des.setVisibility(View.GONE);
                        }
                    }

                    // A row is the current network when its BSSID equals the status MAC or its
                    // SSID equals a non-null clicked SSID; only such rows show progress text and
                    // the state icon.
                    if (wiFiConfigData.getBSSID().equals(wiFiConnectBean.getWiFiStatus().getMac()) || (wiFiConnectBean.getWiFiStatus().getClickSSID() != null && wiFiConfigData.getSSID().equals(wiFiConnectBean.getWiFiStatus().getClickSSID()))) {
                        //显示wifi连接状态
                        if (wiFiConnectBean.getWiFiStatus().getState() == WiFiStatus.Connecting) {//连接中
                            // The three in-progress states share the spinning icon and differ only
                            // in text; each replaces the section type code with 4.
                            holder.wifi_cloud_key_des.setText(R.string.connecting);

                            //wifi正在链接动画图标
                            holder.wifi_state_show.setImageResource(R.drawable.loading);
                            //wifi连接旋转动画
                            holder.wifi_state_show.startAnimation(rotateAnimation);
                            holder.wifi_state_show.setVisibility(View.VISIBLE);

                            item_wifi_type = 4;
                        } else if (wiFiConnectBean.getWiFiStatus().getState() == WiFiStatus.Authenticating) {//验证中
                            holder.wifi_cloud_key_des.setText(R.string.authenticating);

                            //wifi正在链接动画图标
                            holder.wifi_state_show.setImageResource(R.drawable.loading);
                            //wifi连接旋转动画
                            holder.wifi_state_show.startAnimation(rotateAnimation);
                            holder.wifi_state_show.setVisibility(View.VISIBLE);

                            item_wifi_type = 4;
                        } else if (wiFiConnectBean.getWiFiStatus().getState() == WiFiStatus.Obtaining_IpAddr) { //获取IP地址中
                            holder.wifi_cloud_key_des.setText(R.string.obtaining_ipaddr);

                            //wifi正在链接动画图标
                            holder.wifi_state_show.setImageResource(R.drawable.loading);
                            //wifi连接旋转动画
                            holder.wifi_state_show.startAnimation(rotateAnimation);
                            holder.wifi_state_show.setVisibility(View.VISIBLE);
                            item_wifi_type = 4;
                        } else if (wiFiConnectBean.getWiFiStatus().getState() == WiFiStatus.Connected) {//已连接
                            holder.wifi_cloud_key_des.setText(R.string.connected);

                            //wifi连接--显示
                            holder.wifi_state_show.setImageResource(R.drawable.connect);
                            // The same view may have been spinning in an earlier state before this
                            // rebind, so the animation is cleared here.
                            holder.wifi_state_show.clearAnimation();
                            holder.wifi_state_show.setVisibility(View.VISIBLE);
                            item_wifi_type = 4;
                        } else {
                            holder.wifi_state_show.setVisibility(View.GONE);
                            holder.wifi_state_show.clearAnimation();
                        }
                        // On the current row the cloud key is hidden and the description shown,
                        // overriding the section settings above.
                        holder.wifi_cloud_key.setVisibility(View.GONE);
                        holder.wifi_cloud_key_des.setVisibility(View.VISIBLE);
                    } else {
                        // Views are recycled, so a row that is not current must hide the icon and
                        // stop any spin left from its previous position.
                        holder.wifi_state_show.setVisibility(View.GONE);
                        holder.wifi_state_show.clearAnimation();
                    }
                } else {
                    holder.wifi_state_show.setVisibility(View.GONE);
                    holder.wifi_state_show.clearAnimation();
                }
                // The type is copied to a final local so the lambda can capture it; wiFiConfigData
                // may be null here when the config map has no entry for the key.
                final int finalItem_wifi_type = item_wifi_type;
                holder.itemContainerView.setOnClickListener(v -> {
                    // The listener is read at click time, so one set after binding still receives
                    // clicks.
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onClick(holder.itemContainerView, wiFiConfigData, finalItem_wifi_type);
                    }
                });
            } else {
                holder.wifi_state_show.setVisibility(View.GONE);
                holder.wifi_state_show.clearAnimation();
            }
        }
    }

    public void setOnItemOnClickListener(OnItemClickListener onItemOnClickListener) {
        this.mOnItemClickListener = onItemOnClickListener;
    }

    /**
     * wifi_type is 0, 1 or 2 for the free, public or password section, or 4 for the current row
     * while connecting, authenticating, obtaining an address or connected.
     */
    public interface OnItemClickListener {
        void onClick(View v, WiFiConfigData wiFiConfigData, int wifi_type);
    }

    /**
     * Counts one header row plus, for each non-empty list, its keys and one title; e.g. 2 free, 3
     * public and 1 password key give 1 + 3 + 4 + 2 = 10. Null or empty lists add nothing.
     */
    @Override
    public int getItemCount() {
        int count = 0;
        if (headerView != null) count += 1;
        if (wiFiConnectBean != null && wiFiConnectBean.getFreeWifiList() != null && wiFiConnectBean.getFreeWifiList().size() > 0)
            count += wiFiConnectBean.getFreeWifiList().size() + 1;//因为中间显示"免费wifi" 标题值
        if (wiFiConnectBean != null && wiFiConnectBean.getPublicWifiList() != null && wiFiConnectBean.getPublicWifiList().size() > 0)
            count += wiFiConnectBean.getPublicWifiList().size() + 1;
        if (wiFiConnectBean != null && wiFiConnectBean.getPasswordWifiList() != null && wiFiConnectBean.getPasswordWifiList().size() > 0)
            count += wiFiConnectBean.getPasswordWifiList().size() + 1;

        return count;
    }


    /**
     * Tests the header, free, public and password title positions in that order, each recomputing
     * the position onBindViewHolder uses, and falls back to 3; every test needs a non-null
     * headerView, so with no header every position is type 3.
     */
    @Override
    public int getItemViewType(int position) {
        if (headerView != null && position == 0) {
            return 1;
        } else if (wiFiConnectBean != null && (headerView != null && wiFiConnectBean.getFreeWifiList().size() > 0 && position == 1)) { //WiFi，模拟title标题值显示
            return 2;
        } else if (wiFiConnectBean != null && ((headerView != null && wiFiConnectBean.getPublicWifiList().size() > 0) && ((wiFiConnectBean.getFreeWifiList().size() > 0 ? position == (wiFiConnectBean.getFreeWifiList().size() + 2) : position == 1)))) {
            //公共WiFi模拟标题值
            return 2;
        } else if (wiFiConnectBean != null && ((headerView != null && wiFiConnectBean.getPasswordWifiList().size() > 0) && ((wiFiConnectBean.getFreeWifiList().size() > 0 && wiFiConnectBean.getPublicWifiList().size() > 0 ? position == (wiFiConnectBean.getFreeWifiList().size() + wiFiConnectBean.getPublicWifiList().size() + 3) : (wiFiConnectBean.getFreeWifiList().size() > 0 && wiFiConnectBean.getPublicWifiList().size() == 0 ? position == (wiFiConnectBean.getFreeWifiList().size() + wiFiConnectBean.getPublicWifiList().size() + 2) : (wiFiConnectBean.getFreeWifiList().size() == 0 && wiFiConnectBean.getPublicWifiList().size() > 0 ? position == (wiFiConnectBean.getFreeWifiList().size() + wiFiConnectBean.getPublicWifiList().size() + 2) : (wiFiConnectBean.getFreeWifiList().size() == 0 && wiFiConnectBean.getPublicWifiList().size() == 0 ? position == (wiFiConnectBean.getFreeWifiList().size() + 1 + wiFiConnectBean.getPublicWifiList().size()) : false))))))) {
            //密码WiFi模拟标题值位置
            return 2;
        }
        return 3;
    }
}
