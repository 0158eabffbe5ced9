/*
 * Draws a night's sleep as a row of stage bars on a timeline, with start and wake times, a legend
 * and time ticks. setTotalAndFinish must come before setValues, because it sets the wake minute
 * that setValues reads and the total that every frame divides by. In each pair the first element
 * is a duration that sets the bar's share of the plot width. The second picks the stage: 1 and 2
 * draw shorter, lighter bars, and anything else draws a full-height dark bar. onDraw recomputes
 * all geometry from the canvas size each frame.
 */
package com.valvitro.first.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Pair;
import android.util.TypedValue;
import android.view.View;

import com.valvitro.first.loader.GraphLoader;

public class GraphSleepView extends View {

    private Bitmap fon;

    private Paint paint;
    private Paint pGradientLight;

    private int colorDarkBlue;
    private int colorLightBlue;

    private int offsetWidth;
    private int offsetHeightBottom;
    private int offsetHeightTop;

    private int width;
    private int height;

    private int graphH;
    private int graphW;

    private int totalMins;
    private int startSleepMins;
    private int finishSleepMins;

    private int[] sleep;

    private Pair<Integer, Integer>[] values = null;

    public GraphSleepView(Context context) {
        super(context);
        init(context);
    }

    public GraphSleepView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        fon = GraphLoader.getInstance(context).getBitmap(GraphLoader.IMG_FONE);
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(sp2px(14));
        paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "mainTypedef.ttf"));
        pGradientLight = new Paint();
        pGradientLight.setColor(Color.WHITE);
        colorDarkBlue = Color.rgb(0,135,234);
        colorLightBlue = Color.rgb(143,204,248);
    }

    public void setTotalAndFinish(int total, int finish) {
        totalMins = total;
        finishSleepMins = finish;
        // Start is the wake time minus the duration, wrapped to one day: finish 420 and total 480
        // give (420+1440-480)%1440 = 1380, which is 23:00.
        startSleepMins = (finishSleepMins + 1440 - totalMins) % 1440;
    }

    public void setValues(Pair<Integer, Integer>[] values) {
        this.values = values;
        // sleep[i] holds the minutes from each first value to the wake time, wrapped into 0–1439.
        // A null argument throws on values.length.
        sleep = new int[values.length];
        for (int i = values.length - 1; i >= 0 ; i--) {
            sleep[i] = (finishSleepMins - values[i].first + 1440) % 1440;
        }
    }

    public int sp2px( float sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,sp, getResources().
                getDisplayMetrics() );
    }

    @Override
    protected void onDraw(Canvas canvas) {
        width = canvas.getWidth();
        height = canvas.getHeight();
        // A 1350×850 canvas gives offsetWidth 100, bottom margin 300, top margin 150, graphH 400
        // and graphW 1150.
        offsetWidth = canvas.getWidth() * 10 / 135;
        offsetHeightBottom = canvas.getHeight() * 30 / 85;
        offsetHeightTop = canvas.getHeight() * 15 / 85;

        graphH = height - offsetHeightBottom - offsetHeightTop;
        graphW = width - offsetWidth * 2;

        // draw fon layout
        Rect rectDest = new Rect(0, 0, width, height);
        Rect rectSrc = new Rect(0, 0, fon.getWidth(), fon.getHeight());
        canvas.drawBitmap(fon, rectSrc, rectDest, this.paint);

        // The gradient runs from white at the baseline to transparent at the view top and fades
        // both edge lines upward.
        Shader shaderGrid = new LinearGradient(0, height - offsetHeightBottom, 0,
                0, Color.WHITE, 0, Shader.TileMode.MIRROR);
        paint.setShader(shaderGrid);
        canvas.drawLine(offsetWidth, height - offsetHeightBottom, offsetWidth, offsetHeightTop, paint);
        canvas.drawLine(width - offsetWidth, height - offsetHeightBottom, width - offsetWidth, offsetHeightTop, paint);
        paint.setShader(null);

        // draw sleep bars
        if (values != null && totalMins != 0) {
            int lenghtMins = (width - offsetWidth * 2);
            int offsDelta = 0;
            for (int i = 0; i < values.length; i++) {
                int heightSleep = 0;

                // Stage 1 draws at 60% of graphH in white, stage 2 at 80% in light blue fading to
                // white, and any other value at full height in solid dark blue.
                if (values[i].second == 1) {
                    heightSleep = graphH * 6 / 10;
                } else if (values[i].second == 2) {
                    heightSleep = graphH * 8 / 10;
                } else {
                    heightSleep = graphH;
                }

                Shader shaderSleep = new LinearGradient(0, height - offsetHeightBottom, 0,
                        height - offsetHeightBottom - heightSleep,
                        values[i].second == 1 ? Color.WHITE : values[i].second == 2 ? colorLightBlue : colorDarkBlue,
                           values[i].second == 1 ? Color.WHITE : values[i].second == 2 ? Color.WHITE : colorDarkBlue,
                        Shader.TileMode.MIRROR);
                paint.setShader(shaderSleep);


                // Widths are first*plotWidth/totalMins, truncated, so with plot 1150 and total 480
                // a 90-minute stage gets 215 px. The last bar ends exactly on the right edge, so
                // truncation leaves no gap.
                canvas.drawRect(offsetWidth + offsDelta, height - offsetHeightBottom - heightSleep,
                        i == values.length - 1 ? width - offsetWidth :  offsetWidth + offsDelta + values[i].first * lenghtMins / totalMins,
                        height - offsetHeightBottom, paint);

                offsDelta += values[i].first * lenghtMins / totalMins;

                paint.setShader(null);

            }
        } else {
            canvas.drawLine(offsetWidth, height - offsetHeightBottom, width - offsetWidth,
                    height - offsetHeightBottom, paint);
        }

        paint.setColor(Color.WHITE);
        paint.setTextSize(sp2px(14));
        // Edge labels show the times only when values has entries. The captions below always show
        // them, as 00:00 if setTotalAndFinish was never called.
        canvas.drawText(values != null && values.length > 0 ? getTime(startSleepMins) : "--:--", offsetWidth, offsetHeightTop - offsetHeightTop / 5, paint);
        canvas.drawText(values != null && values.length > 0 ? getTime(finishSleepMins) : "--:--", width - offsetWidth, offsetHeightTop - offsetHeightTop / 5, paint);

        paint.setTextSize(sp2px(16));
        canvas.drawText("Начало сна: "+ getTime(startSleepMins), width * 5 / 24, height - offsetHeightBottom * 2 / 5, paint);
        canvas.drawText("Пробуждение: "+ getTime(finishSleepMins), width * 19 / 24, height - offsetHeightBottom * 2 / 5, paint);

        paint.setTextSize(sp2px(10));

        // Legend captions are coloured like the stages they name. The paint returns to white at
        // the end so the next frame starts white.
        paint.setShader(new LinearGradient(0, height - offsetHeightBottom, 0,
                height - offsetHeightBottom / 20, colorLightBlue, Color.WHITE, Shader.TileMode.MIRROR));
        canvas.drawText("Поверхностный сон", width / 2, height - offsetHeightBottom * 9 / 18, paint);
        paint.setShader(null);
        paint.setColor(colorDarkBlue);
        canvas.drawText("Глубокий сон", width / 2, height - offsetHeightBottom * 6 / 18, paint);
        paint.setColor(Color.WHITE);
        canvas.drawText("Пробуждение", width / 2, height - offsetHeightBottom * 3 / 18, paint);


        // Thirteen ticks split the plot into twelfths, with the last pinned to the right edge.
        // Even ticks hang 20% of the bottom margin below the baseline and odd ticks 10%.
        int deltaWidth = (width - offsetWidth * 2) / 12;
        for (int i = 0; i < 13; i++) {
            Shader shader = new LinearGradient(0, height - offsetHeightBottom,
                    0, height - offsetHeightBottom * (i % 2 == 0 ? 8 : 9) / 10, Color.WHITE, 0,
                    Shader.TileMode.MIRROR);
            paint.setShader(shader);
            canvas.drawLine(i == 12 ? width - offsetWidth : offsetWidth + deltaWidth * i,
                    height - offsetHeightBottom,
                    i == 12 ? width - offsetWidth : offsetWidth + deltaWidth * i,
                    height - offsetHeightBottom * (i % 2 == 0 ? 8 : 9) / 10,
                    paint);
            paint.setShader (null);
            if (i % 2 == 0) {
                // Labels count back from the wake time, positioned from the right edge. With total
                // 480 and finish 420, i = 2 reads (420-80+1440)%1440 = 340, which is 05:40.
                canvas.drawText(getTime((finishSleepMins - totalMins * i / 12 + 1440) % 1440),
                        width - offsetWidth - deltaWidth * i,
                        height - offsetHeightBottom * 7 / 10,
                        paint);
            }
        }

    }

    /**
     * Formats minutes as zero-padded HH:MM, so 340 gives 05:40.
     */
    private String getTime(int offset) {
        int h = offset / 60;
        int m = offset - h * 60;
        return (h > 9 ? h : "0" + h) + ":" + (m > 9 ? m : "0" + m);
    }
}
