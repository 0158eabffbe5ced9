/*
 * Plain mutable holder of one alarm, read and written through getters and setters, with toString
 * for logging.
 */
package com.solmeza.multi.entity;

import java.util.Arrays;

/**
 * An alarm as the app shows it. week[0..6] are Monday..Sunday; alarmType is one of
 * Constants.ALARM_TYPE_*.
 */
public class Alarm {

	/**
	 * off_on is public, so it can be set directly as well as through setOff_on.
	 */
	public boolean off_on;
	/**
	 * The array is stored and returned as given, so a caller that later changes its own array
	 * changes this alarm too.
	 */
	private boolean[] week;
	private int alarmHour;
	private int alarmMinute;
	private int alarmType;
	private boolean sync;

	public boolean isOff_on() {
		return off_on;
	}

	public void setOff_on(boolean off_on) {
		this.off_on = off_on;
	}

	public boolean[] getWeek() {
		return week;
	}

	public void setWeek(boolean[] week) {
		this.week = week;
	}

	public int getAlarmHour() {
		return alarmHour;
	}

	public void setAlarmHour(int alarmHour) {
		this.alarmHour = alarmHour;
	}

	public int getAlarmMinute() {
		return alarmMinute;
	}

	public void setAlarmMinute(int alarmMinute) {
		this.alarmMinute = alarmMinute;
	}

	public int getAlarmType() {
		return alarmType;
	}

	public void setAlarmType(int alarmType) {
		this.alarmType = alarmType;
	}

	/**
	 * sync has a setter but no getter, and toString is its only reader.
	 */
	public void setSync(boolean sync) {
		this.sync = sync;
	}

	@Override
	public String toString() {
		return "Alarm [off_on=" + off_on + ", week=" + Arrays.toString(week) + ", alarmHour=" + alarmHour
				+ ", alarmMinute=" + alarmMinute + ", alarmType=" + alarmType + ", sync=" + sync + "]";
	}
}
