/*
 * Holds one scanned network device and can be passed between Android components as a Parcelable:
 * writeToParcel writes all five fields in a fixed order, and CREATOR rebuilds the object from them
 * through the protected constructor. Equality and hash use only the IP. As a result, sets, maps
 * and list lookups treat two entries with the same address as one device, even if their hardware
 * address or name differ.
 */
package com.brinedor.wifi.util.devicescan;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One device of the local network: its IP and hardware address, the name it gave and the maker
 * of its network card. Two entries are the same device when their IPs are equal.
 */
public class IP_MAC implements Parcelable {

	public String mIp;

	public String mMac;

	public String mManufacture;

	public String mDeviceName;

	private boolean isOnLine;

	public IP_MAC(String mIp, String mMac) {
		this.mIp = mIp;
		this.mMac = mMac;
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them; changing one order without
	 * the other shifts every later field into the wrong member.
	 */
	protected IP_MAC(Parcel in) {
		mIp = in.readString();
		mMac = in.readString();
		mManufacture = in.readString();
		mDeviceName = in.readString();
		// The flag travels as one byte, where any nonzero value means online.
		isOnLine = in.readByte() != 0;
	}

	public String getmIp() {
		return mIp;
	}

	public String getmMac() {
		return mMac;
	}

	public void setmManufacture(String mManufacture) {
		this.mManufacture = mManufacture;
	}

	public void setmDeviceName(String mDeviceName) {
		this.mDeviceName = mDeviceName;
	}

	public boolean isOnLine() {
		return isOnLine;
	}

	public void setOnLine(boolean isOnLine) {
		this.isOnLine = isOnLine;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof IP_MAC)) {
			return false;
		}
		// Two entries whose IPs are both null count as equal, and hashCode gives 0 for a null IP,
		// so the two methods stay consistent.
		return mIp != null ? mIp.equals(((IP_MAC) o).mIp) : ((IP_MAC) o).mIp == null;
	}

	@Override
	public int hashCode() {
		return mIp != null ? mIp.hashCode() : 0;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mIp);
		dest.writeString(mMac);
		dest.writeString(mManufacture);
		dest.writeString(mDeviceName);
		dest.writeByte((byte) (isOnLine ? 1 : 0));
	}

	public static final Creator<IP_MAC> CREATOR = new Creator<IP_MAC>() {
		@Override
		public IP_MAC createFromParcel(Parcel in) {
			return new IP_MAC(in);
		}

		@Override
		public IP_MAC[] newArray(int size) {
			return new IP_MAC[size];
		}
	};
}
