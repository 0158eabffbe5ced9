/*
 * Tests PulseProService through the PulsePro command queue and the Devices state it updates, with
 * no activity started. A proxy records each observer call as a string, and the tests assert on
 * that list. setUp leaves the phone bound to MAC with the bracelet out of range and starts the
 * service. Each test then drives the service by queuing commands, by calling its SDK callbacks
 * directly, or with the bracelet in range. Because commands complete asynchronously, the tests
 * wait through await, which polls a condition while advancing the main looper.
 */
package com.valvitro.first.service;

import android.app.Application;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.os.Looper;

import com.solmeza.multi.config.Constants;
import com.solmeza.multi.entity.BleDevice;
import com.solmeza.multi.nativedatabase.RealTimeHealthData;
import com.solmeza.multi.nativeprotocol.ProtocolUtils;
import com.solmeza.multi.share.BleSharedPreferences;
import com.valvitro.first.config.PulseProApplication;
import com.valvitro.first.config.PulseProPreference;
import com.valvitro.first.model.Devices;
import com.valvitro.first.model.PulsePro;
import com.valvitro.first.model.TypeEvent;
import com.valvitro.first.observer.ConnectionDeviceObserver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import standin.Bracelet;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The engine's own rules. With the stand-in bracelet out of reach the SDK's callbacks are called as
 * the SDK would call them; in reach, the bracelet answers through the SDK. What the screens wait for
 * is read from Devices and its observers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PulseProApplication.class)
public class PulseProServiceTest {

    /**
     * The bound address: setUp writes it to the SDK's bind preference, its user-device list and
     * the app preference, so all three agree on one bracelet.
     */
    private static final String MAC = "D0:00:00:00:00:01";

