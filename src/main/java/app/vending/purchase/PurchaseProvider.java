package app.vending.purchase;

import com.symerex.client.rest.data.PurchasedData;

import java.util.List;

import rx.Single;

/**
 * The purchases of the signed-in profile, as last fetched from the backend.
 */
public interface PurchaseProvider {

    /** The purchase of this offer, or null when the profile holds none. */
    PurchaseDetails getOffer(String offerId);

    /** The first of these SKU ids that an active or canceled purchase grants, or null. */
    String findActiveSku(List<String> skuIds);

    /** Fetches the purchases again and keeps them; emits the stored purchases. */
    Single<List<PurchasedData>> fetchPurchases();
}
