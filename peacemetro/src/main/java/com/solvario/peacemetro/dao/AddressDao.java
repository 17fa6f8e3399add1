/*
 * Maps Address entities to the ADDRESS table through greenDAO. The static createTable and
 * dropTable helpers manage the schema, bindValues writes an entity's fields into a prepared
 * statement, and the readKey and readEntity methods rebuild entities from a cursor row. One column
 * order is shared by the Properties ordinals, the CREATE TABLE statement, the 1-based bind indexes
 * and the cursor offsets, so all four must change together. The session given at construction is
 * handed to every entity this DAO attaches.
 */
package com.solvario.peacemetro.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "ADDRESS".
*/
public class AddressDao extends AbstractDao<Address, Long> {

    public static final String TABLENAME = "ADDRESS";

    /**
     * Properties of entity Address.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal equals the cursor offset used in readEntity, and the bind index is the
         * ordinal plus one: Name has ordinal 1, so it is bound at index 2 and read at offset + 1.
         * Only Id is flagged as the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Phone = new Property(2, String.class, "phone", false, "PHONE");
        public final static Property Address = new Property(3, String.class, "address", false, "ADDRESS");
        public final static Property Zipcode = new Property(4, String.class, "zipcode", false, "ZIPCODE");
        /**
         * Holds the owning user's id; both address screens filter on this column so each user sees
         * only their own rows.
         */
        public final static Property UsernameId = new Property(5, Long.class, "usernameId", false, "USERNAME_ID");
    }

    /**
     * Kept so that attachEntity can give the same session to every entity it attaches.
     */
    private DaoSession session;

    public AddressDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.session = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists set, the call can be repeated without failing when the table is already
        // present.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // In SQLite, an INTEGER PRIMARY KEY column is the rowid alias, so inserting with a NULL
        // _id makes SQLite assign a new row id.
        db.execSQL("CREATE TABLE " + constraint + "'ADDRESS' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'NAME' TEXT," + // 1: name
                "'PHONE' TEXT," + // 2: phone
                "'ADDRESS' TEXT," + // 3: address
                "'ZIPCODE' TEXT," + // 4: zipcode
                "'USERNAME_ID' INTEGER);"); // 5: usernameId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ADDRESS'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Address entity) {
        // The statement is reused between entities, and a null field is simply not bound. Clearing
        // first makes such a slot NULL; otherwise it would keep the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // When the id is null, slot 1 stays NULL and SQLite picks the key, which
        // updateKeyAfterInsert then copies back into the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(3, phone);
        }
 
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(4, address);
        }
 
        String zipcode = entity.getZipcode();
        if (zipcode != null) {
            stmt.bindString(5, zipcode);
        }
 
        Long usernameId = entity.getUsernameId();
        if (usernameId != null) {
            stmt.bindLong(6, usernameId);
        }
    }

    @Override
    protected void attachEntity(Address entity) {
        super.attachEntity(entity);
        // Every entity loaded or inserted through this DAO gets the same session that the DAO
        // holds.
        entity.setDaoSession(session);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The isNull check returns a null key for a NULL column instead of relying on what getLong
        // yields for NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Address readEntity(Cursor cursor, int offset) {
        // The offset lets the same decoding work when this entity's columns start partway into a
        // wider cursor row. Every nullable column maps to null rather than to 0 or an empty value.
        Address entity = new Address(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // phone
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // address
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // zipcode
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5) // usernameId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Address entity, int offset) {
        // Refreshes an existing instance in place, using the same column order and null handling
        // as the constructing variant.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPhone(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAddress(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setZipcode(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUsernameId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Address entity, long rowId) {
        // The row id from the insert becomes the entity's id. For example, an Address inserted
        // with a null id that lands in row 5 now holds id 5.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Address entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */    
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets the DAO update existing rows as well as insert new ones.
        return true;
    }
    
}
