/*
 * Shows per-app Wi-Fi traffic as rows of icon, name and amount, read from a list of AppWiFiBean
 * entries that setmAppDataList can swap out. getView reuses row views through a ViewHolder tag.
 * When an entry or one of its fields is missing, it falls back to a default icon, an empty name
 * and 0M.
 */
package com.brinedor.wifi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinedor.wifi.R;
import com.brinedor.wifi.model.AppWiFiBean;

import java.text.DecimalFormat;
import java.util.List;

public class WiFiDataAdapter extends BaseAdapter {
    /**
     * The pattern gives at least one integer digit and exactly two decimals, so 2 formats as 2.00.
     */
    DecimalFormat decimalFormat=new DecimalFormat("###0.00");
    private LayoutInflater mInflater;
    static class ViewHolder {

        public TextView app_name;//应用名称
        public ImageView app_icon;//应用icon
        public TextView app_flow;//应用流量
    }
    private List<AppWiFiBean> mAppDataList;
    private Context context;

    public WiFiDataAdapter(List<AppWiFiBean> mAppDataList, Context context) {
        this.mAppDataList = mAppDataList;
        this.context=context;
        mInflater=LayoutInflater.from(context);

    }

    /**
     * Swapping the list does not refresh the view by itself; getCount and getView use the new list
     * from their next call.
     */
    public void setmAppDataList(List<AppWiFiBean> mAppDataList) {
        this.mAppDataList = mAppDataList;
    }

    @Override
    public int getCount() {
        return mAppDataList != null ? mAppDataList.size() : 0;
    }

    @Override
    public AppWiFiBean getItem(int position) {
        return mAppDataList != null && position < mAppDataList.size() ? mAppDataList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WiFiDataAdapter.ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.fragment_tab_wifi_data_item, null);


            holder.app_icon = (ImageView) convertView.findViewById(R.id.app_icon);//图标
            holder.app_name = (TextView) convertView.findViewById(R.id.app_name);//名字
            holder.app_flow = (TextView) convertView.findViewById(R.id.app_flow);//流量
            convertView.setTag(holder);
        } else {
            holder = (WiFiDataAdapter.ViewHolder) convertView.getTag();
        }

        AppWiFiBean info = getItem(position);
        if(info!=null){
            if(info.getIcon()!=null){
                holder.app_icon.setImageDrawable(info.getIcon());//图标
            }else {
                holder.app_icon.setImageResource(R.drawable.ic_launcher_android);
            }
            if(info.getAppName()!=null){
                holder.app_name.setText(info.getAppName());//名字
            }else {
                holder.app_name.setText("");
            }
            // Each larger unit divides the flow by 1024 once more: once for M, twice for G and
            // three times for T. The strict > comparisons choose the unit. For example, 2048 gives
            // 2048/1024 = 2 and shows 2.00M, while exactly 1024*1024 is not above the G bound and
            // shows 1024.00M.
            if(info.getFlow()==0){
                holder.app_flow.setText("0M");
            } else  if(info.getFlow()>1024*1024*1024){
                float tempflot=info.getFlow()/1024/1024/1024;
                holder.app_flow.setText(decimalFormat.format(tempflot)+"T");
            }else  if(info.getFlow()>1024*1024){
                float tempflot=info.getFlow()/1024/1024;
                holder.app_flow.setText(decimalFormat.format(tempflot)+"G");
            }else {
                float tempflot=info.getFlow()/1024;
                holder.app_flow.setText(decimalFormat.format(tempflot)+"M");//流量
            }
        }else {


            // getItem yields null past the end of the list or for a null list; the row is then
            // cleared to these defaults, so a recycled view shows no earlier app.
            holder.app_icon.setImageResource(R.drawable.ic_launcher_android);//图标
            holder.app_name.setText("");//名字
            holder.app_flow.setText("0M");//流量
        }

        return convertView;
    }
}
