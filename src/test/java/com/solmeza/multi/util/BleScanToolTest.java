/*
 * Runs BleScanTool's filtered scan on the main looper, feeding it advertisements by calling every
 * registered LeScanCallback directly. The listener records what was found and when the scan
 * finished in one string, so each test can check both content and order. The tests cover filtering
 * by service, the timer that ends a scan, and that a scan stopped or restarted by its caller never
 * reports finish. The last test checks that BluetoothUtils counts the devices of its latest scan.
 */
package com.solmeza.multi.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.solmeza.multi.activity.BluetoothUtils;
import com.solmeza.multi.entity.BleDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BleScanToolTest {

	private static final UUID SERVICE = UUID.fromString("00000af0-0000-1000-8000-00805f9b34fb");
	/**
	 * Holds "address rssi;" for each device found and "finish;" when a scan ends, in order of
	 * arrival.
	 */
	private final StringBuilder events = new StringBuilder();
	private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
	private BleScanTool tool;

	@Before
	public void setUp() {
		Application app = RuntimeEnvironment.getApplication();
		// Declares Bluetooth LE support so isSupportBLE passes.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		tool = BleScanTool.getInstance();
		tool.init(app);
		// The tool is a singleton, so listeners from an earlier test are removed first.
		tool.clearScanDeviceListener();
		tool.addScanDeviceListener(new BleScanTool.ScanDeviceListener() {
			public void onFind(BleDevice device) {
				// The bracelet stand-in answers every scan too: only what this test advertises counts.
				if (device.mDeviceAddress.startsWith("C0:")) {
					events.append(device.mDeviceAddress).append(' ').append(device.mRssi).append(';');
				}
			}
			public void onFinish() { events.append("finish;"); }
		});
	}

	/** An advertisement with flags and a complete list of one 16-bit service UUID. */
	private void advertise(String address, int rssi, int service) {
		// The two service bytes are written low byte first.
		byte[] record = {2, 0x01, 0x06, 3, 0x03, (byte) service, (byte) (service >> 8), 0};
		// Delivers the advertisement to every scan currently registered with the adapter, as the
		// adapter would.
		for (BluetoothAdapter.LeScanCallback callback : shadowOf(adapter).getLeScanCallbacks()) {
			callback.onLeScan(adapter.getRemoteDevice(address), rssi, record);
		}
	}

	@Test
	public void reportsOnlyAdvertisementsOfTheServiceAndStopsOnTime() {
		assertTrue(tool.isBluetoothOpen() && tool.isSupportBLE());
		tool.scanLeDeviceByService(true, SERVICE, 8000);
		assertTrue(tool.isScanning());
		advertise("C0:00:00:00:00:01", -60, 0x0AF0);
		advertise("C0:00:00:00:00:02", -40, 0x180D);
		// The second device advertises another service and is not reported.
		assertEquals("C0:00:00:00:00:01 -60;", events.toString());

		// At 7999 ms of an 8000 ms scan it is still running; one more millisecond ends it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7999));
		assertTrue(tool.isScanning());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		assertFalse(tool.isScanning());
		// Ending the scan also removes its callback from the adapter.
		assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());
		assertEquals("C0:00:00:00:00:01 -60;finish;", events.toString());
	}

	@Test
	public void aScanStoppedOrRestartedByItsCallerEndsWithoutFinish() {
		tool.scanLeDeviceByService(true, SERVICE, 8000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		// Restarting at 5 seconds means the first scan's timer, due at 8 seconds, must not end the
		// scan or report finish.
		tool.scanLeDeviceByService(true, SERVICE, 8000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		// Stopped by the caller before the new timer runs out; the ten seconds that follow show
		// that no late finish arrives.
		tool.scanLeDevice(false, 8000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertFalse(tool.isScanning());
		assertEquals("", events.toString());
	}

	@Test
	public void bluetoothUtilsCountsTheDevicesOfTheLastScan() {
		BluetoothUtils utils = new BluetoothUtils(RuntimeEnvironment.getApplication());
		utils.scanLeDevice(true);
		advertise("C0:00:00:00:00:01", -60, 0x0AF0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
		// The second scan sees the same device again; the count must still equal the device list
		// of the latest scan.
		utils.scanLeDevice(true);
		advertise("C0:00:00:00:00:01", -60, 0x0AF0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(utils.getDivices().size(), utils.getSize());
	}
}
