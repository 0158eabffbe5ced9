/*
 * Maps BasicInfos beans to the BASIC_INFOS table through greenDAO's AbstractDao, with D_ID as the
 * Long primary key used by readKey, getKey and updateKeyAfterInsert. bindValues writes a bean into
 * an insert or update statement. The two readEntity methods turn a cursor row back into a bean,
 * either new or existing. Two TEXT columns may hold NULL and get null handling on both paths; the
 * other columns are NOT NULL integers.
 */
package com.solmeza.multi.nativedatabase;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "BASIC_INFOS".
*/
public class BasicInfosDao extends AbstractDao<BasicInfos, Long> {

    public static final String TABLENAME = "BASIC_INFOS";

    /**
     * Properties of entity BasicInfos.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * dId is the only Property flagged as the primary key, and MacAddress and BasicName are
         * the only String-typed ones.
         */
        public final static Property DId = new Property(0, long.class, "dId", true, "D_ID");
        public final static Property DeviceId = new Property(1, int.class, "deviceId", false, "DEVICE_ID");
        public final static Property FirmwareVersion = new Property(2, int.class, "firmwareVersion", false, "FIRMWARE_VERSION");
        public final static Property Energe = new Property(3, int.class, "energe", false, "ENERGE");
        public final static Property MacAddress = new Property(4, String.class, "macAddress", false, "MAC_ADDRESS");
        public final static Property BasicName = new Property(5, String.class, "basicName", false, "BASIC_NAME");
        public final static Property SysTime = new Property(6, long.class, "sysTime", false, "SYS_TIME");
    };


    public BasicInfosDao(DaoConfig config) {
        super(config);
    }

    public BasicInfosDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // MAC_ADDRESS and BASIC_NAME have no NOT NULL constraint, which is what allows the null
        // handling in bindValues and readEntity.
        db.execSQL("CREATE TABLE " + constraint + "\"BASIC_INFOS\" (" + //
                "\"D_ID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: dId
                "\"DEVICE_ID\" INTEGER NOT NULL ," + // 1: deviceId
                "\"FIRMWARE_VERSION\" INTEGER NOT NULL ," + // 2: firmwareVersion
                "\"ENERGE\" INTEGER NOT NULL ," + // 3: energe
                "\"MAC_ADDRESS\" TEXT ," + // 4: macAddress
                "\"BASIC_NAME\" TEXT ," + // 5: basicName
                "\"SYS_TIME\" INTEGER NOT NULL );"); // 6: sysTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BASIC_INFOS\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, BasicInfos entity) {
        // This must run first. A null string below is skipped rather than bound, and only this
        // clear leaves that slot NULL instead of holding an earlier binding.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getDId());
        stmt.bindLong(2, entity.getDeviceId());
        stmt.bindLong(3, entity.getFirmwareVersion());
        stmt.bindLong(4, entity.getEnerge());

        // Example: a bean with macAddress null and basicName set binds nothing at position 5 and
        // the name at 6, so the row stores NULL for MAC_ADDRESS.
        String macAddress = entity.getMacAddress();
        if (macAddress != null) {
            stmt.bindString(5, macAddress);
        }

        String basicName = entity.getBasicName();
        if (basicName != null) {
            stmt.bindString(6, basicName);
        }
        // sysTime binds last at position 7, which matches column index 6 in the cursor reads.
        stmt.bindLong(7, entity.getSysTime());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key comes from column offset + 0, the same D_ID column that readEntity puts into
        // dId.
        return cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public BasicInfos readEntity(Cursor cursor, int offset) {
        // Strings are checked with isNull before getString, so a NULL column always comes back as
        // a null field.
        BasicInfos entity = new BasicInfos( //
            cursor.getLong(offset + 0), // dId
            cursor.getInt(offset + 1), // deviceId
            cursor.getInt(offset + 2), // firmwareVersion
            cursor.getInt(offset + 3), // energe
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // macAddress
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // basicName
            cursor.getLong(offset + 6) // sysTime
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, BasicInfos entity, int offset) {
        entity.setDId(cursor.getLong(offset + 0));
        entity.setDeviceId(cursor.getInt(offset + 1));
        entity.setFirmwareVersion(cursor.getInt(offset + 2));
        entity.setEnerge(cursor.getInt(offset + 3));
        // This uses the same isNull-first read as the constructor path, so refreshing an existing
        // bean also sets the field back to null when the column is NULL.
        entity.setMacAddress(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setBasicName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSysTime(cursor.getLong(offset + 6));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(BasicInfos entity, long rowId) {
        // Because D_ID aliases the SQLite row id, the returned rowId is the stored dId, and it is
        // written back onto the bean.
        entity.setDId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(BasicInfos entity) {
        // A null bean gives a null key; otherwise the key is the primitive dId boxed as Long.
        if(entity != null) {
            return entity.getDId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
