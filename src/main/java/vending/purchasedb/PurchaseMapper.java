/*
 * Converts PurchasedData to and from rows of the purchase tables, one column per
 * PurchaseTableColumn entry. Column names come from each enum entry's toString, so both directions
 * use the same names. SKU ids are flattened into one string by CollectionUtils.listToString and
 * read back with stringToList.
 */
package vending.purchasedb;

import android.content.ContentValues;
import android.database.Cursor;

import com.symerex.client.rest.data.PurchasedData;
import com.symerex.client.vending.db.PurchaseTableColumn;

import app.playback.resume.CollectionUtils;

public class PurchaseMapper {

    public static ContentValues toContentValues(PurchasedData purchase) {
        ContentValues values = new ContentValues();

        // Every column is put, so null string fields become SQL NULL in the row.
        values.put(PurchaseTableColumn.ID.toString(), purchase.id);
        values.put(PurchaseTableColumn.OFFER_ID.toString(), purchase.offer_id);
        values.put(PurchaseTableColumn.TYPE.toString(), purchase.type);
        values.put(PurchaseTableColumn.OFFER_TYPE.toString(), purchase.offer_type);
        values.put(PurchaseTableColumn.CREATED_TIME.toString(), purchase.created_time);
        values.put(PurchaseTableColumn.REMAINING_DURATION.toString(), purchase.remaining_duration);
        values.put(PurchaseTableColumn.STATUS.toString(), purchase.status);
        // SQLite stores the boolean as 1 or 0, and fromCursor turns it back into a boolean with a
        // > 0 test.
        values.put(PurchaseTableColumn.HAS_TRIAL.toString(), purchase.has_trial);
        values.put(PurchaseTableColumn.TRIAL_REMAINING_DURATION.toString(), purchase.trial_remaining_duration);
        values.put(PurchaseTableColumn.TRIAL_START_TIME.toString(), purchase.trial_start_time);
        values.put(PurchaseTableColumn.TRIAL_END_TIME.toString(), purchase.trial_end_time);
        values.put(PurchaseTableColumn.SKU_IDS.toString(), CollectionUtils.listToString(purchase.sku_ids));

        return values;
    }

    public static PurchasedData fromCursor(Cursor c) {
        PurchasedData data = new PurchasedData();

        int idIndex = c.getColumnIndex(PurchaseTableColumn.ID.toString());
        // A NULL id is read as -1, so a missing id can be told apart from 0.
        data.id = c.isNull(idIndex) ? -1 : c.getInt(idIndex);
        // getColumnIndex returns -1 for an absent column, so every PurchaseTableColumn must exist
        // in the table the cursor was queried from.
        data.offer_id = c.getString(c.getColumnIndex(PurchaseTableColumn.OFFER_ID.toString()));
        data.type = c.getString(c.getColumnIndex(PurchaseTableColumn.TYPE.toString()));
        data.offer_type = c.getString(c.getColumnIndex(PurchaseTableColumn.OFFER_TYPE.toString()));
        data.created_time = CollectionUtils.getLong(c, PurchaseTableColumn.CREATED_TIME);
        data.remaining_duration = CollectionUtils.getLong(c, PurchaseTableColumn.REMAINING_DURATION);
        // Kept as the raw string; Offer maps it to PURCHASED_STATUS later.
        data.status = c.getString(c.getColumnIndex(PurchaseTableColumn.STATUS.toString()));
        data.has_trial = c.getInt(c.getColumnIndex(PurchaseTableColumn.HAS_TRIAL.toString())) > 0;
        data.trial_remaining_duration = CollectionUtils.getLong(c, PurchaseTableColumn.TRIAL_REMAINING_DURATION);
        data.trial_start_time = CollectionUtils.getLong(c, PurchaseTableColumn.TRIAL_START_TIME);
        data.trial_end_time = CollectionUtils.getLong(c, PurchaseTableColumn.TRIAL_END_TIME);
        data.sku_ids = CollectionUtils.stringToList(c.getString(c.getColumnIndex(PurchaseTableColumn.SKU_IDS.toString())));

        return data;
    }

}
