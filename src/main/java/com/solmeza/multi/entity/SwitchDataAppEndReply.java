/*
 * Plain holder of an ended session's summary, with public fields and read-only getters.
 */
package com.solmeza.multi.entity;

/**
 * Bracelet to app: the summary of an app-started session that has ended.
 */
public class SwitchDataAppEndReply {

	/**
	 * These are the same totals that SwitchDataAppBleEnd carries, but without its start time or
	 * is_save.
	 */
	public int avg_hr_value;
	public int max_hr_value;
	public int burn_fat_mins;
	public int aerobic_mins;
	public int limit_mins;
	public int step;
	public int calories;
	public int distance;

	/**
	 * There are getters only, so the public fields are the sole way to set values.
	 */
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
}
