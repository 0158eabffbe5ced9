/*
 * Mutable record of one exercise session. It holds the start both as epoch milliseconds and as
 * separate year-to-second fields, along with the type, save and upload flags, the totals, the
 * heart-rate zone minutes and the heart-rate data. Several fields, such as dId, step and calories,
 * have setters only, so nothing in this class reads them back. Gson reads fields directly, so
 * those fields still appear in the stored JSON.
 */
package com.solmeza.multi.entity;

import java.util.Map;

/**
 * One exercise session, kept as Gson JSON in ActivityData.activityData. date is its start in epoch ms
 * (TimeUtils.dateToStamp), month is 1-based; hr maps a batch serial to its heart rates, and
 * hr_data_vlaue carries the heart rates of a session the bracelet reports whole.
 */
public class SportData {

	private long dId;
	/**
	 * date and the year-to-second fields are set independently and nothing here keeps them in
	 * step, so a caller that changes one must also change the other.
	 */
	private long date;
	private int year;
	private int month;
	private int day;
	private int hour;
	private int minute;
	private int second;
	private int type;
	private boolean upLoad;
	/**
	 * isSave is an int, like is_save in SwitchDataAppEnd and SwitchDataAppBleEnd, while upLoad is
	 * a boolean.
	 */
	private int isSave;
	private boolean deviceSend;
	private boolean haveSerial;
	private int step;
	private int calories;
	private int distance;
	private int durations;
	private int avg_hr_value;
	private int max_hr_value;
	private int burn_fat_mins;
	private int aerobic_mins;
	private int limit_mins;
	/**
	 * hr_data_vlaue has a getter but no setter, so within this class only deserialization can fill
	 * it.
	 */
	private int[] hr_data_vlaue;
	/**
	 * Each key is a batch serial whose int[] holds that batch's heart rates; getHr and setHr pass
	 * the map itself, so edits made through either reach this record.
	 */
	private Map<Integer, int[]> hr;

	public void setdId(long dId) {
		this.dId = dId;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public int getHour() {
		return hour;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public int getMinute() {
		return minute;
	}

	public void setMinute(int minute) {
		this.minute = minute;
	}

	public int getSecond() {
		return second;
	}

	public void setSecond(int second) {
		this.second = second;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isUpLoad() {
		return upLoad;
	}

	public void setUpLoad(boolean upLoad) {
		this.upLoad = upLoad;
	}

	public int getIsSave() {
		return isSave;
	}

	public void setIsSave(int isSave) {
		this.isSave = isSave;
	}

	public void setDeviceSend(boolean deviceSend) {
		this.deviceSend = deviceSend;
	}

	public void setHaveSerial(boolean haveSerial) {
		this.haveSerial = haveSerial;
	}

	public void setStep(int step) {
		this.step = step;
	}

	public void setCalories(int calories) {
		this.calories = calories;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public void setDurations(int durations) {
		this.durations = durations;
	}

	public void setAvg_hr_value(int avg_hr_value) {
		this.avg_hr_value = avg_hr_value;
	}

	public void setMax_hr_value(int max_hr_value) {
		this.max_hr_value = max_hr_value;
	}

	public void setBurn_fat_mins(int burn_fat_mins) {
		this.burn_fat_mins = burn_fat_mins;
	}

	public void setAerobic_mins(int aerobic_mins) {
		this.aerobic_mins = aerobic_mins;
	}

	public void setLimit_mins(int limit_mins) {
		this.limit_mins = limit_mins;
	}

	public int[] getHr_data_vlaue() {
		return hr_data_vlaue;
	}

	public Map<Integer, int[]> getHr() {
		return hr;
	}

	public void setHr(Map<Integer, int[]> hr) {
		this.hr = hr;
	}
}
