package com.valvitro.first;

import com.valvitro.first.loader.StatTabResLoad;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertArrayEquals;

/** The sums, averages and maxima under the statistics tab's texts: days without data (0) count for nothing. */
@RunWith(RobolectricTestRunner.class)
public class StatRulesTest {

    private final StatTabResLoad load = StatTabResLoad.getInstance(RuntimeEnvironment.getApplication());

    @Test
    public void activityIsSummedAndAveragedOverDaysWithData() {
        // rows: distance, steps, calories
        int[][] res = load.getActivData(new int[][]{{0, 1500, 2500}, {0, 4000, 6000}, {10, 0, 30}});
        // Columns are days: steps 0 + 4000 + 6000 = 10000, averaged over the two days with data to
        // 5000.
        assertArrayEquals(new int[]{4000, 10000, 40}, res[0]);
        assertArrayEquals(new int[]{2000, 5000, 20}, res[1]);
    }

    @Test
    public void sleepIsAveragedAndTheTotalKept() {
        // rows: total, deep, light, wake-up time, awake; slot 5 is the period's total sleep
        int[] res = load.getSleepData(new int[][]{{355, 0, 420}, {155, 0, 160}, {192, 0, 250}, {275, 0, 445}, {1085, 0, 1020}});
        // Rows are averaged over days with data and truncated: (355 + 420) / 2 = 387. 775 is the
        // kept total.
        assertArrayEquals(new int[]{387, 157, 221, 360, 1052, 775}, res);
    }

    @Test
    public void pulseMinutesSplitIntoHoursAndMinutes() {
        // rows: fat-burn, cardio, limit minutes, resting rate; result rows: maxima, sums; hours at index+3
        int[][] res = load.getPulseData(new int[][]{{135, 0, 30}, {50, 70, 0}, {0, 0, 0}, {59, 61, 0}});
        // Fat-burn max 135 is 2 h 15, cardio 70 is 1 h 10; sums 165 and 120 are 2 h 45 and 2 h 0.
        assertArrayEquals(new int[]{15, 10, 0, 2, 1, 0}, res[0]);
        assertArrayEquals(new int[]{45, 0, 0, 2, 2, 0}, res[1]);
    }
}
