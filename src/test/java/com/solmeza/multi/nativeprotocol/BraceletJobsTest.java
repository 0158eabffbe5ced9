/*
 * Runs ProtocolUtils end to end against the Bracelet class, whose address, battery and recorded
 * steps, sleep and heart rates come from the data file written in setUp. Each test connects
 * through connect(), issues calls on the ProtocolUtils singleton, then drains the main looper with
 * idle() so the bracelet's replies reach the callback proxy. That proxy turns each onSysEvt into a
 * "EVENT/error" string in events and keeps the arguments of every other callback in last. The
 * assertions read those records together with the database and the Bracelet's own state. Before
 * each test the tables are rebuilt and all listeners and callbacks cleared, because the singleton
 * and its database outlive a test.
 */
package com.solmeza.multi.nativeprotocol;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.solmeza.multi.ble.BleManager;
import com.solmeza.multi.ble.ProtocalCallBack;
import com.solmeza.multi.entity.BleDevice;
import com.solmeza.multi.entity.SportData;
import com.solmeza.multi.entity.SwitchDataAppEnd;
import com.solmeza.multi.entity.SwitchDataAppEndReply;
import com.solmeza.multi.entity.SwitchDataAppIng;
import com.solmeza.multi.entity.SwitchDataAppStart;
import com.solmeza.multi.nativedatabase.DaoMaster;
import com.solmeza.multi.nativedatabase.GsensorParam;
import com.solmeza.multi.nativedatabase.HealthSport;
import com.solmeza.multi.nativedatabase.HrSensorParam;
import com.solmeza.multi.nativedatabase.RealTimeHealthData;
import com.solmeza.multi.share.BleSharedPreferences;
import com.solmeza.multi.util.BleScanTool;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.Bracelet;
import standin.ShadowProtocol;

import static com.solmeza.multi.nativeprotocol.ProtocolEvt.*;
import static org.junit.Assert.*;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The SDK's jobs with the bracelet, through ProtocolUtils as the program calls them: the stand-in library and
 * bracelet (stubs/test/java/standin) play the other end, from the data file written below.
 */
@RunWith(RobolectricTestRunner.class)
public class BraceletJobsTest {

    /**
     * Shared singleton: whatever one test registers on it stays there unless setUp clears it.
     */
    private final ProtocolUtils utils = ProtocolUtils.getInstance();
    /** Each onSysEvt as "type/error", the last arguments of every other callback by name. */
    private final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * Keyed by callback method name, so a second call of the same callback overwrites the first
     * call's arguments; tests read only the latest reply.
     */
    private final Map<String, Object[]> last = new ConcurrentHashMap<>();
    private Bracelet bracelet;

