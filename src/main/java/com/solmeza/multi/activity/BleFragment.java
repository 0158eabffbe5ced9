/*
 * Provides the fragment version of the BLE base class: it implements the same three listener
 * interfaces with empty bodies for subclasses to override. It registers with ProtocolUtils only in
 * onResume, not at creation, and removes the registrations in onPause and onDestroy, so callbacks
 * arrive only while the fragment is resumed.
 */
package com.solmeza.multi.activity;

import android.bluetooth.BluetoothGatt;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
 * Callback bodies are empty so subclasses override only what they need; lifecycle overrides in
 * subclasses must call super to keep registration paired.
 */
public class BleFragment extends Fragment implements ProtocalCallBack, BleScanTool.ScanDeviceListener, AppBleListener {
	/**
	 * Returns whatever the base Fragment supplies, so a subclass that shows a view must override
	 * this.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * By the time this runs onPause has normally removed the registrations already; removing them
	 * again leaves the singleton with no reference to a destroyed fragment.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		ProtocolUtils.getInstance().removeListener(this);
		ProtocolUtils.getInstance().removeProtocalCallBack(this);
		ProtocolUtils.getInstance().removeScanDeviceListener(this);
	}

	/**
	 * Removing the registrations on pause keeps a fragment that is no longer visible from getting
	 * events.
	 */
	@Override
	public void onPause() {
		super.onPause();
		ProtocolUtils.getInstance().removeProtocalCallBack(this);
		ProtocolUtils.getInstance().removeListener(this);
		ProtocolUtils.getInstance().removeScanDeviceListener(this);
	}

	/**
	 * The only place registration happens, so a fragment that is created but never resumed
	 * receives nothing.
	 */
	@Override
	public void onResume() {
		super.onResume();
		ProtocolUtils.getInstance().setProtocalCallBack(this);

		// 数据交互监听
		ProtocolUtils.getInstance().setBleListener(this);

		// 扫描数据
		ProtocolUtils.getInstance().setScanDeviceListener(this);
	}

	/**
	 * Connection callbacks are empty defaults for subclasses to override.
	 */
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

	@Override
	public void onDataSendTimeOut(byte[] data) {

	}

	@Override
	public void onFind(BleDevice device) {

	}
	/**
	 * 扫描功能有限，扫描超时
	 */
	@Override
	public void onFinish() {

	}

	@Override
	public void onWriteDataToBle(byte[] data) {
	}

	@Override
	public void onDeviceInfo(BasicInfos deviceInfo) {
	}

	/**
	 * Raw health and sensor byte arrays reach an override without being parsed.
	 */
	@Override
	public void healthData(byte[] data) {

	}

	@Override
	public void onSensorData(byte[] data) {

	}

	@Override
	public void onFuncTable(FunctionInfos functable) {

	}

	@Override
	public void onSleepData(healthSleep mHealthSleep, healthSleepAndItems mHealthSleepAndItems) {

	}

	@Override
	public void onHealthSport(HealthSport healthSport, HealthSportAndItems healthSportAndItems) {

	}

	@Override
	public void onHealthHeartRate(HealthHeartRate healthHeartRate,
			HealthHeartRateAndItems healthHeartRateAndItems) {

	}

	@Override
	public void onLiveData(RealTimeHealthData healthData) {

	}

	@Override
	public void onMacAddr(byte[] macAddress) {

	}

	/**
	 * error carries the status code; MainActivity compares it with ProtocolError.SUCCESS.
	 */
	@Override
	public void onSysEvt(int evt_base, int evt_type, int error, int value) {

	}

	@Override
	public void onLogData(byte[] data, boolean isAllZero) {

	}

	/**
	 * Each switch-data callback pairs its reply or state object with an err code.
	 */
	@Override
	public void onSwitchDataAppStart(SwitchDataAppStartReply mSwitchDataAppStartReply, int err) {

	}

	@Override
	public void onSwitchDataAppIng(SwitchDataAppIngReply mSwitchDataAppIngReply, int err) {

	}

	@Override
	public void onSwitchDataAppEnd(SwitchDataAppEndReply mSwitchDataAppEndReply, int err) {

	}

	@Override
	public void onSwitchDataBleStart(SwitchDataBleStart mSwitchDataBleStart, int err) {

	}

	@Override
	public void onSwitchDataBleIng(SwitchDataBleIng mSwitchDataBleIng, int err) {

	}

	@Override
	public void onSwitchDataBleEnd(SwitchDataBleEnd mSwitchDataBleEnd, int err) {

	}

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
	 * Empty default for sensor parameters.
	 */
	@Override
	public void onGsensorParam(GsensorParam gsensorParam) {
		
	}
	
	@Override
	public void onHrSensorParam(HrSensorParam hrSensorParam)
	{
		
	}
}
