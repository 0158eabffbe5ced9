/*
 * Defines the database schema at version 3 and ties the table DAOs together. createAllTables and
 * dropAllTables run each DAO's static DDL in one fixed order. The constructor registers the same
 * DAO classes, so newSession can hand their configs to a DaoSession. OpenHelper builds every table
 * on a fresh database. DevOpenHelper brings an older database forward by running doSql once for
 * each version step between the stored and the target version.
 */
package com.solmeza.multi.nativedatabase;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.solmeza.multi.util.DebugLog;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/** 
 * Master of DAO (schema version 3): knows all DAOs. 
*/ 
public class DaoMaster extends AbstractDaoMaster { 
    /**
     * Passed to both SQLiteOpenHelper and the base DAO master. Raising it makes the platform call
     * onUpgrade on existing databases, and each version below the new value is then handed to
     * doSql as one step.
     */
    public static final int SCHEMA_VERSION = 3; 
 
    /** Creates underlying database table using DAOs. */ 
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) { 
        // Each call issues one CREATE TABLE. With ifNotExists false, an existing table makes
        // execSQL throw, and the calls after it do not run.
        AlarmNotifyDao.createTable(db, ifNotExists); 
        LongSitDao.createTable(db, ifNotExists); 
        UserinfosDao.createTable(db, ifNotExists); 
        BasicInfosDao.createTable(db, ifNotExists); 
        UserDeivceDao.createTable(db, ifNotExists); 
        AntilostInfosDao.createTable(db, ifNotExists); 
        UnitsDao.createTable(db, ifNotExists); 
        RealTimeHealthDataDao.createTable(db, ifNotExists); 
        UpHandGestrueDao.createTable(db, ifNotExists); 
        HealthSportDao.createTable(db, ifNotExists); 
        HealthSportItemDao.createTable(db, ifNotExists); 
        healthSleepDao.createTable(db, ifNotExists); 
        healthSleepItemDao.createTable(db, ifNotExists); 
        HealthHeartRateDao.createTable(db, ifNotExists); 
        HealthHeartRateItemDao.createTable(db, ifNotExists); 
        FindPhoneOnOffDao.createTable(db, ifNotExists); 
        FunctionInfosDao.createTable(db, ifNotExists); 
        NoticeOnOffDao.createTable(db, ifNotExists); 
        DisplayModeDao.createTable(db, ifNotExists); 
        DoNotDisturbDao.createTable(db, ifNotExists); 
        MusicOnoffDao.createTable(db, ifNotExists); 
        HeartRateIntervalDao.createTable(db, ifNotExists); 
        HeartRateModeDao.createTable(db, ifNotExists); 
        HandParamDao.createTable(db, ifNotExists); 
        ActivityDataDao.createTable(db, ifNotExists); 
    } 
     
    /** Drops underlying database table using DAOs. */ 
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) { 
        AlarmNotifyDao.dropTable(db, ifExists); 
        LongSitDao.dropTable(db, ifExists); 
        UserinfosDao.dropTable(db, ifExists); 
        BasicInfosDao.dropTable(db, ifExists); 
        UserDeivceDao.dropTable(db, ifExists); 
        AntilostInfosDao.dropTable(db, ifExists); 
        UnitsDao.dropTable(db, ifExists); 
        RealTimeHealthDataDao.dropTable(db, ifExists); 
        UpHandGestrueDao.dropTable(db, ifExists); 
        HealthSportDao.dropTable(db, ifExists); 
        HealthSportItemDao.dropTable(db, ifExists); 
        healthSleepDao.dropTable(db, ifExists); 
        healthSleepItemDao.dropTable(db, ifExists); 
        HealthHeartRateDao.dropTable(db, ifExists); 
        HealthHeartRateItemDao.dropTable(db, ifExists); 
        FindPhoneOnOffDao.dropTable(db, ifExists); 
        FunctionInfosDao.dropTable(db, ifExists); 
        NoticeOnOffDao.dropTable(db, ifExists); 
        DisplayModeDao.dropTable(db, ifExists); 
        DoNotDisturbDao.dropTable(db, ifExists); 
        MusicOnoffDao.dropTable(db, ifExists); 
        HeartRateIntervalDao.dropTable(db, ifExists); 
        HeartRateModeDao.dropTable(db, ifExists); 
        HandParamDao.dropTable(db, ifExists); 
        ActivityDataDao.dropTable(db, ifExists); 
    } 

	/** Applies the schema migration step that upgrades from the given version. */
	public static void doSql(int versionCode, SQLiteDatabase db) {
		// versionCode is the version being upgraded from. Step 1 brings a database to 2 and step 2
		// brings it to 3; any other value does nothing.
		switch (versionCode) {
		case 1:
			DebugLog.d("doSql=" + versionCode);

			// Created without IF NOT EXISTS, so this step fails if ACTIVITY_DATA is already
			// present.
			db.execSQL("CREATE TABLE \"ACTIVITY_DATA\" ("
					+ "\"D_ID\" INTEGER NOT NULL ,"
					+ "\"DATE\" INTEGER NOT NULL ,"
					+ "\"ACTIVITY_DATA\" TEXT" + ");");
			break;

		case 2:
			DebugLog.d("doSql=" + versionCode);

			// The table is rebuilt rather than altered in place. The old one is first renamed out
			// of the way so the new NOTICE_ON_OFF can take its name, and it is dropped only after
			// its rows have been copied.
			db.execSQL("ALTER TABLE NOTICE_ON_OFF RENAME TO T_NOTICE_ON_OFF");
			db.execSQL("CREATE TABLE \"NOTICE_ON_OFF\" (\"D_ID\" INTEGER PRIMARY KEY NOT NULL ,"
					+ "\"CALLON_OFF\" INTEGER NOT NULL ,"
					+ "\"MSGON_OFF\" INTEGER NOT NULL ,"
					+ "\"EMAILON_OFF\" INTEGER NOT NULL ,"
					+ "\"WXON_OFF\" INTEGER NOT NULL ,"
					+ "\"QQON_OFF\" INTEGER NOT NULL ,"
					+ "\"WEIBOON_OFF\" INTEGER NOT NULL ,"
					+ "\"FACEBOOKON_OFF\" INTEGER NOT NULL ,"
					+ "\"TWITTERON_OFF\" INTEGER NOT NULL ,"
					+ "\"WHATSAPPON_OFF\" INTEGER NOT NULL ,"
					+ "\"MESSENGERON_OFF\" INTEGER NOT NULL ,"
					+ "\"INSTAGRAMON_OFF\" INTEGER NOT NULL ,"
					+ "\"LINKEDINON_OFF\" INTEGER NOT NULL ,"
					+ "\"CALENDARON_OFF\" INTEGER NOT NULL " + ");");

			// Copies every old row by D_ID. The last select item is a constant, not a column of
			// the old table, so every copied row gets that same constant as CALENDARON_OFF.
			db.execSQL("insert into NOTICE_ON_OFF(D_ID, CALLON_OFF, MSGON_OFF, EMAILON_OFF, WXON_OFF, QQON_OFF, WEIBOON_OFF, FACEBOOKON_OFF, TWITTERON_OFF, WHATSAPPON_OFF, MESSENGERON_OFF, INSTAGRAMON_OFF, LINKEDINON_OFF, CALENDARON_OFF)"
					+ " select D_ID, CALLON_OFF, MSGON_OFF, EMAILON_OFF, WXON_OFF, QQON_OFF, WEIBOON_OFF, FACEBOOKON_OFF, TWITTERON_OFF, WHATSAPPON_OFF, MESSENGERON_OFF, INSTAGRAMON_OFF, LINKEDINON_OFF, \"false\""
					+ " from T_NOTICE_ON_OFF");

			db.execSQL("DROP TABLE T_NOTICE_ON_OFF");
			break;

		default:
			break;
		}
	}
 
    /** Upgrades the schema step by step through {@link #doSql}. */ 
    public static class DevOpenHelper extends OpenHelper { 
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) { 
            super(context, name, factory); 
        } 
 
        @Override 
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) { 
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");

			// Example: a database stored at version 1 and opened at version 3 runs doSql(1) and
			// then doSql(2). A version 2 database runs only doSql(2). When newVersion is 1, no
			// step runs.
			if (newVersion > 1) {
				for (int i = oldVersion; i < newVersion; i++) {
					DaoMaster.doSql(i, db);
				}
			}
            
        } 
    } 
 
    /**
     * Fixes the requested version to SCHEMA_VERSION. The platform then calls onCreate for a
     * database with no version and onUpgrade when the stored version is lower. It stays abstract
     * because onUpgrade is not implemented here.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper { 
 
        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) { 
            super(context, name, factory, SCHEMA_VERSION); 
        } 
 
        @Override 
        public void onCreate(SQLiteDatabase db) { 
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            
            // Passes false, so creation throws if a table of the same name already exists.
            createAllTables(db, false); 
        } 
    } 
 
    /**
     * Registration fills daoConfigMap, which both newSession overloads pass on. The db given here
     * is the one every session uses.
     */
    public DaoMaster(SQLiteDatabase db) { 
        super(db, SCHEMA_VERSION); 
        registerDaoClass(AlarmNotifyDao.class); 
        registerDaoClass(LongSitDao.class); 
        registerDaoClass(UserinfosDao.class); 
        registerDaoClass(BasicInfosDao.class); 
        registerDaoClass(UserDeivceDao.class); 
        registerDaoClass(AntilostInfosDao.class); 
        registerDaoClass(UnitsDao.class); 
        registerDaoClass(RealTimeHealthDataDao.class); 
        registerDaoClass(UpHandGestrueDao.class); 
        registerDaoClass(HealthSportDao.class); 
        registerDaoClass(HealthSportItemDao.class); 
        registerDaoClass(healthSleepDao.class); 
        registerDaoClass(healthSleepItemDao.class); 
        registerDaoClass(HealthHeartRateDao.class); 
        registerDaoClass(HealthHeartRateItemDao.class); 
        registerDaoClass(FindPhoneOnOffDao.class); 
        registerDaoClass(FunctionInfosDao.class); 
        registerDaoClass(NoticeOnOffDao.class); 
        registerDaoClass(DisplayModeDao.class); 
        registerDaoClass(DoNotDisturbDao.class); 
        registerDaoClass(MusicOnoffDao.class); 
        registerDaoClass(HeartRateIntervalDao.class); 
        registerDaoClass(HeartRateModeDao.class); 
        registerDaoClass(HandParamDao.class); 
        registerDaoClass(ActivityDataDao.class); 
    } 
     
    /**
     * Uses the Session identity scope, under which loads of the same key within one session can
     * return the same cached entity object.
     */
    public DaoSession newSession() { 
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap); 
    } 
     
    public DaoSession newSession(IdentityScopeType type) { 
        return new DaoSession(db, type, daoConfigMap); 
    } 
 
}
