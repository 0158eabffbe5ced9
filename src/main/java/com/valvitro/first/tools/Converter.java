/*
 * Converts dp to pixels using the display density of the first Context given, cached in one shared
 * instance.
 */
package com.valvitro.first.tools;

import android.content.Context;

public class Converter {

    private static Converter instance = null;

    private float scale;

    private Converter(float scale) {
        this.scale = scale;
    }

    public static Converter getConverter(Context context) {
        if (instance == null) {
            float scale = context.getResources().getDisplayMetrics().density;
            instance = new Converter(scale);
        }
        return instance;
    }

    public int getDisplayDP(int dp) {
        // 10 dp at density 1.5: 15 + 0.5 truncates to 15.
        return (int) (dp * scale + 0.5f);
    }

}