    private final PulsePro pulsePro = PulsePro.getPulsePro();
    private final Devices devices = Devices.getDevice();
    /**
     * Read by the test thread while observer calls may be appended from the service's work; a
     * copy-on-write list lets contains and stream iterate without a
     * ConcurrentModificationException.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * One proxy implements every ConnectionDeviceObserver method. A call appends its name plus
     * Arrays.toString of its arguments, e.g. "handleEventSettingProgress[29, false]", or just the
     * name when there are none, and returns null.
     */
    private final ConnectionDeviceObserver observer = (ConnectionDeviceObserver) Proxy.newProxyInstance(
            getClass().getClassLoader(), new Class[]{ConnectionDeviceObserver.class}, (proxy, method, args) -> {
                // Object methods are answered here so the proxy can sit in Devices' observer
                // collection: equals is identity and hashCode is fixed, which lets removerObserver
                // in tearDown find this same instance.
                if (method.getDeclaringClass() == Object.class) {
                    return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? 1 : "observer";
                }
                events.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
                return null;
            });
    private Application app;
    private ServiceController<PulseProService> controller;
    private PulseProService service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Out of range, nothing answers the SDK's commands unless a test calls the service
        // callbacks itself or brings the bracelet back in range.
        Bracelet.get().setInRange(false);
        // bound to a bracelet, as the SDK leaves it after a bind
        BleSharedPreferences.getInstance().setIsBind(true);
        BleSharedPreferences.getInstance().setBindDeviceAddr(MAC);
        ProtocolUtils.getInstance().addUserDeivce(MAC);
        PulseProPreference.getInstance(app).setMacAdr(MAC);
        // The queue is reached through a static getter and can outlive one test instance, so
        // commands left by an earlier test are cleared here.
        pulsePro.removeAllCommand();
        // Registered before the service starts, so events raised during its create and first start
        // command are recorded too.
        devices.addObserver(observer);
        // startCommand(0, 1) gives no flags and start id 1, as for a first start.
        controller = Robolectric.buildService(PulseProService.class).create().startCommand(0, 1);
        service = controller.get();
    }

    @After
    public void tearDown() {
        controller.destroy();
        // Without this removal the observer would stay in Devices, and later tests' events would
        // also land in this instance's list.
        devices.removerObserver(observer);
        pulsePro.removeAllCommand();
    }

    @Test
    public void takesOneCommandAtATimeInQueueOrder() throws Exception {
        pulsePro.scanDevice();
        pulsePro.setBindMode(1);
        awaitCommand(PulsePro.SCAN_DEVICE_CMD);
        // Waits 300 ms and drains the looper, so that if the service took the next command early,
        // the checks below would find the bind mode gone from the queue.
        Thread.sleep(300);
        idle();
        // the bind mode waits while the scan is in flight
        assertTrue(pulsePro.getCommands().contains(PulsePro.SET_BIND_MODE_CMD));
        assertEquals(PulsePro.SCAN_DEVICE_CMD, pulsePro.getCurrentCommand());

        // nothing found: a new scan is queued behind the bind mode, which goes first
        service.onFinish();
        await(() -> pulsePro.getCommands().isEmpty() && pulsePro.getCurrentCommand() == PulsePro.SCAN_DEVICE_CMD);
        assertTrue(events.contains("handleEventTryRescann[1]"));
        // Two finds of the same address, then one of another address.
        service.onFind(device(MAC));
        service.onFind(device(MAC));
        service.onFind(device("D0:00:00:00:00:02"));
        service.onFinish();
        await(() -> events.stream().anyMatch(e -> e.startsWith("handleEventAboutScan")));
        // one row per bracelet; a result after the scan belongs to no scan of the app
        service.onFind(device("D0:00:00:00:00:03"));
        idle();
        // The 2 rows are D0:00:00:00:00:01 and D0:00:00:00:00:02; both the duplicate find and the
        // late D0:00:00:00:00:03 are dropped.
        assertEquals(2, devices.getDeviceList().size());
    }

    @Test
    public void lostLinkIsReconnectedAndSynced() throws Exception {
        // A disconnect of the bound address marks the device lost, reports it to the observers and
        // queues a connect.
        service.onBLEDisConnected(MAC);
        awaitCommand(PulsePro.CONNECT_CMD);
        assertTrue(devices.isLostDevice());
        assertTrue(devices.getStateConnect() != Devices.DONE);
        assertTrue(events.contains("handleEventChangeLost[true]"));

        // A connect timeout raises handleEventTryReconnect with retry 1 and queues a fresh
        // connect, which is current once the queue drains.
        service.onBLEConnectTimeOut();
        await(() -> events.contains("handleEventTryReconnect[1]") && pulsePro.getCommands().isEmpty());
        assertEquals(PulsePro.CONNECT_CMD, pulsePro.getCurrentCommand());

        // Service discovery with GATT_SUCCESS completes the connect: lost is cleared, the connect
        // state becomes DONE and the observers hear of it.
        service.onServiceDiscover(null, BluetoothGatt.GATT_SUCCESS);
        idle();
        assertFalse(devices.isLostDevice());
        assertEquals(Devices.DONE, devices.getStateConnect());
        assertTrue(events.contains("handleEventAboutConnect"));
        // a connect by 13 starts a sync; it ends at once with the bracelet away, and the screens hear it
        await(() -> events.contains("handleEventCompleteSync"));
        assertEquals(Devices.DONE, devices.getStateSync());
    }

    @Test
    public void unbindDropsLaterCommandsAndSendsTheScreensBack() throws Exception {
        // The unbind progress flag is set first, so the handleEventSettingProgress with false
        // checked below shows the service clearing it.
        devices.setSettingProgress(PulsePro.UNBIND, true);
        pulsePro.unbindDevice();
        pulsePro.setBindMode(1);
        // A bind mode requested after an unbind is never queued.
        assertFalse(pulsePro.getCommands().contains(PulsePro.SET_BIND_MODE_CMD));
        // Spins without idling the looper until the service takes the unbind off the queue, so the
        // live-data request below is queued while the unbind is current.
        while (!pulsePro.getCommands().isEmpty()) {
            Thread.sleep(10);
        }
        pulsePro.getLiveData(); // queued while the unbind is in flight
        await(() -> events.contains("handleEventReconnect"));
        // After the unbind the app is no longer bound, the progress for 29 is cleared and the
        // connect state is left at RECONECT.
        assertFalse(PulsePro.isBinded());
        assertTrue(events.contains("handleEventSettingProgress[29, false]"));
        assertEquals(Devices.RECONECT, devices.getStateConnect());
        // Even 300 ms later the live-data command is gone from the queue and the unbind is still
        // current: nothing queued during the unbind runs after it.
        Thread.sleep(300);
        idle();
        assertTrue(pulsePro.getCommands().isEmpty());
        assertEquals(PulsePro.UNBIND, pulsePro.getCurrentCommand());
    }

    @Test
    public void settingWithTheBraceletAwayStopsSpinningUnchanged() throws Exception {
        // The values before sending; with the bracelet out of range, the hand setting must come
        // back as it was.
        boolean hand = devices.getSetting(PulsePro.SET_HAND);
        boolean call = devices.getSetting(PulsePro.SET_CALL);
        pulsePro.sendSetting(PulsePro.SET_HAND);
        pulsePro.sendSetting(PulsePro.SET_CALL);
        // Each sent setting ends with its progress switched off, even though no reply came from
        // the bracelet.
        await(() -> events.contains("handleEventSettingProgress[19, false]"));
        assertTrue(events.contains("handleEventSettingProgress[20, false]"));
        assertEquals(hand, devices.getSetting(PulsePro.SET_HAND));
        // the call notice is a switch of the phone only
        assertEquals(!call, devices.getSetting(PulsePro.SET_CALL));

        // a late reply belongs to no command in flight
        service.onSysEvt(TypeEvent.EVT_BASE_BLE_REPLY, TypeEvent.SET_UP_HAND_GESTURE, 0, 0);
        // A reply to the hand gesture with no hand command in flight must leave the stored value
        // as it was.
        idle();
        assertEquals(hand, devices.getSetting(PulsePro.SET_HAND));
    }

    @Test
    public void braceletEventsReachTheScreens() throws Exception {
        // A single shot raises handleEventCameraScreen; a close raises camera control with false
        // and clears the photo flag.
        service.onSysEvt(TypeEvent.EVT_BASE_NOTICE_APP, TypeEvent.BLE_TO_APP_PHOTO_SINGLE_SHOT, 0, 0);
        service.onSysEvt(TypeEvent.EVT_BASE_NOTICE_APP, TypeEvent.BLE_TO_APP_CLOSE_CAMERA, 0, 0);
        assertTrue(events.containsAll(Arrays.asList("handleEventCameraScreen", "handleEventCameraControl[false]")));
        assertFalse(devices.isPhoto());

        // An empty RealTimeHealthData is enough, since only its passing on to the observers is
        // checked.
        service.onLiveData(new RealTimeHealthData());
        assertTrue(events.contains("handleEventUpdateLiveData"));

        // The Bluetooth off and on notices arrive as broadcasts handled on the main looper, hence
        // the idle before each check.
        app.sendBroadcast(new Intent(Constants.BLUEE_TOOTH_STATUS_CLOSE));
        idle();
        assertTrue(devices.isLostBluetooth());
        app.sendBroadcast(new Intent(Constants.BLUEE_TOOTH_STATUS_CONNECT));
        idle();
        assertFalse(devices.isLostBluetooth());
        assertTrue(events.containsAll(Arrays.asList("handleEventChangeBluetooth[true]", "handleEventChangeBluetooth[false]")));
    }

    @Test
    public void braceletRepliesReachTheScreens() throws Exception {
        Bracelet bracelet = Bracelet.get();
        bracelet.setInRange(true);
        // The app preference is pointed at the bracelet's own address instead of MAC, so the
        // connect reaches it.
        PulseProPreference.getInstance(app).setMacAdr(bracelet.getAddress());
        pulsePro.connect(app);
        await(() -> events.contains("handleEventAboutConnect"));
        assertEquals(PulsePro.CONNECT_CMD, devices.getReturnCommand());
        // The SDK's bind address is written after the connect event, so it is awaited separately.
        await(() -> bracelet.getAddress().equals(BleSharedPreferences.getInstance().getBindDeviceAddr()));

        pulsePro.startSyncConfigInfo();
        await(() -> events.contains("handleEventAboutSync"));
        // The time of the config sync: the last wait below passes only once 4500 ms have gone by
        // since then, beyond the 4 s delay.
        long synced = System.currentTimeMillis();

        boolean hand = devices.getSetting(PulsePro.SET_HAND);
        pulsePro.sendSetting(PulsePro.SET_HAND);
        await(() -> events.contains("handleEventSettingProgress[20, false]"));
        // With a reply, the setting is flipped: progress 20 ends off and the stored value is the
        // opposite of before.
        assertEquals(!hand, devices.getSetting(PulsePro.SET_HAND));

        pulsePro.setCameraActivated(true);
        await(devices::isPhoto);
        // Once the photo flag is set, the bracelet's shutter press must return true and raise
        // handleEventCameraScreen.
        assertTrue(bracelet.pressShutter());
        await(() -> events.contains("handleEventCameraScreen"));
        pulsePro.setCameraActivated(false);
        await(() -> events.contains("handleEventCameraControl[false]"));

        // the connect by 13 started the health sync, and so did the config sync, 4 s later each
        await(() -> events.contains("handleEventCompleteSync"));
        assertEquals(Devices.DONE, devices.getStateSync());
        // Requires 4.5 s since the config sync, an empty queue and a sync state of DONE, so the
        // delayed second sync has also finished.
        await(() -> System.currentTimeMillis() > synced + 4500 && pulsePro.getCommands().isEmpty()
                && devices.getStateSync() == Devices.DONE);
    }

    /**
     * A scan result with only its address and name set.
     */
    private static BleDevice device(String mac) {
        BleDevice device = new BleDevice();
        device.mDeviceAddress = mac;
        device.mDeviceName = "band";
        return device;
    }

    private void awaitCommand(int id) throws InterruptedException {
        await(() -> pulsePro.getCurrentCommand() == id);
    }

    /**
     * Polls every 10 ms, sleeping for real and then moving the main looper's clock by 10 ms, so
     * posted delays and the other threads advance together. It fails with "timed out" once 8 s of
     * wall time have passed.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 8000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /**
     * Runs only what is already due on the main looper, without moving its clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
