package com.solmeza.multi.entity;

/**
 * Bracelet to app: the running totals of an app-started session, and one batch of heart rates
 * (hr_value, taken every interval_second seconds, numbered hr_value_serial).
 */
public class SwitchDataAppIngReply {

	/**
	 * For example, interval_second 5 with 12 values in hr_value covers 60 seconds.
	 */
	public int interval_second;
	/**
	 * SportData.hr keys this batch by this serial.
	 */
	public int hr_value_serial;
	public int[] hr_value;
	public int step;
	public int calores;
	public int distance;

	public int getInterval_second() {
		return interval_second;
	}

	public int getHr_value_serial() {
		return hr_value_serial;
	}

	public int[] getHr_value() {
		return hr_value;
	}

	public int getStep() {
		return step;
	}

	public int getCalores() {
		return calores;
	}

	public int getDistance() {
		return distance;
	}
}
