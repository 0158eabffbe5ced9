package com.solmeza.multi.entity;

/**
 * A bracelet found by a scan. Lists of them sort strongest signal first.
 */
public class BleDevice implements Comparable<BleDevice> {

	public String mDeviceName;
	public String mDeviceAddress;
	public int mRssi;

	@Override
	public int compareTo(BleDevice another) {
		// Higher mRssi sorts first; for example, -40 comes before -70.
		return another.mRssi - mRssi;
	}
}
