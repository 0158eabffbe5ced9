/*
 * Runs as a sticky started service hooked to ProtocolUtils for protocol events, link events and
 * scan results, and to two Bluetooth broadcasts. A worker thread polls PulsePro's queue. For each
 * id it sets running, posts start to the main thread, and waits on lock until end clears running
 * or a deadline passes; on timeout it posts end(id, false) and waits again. start records the
 * command and runs it, and commands outside REPLIED end at once. Replies, link failures,
 * disconnects and scan finish all reach end, which ignores any id not in flight. So a late reply
 * changes nothing, and the worker resumes only after running returns to 0.
 */
package com.valvitro.first.service;

import android.app.Service;
import android.bluetooth.BluetoothGatt;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.valvitro.first.model.Devices;
import com.valvitro.first.model.PulsePro;
import com.valvitro.first.model.TypeEvent;
import com.valvitro.first.tools.WorkWithSound;
import com.solmeza.multi.ble.AppBleListener;
import com.solmeza.multi.ble.ProtocalCallBack;
import com.solmeza.multi.config.Constants;
import com.solmeza.multi.entity.BleDevice;
import com.solmeza.multi.entity.SportData;
import com.solmeza.multi.entity.SwitchDataAppBleEnd;
import com.solmeza.multi.entity.SwitchDataAppBlePause;
import com.solmeza.multi.entity.SwitchDataAppBleRestore;
import com.solmeza.multi.entity.SwitchDataAppEndReply;
import com.solmeza.multi.entity.SwitchDataAppIngReply;
import com.solmeza.multi.entity.SwitchDataAppPauseReply;
import com.solmeza.multi.entity.SwitchDataAppRestoreReply;
import com.solmeza.multi.entity.SwitchDataAppStartReply;
import com.solmeza.multi.entity.SwitchDataBleEnd;
import com.solmeza.multi.entity.SwitchDataBleIng;
import com.solmeza.multi.entity.SwitchDataBlePause;
import com.solmeza.multi.entity.SwitchDataBleRestore;
import com.solmeza.multi.entity.SwitchDataBleStart;
import com.solmeza.multi.nativedatabase.BasicInfos;
import com.solmeza.multi.nativedatabase.FunctionInfos;
import com.solmeza.multi.nativedatabase.GsensorParam;
import com.solmeza.multi.nativedatabase.HealthHeartRate;
import com.solmeza.multi.nativedatabase.HealthHeartRateAndItems;
import com.solmeza.multi.nativedatabase.HealthSport;
import com.solmeza.multi.nativedatabase.HealthSportAndItems;
import com.solmeza.multi.nativedatabase.HrSensorParam;
import com.solmeza.multi.nativedatabase.RealTimeHealthData;
import com.solmeza.multi.nativedatabase.healthSleep;
import com.solmeza.multi.nativedatabase.healthSleepAndItems;
import com.solmeza.multi.nativeprotocol.ProtocolError;
import com.solmeza.multi.nativeprotocol.ProtocolEvt;
import com.solmeza.multi.nativeprotocol.ProtocolUtils;
import com.solmeza.multi.util.BleScanTool;

import java.util.Arrays;
import java.util.List;

/**
 * The app's engine, started by PulseProApplication. A worker thread takes the PulsePro commands one
 * at a time in queue order. Each is run on the main thread and stays in flight, with no other
 * command started, until its reply comes from the SDK, it fails, or it times out. The SDK callbacks
 * become the Devices calls the screens wait for, always on the main thread.
 */
