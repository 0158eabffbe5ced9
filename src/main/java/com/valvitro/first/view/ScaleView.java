/*
 * Draws a horizontal ruler picker: ticks run from startValue to stopValue every stepValue, delta
 * pixels apart, and currentValue starts under a fixed red pointer at the centre. Dragging moves
 * the ticks by a pixel offset that onTouch stores and getTouch snaps to whole divisions. Each
 * onDraw turns that offset back into a value and writes it to the attached TextView. setType picks
 * the range and tick spacing, and onDraw and onTouch both read those fields.
 */
package com.valvitro.first.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.Calendar;

public class ScaleView extends View implements View.OnTouchListener{

    public static final int TYPE_STEPS = 0;
    public static final int TYPE_SLEEP = 1;
    public static final int TYPE_BIRTH = 2;
    public static final int TYPE_WEIGHT = 3;

    private int startValue = 1000;
    private int stopValue = 80000;
    private int stepValue = 100;
    private int currentValue = 2600;

    private int longTickPeriod = 1000;
    private int midTickPeriod = 500;

    /**
     * Recomputed in every onDraw; onTouch uses width and delta from the last draw.
     */
    private int width,height,delta,line1,line2,line3;

    /**
     * touch is the drag offset in pixels. touched is the finger x minus touch at press time, so a
     * new drag continues from the current offset instead of jumping back.
     */
    private float touch = 0;
    int totalValue = currentValue, colorBlue;
    private int offsetHeightBottom;
    private float touched = 0;

    private Paint paint;
    private int type = TYPE_STEPS;

    private TextView textView;

    public ScaleView(Context context) {
        super(context);
        init(context);
    }

    public ScaleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    /**
     * Only stores the value, which becomes the centred tick from the next draw on; the current
     * drag offset still applies on top of it.
     */
    public void setCurrentValue(int currentValue) {
        this.currentValue = currentValue;
    }

    /**
     * Sleep values are minutes (120 to 720, with a long tick each hour). The birth range ends at
     * the year current when this runs. An unknown type keeps the previous ranges.
     */
    public void setType(int type) {
        this.type = type;
        switch(type){
            case TYPE_STEPS:
                startValue  = 1000;
                stopValue   = 80000;
                stepValue   = 100;
                longTickPeriod = 1000;
                midTickPeriod  = 500;
            break;
            case TYPE_SLEEP:
                startValue  = 2 * 60;
                stopValue   = 12 * 60;
                stepValue   = 10;
                longTickPeriod = 60;
                midTickPeriod  = 30;
            break;
            case TYPE_BIRTH:
                startValue  = 1900;
                stopValue   = Calendar.getInstance().get(Calendar.YEAR);
                stepValue   = 1;
                longTickPeriod = 10;
                midTickPeriod  = 5;
            break;
            case TYPE_WEIGHT:
                startValue  = 20;
                stopValue   = 200;
                stepValue   = 1;
                longTickPeriod = 10;
                midTickPeriod  = 5;
            break;
        }
    }

    private void init(Context context){
        paint = new Paint();
        paint.setTextSize(sp2px(16));
        paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "mainTypedef.ttf"));
        paint.setTextAlign(Paint.Align.CENTER);
        colorBlue = Color.rgb(49, 161, 243);
        setOnTouchListener(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        width   = canvas.getWidth();
        height  = canvas.getHeight();
        offsetHeightBottom = height/20;

        // Division width scales with the view: at width 1080 it is 1080*35/1350 = 28 px, or 44 px
        // for sleep.
        delta   = width * (type == TYPE_SLEEP?55:35) / 1350;
        line1   = height*2/10;
        line2   = line1*5/9;
        line3   = line2*2/3;

        paint.setColor(colorBlue);
        paint.setStrokeWidth(5);
        int j = 0;
        for(int i = startValue;i<=stopValue;i += stepValue){
            // Tick j has the value startValue + j*stepValue, and the first term brings the tick
            // for currentValue to the centre. With 2600, start 1000 and step 100, tick 16 sits at
            // width/2 plus the offset.
            canvas.drawLine(width/2 - delta * (currentValue - startValue)/ stepValue + delta*j + getTouch(), height - offsetHeightBottom,
                            width/2 - delta * (currentValue - startValue)/ stepValue + delta*j + getTouch(), height - offsetHeightBottom - (i%longTickPeriod == 0?line1:i%midTickPeriod == 0?line2:line3), paint);

            if(i%longTickPeriod == 0){
                // Only long ticks are labelled; sleep labels divide minutes by 60 to show hours.
                canvas.drawText(String.valueOf(type == TYPE_SLEEP? i/60:i),
                                width/2 - delta * (currentValue - startValue)/ stepValue + delta*j + getTouch(),
                                height - offsetHeightBottom - line1 - line1 / 8, paint);
            }
            j++;
        }

        // Each division dragged left adds one step: with step 100 and offset -3*delta, 2600
        // becomes 2900.
        totalValue = (int)(currentValue - getTouch()/delta * stepValue);

        if(textView != null)
            if(type == TYPE_SLEEP){
                // For example, 450 minutes gives 7 hours and 30 minutes.
                int h = totalValue / 60;
                int m = totalValue - h*60;
                textView.setText(h +" "+ "часов" +" "+ m +" "+ "минут");
            }else{
                textView.setText(String.valueOf(totalValue));
            }
        Log.i("TotalValue", "tV = "+ totalValue);

        paint.setStrokeWidth(7);
        paint.setColor(Color.RED);
        canvas.drawLine(width/2, height - offsetHeightBottom, width/2, height - offsetHeightBottom - line1, paint);
        canvas.drawCircle(width/2, height - offsetHeightBottom + height / 80, height / 80, paint);
    }

    public int sp2px(float sp){
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }

    // Snaps the drag offset to whole scale divisions
    private float getTouch(){
        // Rounds the stored field itself, so later reads also see the snapped offset: with delta
        // 28, -45 becomes -56.
        touch = Math.round(touch / delta) * delta;
        return touch;
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        if (e.getAction()==MotionEvent.ACTION_DOWN){
            touched = e.getX()-touch;
        }

        else if (e.getAction()==MotionEvent.ACTION_MOVE) {
            float lastTouch = touch;
            touch = e.getX() - touched;
            // The move is undone if it would put the first tick right of the pointer or the last
            // tick left of it. This keeps the value within startValue..stopValue.
            if(width/2 - delta * (currentValue - startValue)/ stepValue + touch > width/2 ||
               width/2 - delta * (stopValue - currentValue)/ stepValue - touch > width/2){
                touch = lastTouch;
            }
            invalidate();
        }

        else if (e.getAction()==MotionEvent.ACTION_UP) {
            // Redraws on release so the final snapped value is shown.
            invalidate();
        }
        return true;
    }
}
