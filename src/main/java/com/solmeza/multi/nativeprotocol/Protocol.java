/*
 * Connects a native protocol library with the Android app. Device events, JSON payloads and health
 * records arrive through the public CallBack* methods. They are stored through ProtocolUtils and
 * BleSharedPreferences, then passed to registered ProtocalCallBack and CommissionCallBack
 * listeners on the Handler's thread. Outgoing bytes go the other way, through
 * CallBackWriteDataToBle to the BleManager. One shared instance holds state across calls:
 * bleStartTime marks an open workout started by the device, isSyncHealth chains a health sync
 * after a config sync, and timerList backs the timers the library asks for. Listeners and the
 * manager must be set before events arrive; until then writes are not sent and notifications reach
 * no one.
 */
package com.solmeza.multi.nativeprotocol;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.util.Log;

import com.google.gson.Gson;
import com.solmeza.multi.ble.BleManager;
import com.solmeza.multi.ble.CommissionCallBack;
import com.solmeza.multi.ble.ProtocalCallBack;
import com.solmeza.multi.config.Constants;
import com.solmeza.multi.entity.IBeaconGetHead;
import com.solmeza.multi.entity.IBeaconGetUUID;
import com.solmeza.multi.entity.IBeaconRetCode;
import com.solmeza.multi.entity.LongSit;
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
import com.solmeza.multi.nativedatabase.ActivityData;
import com.solmeza.multi.nativedatabase.BasicInfos;
import com.solmeza.multi.nativedatabase.DoNotDisturb;
import com.solmeza.multi.nativedatabase.FindPhoneOnOff;
import com.solmeza.multi.nativedatabase.FunctionInfos;
import com.solmeza.multi.nativedatabase.HealthHeartRate;
import com.solmeza.multi.nativedatabase.HealthHeartRateAndItems;
import com.solmeza.multi.nativedatabase.HealthHeartRateItem;
import com.solmeza.multi.nativedatabase.HealthSport;
import com.solmeza.multi.nativedatabase.HealthSportAndItems;
import com.solmeza.multi.nativedatabase.HealthSportItem;
import com.solmeza.multi.nativedatabase.ProtocolVersion;
import com.solmeza.multi.nativedatabase.RealTimeHealthData;
import com.solmeza.multi.nativedatabase.Units;
import com.solmeza.multi.nativedatabase.UpHandGestrue;
import com.solmeza.multi.nativedatabase.healthSleep;
import com.solmeza.multi.nativedatabase.healthSleepAndItems;
import com.solmeza.multi.nativedatabase.healthSleepItem;
import com.solmeza.multi.share.BleSharedPreferences;
import com.solmeza.multi.util.ByteDataConvertUtil;
import com.solmeza.multi.util.DebugLog;
import com.solmeza.multi.util.GsonUtil;
import com.solmeza.multi.util.TimeUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Single shared instance, obtained only through getInstance because the constructor is private.
 */
public class Protocol {

	private static String TAG = Protocol.class.getSimpleName();

	/**
	 * Created lazily on the first getInstance call and kept for the life of the process.
	 */
	private static Protocol instance = null;

	/**
	 * One Gson instance serves every JSON parse of switch-data payloads and every SportData round
	 * trip to stored ActivityData records.
	 */
	private Gson gson = new Gson();

	/**
	 * Transport for outgoing bytes. Each of setProtocalCallBack(callback, manager), setBleManager
	 * and setCommissionCallBack overwrites it, so the last caller wins.
	 */
	private BleManager manager = null;

	/**
	 * When true, SYNC_EVT_CONFIG_SYNC_COMPLETE starts a health sync. SYNC_EVT_HEALTH_SYNC_COMPLETE
	 * sets it back to false, so the chain runs once per request.
	 */
	private boolean isSyncHealth = false;

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the instance, which is
	 * the first caller of getInstance. That thread must have a Looper, and every listener
	 * notification runs on it.
	 */
	private Handler mHandler = new Handler();

	/**
	 * Stamp of the open device-started workout. It is the key of its ActivityData record, and 0
	 * means no such workout is open. getActivityDataTime also returns it.
	 */
	public long bleStartTime = 0;

	/**
	 * Number of ints per record in the flat itemsData arrays. For example, 12 sport ints make 3
	 * HealthSportItems, and integer division drops any leftover ints.
	 */
	public static final int HealthSportItemSize = 4;
	public static final int HealthHeartRateItemSize = 2;
	public static final int HealthSleepItemSize = 2;
	/**
	 * Copy-on-write, so the loops in posted runnables walk a snapshot, and adding or removing
	 * listeners from another thread during a loop cannot throw ConcurrentModificationException.
	 */
	private CopyOnWriteArrayList<ProtocalCallBack> mCallBacks = new CopyOnWriteArrayList<ProtocalCallBack>();
	/**
	 * Listeners for the iBeacon reply events in CallBackJsonData only; ProtocalCallBack listeners
	 * never see those replies.
	 */
	private CopyOnWriteArrayList<CommissionCallBack> mCommissionCallBack = new CopyOnWriteArrayList<CommissionCallBack>();
	private Protocol() {
	};

	
	/**
	 * SYS_MODE_SET_NOBIND is what BIND_CMD_REMOVE passes to ProtocolUtils.setBindMode when the
	 * device drops its bond.
	 */
	public static final int SYS_MODE_SET_NOBIND = 0x00;
	public static final int SYS_MODE_SET_BIND = 0x01;
	public static final int SYS_MODE_SET_OTA_MODE = 0x02;

	
	/**
	 * Synchronized, so two threads racing on the first call still get the same instance.
	 */
	public static synchronized Protocol getInstance() {
		if (instance == null) {
			instance = new Protocol();
		}
		return instance;
	}

	public void setIsSyncHealth(boolean b) {
		isSyncHealth = b;
	}

	/**
	 * Returns bleStartTime, so the result is 0 unless a SWITCH_BLE_START has been handled and no
	 * non-empty SWITCH_BLE_END has followed.
	 */
	public long getActivityDataTime() {
		return bleStartTime;
	}

	private StringBuffer sb = new StringBuffer();

