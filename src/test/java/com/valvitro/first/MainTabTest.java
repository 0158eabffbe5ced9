package com.valvitro.first;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.valvitro.first.tools.WorkWithDateTime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Calendar;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * Main tab: a day's activity, sleep and pulse from the bracelet's recorded days (bracelet.txt, day -1), with graphs;
 * the circle's left half pages back a day; "Sync" syncs again and returns to today.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h640dp") // a phone taller than the default one: the circle's view is taller than wide
public class MainTabTest {

    /**
     * Each row holds the tab button, the day circle, the date label, the first window, the second
     * window and the graph; graph() depends on indices 3 to 5.
     */
    private static final int[][] TABS = {
            {R.id.btnActiv, R.id.cvActiv, R.id.tvDateActiv, R.id.llMainActivFirst, R.id.llMainActivSecond, R.id.gavActiv},
            {R.id.btnSleep, R.id.cvSleep, R.id.tvDateSleep, R.id.llMainSleepFirst, R.id.llMainSleepSecond, R.id.gsvSleep},
            {R.id.btnPulse, R.id.cvPulse, R.id.tvDatePulse, R.id.llMainPulseFirst, R.id.llMainPulseSecond, R.id.gpvPusle}};
    // yesterday in bracelet.txt: 10830 steps; a night of 22:40 + 355 min; lowest heart rate 59
    private static final int[][] SHOWN = {{R.id.tvTotalStep}, {R.id.tvSleepH, R.id.tvSleepM, R.id.tvStartSleepH,
            R.id.tvStartSleepM, R.id.tvFinishSleepH, R.id.tvFinishSleepM}, {R.id.tvSilentPulse}};
    /**
     * Follows SHOWN cell by cell. Sleep of 355 min shows as 05 h 55 min, starting at 22:40 and
     * ending at 04:35.
     */
    private static final String[][] YESTERDAY = {{"10830"}, {"05", "55", "22", "40", "04", "35"}, {"59"}};

    private Host host;
    private Activity home;

    @Test
    public void daysFromTheBraceletWithGraphsPagedByTheCircle() throws Exception {
        host = Journey.toHome();
        home = host.current();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -1);
        // Built like the date label: the day number, a space, then the month name. getTextMonth
        // takes the month 1-based, while Calendar gives it 0-based.
        String yesterday = day.get(Calendar.DATE) + " " + WorkWithDateTime.getTextMonth(day.get(Calendar.MONTH) + 1);
        for (int t = 0; t < TABS.length; t++) {
            click(TABS[t][0]);
            // The circle opens on today, so one tap back is yesterday.
            tapCircle(TABS[t][1], 1);
            assertEquals(yesterday, text(TABS[t][2]).trim());
            for (int i = 0; i < SHOWN[t].length; i++) {
                assertEquals(YESTERDAY[t][i], text(SHOWN[t][i]));
            }
            Bitmap withData = graph(TABS[t]);
            tapCircle(TABS[t][1], 2); // three days ago: nothing recorded
            // A day with data must draw differently from an empty day.
            assertFalse("graph of tab " + t + " shows the day", withData.sameAs(graph(TABS[t])));
        }

        home.findViewById(R.id.btnSync).performClick();
        assertEquals("Cинхронизация...", text(R.id.tvInfoHeader));
        Journey.await(host, 60000, "sync again", () -> home.findViewById(R.id.ivInfohHeader).getVisibility() == View.VISIBLE);
        // Read on the pulse tab, the last one opened, which Sync must bring back to today.
        assertEquals(home.getString(R.string.today), text(R.id.tvDatePulse));
    }


    /** Taps the circle's left half, once per day back, as a finger would, nearer its rim than its centre. */
    private void tapCircle(int id, int days) {
        View circle = home.findViewById(id);
        for (int i = 0; i < days; i++) {
            long t = SystemClock.uptimeMillis();
            float x = circle.getWidth() * 0.2f, y = circle.getHeight() * 0.5f;
            circle.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            // UP comes 80 ms after DOWN at the same point: a tap, not a drag.
            circle.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, x, y, 0));
            host.run(200);
        }
        // Gives the chosen day's data time to load and show.
        host.run(1000);
    }

    /** Opens the tab's second window, draws its graph as the screen would, and goes back to the circle. */
    private Bitmap graph(int[] tab) {
        click(tab[3]);
        View graph = home.findViewById(tab[5]);
        // The second window must be open before its graph is drawn.
        assertEquals(View.VISIBLE, home.findViewById(tab[4]).getVisibility());
        // Sized to the laid-out view; a width or height of zero would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(graph.getWidth(), graph.getHeight(), Bitmap.Config.ARGB_8888);
        graph.draw(new Canvas(bitmap));
        click(tab[4]);
        return bitmap;
    }

    private void click(int id) {
        home.findViewById(id).performClick();
        host.run(200);
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }
}
