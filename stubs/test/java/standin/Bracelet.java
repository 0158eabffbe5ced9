package standin;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.solmeza.multi.nativeprotocol.ProtocolEvt;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;

import static com.solmeza.multi.nativeprotocol.ProtocolEvt.*;

/**
 * Stands in for the bracelet, a BLE device that can't be had. It advertises service 0af0 with its name to the
 * phone's LE scans while it is powered and in range (ShadowBraceletAdapter), accepts one connection, offers the
 * service with a write characteristic (0af6) and a notifying one (0af7, with descriptor 2902), reads what the app
 * writes and answers by notifications (ShadowBraceletGatt), in the frames of the stand-in library (see
 * ShadowProtocol). It keeps its clock, bound phone, battery and every setting it is sent, and answers each
 * request from that state. Its recorded days come from a data file: the file named by the system property
 * "bracelet.data", else the resource bracelet/bracelet.txt, else stubs/test/resources/bracelet/bracelet.txt (the
 * format is written in that file). Each Robolectric test gets a fresh bracelet, read from the file;
 * {@link #get()} gives it, and its public methods are what a wearer does. A run without code of its own names the
 * wearer's actions by the system property "bracelet.actions" (see {@link #schedule}).
 */
public class Bracelet {

    public static final UUID SERVICE = UUID.fromString("00000af0-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE = UUID.fromString("00000af6-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY = UUID.fromString("00000af7-0000-1000-8000-00805f9b34fb");
    public static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    static final int ALARM_SLOTS = 10;
    private static final int REBOOT_MS = 3000;

    private static final Map<String, Data> files = new HashMap<>();
    private static Bracelet current;

    private final Application app;
    private final String path;
    private final Data data;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Frames.Reader reader = new Frames.Reader();
    private final Map<Integer, JsonElement> settings = new LinkedHashMap<>();
    private final Map<BluetoothAdapter.LeScanCallback, Scan> scans = new LinkedHashMap<>();
    private final List<BluetoothGatt> waiting = new ArrayList<>();
    private final List<Activity> activities;
    private int battery;
    private String boundTo;
    private boolean inRange = true, off, rebooting, photoMode;
    private long clockOffsetMs;
    private LocalDate syncedFrom;
    private Session session;
    private BluetoothGatt link;

    private Bracelet(Application app, String path) {
        this.app = app;
        this.path = path;
        data = load(path);
        battery = data.battery;
        boundTo = data.boundTo;
        activities = new ArrayList<>(data.activities);
        schedule(System.getProperty("bracelet.actions"));
    }

    /**
     * The wearer's actions at their times: "SECONDS:ACTION,..." with the seconds from the app's start (main looper
     * time, which a run lets pass with real time) and the actions find-phone, shutter, leave, return (into range),
     * flat (runs flat), charge (to 100 %); e.g. -Dbracelet.actions=20:find-phone,30:leave,45:return.
     */
    private void schedule(String actions) {
        for (String action : actions == null ? new String[0] : actions.split(",")) {
            String[] at = action.trim().split(":");
            Runnable r;
            switch (at[1]) {
                case "find-phone":
                    r = this::pressFindPhone;
                    break;
                case "shutter":
                    r = this::pressShutter;
                    break;
                case "leave":
                case "return":
                    r = () -> setInRange(at[1].equals("return"));
                    break;
                case "flat":
                case "charge":
                    r = () -> setBattery(at[1].equals("flat") ? 0 : 100);
                    break;
                default:
                    throw new IllegalArgumentException("unknown bracelet action: " + action);
            }
            handler.postDelayed(r, (long) (Double.parseDouble(at[0]) * 1000));
        }
    }

    /** The bracelet of the current Robolectric test; a new one when the test names another data file. */
    public static synchronized Bracelet get() {
        Application app = RuntimeEnvironment.getApplication();
        String path = System.getProperty("bracelet.data");
        if (current == null || current.app != app || !Objects.equals(current.path, path)) {
            current = new Bracelet(app, path);
        }
        return current;
    }

    public String getName() {
        return data.name;
    }

    public String getAddress() {
        return data.address;
    }

    public synchronized boolean isConnected() {
        return link != null;
    }

    /** The phone it is bound to, or null. */
    public synchronized String getBoundTo() {
        return boundTo;
    }

    /** Binds it to another phone (that phone's address), or unbinds it with null, as if done elsewhere. */
    public synchronized void bindTo(String phone) {
        boundTo = phone;
    }

    /** The last setting of that type it was sent (the JSON of the command, or the value of a plain command). */
    public synchronized JsonElement getSetting(ProtocolEvt type) {
        return settings.get(type.toIndex());
    }

    public synchronized boolean isPhotoMode() {
        return photoMode;
    }

    public synchronized int getBattery() {
        return battery;
    }

    /** Sets the charge; at 0 it has run flat and goes off, charged again it comes back on. */
    public synchronized void setBattery(int percent) {
        battery = Math.max(0, Math.min(100, percent));
        off &= battery == 0;
        availabilityChanged();
    }

    public void runFlat() {
        setBattery(0);
    }

    /** Walks out of the phone's range (false) or back into it (true). */
    public synchronized void setInRange(boolean inRange) {
        this.inRange = inRange;
        availabilityChanged();
    }

    /** The wearer presses find-phone: the phone is told when it is connected and find-phone is switched on. */
    public synchronized boolean pressFindPhone() {
        JsonElement find = settings.get(SET_CMD_FIND_PHONE.toIndex());
        boolean on = find != null && find.isJsonObject() && find.getAsJsonObject().has("onOff")
                && find.getAsJsonObject().get("onOff").getAsBoolean();
        return on && notice(BLE_TO_APP_FIND_PHONE_START);
    }

    /** The wearer presses the shutter: the phone is told when it is connected and has its camera on. */
    public synchronized boolean pressShutter() {
        return photoMode && notice(BLE_TO_APP_PHOTO_SINGLE_SHOT);
    }

    private boolean notice(ProtocolEvt type) {
        if (link == null) {
            return false;
        }
        send(new Frames.Message(Frames.NOTICE, 0, type.toIndex(), 0, null));
        return true;
    }

    // ---- radio

    /** In reach of the phone: powered, in range and the phone's Bluetooth on. */
    private boolean available() {
        return inRange && battery > 0 && !off && !rebooting && BluetoothAdapter.getDefaultAdapter().isEnabled();
    }

    synchronized void availabilityChanged() {
        if (!available()) {
            dropLink();
        } else {
            handler.post(this::connectWaiting);
            for (BluetoothAdapter.LeScanCallback scan : new ArrayList<>(scans.keySet())) {
                advertise(scan);
            }
        }
    }

    /** The device as the phone's adapter knows it, with the bracelet's name and connection behind it. */
    void prepare(BluetoothDevice device) {
        if (device.getAddress().equalsIgnoreCase(data.address)) {
            ShadowBluetoothDevice shadow = Shadow.extract(device);
            shadow.setName(data.name);
            shadow.setGattConnectionInterceptor(gatt -> get().attach(gatt));
        }
    }

    synchronized void scanStarted(BluetoothAdapter adapter, UUID[] services, BluetoothAdapter.LeScanCallback scan) {
        scans.put(scan, new Scan(adapter, services));
        advertise(scan);
    }

    synchronized void scanStopped(BluetoothAdapter.LeScanCallback scan) {
        scans.remove(scan);
    }

    /** One advertisement to a running scan, unless it is connected (it stops advertising then) or away. */
    private void advertise(BluetoothAdapter.LeScanCallback scan) {
        handler.post(() -> {
            BluetoothDevice device;
            synchronized (this) {
                Scan s = scans.get(scan);
                if (s == null || link != null || !available() || s.services != null && s.services.length > 0
                        && !Arrays.asList(s.services).contains(SERVICE)) {
                    return;
                }
                device = s.adapter.getRemoteDevice(data.address);
                ((ShadowBluetoothDevice) Shadow.extract(device)).setType(BluetoothDevice.DEVICE_TYPE_LE);
            }
            scan.onLeScan(device, data.rssi, advertisement());
        });
    }

    private byte[] advertisement() {
        byte[] name = data.name.getBytes(StandardCharsets.UTF_8);
        byte[] record = new byte[62];
        byte[] head = {2, 0x01, 0x06, 3, 0x03, (byte) 0xF0, 0x0A, (byte) (name.length + 1), 0x09};
        System.arraycopy(head, 0, record, 0, head.length);
        System.arraycopy(name, 0, record, head.length, Math.min(name.length, record.length - head.length));
        return record;
    }

    /** A new GATT of the app to the bracelet (connectGatt): it gets the bracelet's service and waits to connect. */
    synchronized void attach(BluetoothGatt gatt) {
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE
                | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_READ
                | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(write);
        service.addCharacteristic(notify);
        ShadowBraceletGatt shadow = Shadow.extract(gatt);
        shadow.notifyCharacteristic = notify;
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(notify);
        connectRequested(gatt);
    }

    synchronized void connectRequested(BluetoothGatt gatt) {
        waiting.remove(gatt);
        waiting.add(gatt);
        handler.post(this::connectWaiting);
    }

    /** Accepts the latest waiting connection when free and available. */
    private synchronized void connectWaiting() {
        if (link != null || !available() || waiting.isEmpty()) {
            return;
        }
        link = waiting.remove(waiting.size() - 1);
        reader.clear();
        ((ShadowBraceletGatt) Shadow.extract(link)).notifyConnection(data.address);
    }

    /** The app disconnected or closed this GATT. */
    synchronized void released(BluetoothGatt gatt) {
        waiting.remove(gatt);
        if (gatt == link) {
            link = null;
            availabilityChanged();
        }
    }

    /** The link ends from the bracelet's side (away, flat, off, rebooting). */
    private void dropLink() {
        BluetoothGatt gatt = link;
        if (gatt != null) {
            link = null;
            handler.post(() -> ((ShadowBraceletGatt) Shadow.extract(gatt)).notifyDisconnection(data.address));
        }
    }

    /** A write of the app: acknowledged, then read. */
    synchronized boolean write(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
        if (gatt != link || value == null || !WRITE.equals(characteristic.getUuid())) {
            return false;
        }
        byte[] frame = value.clone();
        handler.post(() -> {
            synchronized (this) {
                if (gatt != link) {
                    return;
                }
            }
            ((ShadowBraceletGatt) Shadow.extract(gatt)).getGattCallback().onCharacteristicWrite(gatt, characteristic,
                    BluetoothGatt.GATT_SUCCESS);
            receive(gatt, frame);
        });
        return true;
    }

    private synchronized void receive(BluetoothGatt gatt, byte[] frame) {
        if (gatt != link) {
            return;
        }
        try {
            Frames.Message m = reader.add(frame);
            if (m != null && m.kind == Frames.COMMAND) {
                if (m.isJson()) {
                    json(m.type, m.text());
                } else {
                    command(m.type, m.in().left() >= 4 ? m.in().u32() : 0);
                }
            }
        } catch (IllegalArgumentException e) {
            // a broken frame: the message is lost, the phone's library times it out
        }
    }

    /** Notifies the frames of a message to the connected app, in order. */
    private void send(Frames.Message m) {
        BluetoothGatt gatt = link;
        if (gatt == null) {
            return;
        }
        ShadowBraceletGatt shadow = Shadow.extract(gatt);
        for (byte[] frame : Frames.encode(m)) {
            handler.post(() -> {
                synchronized (this) {
                    if (gatt != link || !shadow.notifying || !shadow.subscribed) {
                        return;
                    }
                }
                shadow.notifyCharacteristic.setValue(frame);
                shadow.getGattCallback().onCharacteristicChanged(gatt, shadow.notifyCharacteristic, frame);
            });
        }
    }

    private void reply(int type, int status, byte[] payload) {
        send(new Frames.Message(Frames.REPLY, 0, type, status, payload));
    }

    private void replyJson(int type, int status, JsonElement json) {
        send(Frames.Message.json(Frames.REPLY, type, status, json == null ? "" : json.toString()));
    }

    // ---- commands

    private void command(int type, int value) {
        ProtocolEvt evt = ProtocolEvt.valueOf(type);
        String phone = phone();
        switch (evt) {
            case BIND_CMD_REQUEST:
            case BIND_CMD_REMOVE:
                if (boundTo != null && !boundTo.equals(phone)) {
                    reply(type, ShadowProtocol.ERR_REFUSED, null);
                    return;
                }
                boundTo = evt == BIND_CMD_REQUEST ? phone : null;
                break;
            case GET_MAC_ADDR:
                byte[] mac = new byte[6];
                for (int i = 0; i < 6; i++) {
                    mac[i] = (byte) Integer.parseInt(data.address.substring(i * 3, i * 3 + 2), 16);
                }
                reply(type, 0, mac);
                return;
            case GET_DEVICE_INFO:
                reply(type, 0, new Frames.Out().u16(data.deviceId).u16(data.firmware).u8(battery).bytes());
                return;
            case GET_FUNC_TABLE:
                reply(type, 0, new Frames.Out().u8(ALARM_SLOTS).u16(data.notices).bytes());
                return;
            case GET_LIVE_DATA:
                LocalDateTime now = now();
                int steps = (int) steps(now.toLocalDate().atStartOfDay(), now);
                reply(type, 0, new Frames.Out().u32(steps).u32(kcal(steps)).u32(metres(steps)).u32(activeSeconds(now))
                        .u8(heartAt(now)).bytes());
                return;
            case GET_DEVICE_TIME:
                reply(type, 0, new Frames.Out().u32(now().toLocalTime().toSecondOfDay()).bytes());
                return;
            case SYNC_EVT_HEALTH_PROCESSING:
                healthSync();
                return;
            case SYNC_EVT_ACTIVITY_START_ONCE:
                activitySync();
                return;
            case SET_CMD_DEFAULT_CONFIG:
                settings.clear();
                break;
            case REBOOT_CMD:
            case SYSTEM_OFF_CMD:
                reply(type, 0, null);
                if (evt == REBOOT_CMD) {
                    rebooting = true;
                    handler.postDelayed(() -> {
                        synchronized (this) {
                            rebooting = false;
                            availabilityChanged();
                        }
                    }, REBOOT_MS);
                } else {
                    off = true;
                }
                handler.post(() -> {
                    synchronized (this) {
                        dropLink();
                    }
                });
                return;
            case APP_TO_BLE_PHOTO_START:
            case APP_TO_BLE_PHOTO_STOP:
                photoMode = evt == APP_TO_BLE_PHOTO_START;
                break;
            case VBUS_EVA_NONE:
                reply(type, ShadowProtocol.ERR_UNKNOWN, null);
                return;
            default:
                if (!evt.name().startsWith("GET_")) {
                    settings.put(type, new JsonPrimitive(value));
                }
        }
        reply(type, 0, null);
    }

    private void json(int type, String text) {
        JsonElement json;
        try {
            json = JsonParser.parseString(text);
        } catch (RuntimeException e) {
            reply(type, ShadowProtocol.ERR_UNKNOWN, null);
            return;
        }
        ProtocolEvt evt = ProtocolEvt.valueOf(type);
        JsonObject ok = new JsonObject();
        ok.addProperty("ret_code", 0);
        switch (evt) {
            case SWITCH_APP_STAERT:
                if (session != null) {
                    ok.addProperty("ret_code", 1);
                    replyJson(type + 1, ShadowProtocol.ERR_BUSY, ok);
                    return;
                }
                session = new Session(now(), num(json, "sportType"));
                replyJson(type + 1, 0, ok);
                return;
            case SWITCH_APP_ING:
            case SWITCH_APP_END:
                if (session == null) {
                    replyJson(type + 1, ShadowProtocol.ERR_REFUSED, null);
                } else {
                    replyJson(type + 1, 0, evt == SWITCH_APP_ING ? sessionProgress() : sessionEnd());
                }
                return;
            case SWITCH_APP_PAUSE:
            case SWITCH_APP_RESTORE:
                ok.addProperty("ret_code", session == null ? 1 : 0);
                replyJson(type + 1, session == null ? ShadowProtocol.ERR_REFUSED : 0, ok);
                return;
            case IBEACON_WRITE_HEAD:
            case IBEACON_WRITE_UUID:
            case IBEACON_WRITE_PASSWORD:
                settings.put(type, json);
                replyJson(type + 1, 0, ok);
                return;
            case IBEACON_GET_HEAD:
            case IBEACON_GET_UUID:
                JsonElement held = settings.get(type - (IBEACON_GET_HEAD.toIndex() - IBEACON_WRITE_HEAD.toIndex()));
                replyJson(type + 1, 0, held == null ? new JsonObject() : held);
                return;
            case SET_CMD_ALARM:
                if (!json.isJsonArray() || json.getAsJsonArray().size() > ALARM_SLOTS) {
                    reply(type, ShadowProtocol.ERR_REFUSED, null);
                    return;
                }
                break;
            case SET_CMD_TIME:
                LocalDateTime set = LocalDateTime.of(num(json, "year"), num(json, "month"), num(json, "day"),
                        num(json, "hour"), num(json, "minute"), num(json, "second"));
                clockOffsetMs = Duration.between(LocalDateTime.now(), set).toMillis();
                break;
            case VBUS_EVA_NONE:
                reply(type, ShadowProtocol.ERR_UNKNOWN, null);
                return;
            default:
        }
        settings.put(type, json);
        reply(type, 0, null);
    }

    private String phone() {
        String address = BluetoothAdapter.getDefaultAdapter().getAddress();
        return address == null ? "this phone" : address;
    }

    // ---- the wearer's records

    private LocalDateTime now() {
        return LocalDateTime.now().plus(Duration.ofMillis(clockOffsetMs));
    }

    private int stride() {
        int stride = intSetting(SET_CMD_UINT, "stride");
        return stride > 0 ? stride : 75;
    }

    private int intSetting(ProtocolEvt type, String key) {
        return num(settings.get(type.toIndex()), key);
    }

    /** A number of a JSON object, 0 when it is not there. */
    private static int num(JsonElement json, String key) {
        return json != null && json.isJsonObject() && json.getAsJsonObject().has(key)
                ? json.getAsJsonObject().get(key).getAsInt() : 0;
    }

    private int metres(long steps) {
        return (int) (steps * stride() / 100);
    }

    /** kcal of walking that far, for the wearer's weight (user info, in kg; else 60 kg). */
    private int kcal(long steps) {
        int weight = intSetting(SET_CMD_USER_INFO, "weight");
        return (int) Math.round((weight > 0 ? weight : 60) * metres(steps) / 1000.0 * 1.036);
    }

    /** Seconds of walking at 100 steps a minute, at most the 15 minutes of one item. */
    private static int activeSeconds(int steps) {
        return Math.min(900, steps * 60 / 100);
    }

    private int activeSeconds(LocalDateTime until) {
        int[] items = quarters(until.toLocalDate(), until);
        int sum = 0;
        for (int q : items) {
            sum += activeSeconds(q);
        }
        return sum;
    }

    /** The steps of each quarter-hour of that day, as far as it has passed at that time. */
    private int[] quarters(LocalDate date, LocalDateTime until) {
        Day day = data.days.get(date);
        int[] out = new int[96];
        for (int q = 0; q < 96 && day != null; q++) {
            double passed = Duration.between(date.atStartOfDay().plusMinutes(15L * q), until).getSeconds() / 900.0;
            out[q] = (int) (day.steps[q] * Math.max(0, Math.min(1, passed)));
        }
        return out;
    }

    private long steps(LocalDateTime from, LocalDateTime to) {
        long sum = 0;
        for (LocalDate d = from.toLocalDate(); !d.isAfter(to.toLocalDate()); d = d.plusDays(1)) {
            for (int q : quarters(d, to)) {
                sum += q;
            }
            for (int q : quarters(d, from)) {
                sum -= q;
            }
        }
        return Math.max(0, sum);
    }

    /** The heart rate measured last before that time, within an hour; 0 when none. */
    private int heartAt(LocalDateTime t) {
        Day day = data.days.get(t.toLocalDate());
        int minute = t.toLocalTime().toSecondOfDay() / 60;
        Map.Entry<Integer, Integer> last = day == null ? null : day.heart.floorEntry(minute);
        return last != null && minute - last.getKey() <= 60 ? last.getValue() : 0;
    }

    /** Fat-burn, aerobic and limit thresholds: those the app set, else 60, 70, 80 % of 220 less the age. */
    private int[] thresholds() {
        JsonElement s = settings.get(SET_HEART_RATE_INTERVAL.toIndex());
        if (s != null && s.isJsonObject() && s.getAsJsonObject().has("burnFatThreshold")) {
            JsonObject o = s.getAsJsonObject();
            return new int[]{o.get("burnFatThreshold").getAsInt(), o.get("aerobicThreshold").getAsInt(),
                    o.get("limintThreshold").getAsInt()};
        }
        int born = intSetting(SET_CMD_USER_INFO, "year");
        int max = 220 - (born > 0 ? now().getYear() - born : 30);
        return new int[]{max * 60 / 100, max * 70 / 100, max * 80 / 100};
    }

    /** Minutes in the three zones: each reading counts for the minutes since the reading before it. */
    private int[] zones(List<int[]> readings) {
        int[] t = thresholds(), mins = new int[3];
        for (int i = 1; i < readings.size(); i++) {
            int bpm = readings.get(i)[1], zone = bpm >= t[2] ? 2 : bpm >= t[1] ? 1 : bpm >= t[0] ? 0 : -1;
            if (zone >= 0) {
                mins[zone] += readings.get(i)[0] - readings.get(i - 1)[0];
            }
        }
        return mins;
    }

    /** The heart readings (minute of the day, bpm) of that day from one time to another. */
    private List<int[]> readings(LocalDateTime from, LocalDateTime to) {
        List<int[]> out = new ArrayList<>();
        Day day = data.days.get(from.toLocalDate());
        if (day != null) {
            for (Map.Entry<Integer, Integer> e : day.heart.entrySet()) {
                LocalDateTime at = from.toLocalDate().atStartOfDay().plusMinutes(e.getKey());
                if (!at.isBefore(from) && !at.isAfter(to)) {
                    out.add(new int[]{e.getKey(), e.getValue()});
                }
            }
        }
        return out;
    }

    /** The record of an exercise: totals, heart rates and zones between two times. */
    private JsonObject exercise(LocalDateTime from, LocalDateTime to) {
        int steps = (int) steps(from, to);
        List<int[]> readings = readings(from, to);
        int sum = 0, max = 0;
        JsonArray rates = new JsonArray();
        for (int[] r : readings) {
            sum += r[1];
            max = Math.max(max, r[1]);
            rates.add(r[1]);
        }
        int[] zones = zones(readings);
        JsonObject o = new JsonObject();
        o.addProperty("avg_hr_value", readings.isEmpty() ? 0 : sum / readings.size());
        o.addProperty("max_hr_value", max);
        o.addProperty("burn_fat_mins", zones[0]);
        o.addProperty("aerobic_mins", zones[1]);
        o.addProperty("limit_mins", zones[2]);
        o.addProperty("step", steps);
        o.addProperty("calories", kcal(steps));
        o.addProperty("distance", metres(steps));
        o.add("hr_data_vlaue", rates);
        return o;
    }

    private JsonObject sessionProgress() {
        LocalDateTime now = now();
        int steps = (int) steps(session.start, now), bpm = heartAt(now);
        JsonObject o = new JsonObject();
        o.addProperty("interval_second", Duration.between(session.last, now).getSeconds());
        o.addProperty("hr_value_serial", session.serial++);
        JsonArray rates = new JsonArray();
        if (bpm > 0) {
            rates.add(bpm);
        }
        o.add("hr_value", rates);
        o.addProperty("step", steps);
        o.addProperty("calores", kcal(steps));
        o.addProperty("distance", metres(steps));
        session.last = now;
        return o;
    }

    private JsonObject sessionEnd() {
        JsonObject o = exercise(session.start, now());
        o.remove("hr_data_vlaue");
        session = null;
        return o;
    }

    /** The days not yet synced, and today, as notices; then the reply with their number. */
    private void healthSync() {
        LocalDateTime now = now();
        LocalDate today = now.toLocalDate();
        TreeSet<LocalDate> dates = new TreeSet<>();
        for (LocalDate d : data.days.keySet()) {
            if ((syncedFrom == null || !d.isBefore(syncedFrom)) && !d.isAfter(today)) {
                dates.add(d);
            }
        }
        dates.add(today);
        int index = 0;
        for (LocalDate d : dates) {
            send(new Frames.Message(Frames.NOTICE, 0, ShadowProtocol.SPORT_DAY, 0, sportDay(head(d, index, dates.size()), d, now)));
            Day day = data.days.get(d);
            if (day != null && day.sleepStart != null && !d.atStartOfDay().plusMinutes(day.sleepEnd()).isAfter(now)) {
                send(new Frames.Message(Frames.NOTICE, 0, ShadowProtocol.SLEEP_DAY, 0, sleepDay(head(d, index, dates.size()), day)));
            }
            List<int[]> readings = readings(d.atStartOfDay(), d.atTime(LocalTime.MAX).isAfter(now) ? now : d.atTime(LocalTime.MAX));
            if (!readings.isEmpty()) {
                send(new Frames.Message(Frames.NOTICE, 0, ShadowProtocol.HEART_DAY, 0, heartDay(head(d, index, dates.size()), readings)));
            }
            index++;
        }
        syncedFrom = today;
        reply(SYNC_EVT_HEALTH_PROCESSING.toIndex(), 0, new Frames.Out().u8(dates.size()).bytes());
    }

    /** The start of a day record: its date, its place among the days of the sync and their number. */
    private static Frames.Out head(LocalDate d, int index, int days) {
        return new Frames.Out().u16(d.getYear()).u8(d.getMonthValue()).u8(d.getDayOfMonth()).u8(index).u8(days);
    }

    private byte[] sportDay(Frames.Out out, LocalDate d, LocalDateTime now) {
        int[] q = quarters(d, d.plusDays(1).atStartOfDay().isAfter(now) ? now : d.plusDays(1).atStartOfDay());
        Frames.Out items = new Frames.Out().u16(q.length);
        long steps = 0, kcal = 0, metres = 0, active = 0;
        for (int s : q) {
            items.u16(s).u16(kcal(s)).u16(metres(s)).u16(activeSeconds(s));
            steps += s;
            kcal += kcal(s);
            metres += metres(s);
            active += activeSeconds(s);
        }
        return out.u32(steps).u32(kcal).u32(metres).u32(active).u16(0).u8(15).raw(items.bytes()).bytes();
    }

    private static byte[] sleepDay(Frames.Out out, Day day) {
        int[] count = new int[4], minutes = new int[4];
        Frames.Out items = new Frames.Out().u16(day.phases.size());
        for (int[] p : day.phases) {
            count[p[0]]++;
            minutes[p[0]] += p[1];
            items.u16(p[1]).u8(p[0]);
        }
        int end = Math.floorMod(day.sleepEnd(), 1440);
        return out.u8(end / 60).u8(end % 60).u16(day.sleepEnd() - day.sleepStart).u8(count[2]).u8(count[3]).u8(count[1])
                .u16(minutes[2]).u16(minutes[3]).raw(items.bytes()).bytes();
    }

    private byte[] heartDay(Frames.Out out, List<int[]> readings) {
        int[] t = thresholds(), zones = zones(readings);
        int resting = 255;
        Frames.Out items = new Frames.Out().u16(readings.size());
        for (int i = 0; i < readings.size(); i++) {
            resting = Math.min(resting, readings.get(i)[1]);
            items.u16(readings.get(i)[0] - (i == 0 ? 0 : readings.get(i - 1)[0])).u8(readings.get(i)[1]);
        }
        return out.u16(readings.get(0)[0]).u8(resting).u8(t[0]).u8(t[1]).u8(t[2]).u16(zones[0]).u16(zones[1])
                .u16(zones[2]).raw(items.bytes()).bytes();
    }

    /** The exercises recorded on the bracelet and ended, each once, as JSON notices; then the reply. */
    private void activitySync() {
        LocalDateTime now = now();
        for (Activity a : new ArrayList<>(activities)) {
            LocalDateTime end = a.start.plusMinutes(a.minutes);
            if (!end.isAfter(now)) {
                JsonObject o = exercise(a.start, end);
                o.addProperty("month", a.start.getMonthValue());
                o.addProperty("day", a.start.getDayOfMonth());
                o.addProperty("hour", a.start.getHour());
                o.addProperty("minute", a.start.getMinute());
                o.addProperty("second", a.start.getSecond());
                o.addProperty("type", a.type);
                o.addProperty("durations", a.minutes * 60);
                send(Frames.Message.json(Frames.NOTICE, ACTIVITY_SYNC_ONCE_COMPLETE_JSON_NOTEICE.toIndex(), 0, o.toString()));
                activities.remove(a);
            }
        }
        reply(SYNC_EVT_ACTIVITY_START_ONCE.toIndex(), 0, null);
    }

    // ---- the data file

    private static final class Scan {
        final BluetoothAdapter adapter;
        final UUID[] services;

        Scan(BluetoothAdapter adapter, UUID[] services) {
            this.adapter = adapter;
            this.services = services;
        }
    }

    private static final class Session {
        final LocalDateTime start;
        final int type;
        LocalDateTime last;
        int serial;

        Session(LocalDateTime start, int type) {
            this.start = start;
            this.type = type;
            last = start;
        }
    }

    private static final class Day {
        final int[] steps = new int[96];
        final TreeMap<Integer, Integer> heart = new TreeMap<>();
        final List<int[]> phases = new ArrayList<>();
        Integer sleepStart;

        int sleepEnd() {
            int end = sleepStart;
            for (int[] p : phases) {
                end += p[1];
            }
            return end;
        }
    }

    private static final class Activity {
        final LocalDateTime start;
        final int type, minutes;

        Activity(LocalDateTime start, int type, int minutes) {
            this.start = start;
            this.type = type;
            this.minutes = minutes;
        }
    }

    private static final class Data {
        String name = "Pulse Band", address = "D0:5F:B8:2A:11:07", boundTo;
        int battery = 80, firmware = 1, deviceId = 1, rssi = -60, notices = 0xFF;
        final Map<LocalDate, Day> days = new TreeMap<>();
        final List<Activity> activities = new ArrayList<>();

        Day day(String when) {
            return days.computeIfAbsent(date(when), k -> new Day());
        }
    }

    /** A day of the file: days from today (0 today, -1 yesterday) or yyyy-MM-dd. */
    private static LocalDate date(String when) {
        return when.matches("[-+]?\\d+") ? LocalDate.now().plusDays(Integer.parseInt(when)) : LocalDate.parse(when);
    }

    private static synchronized Data load(String path) {
        String key = String.valueOf(path);
        Data data = files.get(key);
        if (data == null) {
            try (InputStream in = path != null ? new FileInputStream(path)
                    : Bracelet.class.getClassLoader().getResource("bracelet/bracelet.txt") != null
                    ? Bracelet.class.getClassLoader().getResourceAsStream("bracelet/bracelet.txt")
                    : new FileInputStream(new File("stubs/test/resources/bracelet/bracelet.txt"))) {
                data = parse(new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8)));
            } catch (IOException e) {
                throw new IllegalStateException("bracelet data file: " + e, e);
            }
            files.put(key, data);
        }
        return data;
    }

    private static Data parse(BufferedReader in) throws IOException {
        Data data = new Data();
        List<String> phases = Arrays.asList("", "awake", "light", "deep");
        String line;
        while ((line = in.readLine()) != null) {
            String[] w = line.replaceAll("#.*", "").trim().split("\\s+");
            switch (w[0]) {
                case "name":
                    data.name = line.replaceAll("#.*", "").trim().substring(4).trim();
                    break;
                case "address":
                    data.address = w[1].toUpperCase();
                    break;
                case "bound":
                    data.boundTo = w[1];
                    break;
                case "battery":
                case "firmware":
                case "device":
                case "rssi":
                case "notices":
                    int v = Integer.decode(w[1]);
                    data.battery = w[0].equals("battery") ? v : data.battery;
                    data.firmware = w[0].equals("firmware") ? v : data.firmware;
                    data.deviceId = w[0].equals("device") ? v : data.deviceId;
                    data.rssi = w[0].equals("rssi") ? v : data.rssi;
                    data.notices = w[0].equals("notices") ? v : data.notices;
                    break;
                case "steps":
                    int q = LocalTime.parse(w[2]).toSecondOfDay() / 900;
                    for (int i = 3; i < w.length; i++) {
                        data.day(w[1]).steps[q++] = Integer.parseInt(w[i]);
                    }
                    break;
                case "heart":
                    int minute = LocalTime.parse(w[2]).toSecondOfDay() / 60, every = Integer.parseInt(w[3]);
                    for (int i = 4; i < w.length; i++, minute += every) {
                        data.day(w[1]).heart.put(minute, Integer.parseInt(w[i]));
                    }
                    break;
                case "sleep":
                    Day day = data.day(w[1]);
                    int start = LocalTime.parse(w[2]).toSecondOfDay() / 60;
                    day.sleepStart = start >= 720 ? start - 1440 : start;
                    for (int i = 3; i + 1 < w.length; i += 2) {
                        if (phases.indexOf(w[i]) < 1) {
                            throw new IOException("unknown sleep phase: " + line);
                        }
                        day.phases.add(new int[]{phases.indexOf(w[i]), Integer.parseInt(w[i + 1])});
                    }
                    break;
                case "activity":
                    data.activities.add(new Activity(date(w[1]).atTime(LocalTime.parse(w[2])), Integer.parseInt(w[3]),
                            Integer.parseInt(w[4])));
                    break;
                case "":
                    break;
                default:
                    throw new IOException("unknown line: " + line);
            }
        }
        return data;
    }
}
