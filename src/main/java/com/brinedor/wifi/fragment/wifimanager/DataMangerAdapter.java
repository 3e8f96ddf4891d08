/*
 * Backs a RecyclerView that lists apps by traffic, with an optional header row. Rows come from a
 * list of package names, each looked up in a shared map of AppWiFiBean. When mHeaderViewResId is
 * nonzero, position 0 is a header showing the total and the start-up time, and every app row
 * shifts down by one. The owner sets the header layout, start-up time and total, swaps in new name
 * lists with setmAppDataList, and then calls notifyDataSetChanged.
 */
package com.brinedor.wifi.fragment.wifimanager;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinedor.locker.Util.FontUtils;
import com.brinedor.wifi.R;
import com.brinedor.wifi.SpeedApplication;
import com.brinedor.wifi.model.AppWiFiBean;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

public class DataMangerAdapter extends RecyclerView.Adapter<DataMangerAdapter.MyViewHolder>  {

    private List<String> appWiFiBeanList;
    /**
     * Shared with the loader, which updates beans in place, so a rebind shows fresh values without
     * a new map.
     */
    private   Map<String, AppWiFiBean> appWiFiBeanMap;
    private  DecimalFormat decimalFormat=new DecimalFormat("###0.00");
    private float totalData;
    /**
     * 0 means no header; this one value decides row types, item count and position offsets.
     */
    private  int mHeaderViewResId=0;
    private String startUpTime;
    private Context context;
    private String totalDataString;


    public DataMangerAdapter(List<String> appWiFiBeanList, Map<String, AppWiFiBean> appWiFiBeanMap, Context context) {
        this.appWiFiBeanList = appWiFiBeanList;
        this.appWiFiBeanMap = appWiFiBeanMap;
        this.context = context;
    }

    public void setmHeaderViewResId(int mHeaderViewResId) {
        this.mHeaderViewResId = mHeaderViewResId;

    }

    public void setStartUpTime(String startUpTime) {
        this.startUpTime = startUpTime;
    }

    public void setTotalData(float totalData) {
        this.totalData = totalData;

        // Input is in megabytes; for example, 2048 shows as "2.00G" and 512.5 as "512.50M".
        if (totalData>1024){
            totalDataString=decimalFormat.format(totalData/1024)+"G";
        }else {
            totalDataString=decimalFormat.format(totalData)+"M";
        }
    }

    public void setmAppDataList(List<String> appDataList) {
        this.appWiFiBeanList = appDataList;
    }

    @Override
    public DataMangerAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
          DataMangerAdapter.MyViewHolder holder=null;
        // View type 2 is an app row; any other type inflates the header layout.
        if (context!=null&&viewType==2) {
            holder=new MyViewHolder(getItemView(R.layout.fragment_tab_wifi_data_item,parent));
        } else {
            holder=new DataMangerAdapter.MyViewHolder(getItemView(mHeaderViewResId,parent));
        }

        return holder;
    }
    private View getItemView(int mHeaderViewResId,ViewGroup viewGroup){
        if(mHeaderViewResId ==0||viewGroup==null)
            return null;
        return  LayoutInflater.from(context).inflate(mHeaderViewResId,viewGroup,false);
    }
    @Override
    public int getItemViewType(int position) {
        // Type 1 applies only to position 0 and only when a header is set; every other position is
        // an app row (type 2).
        if(mHeaderViewResId ==0)
            return 2;
        if(position==0)
            return 1;
        return 2;
    }

    @Override
    public int getItemCount() {
        // Adds one row for the header; with a header and no list the count is 1, so the header
        // still shows.
        if(appWiFiBeanList != null) return  mHeaderViewResId ==0?appWiFiBeanList.size():appWiFiBeanList.size()+1;
        return  mHeaderViewResId ==0?0:1;
    }

    @Override
    public void onBindViewHolder(DataMangerAdapter.MyViewHolder holder, int position) {

        if (mHeaderViewResId !=0&&getItemViewType(position)==1){
            //记录头部

            holder.totalDataTv.setText(totalDataString);
            holder.startUpTimeTv.setText(startUpTime);

        }else {
            //其他App
            if(appWiFiBeanList != null  &&position-(mHeaderViewResId ==0?0:1)<appWiFiBeanList.size()){
                // The header offset is subtracted and the index bounds-checked against the list
                // size above before lookup.
                String key = appWiFiBeanList.get(position-(mHeaderViewResId ==0?0:1));
                AppWiFiBean appWiFiBean = appWiFiBeanMap.get(key);
                if(appWiFiBean != null &&holder!=null){
                    if(appWiFiBean.getIcon()!= null){
                        holder.app_icon.setImageDrawable(appWiFiBean.getIcon());
                    }else {
                        holder.app_icon.setImageResource(R.drawable.ic_launcher_android);
                    }
                    if(appWiFiBean.getAppName() != null){
                        holder.app_name.setText(appWiFiBean.getAppName());
                    }else {
                        holder.app_name.setText("");
                    }


                    // Flow is in kilobytes and the thresholds step by 1024; for example, 3,145,728
                    // KB exceeds 1024*1024 and shows "3.00G", while 2048 KB shows "2.00M".
                    if (appWiFiBean.getFlow()==0){
                        holder.app_flow.setText("0M");
                    }else if (appWiFiBean.getFlow()>1024*1024*1024){
                        holder.app_flow.setText(decimalFormat.format(appWiFiBean.getFlow()/1024/1024/1024)+"T");
                    }else if (appWiFiBean.getFlow()>1024*1024){
                        holder.app_flow.setText(decimalFormat.format(appWiFiBean.getFlow()/1024/1024)+"G");
                    }else {
                        holder.app_flow.setText(decimalFormat.format(appWiFiBean.getFlow()/1024)+"M");
                    }
                }
            }

        }


    }

    /**
     * Holds the views of both header and app rows. Fields absent from the inflated layout stay
     * null, and the header font is applied only when the total view exists.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView totalDataTv; TextView startUpTimeTv;

        ImageView app_icon;
        TextView app_name;
        TextView app_flow;

        public MyViewHolder(View itemView) {
            super(itemView);
            if (itemView!=null){
                totalDataTv= (TextView) itemView.findViewById(R.id.flow);
                startUpTimeTv= (TextView) itemView.findViewById(R.id.startUpTime);
                if (totalDataTv!=null){
                    totalDataTv.setTypeface(FontUtils.getFontTypefaceByName(SpeedApplication.getInstance(),"fonts/Roboto-Light.ttf"));
                }
                app_icon= (ImageView) itemView.findViewById(R.id.app_icon);
                app_name= (TextView) itemView.findViewById(R.id.app_name);
                app_flow= (TextView) itemView.findViewById(R.id.app_flow);
            }
        }


    }
}
