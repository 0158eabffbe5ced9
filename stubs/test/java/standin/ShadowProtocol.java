package standin;

import android.app.Application;

import com.solmeza.multi.nativedatabase.BasicInfos;
import com.solmeza.multi.nativedatabase.FunctionInfos;
import com.solmeza.multi.nativedatabase.HealthHeartRate;
import com.solmeza.multi.nativedatabase.HealthSport;
import com.solmeza.multi.nativedatabase.RealTimeHealthData;
import com.solmeza.multi.nativedatabase.healthSleep;
import com.solmeza.multi.nativeprotocol.Protocol;
import com.solmeza.multi.nativeprotocol.ProtocolEvt;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

import static com.solmeza.multi.nativeprotocol.ProtocolEvt.*;

/**
 * Stands in for the native protocol library (System.loadLibrary("SolmeZaMulti"), which can't be had): a
 * Robolectric shadow of Protocol's natives, registered in src/test/resources/robolectric.properties. It encodes
 * the commands into frames handed to CallBackWriteDataToBle, decodes the frames given to ReceiveDatafromBle into
 * the CallBack* methods, and runs the bind, config sync, health sync and activity sync. Its state is the
 * library's process state: each Robolectric test (a new application) starts it afresh.
 *
 * Wire format, spoken by the stand-in Bracelet too. A message travels in frames of at most 20 bytes, each one
 * write to, or notification from, the bracelet:
 *   first frame  [0] 0x80  [1] class  [2] flags  [3..4] type  [5] status  [6..7] payload length  [8] checksum
 *                [9..19] the first 11 payload bytes
 *   next frames  [0] frame number 1, 2, ... (mod 128)  [1..19] the next 19 payload bytes
 * Numbers are big-endian. class: 1 command (phone to bracelet; each is answered by one reply, in order),
 * 2 reply, 3 notice (bracelet to phone, unasked), 4 answer (phone to bracelet, to a notice; not replied).
 * flags bit 0: the payload is JSON text (UTF-8), else binary fields. type: the ProtocolEvt code, or a day record
 * of the health sync (0x0F01 sport, 0x0F02 sleep, 0x0F03 heart rate). status: 0 or an error (below).
 * checksum: the sum of the payload bytes, mod 256.
 * Payloads:
 *   command of SysEvtSet: value u32. JSON commands (WriteJsonData) carry their JSON; a JSON request (data switch,
 *   iBeacon) is replied with its *_REPLY type and JSON, any other command with its own type.
 *   reply GET_MAC_ADDR: 6 address bytes. GET_DEVICE_INFO: device id u16, firmware u16, battery % u8.
 *   GET_FUNC_TABLE: alarm slots u8, notices u16 (bit 0 e-mail, 1 facebook, 2 QQ, 3 weibo, 4 twitter, 5 weixin,
 *   6 whatsapp, 7 messenger). GET_LIVE_DATA: steps u32, kcal u32, metres u32, active s u32, bpm u8.
 *   Other replies: nothing, or a value u32.
 *   Health sync, command SYNC_EVT_HEALTH_PROCESSING: the bracelet sends its day records as notices, then the
 *   reply. A record starts with year u16, month u8 (1-12), day u8, index of the day u8, days u8, then
 *     sport 0x0F01: steps u32, kcal u32, metres u32, active s u32, first minute u16, minutes per item u8,
 *       items u16, each steps u16, kcal u16, metres u16, active s u16
 *     sleep 0x0F02: end hour u8, end minute u8, minutes u16, light, deep, awake phases u8 each, light minutes u16,
 *       deep minutes u16, items u16, each minutes u16, state u8 (1 awake, 2 light, 3 deep)
 *     heart rate 0x0F03: first minute u16, resting bpm u8, fat-burn, aerobic, limit thresholds u8 each, minutes in
 *       those zones u16 each, items u16, each minutes since the item before (the first: since midnight) u16, bpm u8
 *   Activity sync, command SYNC_EVT_ACTIVITY_START_ONCE: one JSON notice ACTIVITY_SYNC_ONCE_COMPLETE_JSON_NOTEICE
 *   per session the bracelet recorded, then the reply.
 * Errors (status, the error argument of the callbacks, the natives' result): 1 not connected, 2 busy (a sync
 * runs), 3 no reply in time, 4 refused by the bracelet, 5 not understood.
 */
