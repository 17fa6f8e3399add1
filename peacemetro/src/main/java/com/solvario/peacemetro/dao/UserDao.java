/*
 * Maps PhoneRecord entities to the USER table, whose only column, USERNAME, is the integer primary
 * key. The key is a primitive long, so unlike AddressDao, binding and reading never check for
 * NULL, and after an insert the key is written back from the row id.
 */
package com.solvario.peacemetro.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "USER".
*/
public class UserDao extends AbstractDao<PhoneRecord, Long> {

    public static final String TABLENAME = "USER";

    /**
     * Properties of entity User.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The type is the primitive long.class and the property is marked as the primary key.
         * Ordinal 0 matches cursor offset 0 and bind index 1.
         */
        public final static Property Username = new Property(0, long.class, "username", true, "USERNAME");
    }

    private DaoSession session;

    public UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.session = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Because USERNAME is declared INTEGER PRIMARY KEY, it is SQLite's rowid alias, so a row's
        // id and its username are the same number.
        db.execSQL("CREATE TABLE " + constraint + "'USER' (" +
                "'USERNAME' INTEGER PRIMARY KEY NOT NULL UNIQUE );"); // 0: username
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'USER'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, PhoneRecord entity) {
        // Since the username is primitive, it is always bound, and a value of 0 is stored as 0,
        // never as NULL.
        stmt.clearBindings();
 
        long userName = entity.getUsername();
        stmt.bindLong(1, userName);
    }

    @Override
    protected void attachEntity(PhoneRecord entity) {
        super.attachEntity(entity);
        // Gives each attached PhoneRecord the session held by this DAO.
        entity.setDaoSession(session);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // There is no isNull check here, because the schema declares the column NOT NULL.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PhoneRecord readEntity(Cursor cursor, int offset) {
        PhoneRecord entity = new PhoneRecord(
               cursor.getLong(offset + 0) // username
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PhoneRecord entity, int offset) {
        entity.setUsername(cursor.getLong(offset + 0));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(PhoneRecord entity, long rowId) {
        // Because the column is the rowid alias, the returned row id equals the inserted username;
        // inserting username 42 gives rowId 42.
        entity.setUsername(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PhoneRecord entity) {
        if(entity != null) {
            // The primitive username is boxed into the Long key; a null entity yields null.
            return entity.getUsername();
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
