package com.valvitro.first;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.valvitro.first.tools.WorkWithDateTime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Statistics tab: week, month and year charts of activity, sleep and pulse; a tapped point shows its value. The
 * bracelet has recorded today (from midnight), yesterday and four days ago, and two days ago a night without sleep.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StatTabTest {

    private static final int[] TABS = {R.id.btnActiv, R.id.btnSleep, R.id.btnPulse};
    private static final int[] PERIODS = {R.id.btnWeek, R.id.btnMonth, R.id.btnYear};
    private static final String[] UNIT = {" шагов", "Весь сон: ", " уд/мин"};
    /**
     * Day offsets from today, in the order of RECORDED's columns.
     */
    private static final int[] DAYS = {0, -1, -4};
    // of each day: steps, minutes asleep, lowest heart rate
    private static final int[][] RECORDED = {{800, 4500, 3500}, {90, 280, 420}, {60, 58, 61}};
    private static final String[] DATA = {"name Pulse Band", "address D0:5F:B8:2A:11:07", "battery 76", "firmware 106",
            "device 7001", "rssi -58",
            "steps 0 00:00 800", "sleep 0 22:30 light 50 deep 40", "heart 0 00:00 5 62 60",
            "steps -1 10:00 1000 1500 2000", "sleep -1 22:40 light 60 deep 120 light 100", "heart -1 06:00 30 64 70 58 66",
            "steps -4 10:00 1500 2000", "sleep -4 23:00 light 90 deep 200 light 130", "heart -4 07:00 30 72 61 69",
            "sleep -2 23:00"};

    private Host host;
    private Activity home;

    @Test
    public void chartsOfEachPeriodShowTheTappedValue() throws Exception {
        File data = File.createTempFile("bracelet", ".txt");
        Files.write(data.toPath(), Arrays.asList(DATA));
        // Read while toHome starts the bracelet; cleared in finally so later tests start without
        // it.
        System.setProperty("bracelet.data", data.getPath());
        try {
            host = Journey.toHome();
        } finally {
            System.clearProperty("bracelet.data");
        }
        home = host.current();
        click(R.id.rlStat);
        View chart = home.findViewById(R.id.svStatistic);
        Calendar now = Calendar.getInstance(), weekStart = Calendar.getInstance();
        weekStart.add(Calendar.DATE, -6);
        String month = WorkWithDateTime.getTextMonth(now.get(Calendar.MONTH) + 1);
        String[] titles = {weekStart.get(Calendar.DATE) + " " + WorkWithDateTime.getTextMonth(weekStart.get(Calendar.MONTH) + 1)
                + " - " + now.get(Calendar.DATE) + " " + month,
                "1 " + month + " - " + now.getActualMaximum(Calendar.DATE) + " " + month,
                "1/" + now.get(Calendar.YEAR) + " - 12/" + now.get(Calendar.YEAR)};
        // points: the last 7 days (today rightmost), the days of this month, the 12 months
        int[] points = {7, now.getActualMaximum(Calendar.DATE), 12};
        // tapped: four days ago, today, this month
        int[] tapped = {2, now.get(Calendar.DATE) - 1, now.get(Calendar.MONTH)};
        for (int t = 0; t < TABS.length; t++) {
            click(TABS[t]);
            // this month's days add up; its pulse is their average
            int[] inMonth = {0, 0};
            for (int d = 0; d < DAYS.length; d++) {
                Calendar day = Calendar.getInstance();
                day.add(Calendar.DATE, DAYS[d]);
                if (day.get(Calendar.MONTH) == now.get(Calendar.MONTH) && day.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
                    inMonth[0] += RECORDED[t][d];
                    inMonth[1]++;
                }
            }
            // Week taps four days ago, month taps today, year takes this month. Today is always in
            // this month, so the pulse average never divides by zero.
            int[] expected = {RECORDED[t][2], RECORDED[t][0], t == 2 ? inMonth[0] / inMonth[1] : inMonth[0]};
            for (int p = 0; p < PERIODS.length; p++) {
                click(PERIODS[p]);
                assertTrue(titles[p], draw(chart).contains(titles[p]));
                draw(chart); // drawn again, as when the app comes back from the background
                tap(chart, points[p], tapped[p]);
                assertEquals("tab " + t + " period " + p, text(t, expected[p]), tooltip(draw(chart), t));
            }
        }
        click(TABS[0]);
        click(PERIODS[0]);
        // 8800 is the week's steps: 800 + 4500 + 3500.
        assertEquals("8800", ((TextView) home.findViewById(R.id.tvSecondParam1)).getText().toString());
        assertEquals("480", ((TextView) home.findViewById(R.id.tvThirdParam1)).getText().toString());
        // the year's average time awake, over the nights with sleep as in the week and month
        click(TABS[1]);
        click(PERIODS[2]);
        int awake = 0, nights = 0;
        for (int d = 0; d < DAYS.length; d++) {
            Calendar day = Calendar.getInstance();
            day.add(Calendar.DATE, DAYS[d]);
            if (day.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
                // A night's awake time is the day less its sleep; the night without sleep is not
                // in DAYS. With all three in this year: (1350 + 1160 + 1020) / 3 = 1176 min, 19 h
                // 36 m.
                awake += 24 * 60 - RECORDED[1][d];
                nights++;
            }
        }
        assertEquals(awake / nights / 60 + " h " + awake / nights % 60 + " m",
                ((TextView) home.findViewById(R.id.tvThirdParam6)).getText() + " h "
                        + ((TextView) home.findViewById(R.id.tvThirdParam8)).getText() + " m");
    }

    /** The tooltip of a point with this value. */
    private static String text(int tab, int value) {
        // Sleep minutes are shown as hours and minutes: 280 is 4 ч 40 мин.
        return tab == 0 ? value + UNIT[0] : tab == 2 ? value + UNIT[2] : UNIT[1] + value / 60 + " ч " + value % 60 + " мин";
    }

    private static String tooltip(List<String> drawn, int tab) {
        for (String text : drawn) {
            // The first drawn text holding the tab's unit; null if none, which fails the assert.
            if (text.contains(UNIT[tab])) {
                return text;
            }
        }
        return null;
    }

    /** Taps the chart on a point, placed as StatisticView places its points. */
    private void tap(View chart, int points, int point) {
        // Points are spread evenly between margins of 15/135 of the width. At 1350 px: offset 150,
        // week spacing 1050 / 6 = 175, point 2 at x = 500. The spacing uses integer division.
        int w = chart.getWidth(), offset = w * 15 / 135;
        float x = offset + (w - offset * 2) / (points - 1) * point, y = chart.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Draws the view as the screen would and returns the texts it drew. */
    private static List<String> draw(View view) {
        List<String> texts = new ArrayList<>();
        // The view must be laid out: a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // Records only this drawText overload; texts drawn through others are missed.
        view.draw(new Canvas(bitmap) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
                super.drawText(text, x, y, paint);
            }
        });
        return texts;
    }

    private void click(int id) {
        home.findViewById(id).performClick();
        host.run(300);
    }
}
