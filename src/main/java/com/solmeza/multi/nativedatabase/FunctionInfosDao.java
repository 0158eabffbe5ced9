/*
 * Maps FunctionInfos objects to rows of a SQLite table through greenDAO's AbstractDao, keyed by
 * dId as a Long. createTable and dropTable manage the schema. bindValues writes an entity into a
 * prepared statement, and readKey and the two readEntity methods turn a cursor row back into an
 * entity. Booleans are stored as INTEGER 1 or 0, and any non-zero value reads back as true. Column
 * positions 0–10 are shared by Properties, the CREATE statement, the bind indexes (shifted by one)
 * and the cursor offsets, so all four must change together.
 */
package com.solmeza.multi.nativedatabase;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "FUNCTION_INFOS".
*/
public class FunctionInfosDao extends AbstractDao<FunctionInfos, Long> {

    public static final String TABLENAME = "FUNCTION_INFOS";

    /**
     * Properties of entity FunctionInfos.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property's first argument is its column ordinal. The fourth argument marks the
         * primary key, and only dId sets it to true.
         */
        public final static Property DId = new Property(0, long.class, "dId", true, "D_ID");
        public final static Property Notice = new Property(1, boolean.class, "notice", false, "NOTICE");
        public final static Property AlarmCount = new Property(2, int.class, "alarmCount", false, "ALARM_COUNT");
        public final static Property NoticeEmail = new Property(3, boolean.class, "noticeEmail", false, "NOTICE_EMAIL");
        public final static Property NoticeFacebook = new Property(4, boolean.class, "noticeFacebook", false, "NOTICE_FACEBOOK");
        public final static Property NoticeQQ = new Property(5, boolean.class, "noticeQQ", false, "NOTICE_QQ");
        public final static Property NoticeSinaWeibo = new Property(6, boolean.class, "noticeSinaWeibo", false, "NOTICE_SINA_WEIBO");
        public final static Property NoticeTwitter = new Property(7, boolean.class, "noticeTwitter", false, "NOTICE_TWITTER");
        public final static Property NoticeWeixin = new Property(8, boolean.class, "noticeWeixin", false, "NOTICE_WEIXIN");
        public final static Property Whatsapp = new Property(9, boolean.class, "whatsapp", false, "WHATSAPP");
        public final static Property Messengre = new Property(10, boolean.class, "messengre", false, "MESSENGRE");
    };


    public FunctionInfosDao(DaoConfig config) {
        super(config);
    }

    public FunctionInfosDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS. Running it on a
        // database that already has the table then does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"FUNCTION_INFOS\" (" + //
                "\"D_ID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: dId
                "\"NOTICE\" INTEGER NOT NULL ," + // 1: notice
                "\"ALARM_COUNT\" INTEGER NOT NULL ," + // 2: alarmCount
                "\"NOTICE_EMAIL\" INTEGER NOT NULL ," + // 3: noticeEmail
                "\"NOTICE_FACEBOOK\" INTEGER NOT NULL ," + // 4: noticeFacebook
                "\"NOTICE_QQ\" INTEGER NOT NULL ," + // 5: noticeQQ
                "\"NOTICE_SINA_WEIBO\" INTEGER NOT NULL ," + // 6: noticeSinaWeibo
                "\"NOTICE_TWITTER\" INTEGER NOT NULL ," + // 7: noticeTwitter
                "\"NOTICE_WEIXIN\" INTEGER NOT NULL ," + // 8: noticeWeixin
                "\"WHATSAPP\" INTEGER NOT NULL ," + // 9: whatsapp
                "\"MESSENGRE\" INTEGER NOT NULL );"); // 10: messengre
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping an absent table makes SQLite raise an error; with true it
        // is a no-op.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FUNCTION_INFOS\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, FunctionInfos entity) {
        // Clearing first keeps values from an earlier use of the reused statement from lingering.
        // All 11 slots are then rebound.
        stmt.clearBindings();
        // SQLite bind indexes start at 1, so column ordinal n binds at n+1: dId at 1, messengre at
        // 11.
        stmt.bindLong(1, entity.getDId());
        // A boolean becomes 1L for true and 0L for false, to fit the NOT NULL INTEGER column.
        stmt.bindLong(2, entity.getNotice() ? 1L: 0L);
        stmt.bindLong(3, entity.getAlarmCount());
        stmt.bindLong(4, entity.getNoticeEmail() ? 1L: 0L);
        stmt.bindLong(5, entity.getNoticeFacebook() ? 1L: 0L);
        stmt.bindLong(6, entity.getNoticeQQ() ? 1L: 0L);
        stmt.bindLong(7, entity.getNoticeSinaWeibo() ? 1L: 0L);
        stmt.bindLong(8, entity.getNoticeTwitter() ? 1L: 0L);
        stmt.bindLong(9, entity.getNoticeWeixin() ? 1L: 0L);
        stmt.bindLong(10, entity.getWhatsapp() ? 1L: 0L);
        stmt.bindLong(11, entity.getMessengre() ? 1L: 0L);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's span, read relative to offset. The same
        // code therefore works when this entity's columns do not start at column 0 of the cursor.
        return cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public FunctionInfos readEntity(Cursor cursor, int offset) {
        // A stored value of 2 would also load as true, because any non-zero short counts as true.
        // alarmCount is read as a plain int.
        FunctionInfos entity = new FunctionInfos( //
            cursor.getLong(offset + 0), // dId
            cursor.getShort(offset + 1) != 0, // notice
            cursor.getInt(offset + 2), // alarmCount
            cursor.getShort(offset + 3) != 0, // noticeEmail
            cursor.getShort(offset + 4) != 0, // noticeFacebook
            cursor.getShort(offset + 5) != 0, // noticeQQ
            cursor.getShort(offset + 6) != 0, // noticeSinaWeibo
            cursor.getShort(offset + 7) != 0, // noticeTwitter
            cursor.getShort(offset + 8) != 0, // noticeWeixin
            cursor.getShort(offset + 9) != 0, // whatsapp
            cursor.getShort(offset + 10) != 0 // messengre
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, FunctionInfos entity, int offset) {
        // Fills an existing object in place from the same offsets as the constructor-based
        // readEntity, overwriting every field.
        entity.setDId(cursor.getLong(offset + 0));
        entity.setNotice(cursor.getShort(offset + 1) != 0);
        entity.setAlarmCount(cursor.getInt(offset + 2));
        entity.setNoticeEmail(cursor.getShort(offset + 3) != 0);
        entity.setNoticeFacebook(cursor.getShort(offset + 4) != 0);
        entity.setNoticeQQ(cursor.getShort(offset + 5) != 0);
        entity.setNoticeSinaWeibo(cursor.getShort(offset + 6) != 0);
        entity.setNoticeTwitter(cursor.getShort(offset + 7) != 0);
        entity.setNoticeWeixin(cursor.getShort(offset + 8) != 0);
        entity.setWhatsapp(cursor.getShort(offset + 9) != 0);
        entity.setMessengre(cursor.getShort(offset + 10) != 0);
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(FunctionInfos entity, long rowId) {
        // After an insert, the SQLite rowid is written back into dId. D_ID is an INTEGER PRIMARY
        // KEY and so is the rowid itself, which means the two values agree.
        entity.setDId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(FunctionInfos entity) {
        // A null entity gives a null key instead of a NullPointerException.
        if(entity != null) {
            return entity.getDId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that entities of this type may be updated in place.
        return true;
    }

}
