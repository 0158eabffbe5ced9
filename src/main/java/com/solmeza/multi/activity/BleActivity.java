/*
 * Provides a base activity that receives callbacks from three listener interfaces by registering
 * itself with the ProtocolUtils singleton. It registers in onCreate and onResume and removes the
 * registrations in onPause and onDestroy, so events reach it only while it is in the foreground.
 * Every callback has an empty body, so a subclass overrides only the events it handles, as
 * MainActivity does for connection, service discovery and system events. A subclass that overrides
 * a lifecycle method must call super, or it will stop registering or unregistering.
 */
package com.solmeza.multi.activity;

import android.bluetooth.BluetoothGatt;
import android.os.Bundle;

import com.solmeza.multi.ble.AppBleListener;
import com.solmeza.multi.ble.ProtocalCallBack;
import com.solmeza.multi.entity.BleDevice;
import com.solmeza.multi.entity.SportData;
import com.solmeza.multi.entity.SwitchDataAppBleEnd;
import com.solmeza.multi.entity.SwitchDataAppBlePause;
import com.solmeza.multi.entity.SwitchDataAppBleRestore;
import com.solmeza.multi.entity.SwitchDataAppEndReply;
import com.solmeza.multi.entity.SwitchDataAppIngReply;
import com.solmeza.multi.entity.SwitchDataAppPauseReply;
import com.solmeza.multi.entity.SwitchDataAppRestoreReply;
import com.solmeza.multi.entity.SwitchDataAppStartReply;
import com.solmeza.multi.entity.SwitchDataBleEnd;
import com.solmeza.multi.entity.SwitchDataBleIng;
import com.solmeza.multi.entity.SwitchDataBlePause;
import com.solmeza.multi.entity.SwitchDataBleRestore;
import com.solmeza.multi.entity.SwitchDataBleStart;
import com.solmeza.multi.nativedatabase.BasicInfos;
import com.solmeza.multi.nativedatabase.FunctionInfos;
import com.solmeza.multi.nativedatabase.GsensorParam;
import com.solmeza.multi.nativedatabase.HealthHeartRate;
import com.solmeza.multi.nativedatabase.HealthHeartRateAndItems;
import com.solmeza.multi.nativedatabase.HealthSport;
import com.solmeza.multi.nativedatabase.HealthSportAndItems;
import com.solmeza.multi.nativedatabase.HrSensorParam;
import com.solmeza.multi.nativedatabase.RealTimeHealthData;
import com.solmeza.multi.nativedatabase.healthSleep;
import com.solmeza.multi.nativedatabase.healthSleepAndItems;
import com.solmeza.multi.nativeprotocol.ProtocolUtils;
import com.solmeza.multi.util.BleScanTool;

/**
 * One object stands in for the protocol callback, the BLE listener and the scan listener, so a
 * single registration call per interface covers a whole subclass.
 */
