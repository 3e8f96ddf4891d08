/*
 * Lists scan step labels, one row each, with a text, a progress spinner and a completion image;
 * getView always hides the spinner and the image. Every row view created is kept in mViewList.
 * getItem(position) returns the row view currently bound to that position, through which a caller
 * can reach the row's views and turn the spinner or image on.
 */
package com.brinedor.wifi.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinedor.wifi.R;
import com.brinedor.wifi.view.ProgressBarCircularIndeterminate;

import java.util.ArrayList;
import java.util.List;

public class WifiScanDetailAdapter extends BaseAdapter {

    private List<String> mList;
    private List<View> mViewList;

    public static class ScanViewHolder{
        public TextView tv;
        public ProgressBarCircularIndeterminate pb;
        public ImageView iv;
        public int position;
    }

    public WifiScanDetailAdapter(List<String> mList){

        // Copies the given strings into a list of its own, so later changes to the caller's list
        // do not appear until setData is called.
        this.mList=new ArrayList<String>();
        mViewList=new ArrayList<View>();

        this.mList.addAll(mList);
    }

    public void setData(List<String> _list){
        mList.clear();
        mList.addAll(_list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size()!=0?mList.size():0;
    }

    /**
     * The row view now showing this position, or null when no row shows it.
     */
    @Override
    public Object getItem(int position) {
        for (View view : mViewList) {
            if (((ScanViewHolder) view.getTag()).position == position) return view;
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ScanViewHolder mHolder;
        if(convertView==null){

            convertView = View.inflate(parent.getContext(), R.layout.view_wifi_scan_item,null);
            mHolder=new ScanViewHolder();

            mHolder.tv= (TextView) convertView.findViewById(R.id.tv_item_wifi_scan);
            mHolder.pb= (ProgressBarCircularIndeterminate) convertView.findViewById(R.id.pb_item_wifi_scan);
            mHolder.iv= (ImageView) convertView.findViewById(R.id.iv_item_wifi_scan_complete);

        }else{
            mHolder= (ScanViewHolder) convertView.getTag();
        }
        mHolder.position=position;
        convertView.setTag(mHolder);

        mHolder.tv.setText(mList.get(position));
        // Each bind hides the spinner and the tick. Any state set through getItem is lost once the
        // row is redrawn, for example after setData calls notifyDataSetChanged.
        mHolder.pb.setVisibility(View.INVISIBLE);
        mHolder.iv.setVisibility(View.INVISIBLE);
        // Each row view is recorded once; a recycled one carries its new position in its holder.
        if (!mViewList.contains(convertView)) mViewList.add(convertView);

        return convertView;
    }


}