@Implements(Protocol.class)
public class ShadowProtocol {

    public static final int ERR_NOT_CONNECTED = 1, ERR_BUSY = 2, ERR_TIMEOUT = 3, ERR_REFUSED = 4, ERR_UNKNOWN = 5;
    static final int SPORT_DAY = 0x0F01, SLEEP_DAY = 0x0F02, HEART_DAY = 0x0F03;
    private static final int REPLY_TIMEOUT_MS = 10000;
    private static final int APP = 0, BIND = 1, CONFIG = 2, HEALTH = 3, ACTIVITY = 4;
    /** What the config sync asks the app for, one after the other (Protocol.handleBaseRequest answers each). */
    private static final ProtocolEvt[] CONFIG_ITEMS = {GET_MAC_ADDR, GET_DEVICE_INFO, GET_FUNC_TABLE, SET_CMD_TIME,
            SET_CMD_USER_INFO, SET_CMD_ALARM, SET_CMD_SPORT_GOAL, SET_CMD_LONG_SIT, SET_CMD_LOST_FIND,
            SET_CMD_DO_NOT_DISTURB, SET_CMD_UINT, SET_CMD_MUSIC_ONOFF, SET_CMD_FIND_PHONE, SET_CMD_ONEKEY_SOS,
            SET_UP_HAND_GESTURE, SET_CMD_DISPLAY_MODE, SET_HEART_RATE_MODE};

    private static Lib lib;

    @RealObject
    private Protocol protocol;

    /** The library's state for the current test. */
    private Lib lib() {
        Application app = RuntimeEnvironment.getApplication();
        if (lib == null || lib.app != app) {
            if (lib != null && lib.timer >= 0) {
                lib.protocol.callBackTimerStop(lib.timer);
            }
            lib = new Lib(app);
        }
        lib.protocol = protocol;
        return lib;
    }

    @Implementation
    protected int WriteJsonData(byte[] data, int dataType) {
        synchronized (ShadowProtocol.class) {
            Lib l = lib();
            if (!l.connected) {
                return ERR_NOT_CONNECTED;
            }
            l.send(new Frames.Message(isAnswer(dataType) ? Frames.ANSWER : Frames.COMMAND, Frames.JSON, dataType, 0, data),
                    l.owner());
            return 0;
        }
    }

    @Implementation
    protected int SysEvtSet(int evt_base, int evt_type, int error, int value) {
        synchronized (ShadowProtocol.class) {
            Lib l = lib();
            if (evt_type == SET_BLE_EVT_CONNECT.toIndex()) {
                l.connected = true;
                l.reader.clear();
                if (l.mode == Protocol.SYS_MODE_SET_NOBIND) {
                    l.send(new Frames.Message(Frames.COMMAND, 0, BIND_CMD_REQUEST.toIndex(), 0, null), BIND);
                }
                return 0;
            }
            if (evt_type == SET_BLE_EVT_DISCONNECT.toIndex()) {
                l.linkDown();
                return 0;
            }
            if (!l.connected) {
                return ERR_NOT_CONNECTED;
            }
            l.send(new Frames.Message(Frames.COMMAND, 0, evt_type, error, new Frames.Out().u32(value).bytes()), l.owner());
            return 0;
        }
    }

    @Implementation
    protected int callBackEnable() {
        synchronized (ShadowProtocol.class) {
            lib().callbacks = true;
            return 0;
        }
    }

    @Implementation
    protected int ReceiveDatafromBle(byte[] pkg) {
        synchronized (ShadowProtocol.class) {
            Lib l = lib();
            if (!l.callbacks) {
                return 0;
            }
            Frames.Message m;
            try {
                m = l.reader.add(pkg);
            } catch (IllegalArgumentException e) {
                return ERR_UNKNOWN;
            }
            if (m != null) {
                l.dispatch(m);
            }
            return 0;
        }
    }

    @Implementation
    protected boolean getSyncActivityDataStatus() {
        synchronized (ShadowProtocol.class) {
            return lib().activitySync;
        }
    }

