/*
 * Tests BleManager in two setups. One test links through ProtocolUtils to the bracelet from
 * Bracelet.get() and checks that binding and a device-info command both complete. The other tests
 * connect to a Robolectric-shadowed GATT; the interceptor set in setUp adds service 0af0 to it and
 * reports the link up. Every listener callback appends a short token to one shared string, so each
 * test checks the order of link events by comparing or suffix-matching that string. Time moves
 * only when a test idles the main looper, which makes the timeouts fire predictably.
 */
package com.solmeza.multi.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Looper;

import com.solmeza.multi.nativeprotocol.Protocol;
import com.solmeza.multi.nativeprotocol.ProtocolUtils;
import com.solmeza.multi.share.BleSharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;
import java.util.UUID;

import standin.Bracelet;

/**
 * The link to the stand-in bracelet, and the link rules on a GATT played here with Robolectric's own
 * shadows: service 0af0 with a writable and a notifying characteristic, at another address.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BleManagerTest {

	private static final String MAC = "C0:11:22:33:44:55";
	/**
	 * Listener log, each entry ended by ';'. JUnit makes a new test object per test, so it starts
	 * empty each time.
	 */
	private final StringBuilder events = new StringBuilder();
	private final BluetoothGattCharacteristic writeChar = new BluetoothGattCharacteristic(UUID.randomUUID(),
			BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, 0);
	private final BluetoothGattCharacteristic notifyChar = new BluetoothGattCharacteristic(UUID.randomUUID(),
			BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
	/**
	 * The standard Client Characteristic Configuration descriptor. Subscribing to notifyChar means
	 * writing ENABLE_NOTIFICATION_VALUE here.
	 */
	private final BluetoothGattDescriptor ccc = new BluetoothGattDescriptor(
			UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), BluetoothGattDescriptor.PERMISSION_WRITE);
	private BleManager manager;
	private BluetoothDevice device;
	private BluetoothGatt gatt;

	@Before
	public void setUp() {
		Application app = RuntimeEnvironment.getApplication();
		BleSharedPreferences.getInstance().init(app);
		BleManager.init(app);
		manager = BleManager.getInstance();
		// BleManager is a singleton, so the previous test's link and listeners are dropped before
		// this test registers its own.
		manager.close();
		manager.clearListener();
		manager.setBleListener(new AppBleListener() {
			public void onBlueToothError(int error) { events.append("error ").append(error).append(';'); }
			public void onBLEConnecting(String address) { events.append("connecting ").append(address).append(';'); }
			public void onBLEConnected(BluetoothGatt g) { events.append("connected;"); }
			public void onServiceDiscover(BluetoothGatt g, int status) { events.append("ready ").append(status).append(';'); }
			public void onBLEDisConnected(String address) { events.append("lost ").append(address).append(';'); }
			public void onBLEConnectTimeOut() { events.append("connect timeout;"); }
			// Only the first byte is recorded; the timeout test uses it to tell its packets apart.
			public void onDataSendTimeOut(byte[] data) { events.append("write timeout ").append(data[0]).append(';'); }
		});
		BluetoothGattService service = new BluetoothGattService(UUID.fromString("00000af0-0000-1000-8000-00805f9b34fb"),
				BluetoothGattService.SERVICE_TYPE_PRIMARY);
		notifyChar.addDescriptor(ccc);
		service.addCharacteristic(notifyChar);
		service.addCharacteristic(writeChar);
		device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC);
		// Runs on every GATT connection to this device. It keeps the GATT for the tests, makes the
		// service discoverable, permits notification on notifyChar and reports the link up, which
		// drives the connecting, connected and ready events.
		shadowOf(device).setGattConnectionInterceptor(g -> {
			gatt = g;
			shadowOf(g).addDiscoverableService(service);
			shadowOf(g).allowCharacteristicNotification(notifyChar);
			shadowOf(g).notifyConnection(MAC);
		});
	}

	private void connect() {
		manager.connect(MAC);
		// Runs the callbacks the shadow posted, so the connection is complete when this returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Advances the main looper's clock in 100 ms steps and runs the tasks due in each step;
	 * idle(2) makes 20 steps.
	 */
	private static void idle(int seconds) {
		for (int i = 0; i < seconds * 10; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	/**
	 * The protocol's packets reach the bracelet and its notifications reach the protocol: the bind the
	 * protocol starts on the link completes, and a command is answered.
	 */
	@Test
	public void theBraceletLinkCarriesTheProtocolBothWays() {
		ProtocolUtils utils = ProtocolUtils.getInstance();
		utils.init(RuntimeEnvironment.getApplication());
		String bracelet = Bracelet.get().getAddress();
		// The bracelet's address differs from MAC, so the interceptor above plays no part in this
		// link.
		assertEquals(ProtocolUtils.SUCCESS, utils.connect(bracelet));
		idle(2);
		assertTrue(manager.isDeviceConnected());
		// Same event order as the shadowed link, with ready status 0, i.e. GATT_SUCCESS.
		assertEquals("connecting " + bracelet + ";connected;ready 0;", events.toString());
		// The test never binds; the bind the protocol started on the link is what got saved in the
		// preferences.
		assertTrue(BleSharedPreferences.getInstance().getIsBind());
		assertEquals(bracelet, BleSharedPreferences.getInstance().getBindDeviceAddr());

		assertEquals(ProtocolUtils.SUCCESS, utils.getDeviceInfo());
		idle(2);
		// The battery level from the device-info answer is read back through the database as the
		// energe field.
		assertEquals(Bracelet.get().getBattery(), utils.getDeviceByDb().getEnerge());
	}

	@Test
	public void connectSubscribesToTheNotifyingCharacteristic() {
		connect();
		assertEquals("connecting " + MAC + ";connected;ready 0;", events.toString());
		assertTrue(manager.isDeviceConnected());
		assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, ccc.getValue());
	}

	@Test
	public void protocolPacketsGoOutOneAtATimeAndAnUnansweredOneTimesOut() {
		connect();
		// The first packet's write fails, so no answer to it comes and it stays the pending
		// packet.
		shadowOf(gatt).setWriteCharacteristicResult(BluetoothGatt.GATT_FAILURE);
		Protocol.getInstance().CallBackWriteDataToBle(new byte[] {1, 0});
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(gatt).setWriteCharacteristicResult(BluetoothGatt.GATT_SUCCESS);
		Protocol.getInstance().CallBackWriteDataToBle(new byte[] {2, 0});
		shadowOf(Looper.getMainLooper()).idle();
		// The second packet waits for the first one's answer.
		assertFalse(Arrays.equals(new byte[] {2, 0}, shadowOf(gatt).getLatestWrittenBytes()));

		// Within 3 s the first packet's wait expires, reported with its first byte 1, and only
		// then is the second packet written.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(events.toString().endsWith("write timeout 1;"));
		assertArrayEquals(new byte[] {2, 0}, shadowOf(gatt).getLatestWrittenBytes());
	}

	@Test
	public void lostLinkIsReportedAndReconnectHonoursTheCanConnectFlag() {
		connect();
		shadowOf(gatt).notifyDisconnection(MAC);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(manager.isDeviceConnected());
		assertTrue(events.toString().endsWith("lost " + MAC + ";"));

		manager.close();
		// The can-connect flag is not set here, so reConnect opens no new GATT and the count stays
		// at 1 from the first connection.
		manager.reConnect(MAC, false);
		assertEquals(1, shadowOf(device).getBluetoothGatts().size());
		manager.setCanConnect(true);
		// With the flag set, a second GATT is opened and the interceptor brings it up.
		manager.reConnect(MAC, false);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, shadowOf(device).getBluetoothGatts().size());
		assertTrue(manager.isDeviceConnected());
	}

	@Test
	public void connectNobodyAnswersTimesOut() {
		// An interceptor that does nothing leaves the connection unreported, so the attempt can
		// end only by the connect timeout within the 20 s.
		shadowOf(device).setGattConnectionInterceptor(g -> { });
		manager.connect(MAC);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
		assertTrue(events.toString().endsWith("connect timeout;"));
		assertFalse(manager.isDeviceConnected());
	}
}
