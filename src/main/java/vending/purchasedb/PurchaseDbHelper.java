/*
 * Opens the local purchase database and creates four tables with the same PurchaseTableColumn
 * layout: the plain purchase table plus the _content, _mhd and _expired_trial variants. Any
 * upgrade drops all of these tables, as well as offer and response, and recreates them empty, so
 * stored purchases do not survive an upgrade.
 */
package vending.purchasedb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.symerex.client.vending.db.PurchaseTableColumn;

import app.playback.resume.CollectionUtils;

public class PurchaseDbHelper extends SQLiteOpenHelper {

    static final String PURCHASE_TABLE = "purchase";


    public PurchaseDbHelper(Context context) {
        // Raising this schema version makes SQLiteOpenHelper call onUpgrade on existing databases.
        super(context, "example_vending.db", null, 14);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CollectionUtils.buildCreateTableSql(PURCHASE_TABLE, PurchaseTableColumn.class));
        db.execSQL(CollectionUtils.buildCreateTableSql(PURCHASE_TABLE + "_content", PurchaseTableColumn.class));
        db.execSQL(CollectionUtils.buildCreateTableSql(PURCHASE_TABLE + "_mhd", PurchaseTableColumn.class));
        db.execSQL(CollectionUtils.buildCreateTableSql(PURCHASE_TABLE + "_expired_trial", PurchaseTableColumn.class));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS offer");
        db.execSQL("DROP TABLE IF EXISTS " + PURCHASE_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + PURCHASE_TABLE + "_content");
        db.execSQL("DROP TABLE IF EXISTS " + PURCHASE_TABLE + "_mhd");
        db.execSQL("DROP TABLE IF EXISTS " + PURCHASE_TABLE + "_expired_trial");
        db.execSQL("DROP TABLE IF EXISTS response");

        // Must run after the drops; without it the tables would be missing after an upgrade.
        onCreate(db);
    }

}
