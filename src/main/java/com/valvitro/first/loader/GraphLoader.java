/*
 * Lazily created singleton that decodes three drawable resources into bitmaps once and loads three
 * background Drawables, so later callers share the same objects. getBitmap takes IMG_FONE, IMG_BTN
 * or IMG_BLICK, which index the bitmaps in resIds order.
 */
package com.valvitro.first.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import com.valvitro.first.R;

public class GraphLoader {

    public static final int IMG_FONE = 0;
    public static final int IMG_BTN = 1;
    public static final int IMG_BLICK = 2;

    private Bitmap fonStatistic, btn, blick;
    private static GraphLoader ourInstance = null;
    /**
     * Order must match the IMG_ constants: 0 fon_statistic_view, 1 btn_circle, 2 blick.
     */
    private int[] resIds = {R.drawable.fon_statistic_view, R.drawable.btn_circle, R.drawable.blick};
    private Bitmap[] bitmaps = new Bitmap[resIds.length];
    private Drawable[] fonResMain;

    private GraphLoader(Context context) {
        for(int i=0; i< bitmaps.length; i++){
            bitmaps[i]=BitmapFactory.decodeResource(context.getResources(), resIds[i]);
        }
        // Order is act, sleep, pulse, and callers index this array by it.
        fonResMain=new Drawable[]{
                context.getResources().getDrawable(R.drawable.fon_main_info_act),
                context.getResources().getDrawable(R.drawable.fon_main_info_sleep),
                context.getResources().getDrawable(R.drawable.fon_main_info_pulse)
        };
    }

    /**
     * Only the first context is used; later contexts are ignored.
     */
    public static GraphLoader getInstance(Context context) {
        if(ourInstance == null){
            ourInstance = new GraphLoader(context);
        }

        return ourInstance;
    }

    public  Bitmap getFonStatistic() {
        return fonStatistic;
    }

    public Bitmap getBitmap(int idBitmap){
        // An id outside 0 to 2 throws ArrayIndexOutOfBoundsException.
        return bitmaps[idBitmap];
    }
    public Drawable[] getFonResMain() {
        return fonResMain;
    }
}
