package com.solmeza.multi.nativedatabase;

import java.util.Calendar;

/**
 * The phone's clock as sent to the bracelet: full year, month 1-12, day, 24-hour time and the
 * weekday (0 = Monday to 6 = Sunday).
 */
public class SystemClock {

    public int year;
    public int month;
    public int day;
    public int hour;
    public int minute;
    public int second;
    public int week;

    /**
     * Fills this clock from the current local time and returns it.
     *
     * @param now not used: the clock is always the current time
     */
    public SystemClock getCurrentClock(boolean now) {
        // Uses the default time zone and locale, so the clock is the phone's local time.
        Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0 for January, so adding 1 gives the range 1 to 12.
        month = c.get(Calendar.MONTH) + 1;
        day = c.get(Calendar.DAY_OF_MONTH);
        hour = c.get(Calendar.HOUR_OF_DAY);
        minute = c.get(Calendar.MINUTE);
        second = c.get(Calendar.SECOND);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. Adding 5 and taking the result mod
        // 7 maps Monday (2) to 0 and Sunday (1) to 6.
        week = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        return this;
    }
}
