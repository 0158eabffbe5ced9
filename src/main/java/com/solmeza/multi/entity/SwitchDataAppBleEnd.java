package com.solmeza.multi.entity;

/**
 * Bracelet to app: the wearer ended the app-started session (begun at day/hour/minute/second) on the
 * bracelet; its summary, and whether to keep it (is_save).
 */
public class SwitchDataAppBleEnd {

	/**
	 * day to second give when the session began, not when it ended.
	 */
	public int day;
	public int hour;
	public int minute;
	public int second;
	public int avg_hr_value;
	public int max_hr_value;
	public int burn_fat_mins;
	public int aerobic_mins;
	public int limit_mins;
	public int step;
	public int calories;
	public int distance;
	/**
	 * The bracelet's choice whether the session is kept.
	 */
	public int is_save;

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

	public int getAvg_hr_value() {
		return avg_hr_value;
	}

	public int getMax_hr_value() {
		return max_hr_value;
	}

	public int getBurn_fat_mins() {
		return burn_fat_mins;
	}

	public int getAerobic_mins() {
		return aerobic_mins;
	}

	public int getLimit_mins() {
		return limit_mins;
	}

	public int getStep() {
		return step;
	}

	public int getCalories() {
		return calories;
	}

	public int getDistance() {
		return distance;
	}

	public int getIs_save() {
		return is_save;
	}
}