	/**
	 * Sends bytes to the BleManager and then tells listeners what was written. An empty array
	 * sends nothing and notifies no one. The return value is always 0.
	 */
	public int CallBackWriteDataToBle(byte[] data) {
		DebugLog.d("data.lenth=" + data.length);
		final byte[] newData = new byte[data.length];
		// The copy is what gets written and given to listeners, so later changes to the caller's
		// array cannot affect them.
		System.arraycopy(data, 0, newData, 0, data.length);
		if (data.length != 0) {
			if (data[0] == 8 && data[1] == 4) {
				String strData = ByteDataConvertUtil.bytesToHexString(data);
				Log.d(TAG, "write data : " + strData);
			}
			 String strData = ByteDataConvertUtil.bytesToHexString(data);
			 Log.d(TAG, "write data : " + strData);
			// With no manager the bytes are not sent, but listeners still get onWriteDataToBle.
			if (manager != null) {
				manager.write(newData);
			}

			// Queued after the write call, so listeners hear of the bytes on the handler thread,
			// later than the write itself.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					for (ProtocalCallBack listener : mCallBacks) {
						listener.onWriteDataToBle(newData);
					}
				}
			});
		}
		return 0;
	}

	/**
	 * Handles a system event reported by base and type. Request events make the app answer the
	 * device and are not passed to listeners. All other events may first update stored flags, then
	 * go to every listener through onSysEvt.
	 */
	public void CallBackSysEvt(int evt_base, int evt_type, int error, int value) {
		// An event with base 0 or type 0 is dropped before logging, so listeners never see it.
		if (evt_type == 0 || evt_base == 0) {
			return;
		}
		String str = "CallBackSysEvt base : " + ProtocolEvt.valueOf(evt_base).toString() + " type : "
				+ ProtocolEvt.valueOf(evt_type).toString() + " error : " + error;

		Log.d(TAG, str);

		// Requests are answered in handleBaseRequest and return without the onSysEvt notification
		// below.
		if (evt_base == ProtocolEvt.EVT_BASE_REQUEST.toIndex()) {
			handleBaseRequest(evt_base, evt_type);
		} else {
			// The reboot flag set here stays true until SYNC_EVT_CONFIG_SYNC_COMPLETE clears it.
			if (evt_base == ProtocolEvt.EVT_BASE_NOTICE_APP.toIndex()
					&& evt_type == ProtocolEvt.REBOOT_CMD.toIndex()) {
				DebugLog.d(BleSharedPreferences.getInstance().getBindDeviceAddr());
				BleSharedPreferences.getInstance().setIsRebootCmd(true);
			} else if (evt_type == ProtocolEvt.OTA_START.toIndex()) {
				BleSharedPreferences.getInstance().setIsRebootCmd(true);
			} else if (evt_type == ProtocolEvt.OTA_DIRECT_START.toIndex()) {
				BleSharedPreferences.getInstance().setIsRebootCmd(true);
			} else if (evt_base == ProtocolEvt.EVT_BASE_NOTICE_APP.toIndex()
					&& evt_type == ProtocolEvt.BIND_CMD_REQUEST.toIndex()) {
				BleSharedPreferences.getInstance().setIsBind(true);
				BleSharedPreferences.getInstance().setIsFirst(false);
				BleSharedPreferences.getInstance().setBindDeviceAddr(BleManager.getInstance().getMac());
				ProtocolUtils.getInstance().addUserDeivce(BleSharedPreferences.getInstance().getBindDeviceAddr());
			} else if (evt_type == ProtocolEvt.BIND_CMD_REMOVE.toIndex()) {
				ProtocolUtils.getInstance().setUnConnect();
				ProtocolUtils.getInstance().setBindMode(SYS_MODE_SET_NOBIND);
				BleSharedPreferences.getInstance().setIsBind(false);
				BleSharedPreferences.getInstance().setIsFirst(true);
				BleSharedPreferences.getInstance().setSos(false);
			} else if (evt_type == ProtocolEvt.SYNC_EVT_CONFIG_SYNC_COMPLETE.toIndex()) {
				BleSharedPreferences.getInstance().setIsRebootCmd(false);
				if (isSyncHealth) {
					StartSyncHealthData();
				}
			} else if (evt_type == ProtocolEvt.SYNC_EVT_HEALTH_SYNC_COMPLETE.toIndex()) {
				isSyncHealth = false;
			}

			// Reached for every non-request event, including types none of the branches above
			// match.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					for (ProtocalCallBack listener : mCallBacks) {
						listener.onSysEvt(evt_base, evt_type, error, value);
					}
				}
			});

		}
	}

	/**
	 * Answers a device request by reading the stored setting from ProtocolUtils or preferences and
	 * sending it back. Where nothing is saved, a fixed default is sent. A type with no case sends
	 * nothing.
	 */
	public void handleBaseRequest(int evt_base, int evt_type) {
		ProtocolEvt evt = ProtocolEvt.valueOf(evt_type);
		switch (evt) {
		case GET_MAC_ADDR:
			ProtocolUtils.getInstance().getMacAddress();
			break;
		case GET_DEVICE_INFO:
			ProtocolUtils.getInstance().getDeviceInfo();
			break;
		case GET_FUNC_TABLE:
			ProtocolUtils.getInstance().getFunctionInfos();
			break;
		case SET_CMD_TIME:
			ProtocolUtils.getInstance().setClock();
			break;
		case SET_CMD_USER_INFO:
			ProtocolUtils.getInstance().setUserinfo(ProtocolUtils.getInstance().getUserinfos());
			break;
		case SET_CMD_ALARM:
			ProtocolUtils.getInstance().setAlarm(ProtocolUtils.getInstance().getAllAlarms());
			break;
		case SET_CMD_SPORT_GOAL:
			// The sport goal sent is the sportData field of the saved user info.
			ProtocolUtils.getInstance().setSportgoal(ProtocolUtils.getInstance().getUserinfos().sportData);
			break;
		case SET_CMD_LONG_SIT:
			LongSit longSit = ProtocolUtils.getInstance().getLongSit();
			ProtocolUtils.getInstance().setLongsit(longSit.getStartHour(), longSit.getStartMinute(),
					longSit.getEndHour(), longSit.getEndMinute(), longSit.getInterval(), longSit.onOff, longSit.weeks);
			break;
		case SET_CMD_LOST_FIND:
			ProtocolUtils.getInstance().setAntilost(ProtocolUtils.getInstance().getAntilostInfos().getMode());
			break;
		case SET_CMD_DO_NOT_DISTURB:
			// With no saved do-not-disturb entry, a DoNotDisturb built from zeros and false is
			// sent instead.
			if (ProtocolUtils.getInstance().getDoNotDisturb() != null) {
				DoNotDisturb doNotDisturb = ProtocolUtils.getInstance().getDoNotDisturb();
				ProtocolUtils.getInstance().setDisturbMode(doNotDisturb);
			} else {
				DoNotDisturb doNotDisturb = new DoNotDisturb(0L, false, 0, 0, 0, 0);
				ProtocolUtils.getInstance().setDisturbMode(doNotDisturb);
			}
			break;
		case SET_CMD_UINT:
			// Example: with no saved units the device receives Constants.METRIC, a stride of 75,
			// Constants.LANGUAGE_ZH and a time mode of -1.
			if (ProtocolUtils.getInstance().isUintsSaved()) {
				Units units = ProtocolUtils.getInstance().getUnits();
				ProtocolUtils.getInstance().setUint(units.mode, units.stride, units.language, units.timeMode);
			} else {
				ProtocolUtils.getInstance().setUint(Constants.METRIC, 75, Constants.LANGUAGE_ZH, -1);
			}
			break;
		case SET_CMD_MUSIC_ONOFF:
			ProtocolUtils.getInstance().setMusicOnoff(ProtocolUtils.getInstance().getMusicOnoff());
			break;
		case SET_CMD_FIND_PHONE:
			FindPhoneOnOff findPhone = ProtocolUtils.getInstance().getFindPhone();
			ProtocolUtils.getInstance().setFindPhone(findPhone.getOnOff());
			break;
		case SET_CMD_ONEKEY_SOS:
			ProtocolUtils.getInstance().setSos(BleSharedPreferences.getInstance().getSos());
			break;
		case SET_UP_HAND_GESTURE:
			// With no saved gesture setting the device receives on, with 5 as the show-second
			// value.
			if (ProtocolUtils.getInstance().isUpHandSaved()) {
				UpHandGestrue upHandGestrue = ProtocolUtils.getInstance().getUpHandGestrue();
				ProtocolUtils.getInstance().setUPHandGestrue(upHandGestrue.getOnOff(), upHandGestrue.getShowSecond());
			} else {
				ProtocolUtils.getInstance().setUPHandGestrue(true, 5);
			}
			break;
		case SET_CMD_DISPLAY_MODE:
			ProtocolUtils.getInstance().setDisplayMode(ProtocolUtils.getInstance().getDisplayMode());
			break;
		case SET_HEART_RATE_MODE:
			// With no saved heart-rate mode the device receives
			// Constants.HEARTRATE_MODE_AUTOMATIC.
			if (ProtocolUtils.getInstance().isHeartRateModeSaved()) {
				ProtocolUtils.getInstance().setHeartRateMode(ProtocolUtils.getInstance().getHeartRateMode());
			} else {
				ProtocolUtils.getInstance().setHeartRateMode(Constants.HEARTRATE_MODE_AUTOMATIC);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The body is empty, so any log text passed here is dropped.
	 */
	public void callProtocolLog(String log){
		
	}
	/**
	 * Shorthand for the native four-argument SysEvtSet with error and value both 0.
	 */
	public int SysEvtSet(int evt_base, int evt_type) {
		return SysEvtSet(evt_base, evt_type, 0, 0);
	}

	/**
	 * Parses a JSON payload for one event type and, for some types, updates stored ActivityData
	 * records. Each case then posts a second runnable, so listeners are called one message after
	 * the storage work. For the start, in-progress, end, device-start, device-in-progress,
	 * device-end and single-activity types, an empty payload gives listeners null and skips
	 * storage. Unknown types reach onSysEvt with base 0.
	 */
	@SuppressLint("UseSparseArrays")
	public void CallBackJsonData(final byte[] jsonData, final int evt_type, final int err) {
		DebugLog.d("jsonData=" + ByteDataConvertUtil.bytetoString(jsonData) + "  evt_type="
				 + ProtocolEvt.valueOf(evt_type));
		final ProtocolEvt evt = ProtocolEvt.valueOf(evt_type);
		// Parsing and storing happen on the handler thread
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				switch (evt) {
				// Nothing is stored for this reply. The JSON is parsed inside the listener loop,
				// so each listener gets its own SwitchDataAppStartReply object.
				case SWITCH_APP_START_REPLY:
					DebugLog.d("app发起交换数据开始");
					final String appStartJson = ByteDataConvertUtil.bytetoString(jsonData);
					if (appStartJson.equals("")) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								for (ProtocalCallBack listener : mCallBacks) {
									listener.onSwitchDataAppStart(null, err);
								}
							}
						});
						break;
					}

					mHandler.post(new Runnable() {

						@Override
						public void run() {
							for (ProtocalCallBack listener : mCallBacks) {
								// A parse per listener means one listener changing its reply
								// object cannot affect the next listener.
								listener.onSwitchDataAppStart(gson.fromJson(appStartJson, SwitchDataAppStartReply.class), err);
							}
						}
					});
					break;
				// Merges an in-progress reply into the stored record of the app-started workout.
				// That record's key comes from ProtocolUtils.getActivityDataTime, not from
				// bleStartTime.
				case SWITCH_APP_ING_REPLY:
					DebugLog.d("app发起交换数据中");
					final String appIngJson = ByteDataConvertUtil.bytetoString(jsonData);
					if (appIngJson.equals("")) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								for (ProtocalCallBack listener : mCallBacks) {
									listener.onSwitchDataAppIng(null, err);
								}
							}
						});
						break;
					}
					// Parsed once here; the same reply object is stored and then given to every
					// listener.
					final SwitchDataAppIngReply reply = gson.fromJson(appIngJson, SwitchDataAppIngReply.class);
					long startTime = ProtocolUtils.getInstance().getActivityDataTime();
					DebugLog.d("activityDate=" + startTime);

					// Reads, deletes and re-adds the record under the same startTime, so the
					// updated JSON takes the place of the old entry.
					ActivityData activityRecord = ProtocolUtils.getInstance().getActivityRecord(startTime);
					ProtocolUtils.getInstance().deleteActivityData(startTime);
					SportData data = gson.fromJson(activityRecord.getActivityData(), SportData.class);
					if (data.getHr() != null) {
						// A heart-rate chunk is kept only when interval_second is non-zero. Chunks
						// are keyed by serial, so a second chunk with serial 3 replaces the first
						// one.
						if (!(reply.getInterval_second() == 0)) {
							Map<Integer, int[]> hr = data.getHr();
							hr.put(reply.getHr_value_serial(), reply.getHr_value());
							data.setHr(hr);
						}
					} else {
						if (!(reply.getInterval_second() == 0)) {
							Map<Integer, int[]> hr = new HashMap<Integer, int[]>();
							hr.put(reply.getHr_value_serial(), reply.getHr_value());
							data.setHr(hr);
						}
					}

					// Steps, calories and distance are replaced by the totals in the latest reply,
					// not added to earlier values.
					data.setStep(reply.getStep());
					data.setCalories(reply.getCalores());
					data.setDistance(reply.getDistance());
					activityRecord.setActivityData(gson.toJson(data));

					ProtocolUtils.getInstance().setActivityData(activityRecord);
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							for (ProtocalCallBack listener : mCallBacks) {
								listener.onSwitchDataAppIng(reply, err);
							}
						}
					});
					break;
				// Finishes the app-started workout. The stored record is deleted at once and
				// written back only when its SportData is marked SWITCH_DATA_SAVE, so an unsaved
				// workout leaves no record.
				case SWITCH_APP_END_REPLY:
					DebugLog.d("app发起交换数据结束");
					final String appEndJson = ByteDataConvertUtil.bytetoString(jsonData);
					if (appEndJson.equals("")) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								for (ProtocalCallBack listener : mCallBacks) {
									listener.onSwitchDataAppEnd(null, err);

								}
							}
						});
						break;
					}
					final SwitchDataAppEndReply endReply = gson.fromJson(appEndJson, SwitchDataAppEndReply.class);
					long endStartTime = ProtocolUtils.getInstance().getActivityDataTime();
					// The end stamp is the current clock time, built with the same
					// TimeUtils.dateToStamp as the start key, so the two can be subtracted.
					long endTime = TimeUtils.dateToStamp(TimeUtils.getYear(), TimeUtils.getMonth(), TimeUtils.getDay(),
							TimeUtils.getHour(), TimeUtils.getMin(), TimeUtils.getSecond());

					ActivityData endRecord = ProtocolUtils.getInstance().getActivityRecord(endStartTime);
					ProtocolUtils.getInstance().deleteActivityData(endStartTime);
					SportData endData = gson.fromJson(endRecord.getActivityData(), SportData.class);
					// The save marker checked is the one stored in the record, not anything in the
					// end reply.
					if (endData.getIsSave() == Constants.SWITCH_DATA_SAVE) {

						// The cast applies to the difference before the division. Example: stamps
						// 1,530,000 apart give a duration of 1530.
						endData.setDurations((int) (endTime - endStartTime) / 1000);
						endData.setAvg_hr_value(endReply.getAvg_hr_value());
						endData.setMax_hr_value(endReply.getMax_hr_value());
						endData.setBurn_fat_mins(endReply.getBurn_fat_mins());
						endData.setAerobic_mins(endReply.getAerobic_mins());
						endData.setLimit_mins(endReply.getLimit_mins());
						endData.setStep(endReply.getStep());
						endData.setCalories(endReply.getCalories());
						endData.setDistance(endReply.getDistance());
						endRecord.setActivityData(gson.toJson(endData));
						// Workout types for which Constants.isOrbit is true are written back only
						// when the reply's distance is above 10. With distance 8 the record stays
						// deleted.
						if (Constants.isOrbit(endData.getType())) {
							if (endReply.distance > 10) {
								ProtocolUtils.getInstance().setActivityData(endRecord);
							}
						} else {
							ProtocolUtils.getInstance().setActivityData(endRecord);
						}

					}
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							for (ProtocalCallBack listener : mCallBacks) {
								// The end JSON is parsed again per listener, so listeners do not
								// get the endReply object used for storage.
								listener.onSwitchDataAppEnd(gson.fromJson(appEndJson, SwitchDataAppEndReply.class), err);
							}
						}
					});
					break;
				// The pause and restore replies, and the device's pause and restore notices below,
				// are only parsed and passed on. They touch no stored data and have no
				// empty-payload check.
				case SWITCH_APP_PAUSE_REPLY:
					DebugLog.d("交换数据-收到app暂停的应答");
					final String appPauseReply = ByteDataConvertUtil.bytetoString(jsonData);
					final SwitchDataAppPauseReply pauseReply = gson.fromJson(appPauseReply, SwitchDataAppPauseReply.class);
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							for (ProtocalCallBack listener : mCallBacks) {
								listener.onSwitchDataAppPause(pauseReply, err);
							}
						}
					});
					break;
				case SWITCH_APP_RESTORE_REPLY:
					DebugLog.d("交换数据-收到app暂停恢复的应答");

					final String appRestoreReply = ByteDataConvertUtil.bytetoString(jsonData);
					final SwitchDataAppRestoreReply restoreReply = gson.fromJson(appRestoreReply,
							SwitchDataAppRestoreReply.class);
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							for (ProtocalCallBack listener : mCallBacks) {
								listener.onSwitchDataAppRestore(restoreReply, err);
							}
						}
					});
					break;
				case SWITCH_APP_BLE_PAUSE:
					DebugLog.d("交换数据-收到ble通知app暂停交换数据");
					final String appBlePauseJson = ByteDataConvertUtil.bytetoString(jsonData);
					final SwitchDataAppBlePause appBlePause = gson.fromJson(appBlePauseJson, SwitchDataAppBlePause.class);
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							for (ProtocalCallBack listener : mCallBacks) {
								listener.onSwitchDataAppBlePause(appBlePause, err);
							}
						}
					});
					break;
				case SWITCH_APP_BLE_RESTORE:
					DebugLog.d("交换数据-收到ble通知app恢复交换数据");
					final String appBleRestoreJson = ByteDataConvertUtil.bytetoString(jsonData);
					final SwitchDataAppBleRestore appBleRestore = gson.fromJson(appBleRestoreJson,
							SwitchDataAppBleRestore.class);
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							for (ProtocalCallBack listener : mCallBacks) {
								listener.onSwitchDataAppBleRestore(appBleRestore, err);
							}
						}
					});
					break;
				// The device ends a workout the app started. The record key is rebuilt from the
				// current year and month plus the day and time in the payload, so it finds the
				// record only if that key matches the one used when the record was stored.
				case SWITCH_APP_BLE_END:
					DebugLog.d("交换数据-收到ble通知app结束交换数据");
					final String appBleEndJson = ByteDataConvertUtil.bytetoString(jsonData);
					final SwitchDataAppBleEnd appBleEnd = gson.fromJson(appBleEndJson, SwitchDataAppBleEnd.class);
					// Year and month come from the phone clock; day, hour, minute and second come
					// from the device.
					long appBleEndStart = TimeUtils.dateToStamp(TimeUtils.getYear(), TimeUtils.getMonth(), appBleEnd.getDay(),
							appBleEnd.getHour(), appBleEnd.getMinute(), appBleEnd.getSecond());
					long appBleEndTime = TimeUtils.dateToStamp(TimeUtils.getYear(), TimeUtils.getMonth(), TimeUtils.getDay(),
							TimeUtils.getHour(), TimeUtils.getMin(), TimeUtils.getSecond());
					// SWITCH_DATA_NOT_SAVE only deletes the record. Any other value merges the end
					// totals as in SWITCH_APP_END_REPLY and also stores is_save.
					if (appBleEnd.is_save == Constants.SWITCH_DATA_NOT_SAVE) {
						ProtocolUtils.getInstance().deleteActivityData(appBleEndStart);
					} else {
						ActivityData appBleEndRecord = ProtocolUtils.getInstance().getActivityRecord(appBleEndStart);
						ProtocolUtils.getInstance().deleteActivityData(appBleEndStart);
						SportData appBleEndData = gson.fromJson(appBleEndRecord.getActivityData(), SportData.class);
						appBleEndData.setDurations((int) (appBleEndTime - appBleEndStart) / 1000);
						appBleEndData.setAvg_hr_value(appBleEnd.getAvg_hr_value());
						appBleEndData.setMax_hr_value(appBleEnd.getMax_hr_value());
						appBleEndData.setBurn_fat_mins(appBleEnd.getBurn_fat_mins());
						appBleEndData.setAerobic_mins(appBleEnd.getAerobic_mins());
						appBleEndData.setLimit_mins(appBleEnd.getLimit_mins());
						appBleEndData.setStep(appBleEnd.getStep());
						appBleEndData.setCalories(appBleEnd.getCalories());
						appBleEndData.setDistance(appBleEnd.getDistance());
						appBleEndData.setIsSave(appBleEnd.getIs_save());
						appBleEndRecord.setActivityData(gson.toJson(appBleEndData));
						if (Constants.isOrbit(appBleEndData.getType())) {
							if (appBleEnd.distance > 10) {
								ProtocolUtils.getInstance().setActivityData(appBleEndRecord);
							}
						} else {
							ProtocolUtils.getInstance().setActivityData(appBleEndRecord);
						}
					}
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							for (ProtocalCallBack listener : mCallBacks) {
								listener.onSwitchDataAppBleEnd(appBleEnd, err);
							}
						}
					});
					break;
				// The device starts a workout. A new SportData record is created under
				// bleStartTime, and setting bleStartTime opens the session that the SWITCH_BLE_ING
				// and SWITCH_BLE_END checks below require.
				case SWITCH_BLE_START:
					DebugLog.d("ble发起交换数据开始");
					final String bleStartJson = ByteDataConvertUtil.bytetoString(jsonData);
					if (bleStartJson.equals("")) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								for (ProtocalCallBack listener : mCallBacks) {
									listener.onSwitchDataBleStart(null, err);
								}
							}
						});
						break;
					}

					final SwitchDataBleStart start = gson.fromJson(bleStartJson, SwitchDataBleStart.class);
					SportData startData = new SportData();
					// The key uses the phone's current year and month with the device's day and
					// time. Example: day 14 at 07:30:05 in the current month.
					bleStartTime = TimeUtils.dateToStamp(TimeUtils.getYear(), TimeUtils.getMonth(), start.getDay(),
							start.getHour(), start.getMinute(), start.getSecond());

					startData.setDate(bleStartTime);
					startData.setYear(TimeUtils.getYear());
					startData.setMonth(TimeUtils.getMonth());
					startData.setDay(start.getDay());
					startData.setHour(start.getHour());
					startData.setMinute(start.getMinute());
					startData.setSecond(start.getSecond());
					// deviceSend true and haveSerial false mark the record as device-started and
					// without heart-rate serials yet.
					startData.setDeviceSend(true);
					startData.setType(start.getType());
					startData.setHaveSerial(false);
					ProtocolUtils.getInstance().setActivityData(
							new ActivityData(ProtocolUtils.getInstance().getBindId(), bleStartTime, gson.toJson(startData)));

					mHandler.post(new Runnable() {
						@Override
						public void run() {
							for (ProtocalCallBack listener : mCallBacks) {
								listener.onSwitchDataBleStart(start, err);
							}
						}
					});
					break;
				// Listeners hear about in-progress data only while a device-started session is
				// open. bleStartTime is nonzero from SWITCH_BLE_START until SWITCH_BLE_END.
				case SWITCH_BLE_ING:
					DebugLog.d("ble发起交换数据中");
					final String bleIngJson = ByteDataConvertUtil.bytetoString(jsonData);
					if (bleStartTime != 0) {
						if (bleIngJson.equals("")) {
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									for (ProtocalCallBack listener : mCallBacks) {
										listener.onSwitchDataBleIng(null, err);
									}
								}
							});
							break;
						}

						mHandler.post(new Runnable() {

							@Override
							public void run() {
								for (ProtocalCallBack listener : mCallBacks) {
									listener.onSwitchDataBleIng(gson.fromJson(bleIngJson, SwitchDataBleIng.class), err);
								}
							}
						});
					}
					break;
				// Nothing is stored here; listeners get the parsed end payload. An empty payload
				// reports null but leaves bleStartTime set, so the session stays open.
				case SWITCH_BLE_END:
					DebugLog.d("ble发起交换数据结束");
					final String bleEndJson = ByteDataConvertUtil.bytetoString(jsonData);
					if (bleStartTime != 0) {

						if (bleEndJson.equals("")) {
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									for (ProtocalCallBack listener : mCallBacks) {
										listener.onSwitchDataBleEnd(null, err);
									}
								}
							});
							break;
						}

						// Reset before the listeners are queued, so a SWITCH_BLE_ING that arrives
						// after this point is dropped.
						bleStartTime = 0;
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								for (ProtocalCallBack listener : mCallBacks) {
									listener.onSwitchDataBleEnd(gson.fromJson(bleEndJson, SwitchDataBleEnd.class), err);
								}
							}
						});
					}
					break;
				case SWITCH_BLE_PAUSE:
					DebugLog.d("交换数据-收到ble请求暂停");
					final String blePause = ByteDataConvertUtil.bytetoString(jsonData);
					final SwitchDataBlePause pause = gson.fromJson(blePause, SwitchDataBlePause.class);
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							for (ProtocalCallBack listener : mCallBacks) {
								listener.onSwitchDataBlePause(pause, err);
							}
						}
					});
					break;
				case SWITCH_BLE_RESTORE:
					DebugLog.d("交换数据-收到ble请求恢复");
					final String bleRestore = ByteDataConvertUtil.bytetoString(jsonData);
					final SwitchDataBleRestore restore = gson.fromJson(bleRestore, SwitchDataBleRestore.class);
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							for (ProtocalCallBack listener : mCallBacks) {
								listener.onSwitchDataBleRestore(restore, err);
							}
						}
					});
					break;
				// Sync timeout and completion are passed on through onSysEvt with EVT_BASE_APP_GET
				// as the base, the incoming type, and value 0.
				case ACTIVITY_SYNC_TIMEOUT:
					DebugLog.d("交换数据-同步超时");
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							for (ProtocalCallBack listener : mCallBacks) {
								listener.onSysEvt(ProtocolEvt.EVT_BASE_APP_GET.toIndex(), evt_type, err, 0);
							}
						}
					});
					break;
				case ACTIVITY_SYNC_COMPLETE:
					DebugLog.d("交换数据-同步ok");
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							for (ProtocalCallBack listener : mCallBacks) {
								listener.onSysEvt(ProtocolEvt.EVT_BASE_APP_GET.toIndex(), evt_type, err, 0);
							}
						}
					});
					break;
				// A whole activity arrives in one payload. The activity is stored under a stamp
				// built from the payload's own date and time, and listeners get the enriched
				// SportData.
				case ACTIVITY_SYNC_ONCE_COMPLETE_JSON_NOTEICE:
					DebugLog.d("ACTIVITY_SYNC_ONCE_COMPLETE_JSON_NOTEICE");
					final String onceJson = ByteDataConvertUtil.bytetoString(jsonData);
					if (onceJson.equals("")) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								for (ProtocalCallBack listener : mCallBacks) {
									listener.onActivityData(null, err);
								}
							}
						});
						break;
					}

					final SportData onceData = gson.fromJson(onceJson, SportData.class);
					// Only the year comes from the phone clock; month, day and time come from the
					// payload.
					long date = TimeUtils.dateToStamp(TimeUtils.getYear(), onceData.getMonth(), onceData.getDay(),
							onceData.getHour(), onceData.getMinute(), onceData.getSecond());
					// Deleting first means a resent activity with the same stamp takes the place
					// of the earlier row.
					ProtocolUtils.getInstance().deleteActivityData(date);
					onceData.setdId(ProtocolUtils.getInstance().getBindId());
					onceData.setHaveSerial(false);
					onceData.setDate(date);
					onceData.setYear(TimeUtils.getYear());

					// The payload's hr_data_vlaue array goes under key 0 of the heart-rate map and
					// overwrites any existing key-0 entry.
					if (onceData.getHr() != null) {

						Map<Integer, int[]> hr = onceData.getHr();
						hr.put(0, onceData.getHr_data_vlaue());
						onceData.setHr(hr);
					} else {
						Map<Integer, int[]> hr = new HashMap<Integer, int[]>();
						hr.put(0, onceData.getHr_data_vlaue());
						onceData.setHr(hr);
					}

					ProtocolUtils.getInstance().setActivityData(
							new ActivityData(ProtocolUtils.getInstance().getBindId(), date, gson.toJson(onceData)));
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							for (ProtocalCallBack listener : mCallBacks) {
								listener.onActivityData(onceData, err);
							}
						}
					});
					break;

				// The five iBeacon replies go only to CommissionCallBack listeners. Each is parsed
				// once and the same object is passed to every listener.
				case IBEACON_WRITE_HEAD_REPLY:
					final String writeHeadReplyJson = ByteDataConvertUtil.bytetoString(jsonData);
					IBeaconRetCode writeHeadReply = gson.fromJson(writeHeadReplyJson, IBeaconRetCode.class);
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							for (CommissionCallBack listener : mCommissionCallBack) {
								listener.onWriteHead(writeHeadReply);
							}
						}
					});
					break;
				case IBEACON_WRITE_UUID_REPLY:
					final String writeUuidReplyJson = ByteDataConvertUtil.bytetoString(jsonData);
					IBeaconRetCode writeUuidReply = gson.fromJson(writeUuidReplyJson, IBeaconRetCode.class);
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							for (CommissionCallBack listener : mCommissionCallBack) {
								listener.onWriteUuid(writeUuidReply);
							}
						}
					});
					break;
				case IBEACON_WRITE_PASSWORD_REPLY:
					final String writePwdReplyJson = ByteDataConvertUtil.bytetoString(jsonData);
					IBeaconRetCode writePwdReply = gson.fromJson(writePwdReplyJson, IBeaconRetCode.class);
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							for (CommissionCallBack listener : mCommissionCallBack) {
								listener.onWritePassWord(writePwdReply);
							}
						}
					});
					break;
				case IBEACON_GET_HEAD_REPY:
					final String getHeadReplyJson = ByteDataConvertUtil.bytetoString(jsonData);
					IBeaconGetHead getHeadReply = gson.fromJson(getHeadReplyJson, IBeaconGetHead.class);
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							for (CommissionCallBack listener : mCommissionCallBack) {
								listener.onGetHead(getHeadReply);
							}
						}
					});
					break;
				case IBEACON_GET_UUID_REPLY:
					final String getUuidReplyJson = ByteDataConvertUtil.bytetoString(jsonData);
					IBeaconGetUUID getUuidReply = gson.fromJson(getUuidReplyJson, IBeaconGetUUID.class);
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							for (CommissionCallBack listener : mCommissionCallBack) {
								listener.onGetUuid(getUuidReply);
							}
						}
					});
					break;
				// Any other type is passed on as onSysEvt with base 0 and value 0.
				default:
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							for (ProtocalCallBack listener : mCallBacks) {
								listener.onSysEvt(0, evt_type, err, 0);
							}
						}
					});
					break;
				}
			}
		});

	}

	/**
	 * Every health packet goes to healthData first. A packet whose first two bytes are 33 and 6 is
	 * then checked further, so value must not be empty, and must hold three bytes when that prefix
	 * matches.
	 */
	public void callBackHealth(final byte[] value) {

		mHandler.post(new Runnable() {
			@Override
			public void run() {
				for (ProtocalCallBack listener : mCallBacks) {
					listener.healthData(value);
				}
			}
		});
		// A third byte of -86 reports that there is no log data. A third byte of 85 calls
		// ProtocolUtils.getLog and passes the packet body to listeners.
		if (value[0] == 33 && value[1] == 6) {
			if (value[2] == -86) {
				DebugLog.d("isHaveLogData=false");

				mHandler.post(new Runnable() {
					@Override
					public void run() {
						for (ProtocalCallBack listener : mCallBacks) {
							listener.onLogData(null, false);
						}
					}
				});
			} else if (value[2] == 85) {

				DebugLog.d("isHaveLogData=true");
				ProtocolUtils.getInstance().getLog();
				// Leaves out the three header bytes and the last byte. Example: a 10-byte packet
				// gives indices 3 to 8, which is 6 bytes.
				final byte[] data = Arrays.copyOfRange(value, 3, value.length - 1);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						for (ProtocalCallBack listener : mCallBacks) {
							listener.onLogData(data, true);
						}
					}
				});

			}
		}
	}

	/**
	 * Stamps the device info with the phone's current time, the bound MAC from preferences and the
	 * stored device name. It then saves it and gives the same object to listeners.
	 */
	public void CallBackDeviceInfo(final BasicInfos info) {
		long time = System.currentTimeMillis();

		info.setSysTime(time);
		// The MAC comes from preferences, not from the device info, so it is the address saved at
		// bind time.
		info.setMacAddress(BleSharedPreferences.getInstance().getBindDeviceAddr());
		info.setBasicName(BleSharedPreferences.getInstance().getDeviceName());
		ProtocolUtils.getInstance().addBasicInfos(info);
		Log.d(TAG, " CallBackDeviceInfo = " + info.toString());
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				for (ProtocalCallBack listener : mCallBacks) {
					listener.onDeviceInfo(info);
				}
			}
		});
	}

	/**
	 * Tags the function table with the bind id and derives a single notice flag. The table is then
	 * saved and passed to listeners.
	 */
	public void CallBackFuncTable(final FunctionInfos functable) {
		Log.d(TAG, "CallBackFuncTable functable = " + GsonUtil.obj2JsonString(functable));
		functable.setDId(ProtocolUtils.getInstance().getBindId());
		// The flag is first set to false, then set to true if any of the eight per-app notice
		// capabilities below is set.
		functable.setNotice(false);
		if (functable.getNoticeEmail()) {
			functable.setNotice(true);
		} else if (functable.getNoticeFacebook()) {
			functable.setNotice(true);
		} else if (functable.getNoticeQQ()) {
			functable.setNotice(true);
		} else if (functable.getNoticeSinaWeibo()) {
			functable.setNotice(true);
		} else if (functable.getNoticeTwitter()) {
			functable.setNotice(true);
		} else if (functable.getNoticeWeixin()) {
			functable.setNotice(true);
		} else if (functable.getWhatsapp()) {
			functable.setNotice(true);
		} else if (functable.getMessengre()) {
			functable.setNotice(true);
		}

		// Stored before the listeners are queued, so a listener that reads ProtocolUtils sees the
		// new table.
		ProtocolUtils.getInstance().addFunctionInfos(functable);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				for (ProtocalCallBack listener : mCallBacks) {
					listener.onFuncTable(functable);
				}
			}
		});
	}

	public void CallBackMacAddr(final byte[] macAddr) {
		Log.d(TAG, "CallBackMacAddr macaddr = " + ByteDataConvertUtil.bytesToHexString(macAddr));
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				for (ProtocalCallBack listener : mCallBacks) {
					listener.onMacAddr(macAddr);
				}
			}
		});
	}

	/**
	 * Tags the live reading with the bind id, stores it, then gives the same object to listeners.
	 */
	public void CallBackLiveData(final RealTimeHealthData data) {
		Log.d(TAG, "CallBackLiveData  = " + GsonUtil.obj2JsonString(data));
		data.setDId(ProtocolUtils.getInstance().getBindId());
		ProtocolUtils.getInstance().addRealTimeHealthData(data);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				for (ProtocalCallBack listener : mCallBacks) {
					listener.onLiveData(data);
				}
			}
		});
	}

	/**
	 * Stores one day's sport summary and its items, taking the place of any earlier data for that
	 * date, then passes both to listeners.
	 */
	public void CallBackSportData(final HealthSport data, final int[] itemsData) {
		DebugLog.d("HealthSport =" + data.toString());
		// month - 1 is needed because this Date constructor counts months from zero; year and day
		// are passed as received.
		Date date = new Date(data.year, data.month - 1, data.day);
		data.setDId(ProtocolUtils.getInstance().getBindId());
		data.setSportDataId(ProtocolUtils.getInstance().getBindId());
		data.setDate(date);
		data.setIsUpload(false);
		// Both the summary and the items for the date are deleted before the new ones are added,
		// so syncing the same day again does not duplicate rows.
		ProtocolUtils.getInstance().deleteHealthSport(date);
		ProtocolUtils.getInstance().addHealthSport(data);

		ProtocolUtils.getInstance().deleteHealthSportItem(date);
		HealthSportAndItems sportDataItem = new HealthSportAndItems(data);
		sportDataItem.items = new ArrayList<HealthSportItem>();
		// Each group of 4 ints becomes one HealthSportItem in order. Example: 8 ints give items
		// from indices 0 to 3 and 4 to 7.
		for (int i = 0; i < itemsData.length / HealthSportItemSize; i++) {
			HealthSportItem item = new HealthSportItem(ProtocolUtils.getInstance().getBindId(), false, itemsData[i * HealthSportItemSize
					+ 0], itemsData[i * HealthSportItemSize + 1], itemsData[i * HealthSportItemSize + 2], itemsData[i * HealthSportItemSize + 3], date);
			ProtocolUtils.getInstance().addHealthSportItem(item);
			sportDataItem.items.add(item);
			DebugLog.d("itemsData =" + item.toString());
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				for (ProtocalCallBack listener : mCallBacks) {
					listener.onHealthSport(data, sportDataItem);
				}
			}
		});
	}

	/**
	 * Stores one night's sleep summary and items, taking the place of that date's earlier data,
	 * then passes them to listeners.
	 */
	public void CallBackSleepData(final healthSleep data, final int[] itemsData) {
		DebugLog.d("healthSleep =" + data.toString());
		// A zero year, month or day returns at once, so nothing is stored and no listener is told.
		if (data.getYear() == 0 || data.getMonth() == 0 || data.getDay() == 0) {
			return;
		}
		Date date = new Date(data.year, data.month - 1, data.day);
		data.setDId(ProtocolUtils.getInstance().getBindId());
		data.setSleepDataId(ProtocolUtils.getInstance().getBindId());
		data.setDate(date);
		data.setIsUpload(false);

		ProtocolUtils.getInstance().deleteHealthSleep(date);
		ProtocolUtils.getInstance().addHealthSleep(data);

		ProtocolUtils.getInstance().deleteHealthSleepItem(date);
		healthSleepAndItems sleepDataItem = new healthSleepAndItems(data);
		sleepDataItem.items = new ArrayList<healthSleepItem>();
		// Each pair of ints becomes one healthSleepItem. Example: 6 ints give 3 items, and a 7th
		// int would be ignored.
		for (int i = 0; i < itemsData.length / HealthSleepItemSize; i++) {
			healthSleepItem item = new healthSleepItem(ProtocolUtils.getInstance().getBindId(), false, itemsData[i * HealthSleepItemSize
					+ 0], itemsData[i * HealthSleepItemSize + 1], date);
			ProtocolUtils.getInstance().addHealthSleepItem(item);
			sleepDataItem.items.add(item);
			DebugLog.d("itemsData =" + item.toString());
		}

		mHandler.post(new Runnable() {
			@Override
			public void run() {
				for (ProtocalCallBack listener : mCallBacks) {
					listener.onSleepData(data, sleepDataItem);
				}
			}
		});
	}

	/**
	 * Stores one day's heart-rate summary and items, taking the place of that date's earlier data.
	 * Unlike sleep, there is no check for a zero date.
	 */
	public void CallBackHeartRateData(final HealthHeartRate data, final int[] itemsData) {
		DebugLog.d("HealthHeartRate =" + data.toString());
		Date date = new Date(data.year, data.month - 1, data.day);
		data.setDId(ProtocolUtils.getInstance().getBindId());
		data.setRateDataId(ProtocolUtils.getInstance().getBindId());
		data.setDate(date);
		data.setIsUpload(false);
		ProtocolUtils.getInstance().deleteHeartRate(date);
		ProtocolUtils.getInstance().addHealthRate(data);

		ProtocolUtils.getInstance().deleteHealthRateItem(date);
		HealthHeartRateAndItems heartRateDataItem = new HealthHeartRateAndItems(data);
		heartRateDataItem.items = new ArrayList<HealthHeartRateItem>();

		// Each pair of ints becomes one HealthHeartRateItem, in the same layout as the sleep
		// items.
		for (int i = 0; i < itemsData.length / HealthHeartRateItemSize; i++) {
			HealthHeartRateItem item = new HealthHeartRateItem(ProtocolUtils.getInstance().getBindId(), false,
					itemsData[i * HealthHeartRateItemSize + 0], itemsData[i * HealthHeartRateItemSize + 1], date);
			ProtocolUtils.getInstance().addHealthRateItem(item);
			heartRateDataItem.items.add(item);
			DebugLog.d("itemsData =" + item.toString());
		}

		mHandler.post(new Runnable() {
			@Override
			public void run() {
				for (ProtocalCallBack listener : mCallBacks) {
					listener.onHealthHeartRate(data, heartRateDataItem);
				}
			}
		});

	}

	/**
	 * Passes the sensor bytes unchanged to every listener on the handler thread.
	 */
	public void onGsensorData(final byte[] data) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				for (ProtocalCallBack listener : mCallBacks) {
					listener.onSensorData(data);
				}
			}
		});
	}

	/**
	 * Native methods are bound through JNI. Calling any of them before its library is loaded
	 * throws UnsatisfiedLinkError.
	 */
	public native void ProtocolJNITest();

	public native void ProtocolSetLogEnable(boolean enable);

	public native void ProtocolGetVersion(ProtocolVersion protocolVersion);

	public native int WriteJsonData(byte[] data, int dataType);

	/**
	 * The four-argument form that the two-argument SysEvtSet delegates to.
	 */
	public native int SysEvtSet(int evt_base, int evt_type, int error, int value);

	public native int callBackEnable();

	public native int ReceiveDatafromBle(byte[] pkg);

	public native boolean getSyncActivityDataStatus();

	public native int startSyncActivityData();

	public native int stopSyncActivityData();

	public native int StartSyncConfigInfo();

	public native int StopSyncConfigInfo();

	public native boolean isSyncConfigInfoing();

	public native int StartSyncHealthData();

	public native int StopSyncHealthData();

	/**
	 * Called by each timer from callBackTimerStart with that timer's id when its timeout expires.
	 */
	public native int ProtocolLibTimerHandler(int handle);

	public native boolean isSyncHealthDataing();

	/**
	 * Ids are list indexes handed out in creation order (0, 1, 2, …), because the id is the size
	 * read before the add. Synchronized with start and stop on this instance.
	 */
	public synchronized int callBackTimerCrate() {
		int id = timerList.size();
		timerList.add(new Timer());
		Log.d(TAG, "callBackTimerCrate,ret id = " + id);
		return id;
	}

	/**
	 * Index equals timer id. Entries are replaced but never removed, so an id stays valid for the
	 * life of the instance.
	 */
	private ArrayList<Timer> timerList = new ArrayList<Timer>();

	/**
	 * Schedules a single ProtocolLibTimerHandler(id) call after timeOutMs. The call runs on that
	 * java.util.Timer's own thread, not on the handler thread.
	 */
	public synchronized void callBackTimerStart(final int id, int timeOutMs) {

		Log.d(TAG, "callBackTimerStart ,id = " + id + "ms = " + timeOutMs);
		if (id <= timerList.size()) {
			// A fresh Timer is put in place because a cancelled java.util.Timer throws
			// IllegalStateException on schedule, so a stopped id could not be started again.
			timerList.set(id, new Timer());

			timerList.get(id).schedule(new TimerTask() {
				public void run() {
					Log.d(TAG, "time out,id = " + id);
					ProtocolLibTimerHandler(id);
				}
			}, timeOutMs);
		}
	}

	/**
	 * Cancelling the Timer drops its pending task; a later callBackTimerStart puts in a new Timer
	 * for the same id.
	 */
	public synchronized void callBackTimerStop(int id) {
		Log.d(TAG, "callBackTimerStop ,id = " + id);
		if (id <= timerList.size()) {
			timerList.get(id).cancel();
		}
	}

	public native int SetMode(int mode);

	public native int GetMode();

	/**
	 * Adds the listener once; null and duplicates are skipped. The manager is replaced even when
	 * the listener is null.
	 */
	public void setProtocalCallBack(ProtocalCallBack protocalCallBack, BleManager manager) {
		if (protocalCallBack != null && !mCallBacks.contains(protocalCallBack)) {
			mCallBacks.add(protocalCallBack);
		}
		this.manager = manager;
	}

	public void setBleManager(BleManager manager) {
		this.manager = manager;
	}

	/**
	 * Same registration rule as the two-argument form, but the current manager is kept.
	 */
	public void setProtocalCallBack(ProtocalCallBack protocalCallBack) {
		if (null != protocalCallBack && !mCallBacks.contains(protocalCallBack)) {
			this.mCallBacks.add(protocalCallBack);
		}
	}

	/**
	 * Removes one registration. A listener that was never added changes nothing.
	 */
	public void removeCallBack(ProtocalCallBack callBack) {
		if (null != callBack && !mCallBacks.isEmpty()) {
			mCallBacks.remove(callBack);
		}
	}

	/**
	 * Removing during the loop is allowed because the copy-on-write iterator walks a snapshot, so
	 * each listener present at the start is removed.
	 */
	public void clearCallBack() {
		for (ProtocalCallBack callBack : mCallBacks) {
			mCallBacks.remove(callBack);
		}
	}

	/**
	 * Registers an iBeacon reply listener once and, like setProtocalCallBack, replaces the shared
	 * manager.
	 */
	public void setCommissionCallBack(CommissionCallBack callback, BleManager manager) {

		if (null != callback && !mCommissionCallBack.contains(callback)) {
			this.mCommissionCallBack.add(callback);
		}
		this.manager = manager;
	}

	public void removeCommissionCallBack(CommissionCallBack callback) {
		if (null != callback && !mCommissionCallBack.isEmpty()) {
			mCommissionCallBack.remove(callback);
		}
	}

	/**
	 * Walks a snapshot in the same way as clearCallBack, removing each commission listener present
	 * at the start.
	 */
	public void clearCommissionCallBack() {
		for (CommissionCallBack callBack : mCommissionCallBack) {
			mCommissionCallBack.remove(callBack);
		}
	}

}
