package com.solmeza.multi.util;

import java.util.Calendar;

/**
 * The phone's local clock, with 1-based months as the protocol counts them.
 */
public class TimeUtils {

	/**
	 * The local date and time (month 1-12) as epoch milliseconds.
	 */
	public static long dateToStamp(int year, int month, int day, int hour, int minute, int second) {
		Calendar c = Calendar.getInstance();
		// Clears the milliseconds and the other fields, so the same inputs always give the same
		// stamp.
		c.clear();
		// Calendar counts months from 0. The default lenient Calendar rolls values over, e.g.
		// month 13 becomes January of the next year.
		c.set(year, month - 1, day, hour, minute, second);
		return c.getTimeInMillis();
	}

	/**
	 * Each getter reads a fresh Calendar. Several calls in a row can straddle a tick, e.g. minute
	 * 59 followed by the next hour.
	 */
	public static int getYear() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}

	public static int getMonth() {
		return Calendar.getInstance().get(Calendar.MONTH) + 1;
	}

	public static int getDay() {
		return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
	}

	public static int getHour() {
		return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
	}

	public static int getMin() {
		return Calendar.getInstance().get(Calendar.MINUTE);
	}

	public static int getSecond() {
		return Calendar.getInstance().get(Calendar.SECOND);
	}
}
