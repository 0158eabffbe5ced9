/*
 * Callback contract for a protocol layer: an implementer receives raw byte arrays, records decoded
 * into the native database types, and the messages of the exercise exchange between app and
 * bracelet. The sleep, sport and heart-rate callbacks each pass a record together with its items
 * record. Every exercise-exchange callback, and onActivityData, passes an int err beside its
 * entity. The interface has no default methods, so each implementer must supply every method, even
 * those it ignores.
 */
package com.solmeza.multi.ble;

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

/**
 * What Protocol hands on from the bracelet: data, settings replies, events and exercise exchange.
 */
public interface ProtocalCallBack {

	void onWriteDataToBle(byte[] data);

	void onDeviceInfo(BasicInfos deviceInfo);

	void healthData(byte[] data);

	void onSensorData(byte[] data);

	void onGsensorParam(GsensorParam gsensorParam);

	void onHrSensorParam(HrSensorParam hrSensorParam);

	void onFuncTable(FunctionInfos functable);

	void onSleepData(healthSleep mHealthSleep, healthSleepAndItems mHealthSleepAndItems);

	void onHealthSport(HealthSport mHealthSport, HealthSportAndItems mHealthSportAndItems);

	void onHealthHeartRate(HealthHeartRate mHealthHeartRate, HealthHeartRateAndItems mHealthHeartRateAndItems);

	void onLiveData(RealTimeHealthData healthData);

	/**
	 * The MAC arrives as raw bytes, not in the String form that BleManager.getMac() returns.
	 */
	void onMacAddr(byte[] macAddress);

	/**
	 * System events come as four plain ints, with no entity type to decode them into.
	 */
	void onSysEvt(int evt_base, int evt_type, int error, int value);

	/**
	 * isAllZero comes beside the bytes, so a receiver can act on an all-zero block without
	 * scanning the data itself.
	 */
	void onLogData(byte[] data, boolean isAllZero);

	void onSwitchDataAppStart(SwitchDataAppStartReply mSwitchDataAppStartReply, int err);

	void onSwitchDataAppIng(SwitchDataAppIngReply mSwitchDataAppIngReply, int err);

	void onSwitchDataAppEnd(SwitchDataAppEndReply mSwitchDataAppEndReply, int err);

	void onSwitchDataBleStart(SwitchDataBleStart mSwitchDataBleStart, int err);

	void onSwitchDataBleIng(SwitchDataBleIng mSwitchDataBleIng, int err);

	void onSwitchDataBleEnd(SwitchDataBleEnd mSwitchDataBleEnd, int err);

	/**
	 * Delivers a whole session as SportData, the record kept as JSON in ActivityData, rather than
	 * as one of the SwitchData messages.
	 */
	void onActivityData(SportData mSportData, int err);

	void onSwitchDataAppPause(SwitchDataAppPauseReply appPauseReply, int err);

	void onSwitchDataAppRestore(SwitchDataAppRestoreReply appRestoreReply, int err);

	void onSwitchDataBlePause(SwitchDataBlePause blePause, int err);

	void onSwitchDataBleRestore(SwitchDataBleRestore bleRestore, int err);

	void onSwitchDataAppBlePause(SwitchDataAppBlePause appBlePause, int err);

	void onSwitchDataAppBleRestore(SwitchDataAppBleRestore appBleRestore, int err);

	void onSwitchDataAppBleEnd(SwitchDataAppBleEnd appBleEnd, int err);
}
