/*
 * Draws a round dial of 100 radial ticks whose colours show one of three modes: activity progress,
 * sleep split into light and deep parts, or a plain pulse face. The setters only store values and
 * do not invalidate, so the caller must request a redraw. onDraw recomputes all geometry from the
 * canvas size every time. A highlight bitmap sits at the bottom of the inner circle, and two
 * button bitmaps with text labels sit at the right edge.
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
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import com.valvitro.first.loader.GraphLoader;

public class CircleView extends View
{
  private static final int TYPE_ACT = 0;
  private static final int TYPE_SLEEP = 1;
  private static final int TYPE_PULSE = 2;

  /**
   * Percent of the activity goal, compared in onDraw against each tick's value from 1 to 100.
   */
  private int actComplete = 0;

  private Context context;

  private int xCenter;
  private int yCenter;

  private int rSmall;
  private int rBig;

  private int rOffset;

  private int offsetWidth;
  private int offsetHeight;

  private int width;
  private int height;

  private Paint pGradient;
  private Paint pFon;

  private Paint pLineAct;

  private Paint pText;

  private Paint pCircleStroke;

  private Bitmap btn;
  private Bitmap blick;

  private android.view.View.OnTouchListener touchListener;

  private int colorDark;
  private int colorDarkLine;
  private int colorLight;
  private int colorBlue;
  private int type = TYPE_ACT;

  /**
   * Both are whole percentages of a day, set by setSleep.
   */
  private int lightSleep = 0;
  private int deepSleep = 0;

  public CircleView(Context context)
  {
    super(context);
    init(context);
  }

  public CircleView(Context context,
                    @Nullable AttributeSet attrs)
  {
    super(context, attrs);

    init(context);
  }

  @Override
  public void setOnTouchListener(OnTouchListener touchListener)
  {
    super.setOnTouchListener(touchListener);

    this.touchListener = touchListener;
  }

  public void setActComplete(int complete)
  {
    actComplete = complete;
  }

  public void setSleep(int lightSleep,
                       int deepSleep)
  {
    // Minutes become a whole percent of the 1440 minutes in a day: 480 minutes gives 480*100/1440
    // = 33. The log prints the raw minute arguments, not the percentages.
    this.lightSleep = lightSleep * 100 / 1440;
    this.deepSleep = deepSleep * 100 / 1440;
    Log.i("TEST_SLEEP_WIN1", "lightSleep " + lightSleep + " deepSleep " + deepSleep);
  }

  public void setType(int type)
  {
    this.type = type;
  }

  public int getType()
  {
    return type;
  }

  private void init(Context context)
  {
    this.context = context;

    btn = GraphLoader.getInstance(context).getBitmap(GraphLoader.IMG_BTN);
    blick = GraphLoader.getInstance(context).getBitmap(GraphLoader.IMG_BLICK);

    pGradient = new Paint();
    pFon = new Paint();
    pCircleStroke = new Paint();

    pFon.setColor(Color.BLACK);

    pText = new Paint();
    pText.setTextAlign(Paint.Align.RIGHT);
    pText.setColor(Color.WHITE);
    pText.setTextSize(sp2px(10));
    pText.setTypeface(Typeface.createFromAsset(context.getAssets(), "mainTypedef.ttf"));

    pCircleStroke.setStyle(Paint.Style.STROKE);

    colorDark = Color.rgb(28, 28, 28);
    colorDarkLine = Color.rgb(39, 39, 39);
    colorLight = Color.rgb(78, 78, 78);
    colorBlue = Color.rgb(96, 179, 241);

    pGradient.setColor(Color.GREEN);

    pLineAct = new Paint();
    pLineAct.setColor(colorDarkLine);
    pLineAct.setStrokeWidth(5);
  }

  @Override
  protected void onDraw(Canvas canvas)
  {
    width = canvas.getWidth();
    height = canvas.getHeight();

    offsetWidth = width / 10;
    offsetHeight = height / 10;

    xCenter = width / 2;
    yCenter = height / 2;

    // rBig is half the shorter side after removing a tenth of it. For a 400x300 canvas,
    // offsetHeight is 30, so rBig = (300-30)/2 = 135, rSmall = 135-28 = 107 and rOffset = 28*5/18
    // = 7; the ticks then run from radius 114 to 128.
    rBig = width > height ?
            (height - offsetHeight) / 2 : (width - offsetWidth) / 2;
    rSmall = rBig - ((rBig * 9) / 42);
    rOffset = ((rBig - rSmall) * 5) / 18;

    Shader shaderFon = new LinearGradient(0.0f, 0.0f, 0.0f,
            height - (offsetHeight * 2), colorDark, colorLight,
            Shader.TileMode.MIRROR);

    pGradient.setShader(shaderFon);

    // The black disc is drawn first and the gradient inner disc on top of it, so only the ring
    // between rSmall and rBig stays black.
    canvas.drawCircle(xCenter, yCenter, rBig, pFon);
    canvas.drawCircle(xCenter, yCenter, rSmall, pGradient);
    canvas.drawCircle(xCenter, yCenter, rBig, pCircleStroke);

    // The stroke paint is reused. Here its shader is cleared so the outer ring is solid blue; just
    // below it gets the white-fade shader again for the inner ring.
    pCircleStroke.setColor(colorBlue);
    pCircleStroke.setShader(null);
    canvas.drawCircle(xCenter, yCenter, rBig, pCircleStroke);

    Shader shaderLine = new LinearGradient(0.0f, 0.0f, 0.0f,
            height - (offsetHeight * 2), Color.TRANSPARENT, Color.WHITE,
            Shader.TileMode.MIRROR);


    pCircleStroke.setShader(shaderLine);
    pCircleStroke.setColor(Color.WHITE);
    canvas.drawCircle(xCenter, yCenter, rSmall, pCircleStroke);


    // 100 ticks spread over the full circle
    for(int i = 0; i < 100; i++)
    {
      // The angle is PI/2 - i*PI/50. i = 0 is the top point and i = 25 the leftmost, so the ticks
      // advance anticlockwise and tick 99 lies just right of the top. Each tick spans from radius
      // rSmall+rOffset to rBig-rOffset.
      float xPointM = xCenter - (rSmall + rOffset) * (float) Math.
              cos((i * -6) * (Math.PI / 300) + Math.PI / 2);

      float yPointM = yCenter - (rSmall + rOffset) * (float) Math.
              sin((i * -6) * (Math.PI / 300) + Math.PI / 2);

      float xPointB = xCenter - (rBig - rOffset) * (float) Math.
              cos((i * -6) * (Math.PI / 300) + Math.PI / 2);

      float yPointB = yCenter - (rBig - rOffset) * (float) Math.
              sin((i * -6) * (Math.PI / 300) + Math.PI / 2);

      switch(type)
      {
        case TYPE_ACT:

          // Tick i stands for the value 100-i, so the filled arc grows clockwise from the top.
          // With actComplete 30, ticks i = 71..99 (values 29..1) are white and i = 70 is red; with
          // 0, no tick is red.
          pLineAct.setColor(100 - i < actComplete ? Color.parseColor("#FFFFFF") :
                  100 - i == actComplete ? Color.parseColor("#FF0000") : colorDarkLine);

          canvas.drawLine(xPointM, yPointM, xPointB, yPointB, pLineAct);
          break;

        case TYPE_SLEEP:

          // Light sleep fills first, then deep sleep continues the arc in blue. With light 33 and
          // deep 20, values 1..32 are white and 33..53 are blue.
          pLineAct.setColor(100 - i < lightSleep ? Color.parseColor("#FFFFFF") :
                  100 - i <= lightSleep + deepSleep ? colorBlue : colorDarkLine);
          canvas.drawLine(xPointM, yPointM, xPointB, yPointB, pLineAct);
          break;

        case TYPE_PULSE:
          pLineAct.setColor(colorDark);

          canvas.drawLine(xPointM, yPointM, xPointB, yPointB, pLineAct);
          break;
      }
    }

    // The highlight bitmap is stretched into a small box centred horizontally on the bottom edge
    // of the inner circle.
    Rect rect1 = new Rect(width / 2 - width / 25,
            yCenter + rSmall - height / 80,
            width / 2 + width / 25,
            yCenter + rSmall + height / 80);
    Rect rect2 = new Rect(0, 0, blick.getWidth(), blick.getHeight());

    canvas.drawBitmap(blick, rect2, rect1, pFon);


    // The button boxes span the rightmost 2/13 of the width and are each height/10 tall, centred
    // at height/4 - height/15 and at 3*height/4 + height/15.
    Rect rect11 = new Rect(width - (width * 2 / 13),
            height / 4 - height / 15 - height / 20,
            width, height / 4 - height / 15 + height / 20);

    Rect rect21 = new Rect(0, 0, btn.getWidth(), btn.getHeight());
    canvas.drawBitmap(btn, rect21, rect11, pFon);

    Rect rect12 = new Rect(width - (width * 2 / 13),
            height * 3 / 4 + height / 15 - height / 20, width,
            height * 3 / 4 + height / 15 + height / 20);

    Rect rect22 = new Rect(0, 0, btn.getWidth(), btn.getHeight());
    canvas.drawBitmap(btn, rect22, rect12, pFon);

    // The labels are right-aligned slightly inside the right edge, near the vertical centre of
    // each button box.
    canvas.drawText("Сегодня", width - width / 80,
            height / 4 - height / 15 + height / 100, pText);
    canvas.drawText("Подробнее", width - width / 80,
            height * 3 / 4 + height / 15 + height / 100, pText);
  }

  public int sp2px(float spVal)
  {
    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
            spVal, getResources().getDisplayMetrics());
  }
}
