/*
 * Walks the app from its home screen through the settings tab's unbind confirmation. It then
 * checks that the bracelet has dropped its binding, that the SDK's stored bind flag is off, and
 * that the app is back on its scan list.
 */
package com.valvitro.first;

import android.app.Activity;
import android.widget.TextView;

import com.solmeza.multi.share.BleSharedPreferences;
import com.valvitro.first.model.Devices;
import com.valvitro.first.ui.activity.ScanDeviceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import host.Host;
import standin.Bracelet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** Job 10: unbind from the settings tab; the bracelet forgets the phone and the app scans again. */
@RunWith(RobolectricTestRunner.class)
public class UserUnbindTest {
    @Test
    public void unbindForgetsThePhoneAndReturnsToScanning() throws Exception {
        Host host = Journey.toHome();
        host.run(2000);
        // The bracelet must be bound before the unbind, so the later null check shows that the
        // unbind cleared the binding.
        assertNotNull(Bracelet.get().getBoundTo());
        Activity home = host.current();
        home.findViewById(R.id.rlSetting).performClick();
        host.run(300);
        home.findViewById(R.id.rlSetUnbind).performClick();
        host.run(100);
        assertEquals("Отвязать браслет?", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvTitle)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.llYes).performClick();
        // The bracelet forgets the phone asynchronously, so the test waits on that condition, with
        // 15000 ms given as the limit, instead of running for a fixed time.
        Journey.await(host, 15000, "bracelet unbound", () -> Bracelet.get().getBoundTo() == null);
        assertFalse(BleSharedPreferences.getInstance().getIsBind());
        Journey.toScanList(host);
        assertFalse(Devices.getDevice().getSettingProgress(29));
    }
}
