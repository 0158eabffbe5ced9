/*
 * Persists NoticeOnOff objects in NOTICE_ON_OFF through greenDAO's AbstractDao. dId is the INTEGER
 * PRIMARY KEY, and each of the thirteen boolean switches is an integer column holding 0 or 1.
 * Writes go through bindValues, which turns each boolean into 1L or 0L; reads go through
 * readEntity, which turns each column back into a boolean by testing for nonzero. The Properties
 * ordinals, the CREATE TABLE column order, the bind indexes and the cursor offsets follow one
 * sequence, from dId at 0 to calendaronOff at 13, so a new switch must take the same position in
 * all four.
 */
package com.solmeza.multi.nativedatabase;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "NOTICE_ON_OFF".
*/
public class NoticeOnOffDao extends AbstractDao<NoticeOnOff, Long> {

    public static final String TABLENAME = "NOTICE_ON_OFF";

    /**
     * Properties of entity NoticeOnOff.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Only DId is flagged as primary key; the other thirteen properties are plain columns.
         * These constants supply column names for queries.
         */
        public final static Property DId = new Property(0, long.class, "dId", true, "D_ID");
        public final static Property CallonOff = new Property(1, boolean.class, "callonOff", false, "CALLON_OFF");
        public final static Property MsgonOff = new Property(2, boolean.class, "msgonOff", false, "MSGON_OFF");
        public final static Property EmailonOff = new Property(3, boolean.class, "emailonOff", false, "EMAILON_OFF");
        public final static Property WxonOff = new Property(4, boolean.class, "wxonOff", false, "WXON_OFF");
        public final static Property QqonOff = new Property(5, boolean.class, "qqonOff", false, "QQON_OFF");
        public final static Property WeiboonOff = new Property(6, boolean.class, "weiboonOff", false, "WEIBOON_OFF");
        public final static Property FacebookonOff = new Property(7, boolean.class, "facebookonOff", false, "FACEBOOKON_OFF");
        public final static Property TwitteronOff = new Property(8, boolean.class, "twitteronOff", false, "TWITTERON_OFF");
        public final static Property WhatsapponOff = new Property(9, boolean.class, "whatsapponOff", false, "WHATSAPPON_OFF");
        public final static Property MessengeronOff = new Property(10, boolean.class, "messengeronOff", false, "MESSENGERON_OFF");
        public final static Property InstagramonOff = new Property(11, boolean.class, "instagramonOff", false, "INSTAGRAMON_OFF");
        public final static Property LinkedinonOff = new Property(12, boolean.class, "linkedinonOff", false, "LINKEDINON_OFF");
        public final static Property CalendaronOff = new Property(13, boolean.class, "calendaronOff", false, "CALENDARON_OFF");
    };


    public NoticeOnOffDao(DaoConfig config) {
        super(config);
    }

    public NoticeOnOffDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // IF NOT EXISTS lets the call run again on a database that already has the table; without
        // it SQLite raises an error in that case. Every column is NOT NULL, and bindValues meets
        // this by binding all fourteen values.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"NOTICE_ON_OFF\" (" + //
                "\"D_ID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: dId
                "\"CALLON_OFF\" INTEGER NOT NULL ," + // 1: callonOff
                "\"MSGON_OFF\" INTEGER NOT NULL ," + // 2: msgonOff
                "\"EMAILON_OFF\" INTEGER NOT NULL ," + // 3: emailonOff
                "\"WXON_OFF\" INTEGER NOT NULL ," + // 4: wxonOff
                "\"QQON_OFF\" INTEGER NOT NULL ," + // 5: qqonOff
                "\"WEIBOON_OFF\" INTEGER NOT NULL ," + // 6: weiboonOff
                "\"FACEBOOKON_OFF\" INTEGER NOT NULL ," + // 7: facebookonOff
                "\"TWITTERON_OFF\" INTEGER NOT NULL ," + // 8: twitteronOff
                "\"WHATSAPPON_OFF\" INTEGER NOT NULL ," + // 9: whatsapponOff
                "\"MESSENGERON_OFF\" INTEGER NOT NULL ," + // 10: messengeronOff
                "\"INSTAGRAMON_OFF\" INTEGER NOT NULL ," + // 11: instagramonOff
                "\"LINKEDINON_OFF\" INTEGER NOT NULL ," + // 12: linkedinonOff
                "\"CALENDARON_OFF\" INTEGER NOT NULL );"); // 13: calendaronOff
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NOTICE_ON_OFF\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, NoticeOnOff entity) {
        // clearBindings drops values from the statement's previous use before all fourteen are
        // bound again. Index n + 1 holds the property with ordinal n because SQLite parameters
        // start at 1: dId goes to 1, callonOff to 2, and so on up to calendaronOff at 14.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getDId());
        stmt.bindLong(2, entity.getCallonOff() ? 1L: 0L);
        stmt.bindLong(3, entity.getMsgonOff() ? 1L: 0L);
        stmt.bindLong(4, entity.getEmailonOff() ? 1L: 0L);
        stmt.bindLong(5, entity.getWxonOff() ? 1L: 0L);
        stmt.bindLong(6, entity.getQqonOff() ? 1L: 0L);
        stmt.bindLong(7, entity.getWeiboonOff() ? 1L: 0L);
        stmt.bindLong(8, entity.getFacebookonOff() ? 1L: 0L);
        stmt.bindLong(9, entity.getTwitteronOff() ? 1L: 0L);
        stmt.bindLong(10, entity.getWhatsapponOff() ? 1L: 0L);
        stmt.bindLong(11, entity.getMessengeronOff() ? 1L: 0L);
        stmt.bindLong(12, entity.getInstagramonOff() ? 1L: 0L);
        stmt.bindLong(13, entity.getLinkedinonOff() ? 1L: 0L);
        stmt.bindLong(14, entity.getCalendaronOff() ? 1L: 0L);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of the entity's columns. offset shifts it when the entity's columns
        // do not start at cursor column 0; with offset 2, dId is read from column 2.
        return cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public NoticeOnOff readEntity(Cursor cursor, int offset) {
        // Each switch is read with getShort and compared to 0: a stored 1 gives true, 0 gives
        // false, and any other nonzero value also gives true. The arguments follow the
        // constructor's parameter order exactly.
        NoticeOnOff entity = new NoticeOnOff( //
            cursor.getLong(offset + 0), // dId
            cursor.getShort(offset + 1) != 0, // callonOff
            cursor.getShort(offset + 2) != 0, // msgonOff
            cursor.getShort(offset + 3) != 0, // emailonOff
            cursor.getShort(offset + 4) != 0, // wxonOff
            cursor.getShort(offset + 5) != 0, // qqonOff
            cursor.getShort(offset + 6) != 0, // weiboonOff
            cursor.getShort(offset + 7) != 0, // facebookonOff
            cursor.getShort(offset + 8) != 0, // twitteronOff
            cursor.getShort(offset + 9) != 0, // whatsapponOff
            cursor.getShort(offset + 10) != 0, // messengeronOff
            cursor.getShort(offset + 11) != 0, // instagramonOff
            cursor.getShort(offset + 12) != 0, // linkedinonOff
            cursor.getShort(offset + 13) != 0 // calendaronOff
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, NoticeOnOff entity, int offset) {
        // Overwrites all fourteen fields of an existing object in place instead of creating a new
        // one, reading the same columns as the other readEntity.
        entity.setDId(cursor.getLong(offset + 0));
        entity.setCallonOff(cursor.getShort(offset + 1) != 0);
        entity.setMsgonOff(cursor.getShort(offset + 2) != 0);
        entity.setEmailonOff(cursor.getShort(offset + 3) != 0);
        entity.setWxonOff(cursor.getShort(offset + 4) != 0);
        entity.setQqonOff(cursor.getShort(offset + 5) != 0);
        entity.setWeiboonOff(cursor.getShort(offset + 6) != 0);
        entity.setFacebookonOff(cursor.getShort(offset + 7) != 0);
        entity.setTwitteronOff(cursor.getShort(offset + 8) != 0);
        entity.setWhatsapponOff(cursor.getShort(offset + 9) != 0);
        entity.setMessengeronOff(cursor.getShort(offset + 10) != 0);
        entity.setInstagramonOff(cursor.getShort(offset + 11) != 0);
        entity.setLinkedinonOff(cursor.getShort(offset + 12) != 0);
        entity.setCalendaronOff(cursor.getShort(offset + 13) != 0);
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(NoticeOnOff entity, long rowId) {
        // Because D_ID is an INTEGER PRIMARY KEY, SQLite's row id is that column's value. A row
        // inserted with dId 3 has row id 3, so dId stays 3.
        entity.setDId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(NoticeOnOff entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getDId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class call updateKeyAfterInsert after inserts.
        return true;
    }

}