    @Before
    public void setUp() throws Exception {
        // Each test gets a fresh temporary file, so a change made to the bracelet in one test does
        // not carry into the next.
        File data = File.createTempFile("bracelet", ".txt");
        // As the assertions read them, the first number on each record line is a day offset: -1 is
        // yesterday's data and 0 today's. So 100 and 200 steps from 08:00 yesterday add up to the
        // 300 checked in healthSyncStoresTheRecordedDays.
        Files.write(data.toPath(), String.join("\n", "address D0:5F:B8:2A:11:07", "battery 64",
                "steps -1 08:00 100 200", "steps 0 00:00 100",
                "sleep -1 23:00 light 60 deep 90 awake 10", "heart -1 08:00 30 70 130 150").getBytes());
        // Set before Bracelet.get() on the next line and cleared in tearDown, so the property
        // names this test's file only.
        System.setProperty("bracelet.data", data.getPath());
        bracelet = Bracelet.get();
        // Dropping and recreating every table gives each test an empty database even though the
        // session is shared.
        DaoMaster.dropAllTables(utils.getDaoMaster().getDatabase(), true);
        DaoMaster.createAllTables(utils.getDaoMaster().getDatabase(), false);
        utils.init(RuntimeEnvironment.getApplication());
        utils.clearListener();
        utils.clearProtocalCallBack();
        // Replaces whatever callback an earlier test left with a proxy that only records; the
        // dispatch by method name lets one handler stand for every callback method.
        utils.setProtocalCallBack((ProtocalCallBack) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{ProtocalCallBack.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onSysEvt")) {
                        // The second argument is the event code and the third its error, so a
                        // success reads like "BIND_CMD_REQUEST/0".
                        events.add(ProtocolEvt.valueOf((Integer) args[1]) + "/" + args[2]);
                    } else if (method.getDeclaringClass() == ProtocalCallBack.class) {
                        last.put(method.getName(), args);
                    }
                    // equals and hashCode are answered by identity and a constant so the proxy can
                    // be held and compared like an ordinary object; every other method returns
                    // null.
                    return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? 1 : null;
                }));
    }

    @After
    public void tearDown() {
        System.clearProperty("bracelet.data");
    }

    /**
     * Runs the tasks due on the main looper, including those they post in turn, so replies
     * delivered there arrive before the next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * connect returns 0 once the connection is started; the link counts as up only after the
     * looper has run.
     */
    private void connect() {
        assertEquals(0, utils.connect(bracelet.getAddress()));
        idle();
        assertTrue(BleManager.getInstance().isDeviceConnected());
    }

    @SuppressWarnings("deprecation")
    private static Date day(LocalDate d) {
        // Full year and zero-based month go to the deprecated constructor, the same form
        // ProtocolTest's day uses to match the dates Protocol stores.
        return new Date(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
    }

    @Test
    public void scanHearsTheBraceletOnlyWhileInRange() {
        List<BleDevice> found = new CopyOnWriteArrayList<>();
        // A one-element array lets the anonymous listener record the end of the scan.
        boolean[] finished = {false};
        utils.setScanDeviceListener(new BleScanTool.ScanDeviceListener() {
            public void onFind(BleDevice device) {
                found.add(device);
            }

            public void onFinish() {
                finished[0] = true;
            }
        });
        assertEquals(0, utils.scanDevices(true));
        idle();
        assertEquals(bracelet.getAddress(), found.get(0).mDeviceAddress);
        assertEquals(bracelet.getName(), found.get(0).mDeviceName);
        // Eight seconds of looper time let the scan's timer run out, which is when onFinish fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertTrue(finished[0]);

        // Out of range, the bracelet is no longer found by a new scan.
        bracelet.setInRange(false);
        found.clear();
        utils.scanDevices(true);
        idle();
        assertTrue(found.isEmpty());
        utils.clearScanDeviceListener();
    }

    @Test
    public void connectBindsAnUnboundBracelet() {
        connect();
        assertTrue(events.contains("BIND_CMD_REQUEST/0"));
        assertTrue(utils.getBindStatus());
        assertEquals(bracelet.getAddress(), BleSharedPreferences.getInstance().getBindDeviceAddr());
        // A positive id shows that the binding was stored.
        assertTrue(utils.getBindId() > 0);
        assertNotNull(bracelet.getBoundTo());
    }

    @Test
    public void configSyncSendsEverySettingAndCompletes() {
        connect();
        // Bind mode is set before the sync starts, as the config sync is run for a bound bracelet
        // here.
        utils.setBindMode(Protocol.SYS_MODE_SET_BIND);
        assertEquals(0, utils.StartSyncConfigInfo());
        // The flag is already set on return; it clears only once the looper has delivered the last
        // reply.
        assertTrue(Protocol.getInstance().isSyncConfigInfoing());
        idle();
        assertFalse(Protocol.getInstance().isSyncConfigInfoing());
        assertTrue(events.contains("SYNC_EVT_CONFIG_SYNC_COMPLETE/0"));
        // the sync's own acknowledgements stay inside the library
        assertFalse(events.contains("SET_CMD_TIME/0"));
        // The bracelet stores each setting as it received it, so the test reads the sent values
        // from there.
        assertEquals(75, ((JsonObject) bracelet.getSetting(SET_CMD_UINT)).get("stride").getAsInt());
        assertEquals(LocalDate.now().getYear(), ((JsonObject) bracelet.getSetting(SET_CMD_TIME)).get("year").getAsInt());
        // 64 is the "battery" line of the data file, read back during the sync.
        assertEquals(64, utils.getDeviceByDb().getEnerge());
        assertEquals(10, utils.getFunctionInfosByDb().getAlarmCount());
    }

    @Test
    public void healthSyncStoresTheRecordedDays() {
        connect();
        assertEquals(0, utils.StartSyncHealthData());
        idle();
        assertTrue(events.contains("SYNC_EVT_HEALTH_SYNC_COMPLETE/0"));
        Date yesterday = day(LocalDate.now().minusDays(1));
        HealthSport sport = utils.getHealthSport(yesterday);
        // 300 is the 100 and 200 steps recorded yesterday from 08:00.
        assertEquals(300, sport.getTotalStepCount());
        // The expected distance is three quarters of the steps, 300 × 0.75 = 225, the same ratio
        // as the live data's 100 steps and 75 distance.
        assertEquals(225, sport.getTotalDistance());
        // The day arrives as 96 items, and the second value recorded from 08:00 is expected at
        // index 33, one after 32 = 8 × 4.
        assertEquals(96, utils.getHealthSportItem(yesterday).size());
        assertEquals(200, utils.getHealthSportItem(yesterday).get(33).getStepCount());
        // 160 is the sum of the three sleep phases: 60 light + 90 deep + 10 awake.
        assertEquals(160, utils.getHealthSleep(yesterday).getTotalSleepMinutes());
        assertEquals(90, utils.getHealthSleep(yesterday).getDeepSleepMinutes());
        assertEquals(70, utils.getHealthRate(yesterday).getSilentHeart());
        assertEquals(3, utils.getHeartRateItems(yesterday).size());
        // Today comes from the "steps 0" line and is stored alongside yesterday.
        assertNotNull(utils.getHealthSport(day(LocalDate.now())));

        // a later sync sends today only
        utils.clearHealthSport();
        utils.StartSyncHealthData();
        idle();
        // Yesterday stays absent after the table was cleared, which shows the second sync did not
        // send it again.
        assertNull(utils.getHealthSport(yesterday));
        assertNotNull(utils.getHealthSport(day(LocalDate.now())));
    }

    @Test
    public void settingIsAcknowledgedHeldAndActedOn() {
        connect();
        assertEquals(0, utils.setLongsit(9, 0, 17, 30, 45, true, new boolean[7]));
        // Before find-phone is enabled, pressing the button on the bracelet is not passed on.
        assertFalse(bracelet.pressFindPhone());
        assertEquals(0, utils.setFindPhone(true));
        assertEquals(0, utils.setHRSensorParam(new HrSensorParam()));
        assertEquals(0, utils.setGSensorParam(new GsensorParam()));
        idle();
        assertTrue(events.containsAll(List.of("SET_CMD_LONG_SIT/0", "SET_CMD_FIND_PHONE/0",
                "SET_CMD_HR_SENSOR_PARAM/0", "SET_CMD_GSENSOR_PARAM/0")));
        // Only settings that were sent are stored, and nothing here sends the app OS.
        assertNull(bracelet.getSetting(SET_CMD_APP_OS));
        JsonObject longSit = (JsonObject) bracelet.getSetting(SET_CMD_LONG_SIT);
        assertEquals(45, longSit.get("interval").getAsInt());
        // Only the lowest bit of repetitions is checked.
        assertEquals(1, longSit.get("repetitions").getAsInt() & 1);

        // Now that find-phone is enabled the press goes through and reaches the app as an event
        // after the looper runs.
        assertTrue(bracelet.pressFindPhone());
        idle();
        assertTrue(events.contains("BLE_TO_APP_FIND_PHONE_START/0"));
    }

    @Test
    public void liveDataAndDeviceInfoComeFromTheBracelet() {
        // Skipped in the first twenty minutes of the day: the live totals are compared with the
        // "steps 0" line that starts at 00:00.
        assumeTrue(LocalTime.now().isAfter(LocalTime.of(0, 20)));
        connect();
        // Changed before getDeviceInfo, so the stored energy of 15 must come from this reply and
        // not from the data file's 64.
        bracelet.setBattery(15);
        assertEquals(0, utils.getLiveData());
        assertEquals(0, utils.getDeviceInfo());
        idle();
        RealTimeHealthData live = (RealTimeHealthData) last.get("onLiveData")[0];
        // 100 is today's "steps 0" value; the distance is again three quarters of it.
        assertEquals(100, live.getTotalStep());
        assertEquals(75, live.getTotalDistances());
        assertEquals(100, utils.getRealTimeHealthDataByDb().getTotalStep());
        assertEquals(15, utils.getDeviceByDb().getEnerge());
    }

    @Test
    public void dataSwitchRoundTripIsStoredAsActivityData() {
        connect();
        Calendar now = Calendar.getInstance();
        SwitchDataAppStart start = new SwitchDataAppStart();
        // The session start is stamped with the current day and time of day.
        start.day = now.get(Calendar.DAY_OF_MONTH);
        start.hour = now.get(Calendar.HOUR_OF_DAY);
        start.minute = now.get(Calendar.MINUTE);
        start.second = now.get(Calendar.SECOND);
        start.sportType = 8;
        assertEquals(0, utils.appSwitchDataStart(start));
        idle();
        // The callback's second argument is its error code; 0 means the bracelet accepted the
        // start.
        assertEquals(0, last.get("onSwitchDataAppStart")[1]);
        assertEquals(0, utils.appSwitchDataIng(new SwitchDataAppIng()));
        idle();
        assertNotNull(last.get("onSwitchDataAppIng")[0]);
        SwitchDataAppEnd end = new SwitchDataAppEnd();
        // is_save = 1 asks for the session to be kept, and the stored record's isSave is expected
        // to be 1.
        end.is_save = 1;
        assertEquals(0, utils.appSwitchDataEnd(end));
        idle();
        SwitchDataAppEndReply reply = (SwitchDataAppEndReply) last.get("onSwitchDataAppEnd")[0];
        SportData stored = utils.getActivityData(utils.getActivityDataTime());
        assertEquals(8, stored.getType());
        // The stored activity JSON must carry the step count the bracelet returned in its end
        // reply.
        assertTrue(utils.getActivityRecord(utils.getActivityDataTime()).getActivityData().contains("\"step\":" + reply.getStep()));
        assertEquals(1, stored.getIsSave());

        // no session is running any more: the bracelet refuses to end one
        utils.appSwitchDataEnd(end);
        idle();
        assertEquals(ShadowProtocol.ERR_REFUSED, last.get("onSwitchDataAppEnd")[1]);
    }

    /**
     * Unbind runs in no-bind mode; the bracelet drops its binding and the link is closed.
     */
    @Test
    public void unbindClearsTheBindOnBothSides() {
        connect();
        utils.setBindMode(Protocol.SYS_MODE_SET_NOBIND);
        assertEquals(0, utils.setUnBind());
        idle();
        assertTrue(events.contains("BIND_CMD_REMOVE/0"));
        assertFalse(utils.getBindStatus());
        assertNull(bracelet.getBoundTo());
        assertFalse(BleManager.getInstance().isDeviceConnected());
    }

    @Test
    public void commandsFailWithoutTheLink() {
        connect();
        // Issued before the link goes, so this request is still in flight when the bracelet leaves
        // range.
        utils.getDeviceInfo();
        bracelet.setInRange(false);
        idle();
        // the command in flight is answered with the lost link, later ones are not sent
        assertTrue(events.contains("GET_DEVICE_INFO/" + ShadowProtocol.ERR_NOT_CONNECTED));
        // ProtocolUtils itself refuses the setting before sending it, and so the bracelet never
        // stores it.
        assertEquals(ProtocolUtils.DEVICE_NOT_CONNECT, utils.setLongsit(9, 0, 17, 30, 45, true, new boolean[7]));
        // This call returns the library's own not-connected code instead of DEVICE_NOT_CONNECT.
        assertEquals(ShadowProtocol.ERR_NOT_CONNECTED, utils.appSwitchDataIng(new SwitchDataAppIng()));
        assertNull(bracelet.getSetting(SET_CMD_LONG_SIT));

        bracelet.setInRange(true);
        connect();
        // The first start returns 0 and the second, while that sync is still running, ERR_BUSY, so
        // the sum is 0 + ERR_BUSY.
        assertEquals(ShadowProtocol.ERR_BUSY, utils.StartSyncHealthData() + utils.StartSyncHealthData());
    }

    @Test
    public void bindIsRefusedWhileBoundToAnotherPhone() {
        // The bracelet is bound to another phone before it connects.
        bracelet.bindTo("11:22:33:44:55:66");
        connect();
        // The link itself comes up; only the bind request is refused, and the earlier binding
        // stays.
        assertTrue(events.contains("BIND_CMD_REQUEST/" + ShadowProtocol.ERR_REFUSED));
        assertFalse(utils.getBindStatus());
        assertEquals("11:22:33:44:55:66", bracelet.getBoundTo());
    }
}
