/*
 * Binds a list of IP_MAC entries to the rows of a ListView. Each row is one inflated item layout,
 * and its ViewHolder is cached in the view's tag so a recycled row skips the findViewById lookups.
 * getView reads each entry through getItem. Position 0 is always drawn as this phone, with a phone
 * icon and the my_device label. Every later row gets a router icon.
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
import com.brinedor.wifi.util.devicescan.IP_MAC;

import java.util.List;

public class DevicesListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context mContext;
	private List<IP_MAC> mList;

	/**
	 * Holds the three child views of one inflated row and is stored as that row's tag, so a
	 * recycled convertView reuses them.
	 */
	static class ViewHolder {
		public TextView deviceNameView; // 设备名字---非必要
		public TextView deviceIpView; // 设备对应的IP
		public ImageView iconView; // 设备的Icon类型
	}

	public DevicesListAdapter(Context context, List<IP_MAC> _list) {
		this.mContext = context;
		this.mList = _list;
		mInflater = LayoutInflater.from(this.mContext);
	}

	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public IP_MAC getItem(int position) {
		// A null list or a position past the end gives null instead of throwing.
		return mList != null && position < mList.size() ? mList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.activity_devices_list_item, null);

			holder.iconView = (ImageView) convertView.findViewById(R.id.device_type_icon);
			holder.deviceNameView = (TextView) convertView.findViewById(R.id.device_name);
			holder.deviceIpView = (TextView) convertView.findViewById(R.id.device_ip);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final IP_MAC info = getItem(position);

		// Row 0 shows the my_device text followed by the name and manufacturer in brackets; Java
		// string concatenation prints a null field as the word null.
		if (position == 0) {
			holder.iconView.setImageResource(R.drawable.devices_phone);
			holder.deviceNameView.setText(this.mContext.getResources().getText(R.string.my_device) + "(" + info.mDeviceName + " " + info.mManufacture + ")");
		} else {
			holder.iconView.setImageResource(R.drawable.devices_route);
			// Other rows take the first non-null of device name and manufacturer, and fall back to
			// the unknown_devices string when both are null.
			if (info.mDeviceName != null) {
				holder.deviceNameView.setText("" + info.mDeviceName);
			} else if (info.mManufacture != null) {
				holder.deviceNameView.setText("" + info.mManufacture);
			} else
				holder.deviceNameView.setText(this.mContext.getResources().getText(R.string.unknown_devices));
		}
		holder.deviceIpView.setText(info.mIp);

		return convertView;
	}

}
