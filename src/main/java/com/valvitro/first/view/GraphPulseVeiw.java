/*
 * Draws a heart-rate chart over a stretched background bitmap and lets the user pick a sample by
 * touch. setValue supplies pairs: the first element is a minute increment, and the second is a
 * beats-per-minute reading. onDraw recomputes margins from the canvas size and paints three colour
 * bands for 0–75, 75–150 and 150–225. It then plots the cumulative readings as a rounded polyline
 * and adds a marker showing a reading and its elapsed time. onTouch maps the touch X to a sample
 * through getPointToched, stores it in touchPoint and calls invalidate, so the next onDraw moves
 * the marker.
 */
package com.valvitro.first.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Pair;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.valvitro.first.loader.GraphLoader;

public class GraphPulseVeiw extends View implements View.OnTouchListener {

    private Bitmap fon;

    private Paint paint;

    private Paint pulseLine;

    private int colorBlueDark;
    private int colorBlueLight;

    private int colorGreenDark;
    private int colorGreenLight;
    private int colorRedDark;
    private int colorRedLight;

    private int offsetWidth;
    private int offsetHeightBottom;
    private int offsetHeightTop;

    private int width;
    private int height;

    private int graphH;

    /**
     * The running sum of the first elements maps 1440 minutes onto the plot width, and the second
     * elements are plotted against 0–225. Null or fewer than two entries draws no line and no
     * marker.
     */
    private Pair<Integer, Integer>[] value;

    /**
     * Holds the selection as {x pixel, reading, cumulative minutes}. A -1 in the first slot means
     * nothing is selected, so onDraw marks the last sample instead.
     */
    private int[] touchPoint = new int[]{-1, -1, -1};

    public GraphPulseVeiw(Context context) {
        super(context);
        init(context);
    }

