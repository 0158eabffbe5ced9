package standin;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;
import java.util.HashSet;
import java.util.Set;

/**
 * Stands in for the phone's camera hardware behind android.hardware.Camera (a shadow, registered in
 * robolectric.properties): Robolectric's ShadowCamera records an autofocus request and takes no picture with a
 * JPEG callback; this camera, like a phone's, reports the focus done and then delivers a JPEG of what it sees.
 * As on a phone, a taken picture stops the preview and focusing fails until the preview starts again, and a camera
 * that is open and not released can't be opened again.
 */
@Implements(Camera.class)
public class ShadowPhoneCamera extends ShadowCamera {

    @RealObject
    private Camera camera;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private static final Set<Integer> held = new HashSet<>();
    private int heldId = -1;
    private boolean pictureTaken;

    @Implementation
    protected static Camera open(int cameraId) {
        if (!held.add(cameraId)) {
            throw new RuntimeException("Fail to connect to camera service");
        }
        Camera opened = ShadowCamera.open(cameraId);
        ((ShadowPhoneCamera) Shadow.extract(opened)).heldId = cameraId;
        return opened;
    }

    @Implementation
    @Override
    protected void release() {
        super.release();
        held.remove(heldId);
    }

    @Implementation
    @Override
    protected void startPreview() {
        super.startPreview();
        pictureTaken = false;
    }

    @Resetter
    public static void resetHeld() {
        held.clear();
    }

    @Implementation
    @Override
    protected void autoFocus(Camera.AutoFocusCallback callback) {
        if (pictureTaken) {
            throw new RuntimeException("autoFocus failed");
        }
        super.autoFocus(callback);
        handler.post(() -> invokeAutoFocusCallback(true, camera));
    }

    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
            Camera.PictureCallback postview, Camera.PictureCallback jpeg) {
        pictureTaken = true;
        handler.post(() -> {
            if (shutter != null) {
                shutter.onShutter();
            }
            if (jpeg != null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // The JPEG is always a blank 64 by 48 image whatever picture size is set, where a
                // phone's camera gives one at the set size.
                Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
                jpeg.onPictureTaken(out.toByteArray(), camera);
            }
        });
    }
}