    @Implementation
    protected int startSyncActivityData() {
        synchronized (ShadowProtocol.class) {
            Lib l = lib();
            int err = !l.connected ? ERR_NOT_CONNECTED : l.activitySync ? ERR_BUSY : 0;
            if (err == 0) {
                l.activitySync = true;
                l.send(new Frames.Message(Frames.COMMAND, 0, SYNC_EVT_ACTIVITY_START_ONCE.toIndex(), 0, null), ACTIVITY);
            }
            return err;
        }
    }

    @Implementation
    protected int stopSyncActivityData() {
        synchronized (ShadowProtocol.class) {
            lib().activitySync = false;
            return 0;
        }
    }

    @Implementation
    protected int StartSyncConfigInfo() {
        synchronized (ShadowProtocol.class) {
            Lib l = lib();
            int err = !l.connected ? ERR_NOT_CONNECTED : l.configSync ? ERR_BUSY : 0;
            if (err == 0) {
                l.configSync = true;
                l.configStep = 0;
                l.nextConfig();
            }
            return err;
        }
    }

    @Implementation
    protected boolean isSyncConfigInfoing() {
        synchronized (ShadowProtocol.class) {
            return lib().configSync;
        }
    }

    @Implementation
    protected int StartSyncHealthData() {
        synchronized (ShadowProtocol.class) {
            Lib l = lib();
            int err = !l.connected ? ERR_NOT_CONNECTED : l.healthSync ? ERR_BUSY : 0;
            if (err == 0) {
                l.healthSync = true;
                l.send(new Frames.Message(Frames.COMMAND, 0, SYNC_EVT_HEALTH_PROCESSING.toIndex(), 0, null), HEALTH);
            }
            return err;
        }
    }

    @Implementation
    protected int ProtocolLibTimerHandler(int handle) {
        synchronized (ShadowProtocol.class) {
            Lib l = lib();
            if (handle == l.timer) {
                l.timeOut();
            }
            return 0;
        }
    }

    @Implementation
    protected int SetMode(int mode) {
        synchronized (ShadowProtocol.class) {
            lib().mode = mode;
            return 0;
        }
    }

    /** JSON requests, replied with the next code (their *_REPLY): the app's data switch and the iBeacon commands. */
    static boolean isJsonRequest(int type) {
        return type >= SWITCH_APP_STAERT.toIndex() && type <= SWITCH_APP_RESTORE.toIndex() && type % 2 == 0
                || type >= IBEACON_WRITE_HEAD.toIndex() && type <= IBEACON_GET_UUID.toIndex() && type % 2 == 0;
    }

    /** The app's answers to what the bracelet started: they get no reply. */
    static boolean isAnswer(int type) {
        return type >= SWITCH_APP_BLE_PAUSE_REPLY.toIndex() && type <= SWITCH_BLE_RESTORE_REPLY.toIndex() && type % 2 == 1;
    }

    /** A command waiting for its reply. */
    private static final class Pending {
        final int type, owner;
        final boolean jsonRequest;

        Pending(int type, int owner, boolean jsonRequest) {
            this.type = type;
            this.owner = owner;
            this.jsonRequest = jsonRequest;
        }
    }

    private static final class Lib {
        final Application app;
        Protocol protocol;
        final Frames.Reader reader = new Frames.Reader();
        final ArrayDeque<Pending> pending = new ArrayDeque<>();
        int mode = Protocol.SYS_MODE_SET_NOBIND;
        int timer = -1;
        int configStep;
        boolean connected, callbacks, requesting, configSync, healthSync, activitySync;

        Lib(Application app) {
            this.app = app;
        }

        /** Commands sent while the config sync asks for a setting belong to the sync. */
        int owner() {
            return requesting ? CONFIG : APP;
        }

        void send(Frames.Message m, int owner) {
            if (m.kind == Frames.COMMAND) {
                pending.add(new Pending(m.type, owner, m.isJson() && isJsonRequest(m.type)));
                armTimer();
            }
            for (byte[] frame : Frames.encode(m)) {
                protocol.CallBackWriteDataToBle(frame);
            }
        }

        void armTimer() {
            if (timer < 0) {
                timer = protocol.callBackTimerCrate();
            }
            protocol.callBackTimerStop(timer);
            protocol.callBackTimerStart(timer, REPLY_TIMEOUT_MS);
        }

