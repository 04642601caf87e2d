/*
 * Writes and clears purchase rows in the per-type purchase tables, each call in its own
 * transaction. The table name is "purchase_" plus the given offerType, so "mhd" targets
 * purchase_mhd. Only content, mhd and expired_trial name tables that PurchaseDbHelper creates.
 * Both methods are synchronized on the store and share the database field.
 */
package vending.purchasedb;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.symerex.client.rest.data.PurchasedData;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class PurchaseStore {
    public static PurchaseStore instance;

    public final static Logger LOG = LoggerFactory.getLogger(PurchaseStore.class.getName());


    public PurchaseDbHelper helper;
    public SQLiteDatabase database;

    public PurchaseStore(Context context) {
        helper = new PurchaseDbHelper(context);
    }


    /**
     * Inserts all rows or none. An exception before setTransactionSuccessful leaves the
     * transaction unmarked, so endTransaction rolls it back, and the method logs the error and
     * returns false.
     */
    public synchronized boolean insertPurchases(String offerType, List<PurchasedData> purchases) {
        try {
            openDatabase();

            database.beginTransaction();
            for (PurchasedData purchase : purchases) {
                ContentValues values = PurchaseMapper.toContentValues(purchase);
                // With CONFLICT_REPLACE, a row that clashes with an existing one on a unique
                // constraint of the generated schema replaces it instead of failing.
                database.insertWithOnConflict(PurchaseDbHelper.PURCHASE_TABLE + "_" + offerType, null,
                                values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
        	LOG.error(e.getMessage());
            return false;
        } finally {
            database.endTransaction();
        }
        return true;
    }


    public void openDatabase() {
        // Fetched again on every call. SQLiteOpenHelper creates or upgrades the database on the
        // first open.
        database = helper.getWritableDatabase();
    }


	public synchronized boolean deletePurchases(String offerType) {
		try {
			openDatabase();

			database.beginTransaction();
			// With no where clause, this deletes every row of the chosen table.
			database.delete(PurchaseDbHelper.PURCHASE_TABLE + "_" + offerType, null,
					null);
			database.setTransactionSuccessful();
		} catch (Exception e) {
			LOG.error("error removing purchases table {}: {}", offerType, e.getMessage());
			return false;
		} finally {
			database.endTransaction();
		}
		return true;
	}

}
