/*
 * Checks two call and camera rules without going through the app's start. First, a phone-state
 * broadcast queues the call notice command on the shared PulsePro queue only while the call
 * setting is on. Second, the camera screen hides its progress once photo mode is on, and on Back
 * it requests a camera stop and waits for photo mode to end before it finishes. The queue and the
 * device settings are process-wide singletons, so the queue is emptied before each test. Settings
 * set in one test stay set for the next.
 */
package com.valvitro.first;

import android.app.Activity;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.valvitro.first.model.Devices;
import com.valvitro.first.model.PulsePro;
import com.valvitro.first.ui.activity.FastCamera1Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules under jobs 11 and 12: when a call is forwarded and with which label; when the camera screen closes. */
@RunWith(RobolectricTestRunner.class)
public class CameraCallRulesTest {

    /**
     * The singleton whose command queue every assertion here inspects.
     */
    private final PulsePro pulsePro = PulsePro.getPulsePro();

    @Before
    public void emptyQueue() {
        // Without this, a SET_NOTICE_CALL or SET_CAMERA_STOP left by an earlier test in the same
        // process would make contains() true before anything happened.
        pulsePro.removeAllCommand();
    }

    /**
     * Polls up to 20 times 50 ms, about one second, so a false result always costs the full wait.
     * The queue is not emptied between calls, so a false result after an earlier true one means
     * the queued notice has left the queue.
     */
    private boolean callQueuedAfter(String state, String number) throws InterruptedException {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state).putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        // Runs the main looper so the broadcast is delivered before polling starts.
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < 20 && !pulsePro.getCommands().contains(PulsePro.SET_NOTICE_CALL); i++) {
            Thread.sleep(50); // the receiver looks the caller up on its own thread
        }
        return pulsePro.getCommands().contains(PulsePro.SET_NOTICE_CALL);
    }

    @Test
    public void callIsForwardedOnlyWithTheNoticeOnAndUnknownCallersShowTheirNumber() throws Exception {
        Devices.getDevice().setSetting(PulsePro.SET_CALL, false);
        assertFalse(callQueuedAfter(TelephonyManager.EXTRA_STATE_RINGING, "+79001112233"));

        Devices.getDevice().setSetting(PulsePro.SET_CALL, true);
        assertTrue(callQueuedAfter(TelephonyManager.EXTRA_STATE_RINGING, "+79001112233"));
        // No contacts provider is set up in this test, so the caller is unknown and the number
        // fills both slots.
        assertArrayEquals(new String[]{"+79001112233", "+79001112233"}, Devices.getDevice().getInfoCall());

        // answered or hung up before it was sent: the notice is dropped
        assertFalse(callQueuedAfter(TelephonyManager.EXTRA_STATE_OFFHOOK, null));
    }

    @Test
    public void cameraScreenWaitsForPhotoModeAndClosesOnlyWhenItEnds() {
        // setup() takes the activity through create, start and resume, so its views are laid out
        // and attached.
        Activity camera = Robolectric.buildActivity(FastCamera1Activity.class).setup().get();
        View progress = camera.findViewById(R.id.llProgress);
        assertEquals(View.VISIBLE, progress.getVisibility());
        // No looper run follows, so the photo-mode change must reach the progress view
        // synchronously.
        Devices.getDevice().setPhoto(true);
        assertEquals(View.INVISIBLE, progress.getVisibility());

        // Back during photo mode does not finish the screen; it shows the stopping text and queues
        // the camera stop instead.
        camera.onBackPressed();
        assertFalse(camera.isFinishing());
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(camera.getString(R.string.camera_stoping), ((TextView) camera.findViewById(R.id.tvInfoCamera)).getText());
        assertTrue(pulsePro.getCommands().contains(PulsePro.SET_CAMERA_STOP));

        // Only this change ends the screen.
        Devices.getDevice().setPhoto(false);
        assertTrue(camera.isFinishing());
    }
}