        void stopTimer() {
            if (timer >= 0) {
                protocol.callBackTimerStop(timer);
            }
        }

        /** Asks for the next setting once the ones asked before are answered; ends the sync after the last. */
        void nextConfig() {
            while (configSync && !owns(CONFIG)) {
                if (configStep == CONFIG_ITEMS.length) {
                    configSync = false;
                    protocol.CallBackSysEvt(EVT_BASE_NOTICE_APP.toIndex(), SYNC_EVT_CONFIG_SYNC_COMPLETE.toIndex(), 0, 0);
                    return;
                }
                requesting = true;
                boolean asked = false;
                try {
                    protocol.CallBackSysEvt(EVT_BASE_REQUEST.toIndex(), CONFIG_ITEMS[configStep++].toIndex(), 0, 0);
                    asked = true;
                } finally {
                    requesting = false;
                    configSync &= asked;
                }
            }
        }

        boolean owns(int owner) {
            for (Pending p : pending) {
                if (p.owner == owner) {
                    return true;
                }
            }
            return false;
        }

        void dispatch(Frames.Message m) {
            if (m.kind == Frames.REPLY) {
                Pending p = pending.poll();
                if (pending.isEmpty()) {
                    stopTimer();
                } else {
                    armTimer();
                }
                if (p != null) {
                    reply(p, m);
                }
            } else if (m.kind == Frames.NOTICE) {
                if (!pending.isEmpty()) {
                    armTimer();
                }
                notice(m);
            }
        }

        void reply(Pending p, Frames.Message m) {
            int type = m.type;
            Frames.In in = m.in();
            if (m.isJson()) {
                protocol.CallBackJsonData(m.payload, type, m.status);
            } else if (type == BIND_CMD_REQUEST.toIndex()) {
                if (m.status == 0) {
                    protocol.CallBackSysEvt(EVT_BASE_NOTICE_APP.toIndex(), type, 0, 0);
                } else {
                    protocol.CallBackSysEvt(EVT_BASE_BLE_REPLY.toIndex(), type, m.status, 0);
                }
            } else if (type == SYNC_EVT_HEALTH_PROCESSING.toIndex()) {
                if (healthSync) {
                    healthSync = false;
                    protocol.CallBackSysEvt(EVT_BASE_NOTICE_APP.toIndex(), SYNC_EVT_HEALTH_SYNC_COMPLETE.toIndex(), m.status, 0);
                }
            } else if (type == SYNC_EVT_ACTIVITY_START_ONCE.toIndex()) {
                if (activitySync) {
                    activitySync = false;
                    protocol.CallBackJsonData(new byte[0], ACTIVITY_SYNC_COMPLETE.toIndex(), m.status);
                }
            } else if (m.status == 0 && type == GET_MAC_ADDR.toIndex()) {
                protocol.CallBackMacAddr(m.payload);
            } else if (m.status == 0 && type == GET_DEVICE_INFO.toIndex()) {
                protocol.CallBackDeviceInfo(new BasicInfos(0, in.u16(), in.u16(), in.u8(), null, null, 0));
            } else if (m.status == 0 && type == GET_FUNC_TABLE.toIndex()) {
                int slots = in.u8(), n = in.u16();
                protocol.CallBackFuncTable(new FunctionInfos(0, false, slots, bit(n, 0), bit(n, 1), bit(n, 2), bit(n, 3),
                        bit(n, 4), bit(n, 5), bit(n, 6), bit(n, 7)));
            } else if (m.status == 0 && type == GET_LIVE_DATA.toIndex()) {
                protocol.CallBackLiveData(new RealTimeHealthData(0, in.u32(), in.u32(), in.u32(), in.u32(), in.u8()));
            } else if (p.owner != CONFIG) {
                protocol.CallBackSysEvt(EVT_BASE_BLE_REPLY.toIndex(), type, m.status, in.left() >= 4 ? in.u32() : 0);
            }
            if (p.owner == CONFIG) {
                nextConfig();
            }
        }

