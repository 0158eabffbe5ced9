package com.valvitro.first;

import com.valvitro.first.model.Devices;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.Bracelet;

import static com.valvitro.first.Journey.await;
import static org.junit.Assert.assertTrue;

/** Job 14: out of range the "lost" dialog shows while reconnects are tried; back in range it goes; Bluetooth off has its own and drops the link. */
public class LostBraceletTest extends OnSettingsTab {

    @Test
    public void lostDialogUntilBackInRangeThenBluetoothOff() {
        Bracelet.get().setInRange(false);
        await(host, 5000, "lost dialog", () -> dialogShown("Устройство потеряно"));
        // The first reconnect attempt's toast shows that reconnects run while the dialog stays up.
        await(host, 30000, "reconnect attempt", () -> ShadowToast.showedToast("Попытка переподключиться: 1"));
        assertTrue(dialogShown("Устройство потеряно"));
        Bracelet.get().setInRange(true);
        await(host, 10000, "back in range", () -> Bracelet.get().isConnected() && !dialogShown("Устройство потеряно"));

        // Unlike going out of range, Bluetooth off must also drop the app's connect state.
        host.setBluetooth(false);
        await(host, 5000, "bluetooth dialog", () -> dialogShown("Bluetooth отключен"));
        await(host, 5000, "link down", () -> !Bracelet.get().isConnected() && Devices.getDevice().getStateConnect() != Devices.DONE);
    }
}