public class PulseProService extends Service implements ProtocalCallBack, AppBleListener,
        BleScanTool.ScanDeviceListener {

    // Commands in flight until a reply; the others end as soon as they have run.
    private static final List<Integer> REPLIED = Arrays.asList(PulsePro.SCAN_DEVICE_CMD,
            PulsePro.CONNECT_DEVICE_CMD, PulsePro.CONNECT_CMD, PulsePro.START_SYNC_CONFIG_CMD,
            PulsePro.START_SYNC_DATA_CMD, PulsePro.SET_HAND, PulsePro.SET_LOST, PulsePro.SET_FIND,
            PulsePro.SET_LONG, PulsePro.SET_ALARM, PulsePro.SET_INTERVAL, PulsePro.UNBIND, PulsePro.SET_TARGET,
            PulsePro.SET_PERSON, PulsePro.SET_REBIND, PulsePro.SET_DISPLAY, PulsePro.SET_CAMERA_START,
            PulsePro.SET_CAMERA_STOP);
    // Commands whose progress flag a screen raises and waits to see lowered.
    private static final List<Integer> PROGRESS = Arrays.asList(PulsePro.SET_CALL, PulsePro.SET_HAND,
            PulsePro.SET_LOST, PulsePro.SET_FIND, PulsePro.SET_SMS, PulsePro.SET_LONG, PulsePro.SET_ALARM,
            PulsePro.SET_INTERVAL, PulsePro.UNBIND, PulsePro.SET_TARGET, PulsePro.SET_PERSON,
            PulsePro.SET_REBIND, PulsePro.SET_DISPLAY);
    /**
     * Per-command deadlines in milliseconds: 60 s for the two sync commands and 20 s for every
     * other command, as chosen in work().
     */
    private static final long TIMEOUT = 20000, SYNC_TIMEOUT = 60000;

    /**
     * Main-thread handler. start, the posted callbacks and the worker's timeout path all run
     * through it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Monitor for handing running between the worker, which sets it and waits, and end, which
     * clears it and notifies.
     */
    private final Object lock = new Object();
    /**
     * Volatile because start, end and onFind read it on the main thread without holding lock,
     * while the worker sets it under lock.
     */
    private volatile int running; // the command in flight, 0 when none
    /**
     * Attempt counters shown to the screens. rescans resets when a scan finds devices, and
     * reconnects resets in linked().
     */
    private int rescans, reconnects;
    private Thread worker;

    private final BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the two registered actions arrive here: CLOSE sets the lost flag and CONNECT
            // clears it.
            Devices.getDevice().setLostBluetooth(Constants.BLUEE_TOOTH_STATUS_CLOSE.equals(intent.getAction()));
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        WorkWithSound.getInstance().initSound(this);
        // The listeners are registered before the worker starts, so the first queued command
        // already has a callback to reply through.
        ProtocolUtils.getInstance().setProtocalCallBack(this);
        ProtocolUtils.getInstance().setBleListener(this);
        ProtocolUtils.getInstance().setScanDeviceListener(this);
        IntentFilter filter = new IntentFilter(Constants.BLUEE_TOOTH_STATUS_CLOSE);
        filter.addAction(Constants.BLUEE_TOOTH_STATUS_CONNECT);
        // the SDK's own BleConnectService sends these
        registerReceiver(bluetoothReceiver, filter);
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                work();
            }
        }, "PulseProService");
        // One worker per service instance; onDestroy interrupts it.
        worker.start();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after killing it. onCreate then
        // runs again and starts a new worker.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service can only be started.
        return null;
    }

    @Override
    public void onDestroy() {
        // The interrupt breaks the worker out of sleep or wait with InterruptedException, which
        // ends work(). A command in flight is then left without an end.
        worker.interrupt();
        ProtocolUtils.getInstance().removeProtocalCallBack(this);
        ProtocolUtils.getInstance().removeListener(this);
        ProtocolUtils.getInstance().removeScanDeviceListener(this);
        unregisterReceiver(bluetoothReceiver);
        super.onDestroy();
    }

    private void work() {
        PulsePro pulsePro = PulsePro.getPulsePro();
        try {
            while (true) {
                Integer next;
                // the lock of PulsePro's synchronized add/remove methods
                synchronized (pulsePro) {
                    // poll returns null when the queue is empty instead of blocking.
                    next = pulsePro.getCommands().poll();
                }
                if (next == null) {
                    // The worker polls every 100 ms, so a newly queued command can wait up to that
                    // long before it starts.
                    Thread.sleep(100);
                    continue;
                }
                final int id = next;
                synchronized (lock) {
                    // Set before the post, because start only runs a command whose id equals
                    // running.
                    running = id;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            start(id);
                        }
                    });
                    // Example: a data sync taken at t=1000 ms gets until=61000; SET_HAND at the
                    // same time gets 21000.
                    long until = System.currentTimeMillis() + (id == PulsePro.START_SYNC_CONFIG_CMD
                            || id == PulsePro.START_SYNC_DATA_CMD ? SYNC_TIMEOUT : TIMEOUT);
                    long left;
                    // Loops because wait can return early, through notifyAll or spuriously, and
                    // each pass waits only for the time left. wait releases lock so end can take
                    // it and clear running.
                    while (running == id && (left = until - System.currentTimeMillis()) > 0) {
                        lock.wait(left);
                    }
                    if (running == id) {
                        // The timeout end is posted rather than called, so it runs on the main
                        // thread like every other end from this worker.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                end(id, false);
                            }
                        });
                    }
                    // No deadline here. The worker waits for the posted end, or a reply that beats
                    // it, to clear running, so the next command never starts while this one is
                    // still in flight.
                    while (running == id) {
                        lock.wait();
                    }
                }
            }
        } catch (InterruptedException e) {
            // onDestroy stops the worker
        }
    }

    private void start(int id) {
        // Skips a command that was ended, for example by a disconnect, between the worker's post
        // and this run.
        if (running != id) {
            return;
        }
        PulsePro pulsePro = PulsePro.getPulsePro();
        int state = ProtocolUtils.getInstance().isAvailable();
        boolean link = id == PulsePro.SCAN_DEVICE_CMD || id == PulsePro.CONNECT_DEVICE_CMD
                || id == PulsePro.CONNECT_CMD;
        // Recorded before anything runs, because onServiceDiscover and connectFailed decide which
        // command to end from getCurrentCommand().
        pulsePro.setCurrentCommand(id);
        // A connect command while the link is already usable ends at once as a success. A scan
        // still runs in that state.
        if (link && id != PulsePro.SCAN_DEVICE_CMD && state == ProtocolUtils.SUCCESS) {
            // already connected, e.g. by the SDK's own reconnect
            linked();
            end(id, true);
            return;
        }
        if (id == PulsePro.SCAN_DEVICE_CMD) {
            // Cleared so that the result of this scan alone decides, in end, whether to scan
            // again.
            Devices.getDevice().clearDevices();
        }
        pulsePro.runCommand(id);
        // Commands outside REPLIED end right after runCommand. A replied command also ends at
        // once, as a failure, when the link state is not SUCCESS. The exception is a link command
        // seeing DEVICE_NOT_CONNECT, the state it is meant to fix. Example: SET_HAND while not
        // connected ends false immediately, so its progress flag drops and the setting is not
        // flipped.
        if (!REPLIED.contains(id)) {
            end(id, true);
        } else if (state != ProtocolUtils.SUCCESS && !(link && state == ProtocolUtils.DEVICE_NOT_CONNECT)) {
            // nothing was sent, so no reply will come
            end(id, false);
        }
    }

    /**
     * Ends the command in flight, on the main thread, once it has done what its success or failure
     * means for the screens; a reply for any other command is ignored.
     */
    private void end(int id, boolean ok) {
        // Late or foreign replies stop here. Example: a SET_FIND reply arriving after its timeout
        // already ended it, or onFinish from a scan that is no longer in flight.
        if (running != id) {
            return;
        }
        Devices d = Devices.getDevice();
        switch (id) {
            case PulsePro.SCAN_DEVICE_CMD:
                // A scan that failed or timed out changes nothing in Devices; running is still
                // cleared below.
                if (!ok) {
                    break;
                }
                // An empty result counts an attempt and starts another scan. Example: the third
                // empty scan in a row reports 3. Any device found resets the count and reports
                // completion.
                if (d.getDeviceList().isEmpty()) {
                    d.notifyTryRescann(++rescans);
                    PulsePro.getPulsePro().scanDevice();
                } else {
                    rescans = 0;
                    d.addDevicesComplete();
                }
                break;
            case PulsePro.START_SYNC_CONFIG_CMD:
                if (ok) {
                    d.updateStateSettings(true);
                    d.notifySyncObserver();
                }
                break;
            case PulsePro.START_SYNC_DATA_CMD:
                // Marked done on success and on failure alike, so a screen waiting on the data
                // sync is never left waiting.
                d.setStateSync(Devices.DONE);
                break;
            case PulsePro.SET_HAND:
            case PulsePro.SET_LOST:
            case PulsePro.SET_FIND:
            case PulsePro.SET_DISPLAY:
                if (ok) {
                    // On success the stored boolean is flipped. On failure or timeout it keeps its
                    // value.
                    d.setSetting(id, !d.getSetting(id));
                }
                break;
            case PulsePro.SET_LONG:
                if (ok) {
                    // On success the value from getLongSitOld becomes the current one, and
                    // SET_ALARM, SET_INTERVAL and SET_PERSON below copy their own values the same
                    // way. On failure the current value is left unchanged.
                    d.setLongSit(d.getLongSitOld());
                }
                break;
            case PulsePro.SET_ALARM:
                if (ok) {
                    d.setAlarm(d.getAlarmOld());
                }
                break;
            case PulsePro.SET_INTERVAL:
                if (ok) {
                    d.setInterval(d.getIntervalOld());
                }
                break;
            case PulsePro.SET_TARGET:
                if (ok) {
                    // The two elements of the stored array, [0] and [1], become the two arguments.
                    d.setTarget(d.getTargetOld()[0], d.getTargetOld()[1]);
                }
                break;
            case PulsePro.SET_PERSON:
                if (ok) {
                    d.setPerson(d.getPersonOld());
                }
                break;
            case PulsePro.UNBIND:
                // unbound either way (the forced path gets no reply): drop what waits, back to the scan
                PulsePro.getPulsePro().removeAllCommand();
                break;
            case PulsePro.SET_CAMERA_START:
                // The photo state follows the reply: true only if starting succeeded.
                d.setPhoto(ok);
                break;
            case PulsePro.SET_CAMERA_STOP:
                // Cleared whether or not the stop succeeded.
                d.setPhoto(false);
                break;
        }
        // lowered with notice even if updateStateSettings has lowered it silently meanwhile
        if (PROGRESS.contains(id)) {
            d.setSettingProgress(id, false);
        }
        // UserFragment raises the target's flag with the person's but queues only the person
        if (id == PulsePro.SET_PERSON) {
            d.setSettingProgress(PulsePro.SET_TARGET, false);
        }
        if (id == PulsePro.UNBIND) {
            // Set after the flags are lowered, on success, failure or timeout alike.
            d.setStateConnect(Devices.RECONECT);
        }
        // The only place running returns to 0. notifyAll wakes the worker in whichever of its two
        // wait loops it is in.
        synchronized (lock) {
            running = 0;
            lock.notifyAll();
        }
    }

    // the link is up and usable
    private void linked() {
        Devices d = Devices.getDevice();
        // Every usable link resets the retry counter reported by connectFailed.
        reconnects = 0;
        if (d.isLostDevice()) {
            d.setLostDevice(false);
        }
        if (d.isChangeLost()) {
            // Bluetooth was lost while connected: the screens start over
            d.setChangeLost(false);
            // RECONECT is set just before DONE, so observers see both changes, in that order.
            d.setStateConnect(Devices.RECONECT);
        }
        d.setStateConnect(Devices.DONE);
    }

    @Override
    public void onServiceDiscover(BluetoothGatt gatt, int status) {
        // A failed discovery does nothing here, and a connect command in flight then ends on its
        // timeout.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    linked();
                    int current = PulsePro.getPulsePro().getCurrentCommand();
                    // Only the two connect commands end on discovery. A discovery during any other
                    // command leaves it running.
                    if (current == PulsePro.CONNECT_DEVICE_CMD || current == PulsePro.CONNECT_CMD) {
                        end(current, true);
                    }
                }
            });
        }
    }

    @Override
    public void onBLEDisConnected(String address) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Devices d = Devices.getDevice();
                // Marked not connected before any end, so screens reacting to an end already see
                // the dropped link.
                d.setStateConnect(Devices.NOT_DONE);
                int current = running;
                // Commands other than scan and connect fail at once instead of waiting out the 20
                // s timeout. The link commands are left to their own callbacks or deadline.
                if (current != 0 && current != PulsePro.SCAN_DEVICE_CMD && current != PulsePro.CONNECT_DEVICE_CMD
                        && current != PulsePro.CONNECT_CMD) {
                    end(current, false);
                }
                if (PulsePro.isBinded()) {
                    d.setLostDevice(true);
                    // Only a bound bracelet is chased, and it is flagged lost until linked()
                    // clears the flag.
                    PulsePro.getPulsePro().connect(PulseProService.this);
                }
            }
        });
    }

    @Override
    public void onBLEConnectTimeOut() {
        // A connect timeout and a Bluetooth error go through the same path.
        connectFailed();
    }

    // BleManager reports a connect that failed before the link came up
    @Override
    public void onBlueToothError(int error) {
        connectFailed();
    }

    private void connectFailed() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Reads the command recorded in start. A failure while some other command is
                // current ends nothing.
                int current = PulsePro.getPulsePro().getCurrentCommand();
                if (current == PulsePro.CONNECT_DEVICE_CMD || current == PulsePro.CONNECT_CMD) {
                    end(current, false);
                }
                if (PulsePro.isBinded()) {
                    // Each failure adds one attempt and tries again, and only linked() resets the
                    // count. Example: three timeouts in a row report 1, 2, then 3.
                    Devices.getDevice().notifyAboutTryReconnect(++reconnects);
                    PulsePro.getPulsePro().connect(PulseProService.this);
                }
            }
        });
    }

    @Override
    public void onFind(final BleDevice device) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Results arriving while no scan is in flight, for example after the worker's
                // timeout ended it, are dropped.
                if (running != PulsePro.SCAN_DEVICE_CMD) {
                    return;
                }
                // one row per bracelet, so a list position is the same in the screen's adapter
                for (BleDevice known : Devices.getDevice().getDeviceList()) {
                    if (known.mDeviceAddress.equals(device.mDeviceAddress)) {
                        return;
                    }
                }
                Devices.getDevice().addDevice(device);
            }
        });
    }

    @Override
    public void onFinish() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // BleScanTool calls onFinish only when its own scan timeout fires, so this counts
                // as a completed scan. end then ignores it if the scan is no longer in flight.
                end(PulsePro.SCAN_DEVICE_CMD, true);
            }
        });
    }

    @Override
    public void onSysEvt(int evt_base, int evt_type, int error, int value) {
        // Any nonzero error code counts as failure.
        boolean ok = ProtocolError.valueOf(error) == ProtocolError.SUCCESS;
        // TypeEvent has no photo start/stop codes
        if (evt_type == ProtocolEvt.APP_TO_BLE_PHOTO_START.toIndex()) {
            end(PulsePro.SET_CAMERA_START, ok);
        } else if (evt_type == ProtocolEvt.APP_TO_BLE_PHOTO_STOP.toIndex()) {
            end(PulsePro.SET_CAMERA_STOP, ok);
        }
        switch (evt_type) {
            case TypeEvent.SYNC_EVT_CONFIG_SYNC_COMPLETE:
                end(PulsePro.START_SYNC_CONFIG_CMD, ok);
                break;
            case TypeEvent.SYNC_EVT_HEALTH_SYNC_COMPLETE:
                end(PulsePro.START_SYNC_DATA_CMD, ok);
                break;
            case TypeEvent.SET_UP_HAND_GESTURE:
                end(PulsePro.SET_HAND, ok);
                break;
            case TypeEvent.SET_CMD_LOST_FIND:
                end(PulsePro.SET_LOST, ok);
                break;
            case TypeEvent.SET_CMD_FIND_PHONE:
                end(PulsePro.SET_FIND, ok);
                break;
            case TypeEvent.SET_CMD_DISPLAY_MODE:
                end(PulsePro.SET_DISPLAY, ok);
                break;
            case TypeEvent.SET_CMD_LONG_SIT:
                end(PulsePro.SET_LONG, ok);
                break;
            case TypeEvent.SET_CMD_ALARM:
            // Both the alarm-set event and the alarm-sync-complete event end SET_ALARM, whichever
            // comes first; end ignores the other.
            case TypeEvent.SYNC_EVT_ALARM_SYNC_COMPLETE:
                end(PulsePro.SET_ALARM, ok);
                break;
            case TypeEvent.SET_HEART_RATE_INTERVAL:
                end(PulsePro.SET_INTERVAL, ok);
                break;
            case TypeEvent.SET_CMD_SPORT_GOAL:
                end(PulsePro.SET_TARGET, ok);
                break;
            case TypeEvent.SET_CMD_USER_INFO:
                end(PulsePro.SET_PERSON, ok);
                break;
            case TypeEvent.REBOOT_CMD:
                end(PulsePro.SET_REBIND, ok);
                break;
            case TypeEvent.BIND_CMD_REMOVE:
                end(PulsePro.UNBIND, ok);
                break;
            case TypeEvent.BLE_TO_APP_FIND_PHONE_START:
                // Bracelet-initiated events like this one end no command.
                WorkWithSound.getInstance().playSound();
                break;
            case TypeEvent.BLE_TO_APP_PHOTO_SINGLE_SHOT:
            case TypeEvent.BLE_TO_APP_PHOTO_BURES:
                Devices.getDevice().notifyCameraScreen();
                break;
            case TypeEvent.BLE_TO_APP_CLOSE_CAMERA:
                Devices.getDevice().setPhoto(false);
                break;
        }
    }

    @Override
    public void onLiveData(RealTimeHealthData healthData) {
        // Passed straight to Devices without posting to the handler, so it runs on whatever thread
        // the SDK calls from.
        Devices.getDevice().setRealTimeHealthData(healthData);
    }

    // The SDK stores the health data, device info and tables itself; the screens read them from there.
    @Override
    public void onWriteDataToBle(byte[] data) {
    }

    @Override
    public void onDeviceInfo(BasicInfos deviceInfo) {
    }

    @Override
    public void healthData(byte[] data) {
    }

    @Override
    public void onSensorData(byte[] data) {
    }

    @Override
    public void onGsensorParam(GsensorParam gsensorParam) {
    }

    @Override
    public void onHrSensorParam(HrSensorParam hrSensorParam) {
    }

    @Override
    public void onFuncTable(FunctionInfos functable) {
    }

    @Override
    public void onSleepData(healthSleep sleep, healthSleepAndItems items) {
    }

    @Override
    public void onHealthSport(HealthSport sport, HealthSportAndItems items) {
    }

    @Override
    public void onHealthHeartRate(HealthHeartRate rate, HealthHeartRateAndItems items) {
    }

    @Override
    public void onMacAddr(byte[] macAddress) {
    }

    @Override
    public void onLogData(byte[] data, boolean isAllZero) {
    }

    @Override
    public void onSwitchDataAppStart(SwitchDataAppStartReply reply, int err) {
    }

    @Override
    public void onSwitchDataAppIng(SwitchDataAppIngReply reply, int err) {
    }

    @Override
    public void onSwitchDataAppEnd(SwitchDataAppEndReply reply, int err) {
    }

    @Override
    public void onSwitchDataBleStart(SwitchDataBleStart start, int err) {
    }

    @Override
    public void onSwitchDataBleIng(SwitchDataBleIng ing, int err) {
    }

    @Override
    public void onSwitchDataBleEnd(SwitchDataBleEnd end, int err) {
    }

    @Override
    public void onActivityData(SportData data, int err) {
    }

    @Override
    public void onSwitchDataAppPause(SwitchDataAppPauseReply reply, int err) {
    }

    @Override
    public void onSwitchDataAppRestore(SwitchDataAppRestoreReply reply, int err) {
    }

    @Override
    public void onSwitchDataBlePause(SwitchDataBlePause pause, int err) {
    }

    @Override
    public void onSwitchDataBleRestore(SwitchDataBleRestore restore, int err) {
    }

    @Override
    public void onSwitchDataAppBlePause(SwitchDataAppBlePause pause, int err) {
    }

    @Override
    public void onSwitchDataAppBleRestore(SwitchDataAppBleRestore restore, int err) {
    }

    @Override
    public void onSwitchDataAppBleEnd(SwitchDataAppBleEnd end, int err) {
    }

    // Link progress needs nothing from the app: the link counts once its services are discovered.
    @Override
    public void onBLEConnecting(String address) {
    }

    @Override
    public void onBLEConnected(BluetoothGatt gatt) {
    }

    /**
     * Nothing happens here, so a command whose data timed out is ended only by the worker's
     * deadline.
     */
    @Override
    public void onDataSendTimeOut(byte[] data) {
    }
}
