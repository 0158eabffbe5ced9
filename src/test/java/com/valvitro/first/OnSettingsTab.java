package com.valvitro.first;

import android.hardware.Camera;
import android.view.View;
import android.widget.CompoundButton;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

import host.Host;

import static com.valvitro.first.Journey.await;

/**
 * Jobs 11-14 each start from the app's start on a phone with a front camera, with the settings tab open. One job a
 * class: each needs a fresh app process (surefire forks one per class).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class OnSettingsTab {

    protected Host host;

    @Before
    public void toSettings() throws Exception {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Added before the app starts, so the phone has a front camera at index 0.
        ShadowCamera.addCameraInfo(0, front);
        host = Journey.toHome();
        // The settings tab; every job starts here.
        view(R.id.rlSetting).performClick();
        host.run(300);
    }

    protected View view(int id) {
        return host.current().findViewById(id);
    }

    /** Turns a settings switch on, as a tap does, and waits until the bracelet's answer has settled it. */
    protected void switchOn(int id) {
        CompoundButton button = (CompoundButton) view(id);
        // Tapped only when off, because tapping a switch that is on would turn it off.
        if (!button.isChecked()) {
            button.performClick();
        }
        // Checked and visible together count as settled by the bracelet's answer.
        await(host, 10000, "switch settled", () -> button.isChecked() && button.getVisibility() == View.VISIBLE);
    }

    protected static boolean dialogShown(String title) {
        return Journey.dialog(title) != null;
    }
}
