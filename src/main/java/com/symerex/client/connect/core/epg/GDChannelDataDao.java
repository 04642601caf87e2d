/*
 * Maps between ChannelEntity and the GDCHANNEL_DATA table with greenDAO. The column order in
 * Properties drives everything: statements bind column n at index n + 1, and cursors read it at
 * offset + n. A column that is added or moved must therefore change Properties, both bindValues
 * methods and both readEntity methods together. The _id column is the row key, read back from
 * SQLite after an insert.
 */
package com.symerex.client.connect.core.epg;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.epg.guide.ChannelEntity;
import app.epg.guide.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "GDCHANNEL_DATA": the channels of each region's lineup.
 */
public class GDChannelDataDao extends AbstractDao<ChannelEntity, Long> {

    public static final String TABLENAME = "GDCHANNEL_DATA";

    /**
     * Properties of entity ChannelEntity: ordinal, type, property name and column name of each column.
     */
    public static class Properties {
        /**
         * The true flag marks _id as the primary key; it is a nullable Long, so an unsaved entity
         * has no key.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property Id = new Property(1, String.class, "id", false, "ID");
        public final static Property RegionId = new Property(2, String.class, "regionId", false, "REGION_ID");
        public final static Property Channel_number = new Property(3, long.class, "channelNumber", false, "CHANNEL_NUMBER");
        public final static Property Data = new Property(4, String.class, "data", false, "DATA");
    }

    public GDChannelDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, ChannelEntity entity) {
        // Clearing first leaves every null field unbound, so it is stored as NULL instead of the
        // value bound for the previous entity on a reused statement.
        stmt.clearBindings();
        if (entity._id != null) {
            stmt.bindLong(1, entity._id);
        }
        if (entity.id != null) {
            stmt.bindString(2, entity.id);
        }
        if (entity.regionId != null) {
            stmt.bindString(3, entity.regionId);
        }
        // channelNumber is a primitive, so it is always bound, 0 included.
        stmt.bindLong(4, entity.channelNumber);
        if (entity.data != null) {
            stmt.bindString(5, entity.data);
        }
    }

    /**
     * Makes the same bindings for a raw SQLiteStatement; the two methods must stay identical, or
     * inserts would differ depending on the path taken.
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, ChannelEntity entity) {
        stmt.clearBindings();
        if (entity._id != null) {
            stmt.bindLong(1, entity._id);
        }
        if (entity.id != null) {
            stmt.bindString(2, entity.id);
        }
        if (entity.regionId != null) {
            stmt.bindString(3, entity.regionId);
        }
        stmt.bindLong(4, entity.channelNumber);
        if (entity.data != null) {
            stmt.bindString(5, entity.data);
        }
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected ChannelEntity readEntity(Cursor cursor, int offset) {
        // With offset 0 the columns are read at 0 to 4 in Properties order; a larger offset lets
        // the same row be read after other columns in a joined query.
        return new ChannelEntity(
                cursor.isNull(offset) ? null : cursor.getLong(offset), // _id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // id
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // regionId
                cursor.getLong(offset + 3), // channelNumber
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4)); // data
    }

    @Override
    protected void readEntity(Cursor cursor, ChannelEntity entity, int offset) {
        entity._id = cursor.isNull(offset) ? null : cursor.getLong(offset);
        entity.id = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.regionId = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.channelNumber = cursor.getLong(offset + 3);
        entity.data = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
    }

    /**
     * Copies SQLite's row id into the entity, so later updates and deletes of this object find its
     * row.
     */
    @Override
    protected Long updateKeyAfterInsert(ChannelEntity entity, long rowId) {
        entity._id = rowId;
        return rowId;
    }

    @Override
    protected Long getKey(ChannelEntity entity) {
        return entity != null ? entity._id : null;
    }

    /**
     * Unlike getKey, this expects a non-null entity.
     */
    @Override
    protected boolean hasKey(ChannelEntity entity) {
        return entity._id != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
