/*
 * Draws a bar chart of step counts per slot over a background bitmap. It adds three horizontal
 * grid lines scaled to 110% of the largest value, axis labels, and text for the daily target, the
 * percentage reached and the step total. setValues copies the array and sums it. The target is
 * read from Devices once at construction, so an existing view does not see later target changes.
 * Nothing here invalidates, so callers must request a redraw after setValues.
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
import android.util.TypedValue;
import android.view.View;

import com.valvitro.first.loader.GraphLoader;
import com.valvitro.first.model.Devices;

public class GraphActivView extends View
{
  /**
   * 96 slots by default; onDraw uses whatever length setValues supplies.
   */
  private int[] values = new int[96];

  private Paint p;
  private Paint pText;
  private Paint pLineLight;
  private Bitmap fon;
  private Paint pGradient;

  private int width;
  private int height;

  private int offsetHeightBottom;
  private int offsetHeightTop;
  private int offsetText;
  private int offsetWidth;

  private int h0;
  private int h01;
  private int h1;
  private int h2;
  private int h3;

  private boolean isEmpty = true;

  /**
   * The first element of the device target array, read once in init.
   */
  private int target;
  private int sum;
  private int colorBlue;

  public GraphActivView(Context context)
  {
    super(context);
    init(context);
  }

  public GraphActivView(Context context, @Nullable AttributeSet attrs)
  {
    super(context, attrs);
    init(context);
  }

  public void setValues(int[] values)
  {
    // Cloned so that later changes to the caller's array do not alter the chart. The sum used for
    // the totals is computed once, here.
    this.values = values.clone();
    sum = 0;
    for(int i : values)
      sum += i;
  }

  private void init(Context context)
  {
    sum = 0;
    target = Devices.getDevice().getTarget()[0];

    fon = GraphLoader.getInstance(context).getBitmap(GraphLoader.IMG_FONE);

    p = new Paint();
    p.setColor(Color.WHITE);

    pLineLight = new Paint();
    pLineLight.setColor(Color.WHITE);
    pLineLight.setStrokeWidth(3);

    pText = new Paint();
    pText.setTextSize(sp2px(10));
    pText.setColor(Color.WHITE);
    pText.setTextAlign(Paint.Align.CENTER);
    pText.setTypeface(Typeface.createFromAsset(context.getAssets(), "mainTypedef.ttf"));

    pGradient = new Paint();
    pGradient.setStrokeWidth(3);

    colorBlue = Color.rgb(96, 179, 241);
  }

  public int sp2px(float spVal)
  {
    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
            spVal, getResources().getDisplayMetrics());
  }

  @Override
  protected void onDraw(Canvas canvas)
  {
    int maxValue = 0;
    width = canvas.getWidth();
    height = canvas.getHeight();

    // The margins are fixed fractions of the canvas. For 1350x850 they are offsetWidth 100, bottom
    // margin 270, top margin 100 and text gap 50.
    offsetWidth = (canvas.getWidth() * 10) / 135;
    offsetHeightBottom = (canvas.getHeight() * 27) / 85;
    offsetHeightTop = (canvas.getHeight() * 10) / 85;
    offsetText = (canvas.getHeight() * 5) / 85;

    // h0 is the baseline and h3 the top grid line. h1 and h2 split the span into thirds, and h01,
    // one fiftieth of the span, is the tick length. At height 850: h0 580, h3 100, h1 420, h2 260,
    // h01 9.
    h0 = height - offsetHeightBottom;
    h3 = offsetHeightTop;
    h01 = (h0 - h3) / 50;
    h1 = h0 - (h0 - h3) / 3;
    h2 = h1 - (h0 - h3) / 3;

    for(int i = 0; i < values.length; i++)
      if(values[i] > maxValue)
        maxValue = values[i];

    // The compound assignment truncates back to int, so a largest value of 95 becomes 104. A chart
    // with no positive value keeps 0 and is marked empty, which skips the bars and their division
    // by maxValue.
    maxValue *= 1.1;
    isEmpty = maxValue == 0;

    Rect dest = new Rect(0, 0, width, height);
    Rect src = new Rect(0, 0, fon.getWidth(), fon.getHeight());
    canvas.drawBitmap(fon, src, dest, p);

    // whole-pixel step per bar; the remainder is split evenly on both sides
    float delta = (width - offsetWidth * 2) / values.length;
    // At width 1350 with 96 values, delta = 1150/96 = 11, so the bars cover 1056 px and offs =
    // (1350-1256)/2 = 47.
    float offs = (width - offsetWidth - (delta * values.length + offsetWidth)) / 2.0f;

    canvas.drawLine(offsetWidth + offs, h1, offsetWidth + (delta * values.length) + offs, h1, p);
    canvas.drawLine(offsetWidth + offs, h2, offsetWidth + (delta * values.length) + offs, h2, p);
    canvas.drawLine(offsetWidth + offs, h3, offsetWidth + (delta * values.length) + offs, h3, p);

    // The vertical axis runs from the baseline to three tick lengths above the top grid line.
    canvas.drawLine(offsetWidth + offs, h0, offsetWidth + offs, h3 - h01 * 3, p);

    pText.setTextAlign(Paint.Align.CENTER);
    pText.setTextSize(sp2px(10));

    for(int i = 0; i < values.length; i++)
    {
      // A short tick below the baseline at each bar position, drawn even when the chart is empty.
      canvas.drawLine(offsetWidth + (i * delta) + offs, h0 + h01,
              offsetWidth + (i * delta) + offs, h0, pLineLight);

      if(!isEmpty)
      {
        // The bar top is h0 - span*value/maxValue in integer maths; with span 480, value 52 and
        // maxValue 104, it lands 240 px above the baseline. The gradient runs from white at the
        // baseline to blue at the bar top.
        Shader shaderFon = new LinearGradient(0, h0, 0,
                values[i] != 0 ? h0 - (h0 - h3) * values[i] / maxValue : h0,
                0xFFFFFFFF, colorBlue, Shader.TileMode.MIRROR);
        pGradient.setShader(shaderFon);

        canvas.drawLine(offsetWidth + (i * delta) + offs, h0,
                offsetWidth + (i * delta) + offs,
                values[i] != 0 ? h0 - (h0 - h3) * values[i] / maxValue : h0,
                pGradient);
      }

      // Every 16th bar gets the label i/4, so 96 bars read 0, 4, ... 20, and the closing label
      // after the loop is length/4 = 24.
      if(i % 16 == 0)
      {
        canvas.drawText(String.valueOf(i/4), offsetWidth + i * delta + offs,
                height - offsetHeightBottom + offsetText, pText);
      }
    }

    canvas.drawText(String.valueOf(values.length / 4), offsetWidth + (values.length * delta) + offs,
            height - offsetHeightBottom + offsetText, pText);

    pText.setTextSize(sp2px(8));
    pText.setTextAlign(Paint.Align.RIGHT);

    // The scale labels are integer thirds of the padded maximum, e.g. 104, 69 and 34,
    // right-aligned left of the plot.
    canvas.drawText(String.valueOf(maxValue), offsetWidth - offsetWidth / 7, h3, pText);
    canvas.drawText(String.valueOf(maxValue * 2 / 3), offsetWidth - offsetWidth / 7, h2, pText);
    canvas.drawText(String.valueOf(maxValue / 3), offsetWidth - offsetWidth / 7, h1, pText);

    pText.setTextSize(sp2px(12));
    canvas.drawText("Дневная цель: " + target + " шагов", width / 2,
            h0 + offsetHeightBottom * 4 / 9, pText);

    // The percentage is the integer sum*100/target, so 6500 of 10000 gives 65; a target of 0 shows
    // 0 rather than dividing.
    canvas.drawText("Выполнено: " + (target == 0 ? 0 : sum * 100 / target) + "%", width / 2,
            h0 + offsetHeightBottom * 2 / 3, pText);

    pText.setTextAlign(Paint.Align.LEFT);
    pText.setTextSize(sp2px(16));

    canvas.drawText(sum + " шагов", width / 2 + width / 20,
            h0 + offsetHeightBottom * 5 / 9, pText);

  }
}
