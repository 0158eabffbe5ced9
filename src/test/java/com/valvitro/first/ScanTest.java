package com.valvitro.first;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import host.Host;
import standin.Bracelet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Scan: the list shows the bracelet in range; "Scan" rescans; Bluetooth off asks to switch it on; none in range counts rescans. */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    /**
     * The count of empty scans is appended to this text: first 1, then 2.
     */
    private static final String NONE = "Не найдено устройств, перезапуск поиска: ";

    @Test
    public void listsRescansAsksForBluetoothAndCountsEmptyScans() throws Exception {
        Host host = new Host();
        host.launch("app", 100);
        ListView list = Journey.toScanList(host);
        Activity scan = host.current();
        // The bracelet starts in range, so the list holds exactly one row.
        assertEquals(1, list.getCount());
        TextView row = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tvScanDeviceAddress);
        assertEquals(Bracelet.get().getAddress(), row.getText().toString());

        // "Scan": the searching panel comes back until the new result
        scan.findViewById(R.id.btnScan).performClick();
        host.run(100);
        // The list stays hidden and empty until the rescan answers; toScanList then waits for it
        // again.
        assertFalse(list.isShown());
        assertEquals(0, list.getCount());
        Journey.toScanList(host);

        // none in range: each empty scan is told with a count that goes up
        Bracelet.get().setInRange(false);
        scan.findViewById(R.id.btnScan).performClick();
        // Allows up to 40 s for two empty scans. The earlier toast with count 1 is checked after.
        Journey.await(host, 40000, "two empty scans", () -> ShadowToast.showedToast(NONE + 2));
        assertTrue(ShadowToast.showedToast(NONE + 1));
        assertFalse(list.isShown());
        Bracelet.get().setInRange(true);
        Journey.toScanList(host);

        // Bluetooth off: the dialog offers to switch it on; then the scan runs again
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Bluetooth is switched off before the tap, so the tap takes the Bluetooth-off path.
        adapter.disable();
        scan.findViewById(R.id.btnScan).performClick();
        host.run(200);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(scan.getString(R.string.enable_bluetooth), shadowOf(dialog).getMessage().toString());
        // While the dialog asks, the Scan button is hidden.
        assertFalse(scan.findViewById(R.id.btnScan).isShown());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.run(100);
        assertTrue(adapter.isEnabled());
        // still off when the screen looks again after 2 s: it warns and asks again
        adapter.disable();
        // Waits for a dialog other than the first; the first is still held in dialog for this
        // comparison.
        Journey.await(host, 5000, "warning", () -> ShadowAlertDialog.getLatestAlertDialog() != dialog);
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(scan.getString(R.string.txt_warning_bluetooth), shadowOf(again).getMessage().toString());
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.run(100);
        assertTrue(adapter.isEnabled());
        Journey.toScanList(host);
        assertEquals(1, list.getCount());
    }
}
