/*
 * Maps SearchHistory objects to rows of SEARCH_HISTORY and back. Three positions must agree across
 * the class: Property ordinal 0–2, statement bind index 1–3 and cursor offset+0 to offset+2, each
 * in the order id, keys, createtime. bindValues writes an entity into an insert or update
 * statement, leaving null fields as SQL NULL. readEntity and readKey turn a cursor row into an
 * entity or key, with NULL columns becoming null. After an insert, the new row id is written back
 * into the entity.
 */
package cn.britenor.wbw.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "SEARCH_HISTORY". In greenDAO's generated form.
 */
public class SearchHistoryDao extends AbstractDao<SearchHistory, Long> {

    public static final String TABLENAME = "SEARCH_HISTORY";

    /**
     * Properties of entity SearchHistory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The column name of Id is "_id", while Keys and Createtime use upper-case names; the true
         * flag marks Id as the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Keys = new Property(1, String.class, "keys", false, "KEYS");
        public final static Property Createtime = new Property(2, Long.class, "createtime", false, "CREATETIME");
    }

    public SearchHistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists, an existing table is kept instead of making the statement fail.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"SEARCH_HISTORY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"KEYS\" TEXT," + // 1: keys
                "\"CREATETIME\" INTEGER);"); // 2: createtime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without ifExists, dropping a table that is not there throws.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SEARCH_HISTORY\"");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, SearchHistory entity) {
        // Bindings are cleared first, so a null field stays NULL and does not keep the value from
        // the previous row bound on this statement.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            // Bind indexes start at 1, so id goes to 1, keys to 2 and createtime to 3, in column
            // order.
            stmt.bindLong(1, id);
        }
        String keys = entity.getKeys();
        if (keys != null) {
            stmt.bindString(2, keys);
        }
        Long createtime = entity.getCreatetime();
        if (createtime != null) {
            stmt.bindLong(3, createtime);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is in the first column of the entity's columns; offset is where those columns
        // start in the cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public SearchHistory readEntity(Cursor cursor, int offset) {
        // With offset 0, columns 0, 1 and 2 become id, keys and createtime; each NULL column
        // becomes null rather than 0 or an empty value.
        return new SearchHistory(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // keys
                cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2) // createtime
        );
    }

    @Override
    public void readEntity(Cursor cursor, SearchHistory entity, int offset) {
        // Fills an existing entity in place, in the same column order as the method above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setKeys(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCreatetime(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
    }

    @Override
    protected Long updateKeyAfterInsert(SearchHistory entity, long rowId) {
        // The row id given by the insert becomes the entity's id, so a later update or delete
        // finds the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SearchHistory entity) {
        // A null entity gives a null key rather than throwing.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // true: rows can be updated after insert by matching their id.
        return true;
    }
}
