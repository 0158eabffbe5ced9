/*
 * Checks the order of ProtocolUtils' guards with no bracelet connected: while the adapter is off,
 * commands, scans and connects return BLUETOOTH_NOT_OPEN and start nothing. Once it is on,
 * commands return DEVICE_NOT_CONNECT.
 */
package com.solmeza.multi.nativeprotocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.solmeza.multi.util.BleScanTool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProtocolUtilsTest {

	@Test
	public void commandsAreRefusedWhileBluetoothIsOffOrNothingIsConnected() {
		ProtocolUtils utils = ProtocolUtils.getInstance();
		utils.init(RuntimeEnvironment.getApplication());
		// Drops any connection an earlier test in the same process left open.
		utils.setUnConnect();
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		BluetoothDevice device = adapter.getRemoteDevice("C0:11:22:33:44:55");

		shadowOf(adapter).setEnabled(false);
		assertEquals(ProtocolUtils.BLUETOOTH_NOT_OPEN, utils.getDeviceInfo());
		assertEquals(ProtocolUtils.BLUETOOTH_NOT_OPEN, utils.scanDevices(true));
		// A refused scan leaves the scanner idle.
		assertFalse(BleScanTool.getInstance().isScanning());
		assertEquals(ProtocolUtils.BLUETOOTH_NOT_OPEN, utils.connect(device.getAddress()));
		// A refused connect opens no GATT connection to the device.
		assertTrue(shadowOf(device).getBluetoothGatts().isEmpty());

		shadowOf(adapter).setEnabled(true);
		// The adapter is checked before the connection, so only now does the missing link show.
		assertEquals(ProtocolUtils.DEVICE_NOT_CONNECT, utils.getDeviceInfo());
		assertEquals(ProtocolUtils.DEVICE_NOT_CONNECT, utils.getLiveData());
		assertEquals(ProtocolUtils.DEVICE_NOT_CONNECT, utils.StartSyncHealthData());
	}
}
