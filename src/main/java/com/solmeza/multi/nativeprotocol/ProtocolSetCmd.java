/*
 * Turns each setting object into Gson JSON, encodes it as UTF-8 and hands it, together with the
 * index of its ProtocolEvt, to the singleton Protocol. The setter returns Protocol.WriteJsonData's
 * int unchanged. Alarms are the only setting held in state between calls, in an id-keyed map.
 * ProtooclCleanAlarm, then any number of ProtocolSetAlarm calls, then one ProtocolSetAlarmEnd is
 * the order the map expects. Calls, notices and plain settings each go out in a single write.
 */
package com.solmeza.multi.nativeprotocol;

import com.google.gson.Gson;
import com.solmeza.multi.nativedatabase.AlarmNotify;
import com.solmeza.multi.nativedatabase.AntilostInfos;
import com.solmeza.multi.nativedatabase.DisplayMode;
import com.solmeza.multi.nativedatabase.DoNotDisturb;
import com.solmeza.multi.nativedatabase.FindPhoneOnOff;
import com.solmeza.multi.nativedatabase.Goal;
import com.solmeza.multi.nativedatabase.GsensorParam;
import com.solmeza.multi.nativedatabase.HandParam;
import com.solmeza.multi.nativedatabase.HeartRateInterval;
import com.solmeza.multi.nativedatabase.HeartRateMode;
import com.solmeza.multi.nativedatabase.HrSensorParam;
import com.solmeza.multi.nativedatabase.LongSit;
import com.solmeza.multi.nativedatabase.MotorParam;
import com.solmeza.multi.nativedatabase.MusicOnoff;
import com.solmeza.multi.nativedatabase.OneKeySos;
import com.solmeza.multi.nativedatabase.RealTimeSensorDataStatus;
import com.solmeza.multi.nativedatabase.SystemClock;
import com.solmeza.multi.nativedatabase.Units;
import com.solmeza.multi.nativedatabase.UpHandGestrue;
import com.solmeza.multi.nativedatabase.Userinfos;
import com.solmeza.multi.util.ByteDataConvertUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The set commands: each setting goes to the protocol as Gson JSON with its ProtocolEvt type,
 * and the result of Protocol.WriteJsonData is returned. Alarms are the exception: after
 * ProtooclCleanAlarm, ProtocolSetAlarm only collects them, one per alarm id (an alarm goes to its
 * slot, so a later one with the same id replaces the earlier), and ProtocolSetAlarmEnd sends the
 * collected list as one JSON array, so the bracelet gets the whole alarm set in one command.
 */
public class ProtocolSetCmd {

	/**
	 * Created lazily by getInstance. All callers share this one object and so share the collected
	 * alarms.
	 */
	private static ProtocolSetCmd instance = null;

	/**
	 * One Gson instance serves every write.
	 */
	private Gson gson = new Gson();

	/**
	 * LinkedHashMap keeps ids in the order they were first put, and replacing an id keeps its old
	 * position. Example: put id 3, then id 1, then id 3 again; End sends [the second alarm 3,
	 * alarm 1].
	 */
	private Map<Integer, AlarmNotify> alarms = new LinkedHashMap<Integer, AlarmNotify>();

	private ProtocolSetCmd() {
	}

	/**
	 * Synchronized so that two threads calling at once cannot create two instances with separate
	 * alarm maps.
	 */
	public static synchronized ProtocolSetCmd getInstance() {
		if (instance == null) {
			instance = new ProtocolSetCmd();
		}
		return instance;
	}

	/**
	 * The single path to the bracelet for this class: object to JSON text, to UTF-8 bytes, then
	 * written with the numeric command type from ProtocolEvt.toIndex().
	 */
	private int write(Object setting, ProtocolEvt type) {
		return Protocol.getInstance().WriteJsonData(ByteDataConvertUtil.getJsonByte(gson.toJson(setting)),
				type.toIndex());
	}

	public int ProtocolSetGSensorParam(GsensorParam param) {
		// Each setter below only pairs its object with one ProtocolEvt. Pairing an object with the
		// wrong event would send its JSON under another command's type.
		return write(param, ProtocolEvt.SET_CMD_GSENSOR_PARAM);
	}

	public int ProtocolSetHRSensorParam(HrSensorParam param) {
		return write(param, ProtocolEvt.SET_CMD_HR_SENSOR_PARAM);
	}

	public int ProtocolRealTimeSensorDataStatus(RealTimeSensorDataStatus status) {
		return write(status, ProtocolEvt.SET_CMD_REAL_TIME_SENSOR_DATA);
	}

	public int ProtcolSetMotorParam(MotorParam param) {
		return write(param, ProtocolEvt.SET_CMD_MOTOR_PARAM);
	}

	public int ProtocolSetUserInfo(Userinfos userinfos) {
		return write(userinfos, ProtocolEvt.SET_CMD_USER_INFO);
	}

