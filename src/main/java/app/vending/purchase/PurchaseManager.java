/*
 * Purchase provider for one profile that holds the API client, the auth controller and a
 * PurchaseStore shared process-wide. fetchPurchases defers a ContentPurchasesUpdater, which
 * fetches and stores content purchases and then replaces offerById and activeSkuIds. getOffer and
 * findActiveSku only read those two cached collections, so they find nothing until a fetch has
 * completed.
 */
package app.vending.purchase;

import android.content.Context;

import com.symerex.client.auth.AuthController;
import com.symerex.client.rest.CoreAPI;
import com.symerex.client.rest.data.PurchasedData;
import com.symerex.client.vending.VendingManager;

import app.playback.resume.CollectionUtils;
import vending.purchasedb.PurchaseStore;

import rx.Single;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;

/**
 * Manages purchases.
 */
public class PurchaseManager implements PurchaseProvider {

    /** Logger. */
    public static final Logger LOG = org.slf4j.LoggerFactory.getLogger(VendingManager.class.getName());

    /** Interface used to make web requests. */
    public final CoreAPI api;

    /** Interface used to retrieve data from diskstore. */
    public final PurchaseStore store;

    /** Profile Id. */
    public final String profileId;

    /** Auth Controller instance. */
    public final AuthController auth;

    /** HashMap of offers. */
    public Map<String, PurchaseDetails> offerById = new HashMap<>();

    /** HashSet of active skuIds. */
    public Set<String> activeSkuIds = new HashSet<>();

    /** Lock object. */
    public final Object lock = new Object();

    /**
     * Instantiates a new PurchaseManager.
     * @param context Context
     * @param pApi CoreAPI
     * @param id profileId
     * @param authController AuthController
     */
    public PurchaseManager(
            final Context context,
            final CoreAPI pApi,
            final String id,
            final AuthController authController) {

        this.api = pApi;

        // The context is used only when no shared store exists yet. Later managers reuse the first
        // instance whatever context they receive.
        if (PurchaseStore.instance == null) {
            PurchaseStore.instance = new PurchaseStore(context);
        }
        this.store = PurchaseStore.instance;

        this.profileId = id;
        this.auth = authController;
    }

    @Override
    public PurchaseDetails getOffer(final String offerId) {
        // Returns null for an unknown offer id, or before any fetch has filled the map.
        return offerById.get(offerId);
    }

    @Override
    public String findActiveSku(final List<String> skuIds) {
        // Returns the first id in skuIds order that is active. For example, skuIds [a, b, c] with
        // active {c, b} gives b. The result is null when nothing matches or either collection is
        // empty.
        String activeId = null;
        if (!activeSkuIds.isEmpty() && !CollectionUtils.isEmpty(skuIds)) {
            for (String i : skuIds) {
                if (activeSkuIds.contains(i)) {
                    activeId = i;
                    break;
                }
            }
        }

        return activeId;
    }

    @Override
    public Single<List<PurchasedData>> fetchPurchases() {
        // defer runs the updater on each subscription, so every subscriber triggers a new request
        // and database refresh and receives the Single that call returns.
        return Single.defer(new ContentPurchasesUpdater(this));
    }
}
