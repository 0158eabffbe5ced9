package com.solmeza.multi.entity;

/**
 * Bracelet to app: the wearer started a session of type (Constants.SPORT_TYPE_*) at this day and time.
 */
public class SwitchDataBleStart {

	public int day;
	public int hour;
	public int minute;
	public int second;
	/**
	 * Same Constants.SPORT_TYPE_* values as sportType in SwitchDataAppStart.
	 */
	public int type;

	public int getDay() {
		return day;
	}

	public int getHour() {
		return hour;
	}

	public int getMinute() {
		return minute;
	}

	public int getSecond() {
		return second;
	}

	public int getType() {
		return type;
	}
}
