package com.valvitro.first.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * The avatar as it is kept in the preferences: a PNG in a Base64 string.
 */
public class WorkWhithBitmap {

    public static String convert(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }

    public static Bitmap convert(String encoded) {
        byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
        // A string that does not decode to an image gives a null bitmap.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
