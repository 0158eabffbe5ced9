/*
 * Walks the bind flow through the running app: open the scan list, pick the bracelet, press Bind,
 * wait for the connect dialog and then the registration screen. Finally it checks that the dialog
 * was dismissed, the bracelet is connected and bound, and the bracelet's address was saved in
 * PulseProPreference.
 */
package com.valvitro.first;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.valvitro.first.config.PulseProPreference;
import com.valvitro.first.ui.activity.RegisterUserActivity;
import com.valvitro.first.view.DeviceConnectDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import host.Host;
import standin.Bracelet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Bind: pick the bracelet, "Bind", the connect dialog, then the registration screen. */
@RunWith(RobolectricTestRunner.class)
public class BindTest {

    @Test
    public void pickBindConnectThenRegistration() throws Exception {
        Host host = new Host();
        host.launch("app", 100);
        ListView list = Journey.toScanList(host);
        View bind = host.current().findViewById(R.id.btnBind);
        // The Bind button stays hidden until a device is picked.
        assertFalse(bind.isShown());
        // Clicks the first row of the list, which is the bracelet.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        host.run(100);
        assertTrue(bind.isShown());

        bind.performClick();
        host.run(50);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DeviceConnectDialog);
        // The registration screen opening is what ends the wait; the other results are checked
        // after it.
        Journey.await(host, 20000, "registration", () -> host.current() instanceof RegisterUserActivity);
        assertTrue(shadowOf(dialog).hasBeenDismissed());
        Bracelet bracelet = Bracelet.get();
        assertTrue(bracelet.isConnected());
        assertNotNull(bracelet.getBoundTo());
        assertEquals(bracelet.getAddress(), PulseProPreference.getInstance(host.current()).getMacAdr());
    }
}
