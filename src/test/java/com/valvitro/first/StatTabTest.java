package com.valvitro.first;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.valvitro.first.tools.WorkWithDateTime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import host.Host;

import static org.junit.Assert.assertTrue;

/** Statistics tab: week, month and year charts of activity, sleep and pulse; a tapped point shows its value. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StatTabTest {

    private static final int[] TABS = {R.id.btnActiv, R.id.btnSleep, R.id.btnPulse};
    private static final int[] PERIODS = {R.id.btnWeek, R.id.btnMonth, R.id.btnYear};
    private static final String[] UNIT = {" шагов", "Весь сон: ", " уд/мин"};
    // yesterday in bracelet.txt: 10830 steps, 355 minutes asleep, lowest heart rate 59
    private static final String[] YESTERDAY = {"10830 шагов", "Весь сон: 5 ч 55 мин", "59 уд/мин"};

    private Host host;
    private Activity home;

    @Test
    public void chartsOfEachPeriodShowTheTappedValue() throws Exception {
        host = Journey.toHome();
        home = host.current();
        click(R.id.rlStat);
        View chart = home.findViewById(R.id.svStatistic);
        Calendar now = Calendar.getInstance(), weekStart = Calendar.getInstance(), yesterday = Calendar.getInstance();
        weekStart.add(Calendar.DATE, -6);
        yesterday.add(Calendar.DATE, -1);
        String month = WorkWithDateTime.getTextMonth(now.get(Calendar.MONTH) + 1);
        String[] titles = {weekStart.get(Calendar.DATE) + " " + WorkWithDateTime.getTextMonth(weekStart.get(Calendar.MONTH) + 1)
                + " - " + now.get(Calendar.DATE) + " " + month,
                "1 " + month + " - " + now.getActualMaximum(Calendar.DATE) + " " + month,
                "1/" + now.get(Calendar.YEAR) + " - 12/" + now.get(Calendar.YEAR)};
        // points: the last 7 days (today rightmost), the days of yesterday's month, the 12 months
        int[] points = {7, yesterday.getActualMaximum(Calendar.DATE), 12};
        int[] tapped = {5, 0, now.get(Calendar.MONTH)};
        for (int t = 0; t < TABS.length; t++) {
            click(TABS[t]);
            for (int p = 0; p < PERIODS.length; p++) {
                click(PERIODS[p]);
                assertTrue(titles[p], draw(chart).contains(titles[p]));
                tap(chart, points[p], tapped[p]);
                String tip = tooltip(draw(chart), t);
                assertTrue("tab " + t + " period " + p + ": " + tip, p == 0 ? YESTERDAY[t].equals(tip) : tip != null);
            }
        }
    }

    private static String tooltip(List<String> drawn, int tab) {
        for (String text : drawn) {
            if (text.contains(UNIT[tab])) {
                return text;
            }
        }
        return null;
    }

    /** Taps the chart on a point, placed as StatisticView places its points. */
    private void tap(View chart, int points, int point) {
        int w = chart.getWidth(), offset = w * 15 / 135;
        float x = offset + (w - offset * 2) / (points - 1) * point, y = chart.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Draws the view as the screen would and returns the texts it drew. */
    private static List<String> draw(View view) {
        List<String> texts = new ArrayList<>();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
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
