package com.valvitro.first;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.valvitro.first.view.ScaleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** The registration scales: a drag snaps to whole divisions and cannot carry the value past the scale's ends. */
@RunWith(RobolectricTestRunner.class)
public class ScaleViewTest {

    private final ScaleView scale = new ScaleView(RuntimeEnvironment.getApplication());
    private final TextView value = new TextView(RuntimeEnvironment.getApplication());

    @Test
    public void dragSnapsAndStopsAtTheEnds() {
        scale.setTextView(value);
        scale.setCurrentValue(70);
        scale.setType(ScaleView.TYPE_WEIGHT); // 20..200 kg, one division = 35 px on a 1350 px scale
        scale.measure(View.MeasureSpec.makeMeasureSpec(1350, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        scale.layout(0, 0, 1350, 500);
        // The shown value is read only after a draw; drag() draws after each gesture too.
        draw();
        assertEquals("70", value.getText().toString());
        drag(50);   // rightwards lowers; 50 px snaps to one division
        assertEquals("69", value.getText().toString());
        // 1800 px is about 51 divisions, which from 69 would end below 20 kg.
        drag(1800); // past 20 kg: refused
        assertEquals("69", value.getText().toString());
        // 1715 px is 49 divisions of 35 px: 69 - 49 = 20.
        drag(1715); // exactly to 20 kg
        assertEquals("20", value.getText().toString());
        // About 183 divisions up from 20 would pass 200 kg.
        drag(-6400); // past 200 kg: refused
        assertEquals("20", value.getText().toString());
    }

    private void drag(float dx) {
        // Each drag is a new gesture from x = 100, so dx counts from the value the last drag left.
        scale.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 50, 0));
        scale.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100 + dx, 50, 0));
        scale.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100 + dx, 50, 0));
        draw();
    }

    private void draw() {
        scale.draw(new Canvas(Bitmap.createBitmap(1350, 500, Bitmap.Config.ARGB_8888)));
    }
}