        void notice(Frames.Message m) {
            int type = m.type;
            if (m.isJson()) {
                if (type != ACTIVITY_SYNC_ONCE_COMPLETE_JSON_NOTEICE.toIndex() || activitySync) {
                    protocol.CallBackJsonData(m.payload, type, m.status);
                }
            } else if (type == SPORT_DAY || type == SLEEP_DAY || type == HEART_DAY) {
                if (healthSync) {
                    record(m);
                }
            } else {
                Frames.In in = m.in();
                protocol.CallBackSysEvt(EVT_BASE_NOTICE_APP.toIndex(), type, m.status, in.left() >= 4 ? in.u32() : 0);
            }
        }

        /** One day record of the health sync into its callback. */
        void record(Frames.Message m) {
            Frames.In in = m.in();
            int year = in.u16(), month = in.u8(), day = in.u8(), index = in.u8(), days = in.u8();
            if (m.type == SPORT_DAY) {
                HealthSport s = new HealthSport(0, false, 0, year, month, day, in.u32(), in.u32(), in.u32(), in.u32(),
                        in.u16(), in.u8(), null);
                protocol.CallBackSportData(s, items(in, 4, 4));
                protocol.CallBackSysEvt(EVT_BASE_NOTICE_APP.toIndex(), SYNC_EVT_HEALTH_PROGRESS.toIndex(), 0,
                        (index + 1) * 100 / days);
            } else if (m.type == SLEEP_DAY) {
                healthSleep s = new healthSleep(0, false, 0, year, month, day, in.u8(), in.u8(), in.u16(), in.u8(), in.u8(),
                        in.u8(), in.u16(), in.u16(), null);
                protocol.CallBackSleepData(s, items(in, 2, 1));
            } else {
                HealthHeartRate h = new HealthHeartRate(0, false, 0, year, month, day, in.u16(), in.u8(), in.u8(), in.u8(),
                        in.u8(), in.u16(), in.u16(), in.u16(), null);
                protocol.CallBackHeartRateData(h, items(in, 2, 1));
            }
        }

        /** The items of a record as a flat int array of `ints` values per item: the first `wide` of them u16, the
         * rest u8. */
        private static int[] items(Frames.In in, int ints, int wide) {
            int n = in.u16();
            int[] out = new int[n * ints];
            for (int i = 0; i < out.length; i++) {
                out[i] = i % ints < wide ? in.u16() : in.u8();
            }
            return out;
        }

        void timeOut() {
            Pending p = pending.poll();
            if (pending.isEmpty()) {
                stopTimer();
            } else {
                armTimer();
            }
            if (p != null) {
                fail(p, ERR_TIMEOUT);
            }
        }

        void linkDown() {
            connected = false;
            reader.clear();
            stopTimer();
            List<Pending> lost = new ArrayList<>(pending);
            pending.clear();
            for (Pending p : lost) {
                fail(p, ERR_NOT_CONNECTED);
            }
            for (int owner : new int[]{CONFIG, HEALTH, ACTIVITY}) {
                fail(new Pending(0, owner, false), ERR_NOT_CONNECTED);
            }
        }

        /** Tells that a command got no reply: a sync ends with the error, anything else is answered with it. */
        void fail(Pending p, int err) {
            if (p.owner == CONFIG) {
                if (configSync) {
                    configSync = false;
                    protocol.CallBackSysEvt(EVT_BASE_NOTICE_APP.toIndex(), SYNC_EVT_CONFIG_SYNC_COMPLETE.toIndex(), err, 0);
                }
            } else if (p.owner == HEALTH) {
                if (healthSync) {
                    healthSync = false;
                    protocol.CallBackSysEvt(EVT_BASE_NOTICE_APP.toIndex(), SYNC_EVT_HEALTH_SYNC_COMPLETE.toIndex(), err, 0);
                }
            } else if (p.owner == ACTIVITY) {
                if (activitySync) {
                    activitySync = false;
                    protocol.CallBackJsonData(new byte[0], ACTIVITY_SYNC_TIMEOUT.toIndex(), err);
                }
            } else if (p.jsonRequest) {
                protocol.CallBackJsonData(new byte[0], p.type + 1, err);
            } else {
                protocol.CallBackSysEvt(EVT_BASE_BLE_REPLY.toIndex(), p.type, err, 0);
            }
        }

        private static boolean bit(int bits, int n) {
            return (bits >> n & 1) != 0;
        }
    }
}