	public int ProtocolSetDoNotDisturb(DoNotDisturb doNotDisturb) {
		return write(doNotDisturb, ProtocolEvt.SET_CMD_DO_NOT_DISTURB);
	}

	public int ProtocolSetOneKeySos(OneKeySos sos) {
		return write(sos, ProtocolEvt.SET_CMD_ONEKEY_SOS);
	}

	public int ProtocolSetHandParam(HandParam handParam) {
		return write(handParam, ProtocolEvt.SET_CMD_HAND);
	}

	public int ProtocolSetDispLayMode(DisplayMode displayMode) {
		return write(displayMode, ProtocolEvt.SET_CMD_DISPLAY_MODE);
	}

	public int ProtocolSetMusicOnoff(MusicOnoff musicOnoff) {
		return write(musicOnoff, ProtocolEvt.SET_CMD_MUSIC_ONOFF);
	}

	public int ProtocolSetFindPhoneOnOff(FindPhoneOnOff findPhone) {
		return write(findPhone, ProtocolEvt.SET_CMD_FIND_PHONE);
	}

	public int ProtocolSetLongSit(LongSit longSit) {
		return write(longSit, ProtocolEvt.SET_CMD_LONG_SIT);
	}

	public int ProtocolSetTime(SystemClock clock) {
		return write(clock, ProtocolEvt.SET_CMD_TIME);
	}

	public int ProtocolSetGoal(Goal goal) {
		return write(goal, ProtocolEvt.SET_CMD_SPORT_GOAL);
	}

	/**
	 * Touches only the local map. Nothing is sent, and the result is always SUCCESS.
	 */
	public int ProtooclCleanAlarm() {
		alarms.clear();
		return ProtocolEvt.SUCCESS;
	}

	/**
	 * Always returns SUCCESS because nothing is sent yet. A send failure can show only in the
	 * result of ProtocolSetAlarmEnd.
	 */
	public int ProtocolSetAlarm(AlarmNotify alarm) {
		alarms.put(alarm.getAlarmId(), alarm);
		return ProtocolEvt.SUCCESS;
	}

	public int ProtocolSetAlarmEnd() {
		// Copied into an ArrayList so Gson writes a JSON array of the alarms in map order. With no
		// alarms collected, an empty array is sent.
		int ret = write(new ArrayList<AlarmNotify>(alarms.values()), ProtocolEvt.SET_CMD_ALARM);
		// The map is replaced whatever ret says, so after a failed send the alarms must be set
		// again before the next End.
		alarms = new LinkedHashMap<Integer, AlarmNotify>();
		return ret;
	}

	public int ProtocolSetUints(Units units) {
		return write(units, ProtocolEvt.SET_CMD_UINT);
	}

	public int ProtocolSetAntiLoast(AntilostInfos infos) {
		return write(infos, ProtocolEvt.SET_CMD_LOST_FIND);
	}

	public int ProtocolSetHeartRateInterval(HeartRateInterval interval) {
		return write(interval, ProtocolEvt.SET_HEART_RATE_INTERVAL);
	}

	public int ProtocolSetHeartRateMode(HeartRateMode mode) {
		return write(mode, ProtocolEvt.SET_HEART_RATE_MODE);
	}

	public int ProtocolSetUPHandGestrue(UpHandGestrue gestrue) {
		return write(gestrue, ProtocolEvt.SET_UP_HAND_GESTURE);
	}

	/**
	 * A call to show: {"name":..,"number":..}.
	 */
	public int ProtocolSetCallEvt(byte[] name, byte[] number) {
		// LinkedHashMap fixes the JSON key order as name, then number.
		Map<String, Object> call = new LinkedHashMap<String, Object>();
		// bytetoString gives "" for null and drops trailing NUL bytes, so a missing name still
		// yields a string field.
		call.put("name", ByteDataConvertUtil.bytetoString(name));
		call.put("number", ByteDataConvertUtil.bytetoString(number));
		return write(call, ProtocolEvt.SET_NOTICE_CALL);
	}

	/**
	 * A message to show: {"type":..,"name":..,"number":..,"msg":..}, type one of Constants.MSG_TYPE_*.
	 */
	public int ProtocolSetNoticeEvt(int type, byte[] name, byte[] number, byte[] msg) {
		Map<String, Object> notice = new LinkedHashMap<String, Object>();
		// Put as an Integer, so it appears as a JSON number, while the other three fields are
		// strings.
		notice.put("type", type);
		notice.put("name", ByteDataConvertUtil.bytetoString(name));
		notice.put("number", ByteDataConvertUtil.bytetoString(number));
		notice.put("msg", ByteDataConvertUtil.bytetoString(msg));
		return write(notice, ProtocolEvt.SET_NOTICE_MSG);
	}
}
