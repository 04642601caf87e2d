/*
 * Holds, app-wide, the vending data of the signed-in profile. One refresher fills the offers data
 * source and fetches purchases through this class, which acts as its subscriptions source.
 * Purchases live in a PurchaseManager tied to one profile and one core API object, and every read
 * checks that profile against the active one first. Offer reads take the data source's lock and
 * purchase reads take the purchase manager's lock, so each read sees a consistent map or set.
 */
package com.symerex.client.vending;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.rest.CoreAPI;
import com.symerex.client.rest.data.PurchasedData;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import app.di.providers.DependencyProvider;
import app.vending.purchase.PurchaseManager;
import app.vending.purchase.SubscriptionsDataSource;
import app.vending.refresh.Offer;
import app.vending.refresh.PeriodicRefresher;
import app.vending.refresh.VendingRefresher;
import rx.Completable;
import rx.Single;
import vending.offerdata.OfferWrapper;
import vending.offerdata.OffersDataSource;

/**
 * The offers and purchases of the signed-in profile, fetched from the backend by a refresh: the
 * profile's purchases first, then the offers they name. An offer counts as purchased only as
 * {@link Offer#isPurchased()} says, from the purchases fetched for the profile that is active now;
 * before a refresh no offer is known.
 */
public class VendingManager implements SubscriptionsDataSource {

    /** Why a vending call failed. */
    public enum ErrorType {
        NETWORK_ERROR,
        SERVER_ERROR
    }

    private static VendingManager instance;

    /**
     * Built lazily on the first call; the method is synchronized so that two threads cannot each
     * create an instance.
     */
    public static synchronized VendingManager getInstance() {
        if (instance == null) {
            instance = new VendingManager();
        }
        return instance;
    }

    private final VendingState vendingState = new VendingState();

    /** The core API is set when a refresh starts (see {@link #purchases()}). */
    private final OffersDataSource offersDataSource = new OffersDataSource(null);

    /**
     * The refresher gets this manager as its purchases source, plus the shared state it updates.
     * offersDataSource is the same instance that the lookups below read.
     */
    private final VendingRefresher refresher = new VendingRefresher(offersDataSource, this, vendingState, null);

    /** Runs the refresh on a timer that the playback screen starts and stops. */
    public final PeriodicRefresher periodicRefresher = new PeriodicRefresher(refresher);

    /** The purchases of the profile last refreshed. */
    private volatile PurchaseManager purchaseManager;

    private VendingManager() {
    }

    /** Fetches the purchases and then the offers again. */
    public Completable refresh() {
        return refresher.refresh();
    }

    @Override
    public Single<List<PurchasedData>> fetchPurchasedData() {
        // Deferred so that purchases() runs only when the Single is subscribed. It then picks up
        // the profile and API active at that moment, and may replace the purchase manager.
        return Single.defer(() -> purchases().fetchPurchases());
    }

    /**
     * The offer with this id with the active profile's purchase of it, or null when the offer is
     * not among the fetched offers.
     */
    public Offer getOffer(String offerId) {
        OfferWrapper offer;
        synchronized (offersDataSource.lock) {
            offer = offersDataSource.offersById.get(offerId);
        }
        // A missing id gives null. A found offer still goes through offerOf, so its purchase is
        // null when the stored purchases belong to another profile.
        return offer == null ? null : offerOf(offer);
    }

    /** The offer with the active profile's purchase of it, if it has one. */
    public Offer offerOf(OfferWrapper offer) {
        PurchaseManager purchases = currentPurchases();
        return new Offer(offer, purchases != null ? purchases.getOffer(offer.offerData.offer_id) : null);
    }

    /**
     * The first of these SKU ids that the active profile's purchases grant, else the first that a
     * free offer grants; null when none is.
     */
    public String findSku(List<String> skuIds) {
        PurchaseManager purchases = currentPurchases();
        // Purchases are checked before free SKUs. For example, with [a, b], if the purchases grant
        // b and a free offer grants a, the result is b.
        String sku = purchases != null ? purchases.findActiveSku(skuIds) : null;
        if (sku != null) {
            return sku;
        }
        synchronized (offersDataSource.lock) {
            Set<String> freeSkus = offersDataSource.skus;
            // The free SKU set may be null; then only purchases can match.
            if (freeSkus != null) {
                for (String skuId : skuIds) {
                    if (freeSkus.contains(skuId)) {
                        return skuId;
                    }
                }
            }
        }
        return null;
    }

    /** The ids of the offers the active profile has purchased. */
    public Set<String> getPurchasedOfferIds() {
        PurchaseManager purchases = currentPurchases();
        if (purchases == null) {
            return Collections.emptySet();
        }
        synchronized (purchases.lock) {
            // Copied under the purchase lock, so callers get a snapshot they can iterate while a
            // refresh changes the map.
            return new HashSet<>(purchases.offerById.keySet());
        }
    }

    /** The SKU (product) ids of the active profile's active or canceled purchases. */
    public Set<String> getSubscribedProductIds() {
        PurchaseManager purchases = currentPurchases();
        if (purchases == null) {
            return Collections.emptySet();
        }
        synchronized (purchases.lock) {
            return new HashSet<>(purchases.activeSkuIds);
        }
    }

    /**
     * The purchase manager of the active profile, made anew when the profile has changed since the
     * last refresh. The offers are asked for on the same connection.
     */
    private synchronized PurchaseManager purchases() {
        DependencyProvider graph = AppManager.appComponent;
        String profileId = activeProfileId();
        CoreAPI api = graph.getMobiRestConnector().getCoreServices();
        PurchaseManager purchases = purchaseManager;
        // The API is compared by identity, so a new core services object also builds a new
        // manager. Objects.equals lets a null profile id match a stored null.
        if (purchases == null || purchases.api != api || !Objects.equals(purchases.profileId, profileId)) {
            purchases = new PurchaseManager(AppManager.getContext(), api, profileId, graph.getAuthController());
            purchaseManager = purchases;
        }
        // Points the offers source at the same API the purchases use, so the offers fetched next
        // go over the same connection.
        offersDataSource.coreApi = api;
        return purchases;
    }

    /** The purchase manager if it holds the purchases of the profile that is active now. */
    private PurchaseManager currentPurchases() {
        PurchaseManager purchases = purchaseManager;
        // A manager built while no profile was active has a null profile id and never counts as
        // current, so nothing reads as purchased then.
        if (purchases == null || purchases.profileId == null || !purchases.profileId.equals(activeProfileId())) {
            return null;
        }
        return purchases;
    }

    /** The active profile's id; null when no profile is active. */
    private static String activeProfileId() {
        DependencyProvider graph = AppManager.appComponent;
        if (graph == null) {
            return null;
        }
        String profileId = graph.getProfileManager().getActiveProfileId();
        // An empty id is folded to null, so purchases() and currentPurchases() treat "no profile"
        // and "empty id" the same way.
        return profileId == null || profileId.isEmpty() ? null : profileId;
    }
}
