package com.solmeza.multi.entity;

/**
 * App to bracelet: the app starts an exercise session at this day and time, of sportType
 * (Constants.SPORT_TYPE_*).
 */
public class SwitchDataAppStart {

	/**
	 * Only day and time of day are sent; there is no year or month.
	 */
	public int day;
	public int hour;
	public int minute;
	public int second;
	public int sportType;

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

	public int getSportType() {
		return sportType;
	}
}
