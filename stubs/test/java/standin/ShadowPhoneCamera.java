package standin;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;

/**
 * Stands in for the phone's camera hardware behind android.hardware.Camera (a shadow, registered in
 * robolectric.properties): Robolectric's ShadowCamera records an autofocus request and takes no picture with a
 * JPEG callback; this camera, like a phone's, reports the focus done and then delivers a JPEG of what it sees.
 */
@Implements(Camera.class)
public class ShadowPhoneCamera extends ShadowCamera {

    @RealObject
    private Camera camera;
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Implementation
    @Override
    protected void autoFocus(Camera.AutoFocusCallback callback) {
        super.autoFocus(callback);
        handler.post(() -> invokeAutoFocusCallback(true, camera));
    }

    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
            Camera.PictureCallback postview, Camera.PictureCallback jpeg) {
        handler.post(() -> {
            if (shutter != null) {
                shutter.onShutter();
            }
            if (jpeg != null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
                jpeg.onPictureTaken(out.toByteArray(), camera);
            }
        });
    }
}
