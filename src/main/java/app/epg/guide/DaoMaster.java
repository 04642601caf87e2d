/*
 * Sets up the guide's greenDAO database with its program and channel tables. The master registers
 * both DAO classes and newSession builds a DaoSession from their configs; createTable derives each
 * CREATE TABLE statement by reflecting over a DAO's Properties class. OpenHelper creates the
 * tables on first open and, on a version change, drops and recreates them, discarding all cached
 * rows.
 */
package app.epg.guide;

import android.content.Context;

import com.symerex.client.connect.core.epg.GDChannelDataDao;
import com.symerex.client.connect.core.epg.GDProgramDataDao;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of the guide database (schema version 1): creates the tables and opens sessions on them.
 */
public class DaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 1;

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass((Class) GDProgramDataDao.class);
        registerDaoClass(GDChannelDataDao.class);
    }

    /** Creates both tables when they do not exist yet. */
    public static void createAllTables(Database db) {
        createTable(db, GDProgramDataDao.TABLENAME, GDProgramDataDao.Properties.class);
        createTable(db, GDChannelDataDao.TABLENAME, GDChannelDataDao.Properties.class);
    }

    public static void dropAllTables(Database db) {
        db.execSQL("DROP TABLE IF EXISTS \"" + GDProgramDataDao.TABLENAME + "\"");
        db.execSQL("DROP TABLE IF EXISTS \"" + GDChannelDataDao.TABLENAME + "\"");
    }

    /**
     * Builds the table from a DAO's Properties in ordinal order: the key is an INTEGER PRIMARY
     * KEY, numbers and booleans are INTEGER and everything else (strings, converted lists) TEXT.
     */
    static void createTable(Database db, String table, Class<?> propertiesClass) {
        // Expects every public field of the Properties class to be a Property with ordinals
        // running 0 to n-1 without gaps, one array slot per field.
        Property[] properties = new Property[propertiesClass.getFields().length];
        try {
            for (java.lang.reflect.Field field : propertiesClass.getFields()) {
                Property property = (Property) field.get(null);
                // Placed by ordinal because getFields promises no order, so the column order
                // follows the ordinals.
                properties[property.ordinal] = property;
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(table).append("\" (");
        for (Property property : properties) {
            // Ordinal 0 is the first column, so no comma precedes it.
            if (property.ordinal > 0) {
                sql.append(',');
            }
            // Only Long, long, int and boolean become INTEGER; a String or a converted List
            // property falls through to TEXT.
            boolean integer = property.type == Long.class || property.type == long.class
                    || property.type == int.class || property.type == boolean.class;
            sql.append('"').append(property.columnName).append("\" ")
                    .append(property.primaryKey ? "INTEGER PRIMARY KEY" : integer ? "INTEGER" : "TEXT");
        }
        // For properties _id (key), name and count this yields CREATE TABLE IF NOT EXISTS with
        // columns _id INTEGER PRIMARY KEY, name TEXT, count INTEGER.
        db.execSQL(sql.append(");").toString());
    }

    @Override
    public DaoSession newSession() {
        // IdentityScopeType.None makes each query build fresh entity objects instead of reusing
        // cached ones.
        return new DaoSession(db, IdentityScopeType.None, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Opens the database file; on a schema change the tables are dropped and created again, as
     * the guide data is only a cache of the backend's.
     */
    public static class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            createAllTables(db);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // Dropping first lets the recreated tables match the current Properties; every stored
            // row is lost and must be fetched again.
            dropAllTables(db);
            onCreate(db);
        }
    }
}