public class BleActivity extends BaseActivity implements AppBleListener,
		ProtocalCallBack, BleScanTool.ScanDeviceListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Registration happens here and again in onResume, which adds back the three listeners that
		// onPause removes; adding a listener that is already registered changes nothing.
		super.onCreate(savedInstanceState);
		// Ble数据监听
		ProtocolUtils.getInstance().setProtocalCallBack(this);

		// 数据交互监听
		ProtocolUtils.getInstance().setBleListener(this);

		// 扫描数据
		ProtocolUtils.getInstance().setScanDeviceListener(this);
	}

	/**
	 * Registers again after onPause has removed the three listeners; without this, an activity
	 * brought back from the background would get no further events.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		ProtocolUtils.getInstance().setProtocalCallBack(this);
		ProtocolUtils.getInstance().setBleListener(this);
		ProtocolUtils.getInstance().setScanDeviceListener(this);
	}

	/**
	 * Repeats the removals done in onPause, so the singleton holds no reference to this activity
	 * once it is destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ProtocolUtils.getInstance().removeListener(this);
		ProtocolUtils.getInstance().removeProtocalCallBack(this);
		ProtocolUtils.getInstance().removeScanDeviceListener(this);
	}

	/**
	 * Removes the callback before the listener, the reverse of onDestroy; each call targets its
	 * own registration, so the order does not matter.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		ProtocolUtils.getInstance().removeProtocalCallBack(this);
		ProtocolUtils.getInstance().removeListener(this);
		ProtocolUtils.getInstance().removeScanDeviceListener(this);
	}

	/**
	 * Empty default; subclasses override it to see outgoing data.
	 */
	@Override
	public void onWriteDataToBle(byte[] data) {
	}

	@Override
	public void onFuncTable(FunctionInfos functable) {

	}

	@Override
	public void onDeviceInfo(BasicInfos deviceInfo) {

	}

	@Override
	public void onSleepData(healthSleep mHealthSleep,
			healthSleepAndItems mHealthSleepAndItems) {

	}

	@Override
	public void onHealthSport(HealthSport healthSport,
			HealthSportAndItems healthSportAndItems) {

	}

	@Override
	public void onHealthHeartRate(HealthHeartRate healthHeartRate,
			HealthHeartRateAndItems healthHeartRateAndItems) {

	}

	@Override
	public void healthData(byte[] data) {
	}

	@Override
	public void onSensorData(byte[] data) {
	}

	@Override
	public void onLiveData(RealTimeHealthData healthData) {
	}

	/**
	 * The isAllZero flag travels with the log bytes, so an override can tell that case apart
	 * without scanning the array.
	 */
	@Override
	public void onLogData(byte[] data, boolean isAllZero) {
	}

	@Override
	public void onMacAddr(byte[] macAddress) {

	}

	@Override
	public void onBlueToothError(int error) {

	}

	@Override
	public void onBLEConnecting(String address) {

	}

	@Override
	public void onBLEConnected(BluetoothGatt gatt) {

	}

	@Override
	public void onServiceDiscover(BluetoothGatt gatt, int status) {

	}

	@Override
	public void onBLEDisConnected(String address) {

	}

	@Override
	public void onBLEConnectTimeOut() {

	}

	/**
	 * Empty default, as for every connection event here; MainActivity overrides only connected,
	 * disconnected and service discovery.
	 */
	@Override
	public void onDataSendTimeOut(byte[] data) {

	}

	/**
	 * Event notification carrying the event base, type, an error code and a value; subclasses
	 * decide what a given error value means.
	 */
	@Override
	public void onSysEvt(int evt_base, int evt_type, int error, int value) {

	}

	// 交互数据通知
	@Override
	public void onSwitchDataAppStart(SwitchDataAppStartReply mSwitchDataAppStartReply, int err) {
	}

	// 交互数据通知
	@Override
	public void onSwitchDataAppIng(SwitchDataAppIngReply mSwitchDataAppIngReply, int err) {
	}

	// 交互数据通知
	@Override
	public void onSwitchDataAppEnd(SwitchDataAppEndReply mSwitchDataAppEndReply, int err) {
	}

	// 交互数据通知
	@Override
	public void onSwitchDataBleStart(SwitchDataBleStart mSwitchDataBleStart, int err) {
	}

	// 交互数据通知
	@Override
	public void onSwitchDataBleIng(SwitchDataBleIng mSwitchDataBleIng, int err) {
	}

	// 交互数据通知
	@Override
	public void onSwitchDataBleEnd(SwitchDataBleEnd mSwitchDataBleEnd, int err) {
	}

	/**
	 * Like the switch-data callbacks around it, this carries an err code next to its payload; an
	 * override should check err before using the payload.
	 */
	@Override
	public void onActivityData(SportData mSportData, int err) {
	}

	@Override
	public void onSwitchDataAppPause(SwitchDataAppPauseReply appPauseReply, int err) {
	}

	@Override
	public void onSwitchDataAppRestore(SwitchDataAppRestoreReply appRestoreReply, int err) {

	}

	@Override
	public void onSwitchDataBlePause(SwitchDataBlePause blePause, int err) {

	}

	@Override
	public void onSwitchDataBleRestore(SwitchDataBleRestore bleRestore, int err) {

	}

	@Override
	public void onSwitchDataAppBlePause(SwitchDataAppBlePause appBlePause, int err) {

	}

	@Override
	public void onSwitchDataAppBleRestore(SwitchDataAppBleRestore appBleRestore, int err) {

	}

	@Override
	public void onSwitchDataAppBleEnd(SwitchDataAppBleEnd appBleEnd, int err) {

	}

	/**
	 * MainActivity gets its scan results through a separate listener that it adds to BleScanTool,
	 * so it leaves this default empty.
	 */
	@Override
	public void onFind(BleDevice device) {

	}
	
	@Override
	public void onFinish() {

	}

	/**
	 * Sensor parameter callbacks are empty here; an override sees the parameter object as
	 * delivered.
	 */
	@Override
	public void onGsensorParam(GsensorParam gsensorParam) {
		
	}
	
	@Override
	public void onHrSensorParam(HrSensorParam hrSensorParam)
	{
		
	}
}
