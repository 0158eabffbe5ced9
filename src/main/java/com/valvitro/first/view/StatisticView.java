/*
 * Draws a line chart of one row of the values matrix over a stretched background bitmap, between a
 * grey baseline and a blue top line, with one column per entry. type picks the plotted row (1 for
 * active, 0 for sleep, 3 otherwise) and for sleep also draws row 1 as a blue series. setValues has
 * to run before the first draw, because onDraw sizes the columns from values[0]. A press selects
 * the nearest column, and the next onDraw draws a tooltip box for it and then clears the
 * selection.
 */
package com.valvitro.first.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.valvitro.first.R;

import java.util.concurrent.atomic.AtomicBoolean;

public class StatisticView extends View implements View.OnTouchListener{

    private Paint p;
    private Paint pLineLight;
    private Paint pLineGradientLight;
    private Paint pLineGradientBlue;
    private Paint pLineBlue;
    private Paint pPoint;
    private Paint pLineWhite;
    private Paint pCircle;
    private Paint pText;

    private Context context;

    private Bitmap fon;
    /**
     * Layout in pixels, refreshed on each draw. onTouch and getPointToched use the values from the
     * last draw, and all of them are zero before the first one.
     */
    private int
            width,
            height,
            offsetWidth,
            offsetHeightBottom,
            offsetHeightTop,
            offsetText,
            delta;

    public static final int
            TYPE_ACTIVE = 0,
            TYPE_SLEEP = 1,
            TYPE_PULSER = 2;

    private int type = TYPE_ACTIVE;
    /**
     * Null until setValues runs. Sleep reads rows 0, 2 and 1 as total, light and deep minutes.
     */
    private int[][] values = null;
    private String[] symbWeek = new String[7];
    /**
     * The column to draw a tooltip for, or -1 when none is selected.
     */
    private int touchPoint = -1;
    /**
     * Set while a draw runs; a draw that starts while it is set draws nothing.
     */
    private AtomicBoolean isDrowing = new AtomicBoolean(false);
    /**
     * Index into symbWeek of the label for the first column of seven-column data.
     */
    private int today = 0;
    private String textTitle = "123";


