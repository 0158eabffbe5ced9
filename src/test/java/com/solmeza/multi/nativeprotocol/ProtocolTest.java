/*
 * Calls Protocol's data callbacks directly with records shaped as the native library delivers
 * them, then reads the stored results back through ProtocolUtils by date. Before each test the
 * tables are rebuilt and one bracelet address is stored as the bound device and registered as a
 * user device, so every record written is filed under that device. The tests cover how sport,
 * sleep and heart-rate days are split into items, kept apart by device and replaced on a later
 * sync, and how live data and device info are saved.
 */
package com.solmeza.multi.nativeprotocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.solmeza.multi.nativedatabase.BasicInfos;
import com.solmeza.multi.nativedatabase.DBHelper;
import com.solmeza.multi.nativedatabase.DaoMaster;
import com.solmeza.multi.nativedatabase.HealthHeartRate;
import com.solmeza.multi.nativedatabase.HealthHeartRateItem;
import com.solmeza.multi.nativedatabase.HealthSport;
import com.solmeza.multi.nativedatabase.RealTimeHealthData;
import com.solmeza.multi.nativedatabase.healthSleep;
import com.solmeza.multi.share.BleSharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Date;

/**
 * What the bracelet sends, as the native library hands it to Protocol's callbacks, read back through
 * ProtocolUtils as the app reads it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProtocolTest {

	/**
	 * The bound bracelet's address: setUp writes it to preferences, and the stored device info
	 * must report it.
	 */
	private static final String MAC = "C0:11:22:33:44:55";
	private final ProtocolUtils utils = ProtocolUtils.getInstance();
	private final Protocol protocol = Protocol.getInstance();

	@Before
	public void setUp() {
		utils.init(RuntimeEnvironment.getApplication());
		// The database session is static and outlives a test: start empty.
		SQLiteDatabase sql = utils.getDaoMaster().getDatabase();
		DaoMaster.dropAllTables(sql, true);
		DaoMaster.createAllTables(sql, false);
		BleSharedPreferences.getInstance().setBindDeviceAddr(MAC);
		// Registers the bound address so records written for it have a device id to hang on.
		utils.addUserDeivce(MAC);
	}

	/** A day of March 2024 as Protocol builds it from the device's full year and 1-based month. */
	@SuppressWarnings("deprecation")
	private static Date day(int day) {
		return new Date(2024, 2, day);
	}

	@Test
	public void aSyncedDayIsStoredByItsDateAndASecondSyncReplacesIt() {
		HealthSport sport = new HealthSport();
		sport.year = 2024;
		sport.month = 3;
		sport.day = 5;
		sport.totalStepCount = 8000;
		// Two items of 4 ints; the odd int left over is no item.
		protocol.CallBackSportData(sport, new int[] {100, 4, 70, 60, 200, 8, 140, 120, 9});
		healthSleep sleep = new healthSleep();
		sleep.year = 2024;
		sleep.month = 3;
		sleep.day = 5;
		sleep.totalSleepMinutes = 450;
		// Sleep items take two ints each, so the second item is 5, 1 and its status is 1.
		protocol.CallBackSleepData(sleep, new int[] {30, 2, 5, 1});
		HealthHeartRate rate = new HealthHeartRate();
		rate.year = 2024;
		rate.month = 3;
		rate.day = 5;
		rate.silentHeart = 62;
		// Heart-rate values come in pairs, so 10, 91 is the second item and its value is 91.
		protocol.CallBackHeartRateData(rate, new int[] {5, 78, 10, 91});

		assertEquals(8000, utils.getHealthSport(day(5)).getTotalStepCount());
		assertEquals(2, utils.getHealthSportItem(day(5)).size());
		assertEquals(200, utils.getHealthSportItem(day(5)).get(1).getStepCount());
		assertEquals(450, utils.getHealthSleep(day(5)).getTotalSleepMinutes());
		assertEquals(1, utils.getHealthSleepItem(day(5)).get(1).getSleepStatus());
		assertEquals(62, utils.getHealthRate(day(5)).getSilentHeart());
		assertEquals(91, utils.getHeartRateItems(day(5)).get(1).getHeartRaveValue());
		// Nothing is stored for a day that was not synced.
		assertNull(utils.getHealthSport(day(6)));

		HealthSport again = new HealthSport();
		again.year = 2024;
		again.month = 3;
		again.day = 5;
		again.totalStepCount = 9000;
		// A second sync of the same date replaces both the day record and its items: one item and
		// one day remain.
		protocol.CallBackSportData(again, new int[] {300, 12, 210, 180});
		assertEquals(9000, utils.getHealthSport(day(5)).getTotalStepCount());
		assertEquals(1, utils.getHealthSportItem(day(5)).size());
		assertEquals(1, utils.getAllHealthSport().size());

		// A sleep record without a date is dropped.
		protocol.CallBackSleepData(new healthSleep(), new int[] {1, 1});
		assertEquals(1, utils.getAllHealthSleep().size());
	}

	@Test
	public void anotherBraceletsHeartRatesOfTheDayStay() {
		// a bracelet bound before this one left its heart rates of the day
		utils.addUserDeivce("C0:11:22:33:44:66");
		// The other device's id is looked up by its address after it has been registered.
		long other = DBHelper.getInstance(RuntimeEnvironment.getApplication()).getIdByMac("C0:11:22:33:44:66").getId();
		// An item for the same day stored under the other device's id.
		utils.addHealthRateItem(new HealthHeartRateItem(other, false, 5, 80, day(5)));
		HealthHeartRate rate = new HealthHeartRate();
		rate.year = 2024;
		rate.month = 3;
		rate.day = 5;
		protocol.CallBackHeartRateData(rate, new int[] {5, 78});
		utils.updateHeartRateItemIsUpload(day(5), true);

		assertTrue(utils.getHeartRateItemIsUpLoad(day(5)));
		// Only the current bracelet's item is returned for the day.
		assertEquals(78, utils.getHeartRateItems(day(5)).get(0).getHeartRaveValue());
		// Writing and flagging the current bracelet's heart rates left the other device's item for
		// the same day in place.
		assertEquals(80, DBHelper.getInstance(RuntimeEnvironment.getApplication()).getHealthRateItem(other, day(5)).get(0).getHeartRaveValue());
	}

	@Test
	public void liveDataAndDeviceInfoAreKeptForTheBoundBracelet() {
		RealTimeHealthData live = new RealTimeHealthData();
		live.totalStep = 1234;
		live.heartRate = 70;
		protocol.CallBackLiveData(live);
		assertEquals(1234, utils.getRealTimeHealthDataByDb().getTotalStep());
		assertEquals(70, utils.getRealTimeHealthDataByDb().getHeartRate());

		// The device name is taken from preferences when the info is stored.
		BleSharedPreferences.getInstance().setDeviceName("Band");
		BasicInfos info = new BasicInfos();
		info.energe = 80;
		protocol.CallBackDeviceInfo(info);
		BasicInfos stored = utils.getDeviceByDb();
		assertEquals(80, stored.getEnerge());
		// The address is not part of the info sent; it is filled in from the bound address set in
		// setUp.
		assertEquals(MAC, stored.getMacAddress());
		assertEquals("Band", stored.getBasicName());
	}
}
