/*
 * Tests DBHelper's storage of health records per device and per day, and its user, device,
 * settings, alarm and notice tables, on the greenDAO SQLite database under Robolectric. setUp
 * drops and recreates every table through ProtocolUtils' DaoMaster, so each test starts empty and
 * row ids start again at 1. Records are keyed by a device id (dId) and a Date. The tests look
 * records up with separately built but equal Dates, so matching is by value. Several tests write
 * two days or two devices and check that reads, deletes and replacements touch only the intended
 * one.
 */
package com.solmeza.multi.nativedatabase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.solmeza.multi.nativeprotocol.ProtocolUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

    /**
     * Two device ids used as dId. OTHER exists only to show that queries and deletes stay within
     * one device.
     */
    private static final long DEV = 1L;
    private static final long OTHER = 2L;
    private DBHelper db;

    @Before
    public void setUp() {
        // The application's onCreate has run ProtocolUtils.init, so DBHelper gets its session from
        // ProtocolUtils as in the app. That session is static and outlives a test: start empty.
        db = DBHelper.getInstance(RuntimeEnvironment.getApplication());
        // Tables are dropped and recreated, not just emptied, which also resets the row ids that
        // the device test relies on.
        SQLiteDatabase sql = ProtocolUtils.getInstance().getDaoMaster().getDatabase();
        // The true and false are greenDAO's ifExists and ifNotExists flags: dropping tolerates
        // absent tables, and creating expects none left.
        DaoMaster.dropAllTables(sql, true);
        DaoMaster.createAllTables(sql, false);
    }

    /** The day as Protocol.CallBack*Data and the app build it: full year, 1-based month. */
    @SuppressWarnings("deprecation")
    private static Date day(int year, int month, int day) {
        // Date's month is 0-based, hence month - 1; for example day(2024, 3, 5) passes month 2.
        return new Date(year, month - 1, day);
    }

    /** A synced day of steps in March 2024: the summary and 96 quarter hours of i steps. */
    private void addSportDay(long dId, int dayOfMonth, int steps) {
        Date date = day(2024, 3, dayOfMonth);
        // The steps argument comes back as getTotalStepCount, and 3600 comes back as
        // getTotalActiveTime.
        db.addHealthSport(new HealthSport(dId, false, dId, 2024, 3, dayOfMonth, steps, 300, 5000, 3600, 0, 15, date));
        // 96 items because a day has 24 × 4 quarter hours. Item i carries i steps, so the read
        // order can be checked against each value.
        for (int i = 0; i < 96; i++) {
            db.addHealthSportItem(new HealthSportItem(dId, false, i, 4, 3, 60, date));
        }
    }

    @Test
    public void aDayOfSportSleepAndHeartRateIsReadBackByItsDate() {
        Date date = day(2024, 3, 5);
        addSportDay(DEV, 5, 8000);
        db.addHealthSleep(new healthSleep(DEV, false, DEV, 2024, 3, 5, 7, 10, 450, 3, 2, 1, 300, 150, date));
        db.addHealthSleepItem(new healthSleepItem(DEV, false, 30, 2, date));
        db.addHealthSleepItem(new healthSleepItem(DEV, false, 5, 1, date));
        db.addHealthRate(new HealthHeartRate(DEV, false, DEV, 2024, 3, 5, 0, 62, 100, 130, 160, 20, 10, 5, date));
        db.addHealthRateItem(new HealthHeartRateItem(DEV, false, 5, 78, date));
        db.addHealthRateItem(new HealthHeartRateItem(DEV, false, 10, 91, date));

        // another Date object for the same day, as the screens build it
        Date same = day(2024, 3, 5);
        // Looked up by an equal but distinct Date, so the query matches the stored date value, not
        // the object.
        HealthSport sport = db.getHealthSport(DEV, same);
        assertEquals(8000, sport.getTotalStepCount());
        assertEquals(3600, sport.getTotalActiveTime());
        assertEquals(date, sport.getDate());
        assertFalse(sport.getIsUpload());
        List<HealthSportItem> steps = db.getHealthSportItem(DEV, same);
        assertEquals(96, steps.size());
        // the graph takes item i as the i-th quarter hour
        assertEquals(0, steps.get(0).getStepCount());
        // Items come back in insertion order: the first has 0 steps, the last 95.
        assertEquals(95, steps.get(95).getStepCount());

        healthSleep sleep = db.getHealthSleep(DEV, same);
        assertEquals(450, sleep.getTotalSleepMinutes());
        assertEquals(150, sleep.getDeepSleepMinutes());
        assertEquals(7, sleep.getSleepEndedTimeH());
        List<healthSleepItem> phases = db.getHealthSleepItem(DEV, same);
        // The sleep phases also come back in the order added: offset 30 first, status 1 second.
        assertEquals(2, phases.size());
        assertEquals(30, phases.get(0).getOffsetMinute());
        assertEquals(1, phases.get(1).getSleepStatus());

        HealthHeartRate rate = db.getHealthRate(DEV, same);
        assertEquals(62, rate.getSilentHeart());
        assertEquals(5, rate.getLimit_mins());
        List<HealthHeartRateItem> beats = db.getHealthRateItem(DEV, same);
        assertEquals(2, beats.size());
        assertEquals(78, beats.get(0).getHeartRaveValue());
        assertEquals(10, beats.get(1).getOffsetMinute());
    }

    @Test
    public void userInfoIsStoredAndReplaced() {
        db.addUserInfo(new Userinfos(1, "Ann", 170, 6000, 1, 1990, 4, 2, 10000, 480));
        // Whether a user is saved is checked by user id, the first constructor argument.
        assertTrue(db.isUserInfoSaved(1));
        assertFalse(db.isUserInfoSaved(2));

        db.upDataUserInfo(new Userinfos(1, "Bea", 165, 5500, 1, 1991, 5, 3, 12000, 420));
        Userinfos user = db.getUserInfo(1); // unique(): one row left
        assertEquals("Bea", user.getUserName());
        assertEquals(5500, user.getWeight());
        // sportData is read straight from the field; it holds the 12000 given in the update.
        assertEquals(12000, user.sportData);
        assertEquals(420, user.getSleepData());
        assertEquals(1991, user.getYear());
    }

    @Test
    public void healthQueriesMatchTheDateAndTheDevice() {
        Date d5 = day(2024, 3, 5), d6 = day(2024, 3, 6);
        addSportDay(DEV, 5, 5000);
        addSportDay(DEV, 6, 6000);
        addSportDay(OTHER, 5, 7000);

        assertEquals(5000, db.getHealthSport(DEV, day(2024, 3, 5)).getTotalStepCount());
        assertEquals(7000, db.getHealthSport(OTHER, day(2024, 3, 5)).getTotalStepCount());
        // A day with no row gives null, not an empty record.
        assertNull(db.getHealthSport(DEV, day(2024, 3, 7)));
        assertEquals(96, db.getHealthSportItem(DEV, d6).size());
        List<HealthSport> all = db.getAllHealthSport(DEV);
        assertEquals(2, all.size());
        assertEquals(d6, all.get(0).getDate()); // newest first
        // Only DEV's two days count: 2 × 96 = 192 items, with OTHER's 96 left out.
        assertEquals(2 * 96, db.getAllHealthSportItem(DEV).size());

        // deleting a day removes only that day of that device
        db.deleteHealthSport(DEV, day(2024, 3, 5));
        // The items are deleted by their own call, with the same device and date as the summary.
        db.deleteHealthSportItem(DEV, day(2024, 3, 5));
        assertNull(db.getHealthSport(DEV, d5));
        assertTrue(db.getHealthSportItem(DEV, d5).isEmpty());
        assertEquals(6000, db.getHealthSport(DEV, d6).getTotalStepCount());
        // OTHER's items for the same day survive both deletes.
        assertEquals(96, db.getHealthSportItem(OTHER, d5).size());

        // so are heart-rate items
        db.addHealthRateItem(new HealthHeartRateItem(DEV, false, 5, 70, d5));
        db.addHealthRateItem(new HealthHeartRateItem(OTHER, false, 5, 80, d5));
        db.addHealthRateItem(new HealthHeartRateItem(DEV, false, 5, 90, d6));
        // Removes only DEV's heart-rate items for day 5. OTHER's 80 on that day and DEV's 90 on
        // day 6 remain.
        db.deleteHealthRateItem(DEV, d5);
        assertTrue(db.getHealthRateItem(DEV, d5).isEmpty());
        assertEquals(80, db.getHealthRateItem(OTHER, d5).get(0).getHeartRaveValue());
        assertEquals(90, db.getAllHealthHeartRateItem(DEV).get(0).getHeartRaveValue());
    }

    @Test
    public void reAddingADayKeepsItsUploadFlag() {
        Date d5 = day(2024, 3, 5), d6 = day(2024, 3, 6);
        addSportDay(DEV, 5, 5000);
        addSportDay(DEV, 6, 6000);

        // what ProtocolUtils.updateSportIsUpload / updateSportItemIsUpload do
        HealthSport sport = db.getHealthSport(DEV, d5);
        // The items are read before their rows are deleted. Re-adding them from memory keeps every
        // field except the flag set below.
        List<HealthSportItem> items = db.getHealthSportItem(DEV, d5);
        sport.setIsUpload(true);
        // The day is replaced by a delete and then an add, which is why exactly one row for d5
        // remains below.
        db.deleteHealthSport(DEV, d5);
        db.addHealthSport(sport);
        db.deleteHealthSportItem(DEV, d5);
        for (HealthSportItem item : items) {
            item.setIsUpload(true);
            db.addHealthSportItem(item);
        }

        assertTrue(db.getHealthSport(DEV, d5).getIsUpload());
        assertEquals(1, db.getAllHealthSport(DEV).stream().filter(s -> s.getDate().equals(d5)).count());
        List<HealthSportItem> again = db.getHealthSportItem(DEV, d5);
        assertEquals(96, again.size());
        assertTrue(again.stream().allMatch(HealthSportItem::getIsUpload));
        // Day 6 was not touched and keeps its false flags.
        assertFalse(db.getHealthSport(DEV, d6).getIsUpload());
        assertFalse(db.getHealthSportItem(DEV, d6).get(0).getIsUpload());
    }

    @Test
    public void devicesGetTheirOwnIdAndSettingsOneRowEach() {
        // the row id of a bound device is the bindId used as dId everywhere
        UserDeivce first = new UserDeivce();
        first.setUserId(1);
        first.setMacAddress("AA:00");
        // Adding sets the new row id on the object, which first.getId() reads below.
        db.addUserDeivce(first);
        UserDeivce second = new UserDeivce(null, 1, "BB:00");
        db.addUserDeivce(second);
        // Ids restart at 1 in the recreated table, so the second device gets 2.
        assertEquals(2L, (long) db.getIdByMac("BB:00").getId());
        assertEquals("AA:00", db.getUserDeivce(first.getId()).getMacAddress());
        assertEquals(2, db.getAllUserDeivce(1).size());
        second.setMacAddress("CC:00");
        // The update finds the row by id and replaces the address; the old address then finds
        // nothing.
        db.updataUserDeivce(second);
        assertEquals(second.getId(), db.getIdByMac("CC:00").getId());
        assertNull(db.getIdByMac("BB:00"));

        // settings: a later save replaces the device's row
        Units units = new Units();
        units.setDId(DEV);
        units.setModes(2);
        db.addUnits(units);
        // A second save for the same dId replaces the first row, so mode reads 1 here, not the 2
        // saved before.
        db.addUnits(new Units(DEV, 1, 1, 1, 1, 80, 1, 2));
        assertEquals(1, db.getUnits(DEV).mode);
        // OTHER has no settings row.
        assertFalse(db.isUnitsSaved(OTHER));

        // alarms: several per device, listed by alarm id
        boolean[] weeks = {true, false, false, false, false, false, true};
        // Alarm 2 is added before alarm 1, so the list's order comes from the alarm id, not from
        // insertion.
        db.addAlarm(new AlarmNotify(DEV, 2, true, 0x55, 0, 7, 30, AlarmNotify.tobyte(weeks, true), 0));
        db.addAlarm(new AlarmNotify(DEV, 1, true, 0x55, 3, 9, 0, 0, 0));
        // OTHER's alarm is left out of DEV's list.
        db.addAlarm(new AlarmNotify(OTHER, 1, true, 0x55, 3, 9, 0, 0, 0));
        List<AlarmNotify> alarms = db.getAllAlarms(DEV);
        assertEquals(2, alarms.size());
        assertEquals(1, alarms.get(0).getAlarmId());
        assertEquals(AlarmNotify.tobyte(weeks, true), alarms.get(1).getAlarmRepetitions());

        // the notice table is the one DaoMaster's version 2 -> 3 step builds
        NoticeOnOff saved = new NoticeOnOff(DEV, true, true, false, false, false, false, false, false, false, false,
                false, false, true);
        db.addNotice(saved);
        // Runs the version 2 upgrade step on the live database after the row has been saved.
        DaoMaster.doSql(2, ProtocolUtils.getInstance().getDaoMaster().getDatabase());
        // Detaching drops the cached entity from greenDAO's identity scope, so getNotice reads the
        // row from the table instead of returning the saved object.
        ProtocolUtils.getInstance().getDaoSession().getNoticeOnOffDao().detach(saved);
        NoticeOnOff notice = db.getNotice(DEV);
        // The row saved before the step is still there with its flags.
        assertTrue(notice.getMsgonOff());
        assertFalse(notice.getCalendaronOff());
    }
}
