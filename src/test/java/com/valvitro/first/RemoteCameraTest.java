package com.valvitro.first;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Environment;
import android.view.View;
import android.widget.Button;

import com.valvitro.first.ui.activity.FastCamera1Activity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import standin.Bracelet;

import static com.valvitro.first.Journey.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job 11: the camera row opens photo mode; the bracelet's shutter takes photos, saved or discarded; the switch goes
 * to a side without a camera and back; back ends it.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RemoteCameraTest extends OnSettingsTab {

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void shutterTakesPhotosThatAreSavedOrDiscarded() {
        // a second front camera: the phone has two on that side and none on the back
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(1, front);
        view(R.id.rlSetPulse).performClick();
        // Photo mode counts as on once the camera screen's progress hides.
        await(host, 10000, "photo mode", () -> host.current() instanceof FastCamera1Activity
                && view(R.id.llProgress).getVisibility() == View.INVISIBLE);
        assertTrue(Bracelet.get().isPhotoMode());
        Activity camera = host.current();

        assertTrue(Bracelet.get().pressShutter());
        await(host, 5000, "photo taken", () -> view(R.id.btnSave).getVisibility() == View.VISIBLE);
        // At 360 dp wide, the save button's label must fit on one line.
        assertEquals(1, ((Button) view(R.id.btnSave)).getLineCount());
        // the shutter again before save or discard: nothing happens
        assertTrue(Bracelet.get().pressShutter());
        host.run(300);
        assertEquals(View.VISIBLE, view(R.id.btnSave).getVisibility());
        // Starts near the beginning of a second on the phone's clock, so the next two saves likely
        // fall in the same second.
        await(host, 2000, "a new second", () -> ShadowSystem.currentTimeMillis() % 1000 < 200); // the phone's clock
        view(R.id.btnSave).performClick();
        host.run(100);
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.endsWith("сохранен в корневой директории телефона"));
        // The toast's second word is the file name, and that file must hold data.
        assertTrue(new File(Environment.getExternalStorageDirectory(), toast.split(" ")[1]).length() > 0);
        assertEquals(View.INVISIBLE, view(R.id.btnSave).getVisibility());

        // a second photo saved within the same second gets a file of its own
        assertTrue(Bracelet.get().pressShutter());
        await(host, 5000, "second photo", () -> view(R.id.btnSave).getVisibility() == View.VISIBLE);
        view(R.id.btnSave).performClick();
        host.run(100);
        String second = ShadowToast.getTextOfLatestToast().split(" ")[1];
        assertNotEquals(toast.split(" ")[1], second);
        assertTrue(new File(Environment.getExternalStorageDirectory(), toast.split(" ")[1]).exists());
        assertTrue(new File(Environment.getExternalStorageDirectory(), second).exists());

        assertTrue(Bracelet.get().pressShutter());
        await(host, 5000, "third photo", () -> view(R.id.btnUnsave).getVisibility() == View.VISIBLE);
        view(R.id.btnUnsave).performClick();
        // A discard hides the save button at once, without running the host.
        assertEquals(View.INVISIBLE, view(R.id.btnSave).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.btnRestartCam).getVisibility());

        // the switch to the back, where this phone has no camera: the shutter does nothing; back to the front
        view(R.id.btnRestartCam).performClick();
        assertTrue(Bracelet.get().pressShutter());
        host.run(300);
        // With no camera on the back, the shutter press is ignored.
        assertEquals(View.INVISIBLE, view(R.id.btnSave).getVisibility());
        view(R.id.btnRestartCam).performClick();
        assertTrue(Bracelet.get().pressShutter());
        await(host, 5000, "photo from the front again", () -> view(R.id.btnUnsave).getVisibility() == View.VISIBLE);
        view(R.id.btnUnsave).performClick();

        host.back();
        // The screen closes only after the bracelet reports photo mode off.
        await(host, 10000, "photo mode off", () -> host.current() != camera);
        assertFalse(Bracelet.get().isPhotoMode());
    }
}