    public GraphPulseVeiw(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        fon = GraphLoader.getInstance(context).getBitmap(GraphLoader.IMG_FONE);
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.RIGHT);
        paint.setTextSize(sp2px(10));
        colorBlueDark = Color.rgb(0, 85, 211);
        colorBlueLight = Color.rgb(19,146,241);
        colorGreenDark = Color.rgb(8,183,162);
        colorGreenLight = Color.rgb(208,154,19);
        colorRedDark = Color.rgb(255,183,25);
        colorRedLight = Color.rgb(255,35,35);
        pulseLine = new Paint();
        pulseLine.setStyle(Paint.Style.STROKE);
        pulseLine.setAntiAlias(true);
        pulseLine.setColor(Color.WHITE);
        pulseLine.setStrokeWidth(3);
        setOnTouchListener(this);
    }

    public void setValue(Pair<Integer, Integer>[] pulse) {
        value = pulse;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        width = canvas.getWidth();
        height = canvas.getHeight();
        // Margins are fractions of the canvas: 1350×850 gives offsetWidth 130, bottom 150, top 200
        // and graphH 500. onTouch reads them too, so before the first draw width and offsetWidth
        // are 0 and no touch passes its bounds check.
        offsetWidth = canvas.getWidth() * 13 / 135;
        offsetHeightBottom = canvas.getHeight() * 15 / 85;
        offsetHeightTop = canvas.getHeight() * 20 / 85;

        graphH = height - offsetHeightBottom - offsetHeightTop;

        // draw fon layout
        Rect rectDest = new Rect(0, 0, width, height);
        Rect rectSrc = new Rect(0, 0, fon.getWidth(), fon.getHeight());
        canvas.drawBitmap(fon, rectSrc, rectDest, paint);

        // draw scale labels
        int maxHeart = 225;
        // Grid lines sit at thirds of graphH against a 225 maximum, so the labels read 0, 75, 150
        // and 225.
        canvas.drawText(String.valueOf(0), offsetWidth - offsetWidth / 10, height - offsetHeightBottom, paint);
        canvas.drawText(String.valueOf(maxHeart / 3), offsetWidth - offsetWidth / 10, height - offsetHeightBottom - graphH / 3, paint);
        canvas.drawText(String.valueOf(maxHeart * 2 / 3), offsetWidth - offsetWidth / 10, height - offsetHeightBottom - graphH * 2 / 3, paint);
        canvas.drawText(String.valueOf(maxHeart), offsetWidth - offsetWidth / 10, height - offsetHeightBottom - graphH, paint);

        // draw zones background
        canvas.drawLine(offsetWidth, height - offsetHeightBottom, offsetWidth, offsetHeightTop, paint);
        canvas.drawLine(offsetWidth, offsetHeightTop, width, offsetHeightTop, paint);
        canvas.drawLine(offsetWidth, height - offsetHeightBottom, width, height - offsetHeightBottom, paint);
        canvas.drawLine(offsetWidth, height - offsetHeightBottom - graphH / 3, width, height - offsetHeightBottom - graphH / 3, paint);
        canvas.drawLine(offsetWidth, height - offsetHeightBottom - graphH * 2 / 3, width, height - offsetHeightBottom - graphH * 2 / 3, paint);

        // Colour 0 is fully transparent, so the axis stub above the plot fades from white to
        // nothing.
        Shader shaderUp = new LinearGradient(0, offsetHeightTop , 0 , offsetHeightTop / 2, Color.WHITE, 0, Shader.TileMode.MIRROR);
        paint.setShader(shaderUp);
        canvas.drawLine(offsetWidth, offsetHeightTop, offsetWidth, offsetHeightTop / 2, paint);

        paint.setShader(new LinearGradient(0, height - offsetHeightBottom , 0 ,
                height - offsetHeightBottom - graphH / 3, colorBlueDark, colorBlueLight, Shader.TileMode.MIRROR));
        canvas.drawRect(offsetWidth, height - offsetHeightBottom - graphH / 3,
                width, height - offsetHeightBottom, paint);

        paint.setShader(new LinearGradient(0, height - offsetHeightBottom - graphH / 3, 0 ,
                height - offsetHeightBottom - graphH * 2 / 3, colorGreenDark, colorGreenLight, Shader.TileMode.MIRROR));
        canvas.drawRect(offsetWidth, height - offsetHeightBottom - graphH * 2 / 3,
                width, height - offsetHeightBottom - graphH / 3, paint);

        paint.setShader(new LinearGradient(0, height - offsetHeightBottom - graphH * 2 / 3, 0 ,
                height - offsetHeightBottom - graphH, colorRedDark, colorRedLight, Shader.TileMode.MIRROR));
        canvas.drawRect(offsetWidth, height - offsetHeightBottom - graphH,
                width, height - offsetHeightBottom - graphH * 2 / 3, paint);

        // The shader is cleared so later lines and text use the plain paint colour rather than the
        // red band's gradient.
        paint.setShader(null);

        // draw pulse line and marker
        if (value != null) {

            Path path = new Path();

            pulseLine.setPathEffect(new CornerPathEffect(10));

            if (value.length > 0) {

                // Each step is truncated separately, so rounding error grows along the line. On
                // the 1350×850 canvas a 60-minute step moves 60*1090/1440 = 45 px, and 90 bpm sits
                // at y = 850-150-90*500/225 = 500.
                int t = offsetWidth + value[0].first *  (width - offsetWidth * 2) / 1440;

                path.moveTo(t, height - offsetHeightBottom - value[0].second * graphH / maxHeart);

                if (value.length > 1) {

                    for (int i = 1; i < value.length; i++ ) {

                        // getPointToched repeats this per-step arithmetic, so a selected x lands
                        // exactly on a drawn vertex.
                        t += value[i].first *  (width - offsetWidth * 2) / 1440;

                        path.lineTo(t, height - offsetHeightBottom - value[i].second * graphH / maxHeart);

                    }

                    canvas.drawPath(path, pulseLine);

                    // The reading goes right of the marker and the time left, each offset by
                    // width/100. Alignment is set back to RIGHT so the next frame's scale labels
                    // stay right-aligned.
                    if (touchPoint[0] != -1) {
                        canvas.drawLine(touchPoint[0], height - offsetHeightBottom, touchPoint[0], offsetHeightTop * 7 / 10,paint);
                        paint.setTextAlign(Paint.Align.LEFT);
                        canvas.drawText(String.valueOf(touchPoint[1]) + " уд/мин", touchPoint[0] + width / 100,
                                offsetHeightTop * 9 / 10, paint);
                        paint.setTextAlign(Paint.Align.RIGHT);
                        canvas.drawText(getTime(touchPoint[2]), touchPoint[0] - width / 100,
                                offsetHeightTop  * 9 / 10, paint);
                    } else {
                        // Without a selection t is the last vertex, so the marker shows the final
                        // reading and the sum of all increments.
                        canvas.drawLine(t, height - offsetHeightBottom, t, offsetHeightTop * 7 / 10,paint);
                        paint.setTextAlign(Paint.Align.LEFT);
                        canvas.drawText(String.valueOf(value[value.length - 1].second) + " уд/мин", width / 100 + t,
                                offsetHeightTop * 9 / 10, paint);
                        paint.setTextAlign(Paint.Align.RIGHT);
                        canvas.drawText(getTime(deltaTimeEnd()), t - width / 100, offsetHeightTop  * 9 / 10, paint);
                    }
                }
            }
        }
    }

    /**
     * Returns the minute position of the last sample; onDraw calls it only when value has at least
     * two entries.
     */
    private int deltaTimeEnd (){

        int sum = 0;
        for (int i = 0; i < value.length; i++) {
            sum += value[i].first;
        }
        return sum;
    }

    public int sp2px( float sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,sp, getResources().
                getDisplayMetrics() );
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        // Only down and move change the selection, so lifting the finger leaves the marker in
        // place. Returning true for every event keeps the gesture's later events coming here.
        if ((motionEvent.getAction() == MotionEvent.ACTION_DOWN ||
                motionEvent.getAction() == MotionEvent.ACTION_MOVE) )  {
            if (motionEvent.getX() > offsetWidth && motionEvent.getX() < width - offsetWidth &&
                    motionEvent.getY() > 0 && motionEvent.getY() < height) {
                touchPoint = getPointToched(motionEvent);
                invalidate();
            }
        }
        return true;
    }

    /**
     * Walks the x positions onDraw uses and returns the first sample right of the touch, which is
     * the right end of the touched segment. A touch past the last sample returns the -1 triple,
     * making onDraw fall back to the last sample.
     */
    private int[] getPointToched(MotionEvent e) {

        // Needs at least two samples, the same threshold onDraw uses to draw the line.
        if (value != null && value.length > 1) {
            int delta = offsetWidth;
            int deltaTime = 0;
            for (int i = 0; i < value.length; i++ ) {
                delta += value[i].first *  (width - offsetWidth * 2) / 1440;
                deltaTime += value[i].first;
                if (e.getX() < delta) {
                    return new int[]{delta, value[i].second, deltaTime};
                }
            }
            return new int[]{-1, -1, -1};
        }

        return new int[]{-1, -1, -1};
    }

    /**
     * Formats minutes as zero-padded HH:MM without wrapping hours, so 75 gives 01:15 and 1500
     * gives 25:00.
     */
    private String getTime(int offset) {
        int h = offset / 60;
        int m = offset - h * 60;
        return (h > 9 ? h : "0" + h) + ":" + (m > 9 ? m : "0" + m);
    }
}
