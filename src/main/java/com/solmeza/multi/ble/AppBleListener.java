package com.solmeza.multi.ble;

import android.bluetooth.BluetoothGatt;

/**
 * Link events of the bracelet connection, fired by BleManager.
 */
public interface AppBleListener {

	/**
	 * error is the GATT status of a connect that failed before the link came up.
	 */
	void onBlueToothError(int error);

	void onBLEConnecting(String address);

	void onBLEConnected(BluetoothGatt gatt);

	void onServiceDiscover(BluetoothGatt gatt, int status);

	void onBLEDisConnected(String address);

	void onBLEConnectTimeOut();

	void onDataSendTimeOut(byte[] data);
}
