/*
 * Callable that refreshes content purchases for PurchaseManager.fetchPurchases. It requests
 * purchased content from the API and blocks until the response arrives, then replaces the stored
 * content rows. It reads the purchase_content table back and builds an offer map and a set of
 * active SKU ids from those rows. Both are swapped into the manager under its lock. The call
 * returns a Single of the rows read from the database, which Single.defer then subscribes to.
 */
package app.vending.purchase;

import static app.vending.purchase.PurchaseManager.LOG;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.symerex.client.rest.data.PurchasedData;
import com.symerex.client.rest.data.PurchasedResponse;
import com.symerex.client.vending.constants.VendingConstants$PURCHASED_STATUS;
import com.symerex.client.vending.db.PurchaseTableColumn;
import com.symerex.client.vending.error.VendingException;

import app.playback.resume.CollectionUtils;
import vending.purchasedb.PurchaseMapper;
import vending.purchasedb.PurchaseStore;

import rx.Observable;
import rx.Single;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import retrofit2.HttpException;

/**
 * Getting purchases.
 */
public final class ContentPurchasesUpdater implements Callable {

    /** Instance of PurchaseManager. */
    public final PurchaseManager manager;

    /**
     * Instantiates a new ContentPurchasesUpdater.
     * @param purchaseManager Instance of PurchaseManager.
     */
    public ContentPurchasesUpdater(final PurchaseManager purchaseManager) {
        this.manager = purchaseManager;
    }

    /** Update purchased items stored in database, this only gets content items. */
    @Override
    public final Object call() throws VendingException, IOException {
        // Without a user id or profile, no request is made, and the manager's cached offers and
        // SKUs keep their previous values.
        if (manager.auth.getUserId() == null || manager.profileId == null) {
            return Single.just(Collections.emptyList());
        }

        PurchasedResponse response = null;

        try {
            Observable c = manager.api.getPurchased(
                    manager.auth.getUserId(),
                    manager.profileId,
                    "content",
                    null,
                    null,
                    null);
            // toBlocking().single() blocks the calling thread until the request finishes, and it
            // throws if the Observable emits no item or more than one.
            response = (PurchasedResponse) c.toBlocking().single();

            LOG.debug("got purchased offers");

            // Stored rows are replaced only when a purchase_infos list arrives. A null response or
            // list keeps the old rows, and an empty list clears them.
            if (response != null && response.purchase_infos != null) {
                LOG.debug("remove existing CONTENT purchases from db");

                // Deletes before inserting, so the content rows are replaced rather than
                // accumulated.
                manager.store.deletePurchases("content");

                List<PurchasedData> purchaseditems = response.purchase_infos;

                manager.store.insertPurchases("content", purchaseditems);
            }
        } catch (HttpException e) {
            LOG.error("updateContentPurchases: get purchased response failed: " + e.getCause());
            // HTTP failures leave as a VendingException that carries the Retrofit response.
            throw new VendingException(e.response());

        } catch (RuntimeException e) {
            // Rethrow a wrapped IOException as it is
            if (e.getCause() instanceof IOException) {
                LOG.error("updateContentPurchases: get purchased response failed: " + e.getCause());
                // Unwrapping lets callers catch the IOException that call declares, instead of a
                // RuntimeException.
                throw (IOException) e.getCause();
            } else {
                throw e;
            }
        }

        PurchaseStore store = manager.store;
        List<PurchasedData> cc;
        // Holds the store's monitor for the whole read, so code synchronizing on the same store
        // waits until the cursor is closed.
        synchronized (store) {
            cc = new ArrayList<>();
            Cursor cursor = null;
            try {
                // lets the compiler accept the checked SQLException handler below
                if (false) {
                    throw (SQLException) null;
                }
                store.openDatabase();
                cursor = store.database.query("purchase_content", PurchaseTableColumn.getColumnNames(), null, null, null,
                        null, null);
                // A null cursor, or one with no rows, leaves cc empty.
                if (cursor != null && cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        cc.add(PurchaseMapper.fromCursor(cursor));
                        cursor.moveToNext();
                    }
                }
            } catch (SQLiteException e) {
                PurchaseStore.LOG.error("SQLiteException getting purchases for table {}: {}", "content",
                        e.getMessage());
            } catch (SQLException e) {
                PurchaseStore.LOG.error("SQLException getting purchases for table {}: {}", "content",
                        e.getMessage());
            } finally {
                // The cursor is closed on every path, including after a logged SQL error.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        HashMap<String, PurchaseDetails> offerdata = new HashMap<>();
        Set<String> offerIds = new HashSet<>();
        Set<String> admsSkuids = new HashSet<>();

        for (PurchasedData i : cc) {
            PurchaseDetails details = new PurchaseDetails(i);
            final String offerId = i.offer_id;
            // A later row with the same offer_id replaces the earlier one in offerdata.
            offerdata.put(offerId, details);
            offerIds.add(offerId);

            final String purchasedStatus = details.purchasedData.status;
            // Both ACTIVE and CANCELED count as active, matched without regard to case. The status
            // must be non-null, because equalsIgnoreCase is called on it.
            final boolean isActive =
                    purchasedStatus.equalsIgnoreCase(VendingConstants$PURCHASED_STATUS.ACTIVE.getValue())
                            || purchasedStatus.equalsIgnoreCase(VendingConstants$PURCHASED_STATUS.CANCELED.getValue());
            final List<String> skuids = details.purchasedData.sku_ids;
            // A purchase adds its SKUs only when it is active and CollectionUtils.hasElements
            // accepts its sku_ids list.
            if (isActive && CollectionUtils.hasElements(skuids)) {
                admsSkuids.addAll(skuids);
            }
        }

        // Both fields are set to freshly built collections in one locked step, so code holding
        // manager.lock sees both new values or neither.
        synchronized (manager.lock) {
            manager.offerById = offerdata;
            manager.activeSkuIds = admsSkuids;
        }

        // Returns the rows read back from the database, not the network response, so the result
        // reflects stored data even when no purchase_infos list arrived.
        return Single.just(cc);
    }
}