    public StatisticView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public StatisticView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();

    }

    public void setTextTitle(String textTitle) {
        this.textTitle = textTitle;
    }

    public void setToday(int today) {
        this.today = today;
    }

    public int sp2px(float sp){
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setValues(int[][] values) {
        // clone copies only the outer array, so unless the rows are reversed below they stay
        // shared with the caller.
        this.values = values.clone();
        // Seven-point data is reversed once here, so every redraw shows the same order.
        if(this.values[0].length == 7)
            reverseValue();
    }

    private void init(){
        p = new Paint();
        pLineLight = new Paint();
        pLineLight.setColor(Color.rgb(146, 146, 146));
        pLineBlue = new Paint();
        pLineBlue.setColor(Color.rgb(96, 179, 241));

        pLineGradientLight = new Paint();
        pLineGradientBlue = new Paint();
        pPoint = new Paint();
        pPoint.setColor(Color.WHITE);
        pPoint.setStrokeWidth(1);
        pLineWhite = new Paint();
        pLineWhite.setColor(Color.WHITE);
        pCircle = new Paint();
        pCircle.setStyle(Paint.Style.STROKE);
        pCircle.setColor(Color.WHITE);
        pText = new Paint();
        pText.setColor(Color.BLACK);
        pText.setTextSize(sp2px(8));
        pText.setTextAlign(Paint.Align.CENTER);
        pText.setTypeface(Typeface.createFromAsset(context.getAssets(), "mainTypedef.ttf"));

        fon = BitmapFactory.decodeResource(getResources(), R.drawable.fon_statistic_view);

        // The seven weekday labels come from string resources, indexed 0 to 6.
        symbWeek[0] = context.getResources().getString(R.string.text_day_0);
        symbWeek[1] = context.getResources().getString(R.string.text_day_1);
        symbWeek[2] = context.getResources().getString(R.string.text_day_2);
        symbWeek[3] = context.getResources().getString(R.string.text_day_3);
        symbWeek[4] = context.getResources().getString(R.string.text_day_4);
        symbWeek[5] = context.getResources().getString(R.string.text_day_5);
        symbWeek[6] = context.getResources().getString(R.string.text_day_6);

        setOnTouchListener(this);
    }

    @Override
    protected void onDraw(Canvas canvas){
        if(!isDrowing.get()){
            isDrowing.set(true);

            // The background bitmap is stretched over the whole view, whatever its own size.
            Rect dest = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());
            Rect src = new Rect(0, 0, fon.getWidth(), fon.getHeight());

            canvas.drawBitmap(fon, src, dest, p);

            width   = canvas.getWidth();
            height  = canvas.getHeight();
            // Margins are fixed fractions of the view: at width 1080 each side margin is 120 px.
            offsetWidth = canvas.getWidth()*15/135;
            offsetHeightBottom = canvas.getHeight()*20/85;
            offsetHeightTop = canvas.getHeight()*27/85;
            offsetText = canvas.getHeight()*5/85;
            p.setColor(Color.GREEN);

            canvas.drawLine(offsetWidth, height - offsetHeightBottom, width-offsetWidth, height - offsetHeightBottom, pLineLight);
            canvas.drawLine(offsetWidth, offsetHeightTop, width-offsetWidth, offsetHeightTop, pLineBlue);


            // The baseline stubs in the side margins fade between transparent (colour 0) and the
            // line colour across one margin width.
            Shader lg_left = new LinearGradient(0, 0,
                                                offsetWidth, 0,
                                                0,
                                                pLineLight.getColor(),
                                                Shader.TileMode.MIRROR);

            pLineGradientLight.setShader(lg_left);

            canvas.drawLine(0, height - offsetHeightBottom, offsetWidth, height - offsetHeightBottom, pLineGradientLight);

            // Same span with the colours swapped, for the stub in the right margin.
            Shader lg_right = new LinearGradient(0, 0,
                                                    offsetWidth, 0,
                                                    pLineLight.getColor(),
                                                    0,
                                                    Shader.TileMode.MIRROR);
            pLineGradientLight.setShader(lg_right);

            canvas.drawLine(width-offsetWidth, height - offsetHeightBottom, width, height - offsetHeightBottom, pLineGradientLight);

            Shader lb_left = new LinearGradient(0, 0,
                                                offsetWidth, 0,
                                                0,
                                                pLineBlue.getColor(),
                                                Shader.TileMode.MIRROR);

            pLineGradientBlue.setShader(lb_left);
            canvas.drawLine(0, offsetHeightTop, offsetWidth, offsetHeightTop, pLineGradientBlue);

            Shader lb_right = new LinearGradient(0, 0,
                                                    offsetWidth, 0,
                                                    pLineBlue.getColor(),
                                                    0,
                                                    Shader.TileMode.MIRROR);
            pLineGradientBlue.setShader(lb_right);
            canvas.drawLine(width-offsetWidth, offsetHeightTop, width, offsetHeightTop, pLineGradientBlue);

            // Columns spread between the margins: width 1080 with seven entries gives (1080-240)/6
            // = 140 px. Row 0 needs at least two entries, since its length minus one is the
            // divisor.
            delta = (width-offsetWidth*2)/(values[0].length - 1);

            for(int i = 0; i<values[0].length; i++){
                // Grid lines reach a little below the baseline and above the top line.
                canvas.drawLine(offsetWidth + delta * i, height - offsetHeightBottom + offsetHeightBottom*0.1f,
                        offsetWidth + delta * i, offsetHeightTop - offsetHeightTop*0.3f, pLineLight);
            }

            int iStart;
            if(type == TYPE_ACTIVE)
                iStart = 1;
            else if(type == TYPE_SLEEP)
                iStart = 0;
            else
                iStart = 3;


            // visibleArea is the pixel height between the baseline and the top line; a value equal
            // to maxValue would reach the top line.
            int maxValue = 0, visibleArea = height - offsetHeightBottom - offsetHeightTop;

            for(int i = 0; i<values[iStart].length; i++)
                if(maxValue <= values[iStart][i])
                    maxValue = values[iStart][i];

            // Scaling the peak by 1.1 keeps the highest point below the top line: 10000 becomes
            // 11000, so that point sits at 10/11 of visibleArea. In sleep mode the blue series is
            // scaled against this same peak from row 0.
            maxValue = (int)(maxValue*1.1);

            for(int i = 0; i<values[iStart].length; i++){
                pText.setColor(Color.WHITE);

                // Seven columns get weekday names, rotated so the first is symbWeek[today]. Twelve
                // columns get 1 to 12, and any other count gets 1, 3, 5 and so on, on every second
                // column.
                if(values[iStart].length == 7)
                    canvas.drawText(symbWeek[(today+i)%symbWeek.length], offsetWidth + delta * i, height - offsetHeightBottom + offsetText, pText);
                else
                    if(values[iStart].length == 12)
                        canvas.drawText(String.valueOf(i+1), offsetWidth + delta * i, height - offsetHeightBottom + offsetText, pText);
                    else
                        if(i%2 == 0)
                            canvas.drawText(String.valueOf(i+1), offsetWidth + delta * i, height - offsetHeightBottom + offsetText, pText);

                pText.setColor(Color.BLACK);

                // When maxValue is 0 every dot sits on the baseline and no segments are drawn.
                canvas.drawCircle(offsetWidth + delta * i,
                                  height - offsetHeightBottom - (maxValue==0?0:values[iStart][i]*visibleArea/maxValue), 5, pPoint);

                // Each segment joins a point to the one before it, so the first column gets only a
                // dot.
                if(i>0 && maxValue!=0)
                    canvas.drawLine(  offsetWidth + delta * i,
                                     height - offsetHeightBottom - values[iStart][i]*visibleArea/maxValue,
                                     offsetWidth + delta * (i-1),
                                     height - offsetHeightBottom - values[iStart][i-1]*visibleArea/maxValue, pLineWhite);

                if(type == TYPE_SLEEP){
                    canvas.drawCircle(offsetWidth + delta * i,
                                      height - offsetHeightBottom - (maxValue==0?0:values[1][i]*visibleArea/maxValue), 5, pLineBlue);
                    if(i>0 && maxValue!=0)
                        canvas.drawLine(  offsetWidth + delta * i,
                                         height - offsetHeightBottom - values[1][i]*visibleArea/maxValue,
                                         offsetWidth + delta * (i-1),
                                         height - offsetHeightBottom - values[1][i-1]*visibleArea/maxValue, pLineBlue);

                }

            }

            // The title is drawn at a larger size, and the size is set back to 8sp afterwards for
            // the tooltip text.
            pText.setTextSize(sp2px(20));
            pText.setColor(Color.WHITE);
            canvas.drawText(textTitle, width/2, offsetHeightTop/2, pText);


            pText.setColor(Color.BLACK);
            pText.setTextSize(sp2px(8));

            if(touchPoint != -1){
                // Box half-width and height scale with the view width; the sleep box is wider and
                // taller to hold three lines.
                float
                        symbolWidth = width* (type==TYPE_ACTIVE?11:type==TYPE_SLEEP?21:10) /135,
                        symbolHeight = width* (type==TYPE_SLEEP?10:5) /85,
                        rectangleH = width*3/85,
                        textOffset = 0;
                // At the first and last columns the box shifts by its half-width, so it stays
                // inside the chart.
                if(touchPoint == 0)
                    textOffset = symbolWidth;
                else
                    if(touchPoint == values[iStart].length-1)
                        textOffset = -symbolWidth;

                float
                        pointX = offsetWidth + delta * touchPoint,
                        pointY = height - offsetHeightBottom - (maxValue==0?0:values[iStart][touchPoint]*visibleArea/maxValue);

                canvas.drawCircle(pointX, pointY, 11, pCircle);

                pointX += textOffset;
                // The rounded rectangle call with float edges needs API 21, so older devices get a
                // plain rectangle.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    canvas.drawRoundRect(pointX-symbolWidth, pointY-symbolHeight-rectangleH, pointX+symbolWidth, pointY-rectangleH, 8, 8, pPoint);
                else
                    canvas.drawRect(pointX-symbolWidth, pointY-symbolHeight-rectangleH, pointX+symbolWidth, pointY-rectangleH, pPoint);




                switch(type){
                    case TYPE_ACTIVE:

                        canvas.drawText(String.valueOf(values[iStart][touchPoint])+" шагов",
                                pointX,
                                pointY-rectangleH-symbolHeight/2,
                                pText
                        );

                        break;
                    case TYPE_PULSER:

                        canvas.drawText(String.valueOf(values[iStart][touchPoint])+" уд/мин",
                                pointX,
                                pointY-rectangleH-symbolHeight/2,
                                pText
                        );

                        break;
                    case TYPE_SLEEP:
                        // Minutes are split into hours and remainder: 465 gives 7 h 45 min.
                        int
                                hTotal = values[0][touchPoint]/60, mTotal = values[0][touchPoint] - hTotal*60,
                                hLight = values[2][touchPoint]/60, mLight = values[2][touchPoint] - hLight*60,
                                hDeep  = values[1][touchPoint]/60, mDeep  = values[1][touchPoint] - hDeep*60;


                        // The three lines stack upward from just above the point: total on top,
                        // deep sleep at the bottom.
                        canvas.drawText(    "Весь сон: "+hTotal+" ч "+mTotal+" мин",
                                            pointX,
                                            pointY-2*(rectangleH)-symbolHeight/2,
                                            pText
                                );

                        canvas.drawText(    "Легкий сон: "+hLight+" ч "+mLight+" мин",
                                            pointX,
                                            pointY-rectangleH-symbolHeight/2,
                                            pText
                                );

                        canvas.drawText(    "Глубокий сон: "+hDeep+" ч "+mDeep+" мин",
                                            pointX,
                                            pointY-0*(rectangleH)-symbolHeight/2,
                                            pText
                                );


                        break;
                }

                // Clearing the selection here means the tooltip appears only in the draw that
                // follows a press.
                touchPoint = -1;
            }
            isDrowing.set(false);
        }
    }

    /**
     * Reverses each row into a new array, so the caller's rows are left as they are.
     * The copy is sized by row 0, so every row must have that length.
     */
    private void reverseValue(){
        int[][] reversed = new int[values.length][values[0].length];

        for(int i = 0; i<values.length; i++)
            for(int j = 0, k=values[i].length-1; j<values[i].length; j++, k--)
                reversed[i][j]=values[i][k];

        values = reversed;
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {

        // Only a press inside the chart, extended by half of each margin, selects a column. Moves
        // and releases are ignored but still consumed by returning true.
        if(        e.getAction() == MotionEvent.ACTION_DOWN
                && e.getX() > offsetWidth/2 && e.getX() < width-offsetWidth/2
                && e.getY() > offsetHeightTop/2 && e.getY() < height-offsetHeightBottom/2
                ){


            touchPoint = getPointToched(e);

            invalidate();
        }
        return true;
    }

    private int getPointToched(MotionEvent e){

        // Returns the first column whose halfway mark to the next column lies right of the touch.
        // With margin 120 and delta 140, x = 300 passes 190 and stops at 330, giving column 1. A
        // touch past the last mark gives -1, which means no selection.
        for(int i = 0; i<values[0].length; i++){
            if(e.getX() < offsetWidth + delta * i + delta/2)
                return i;
        }

        return -1;
    }
}
