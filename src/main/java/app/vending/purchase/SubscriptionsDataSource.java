package app.vending.purchase;

import com.symerex.client.rest.data.PurchasedData;

import java.util.List;

import rx.Single;

/**
 * Where a vending refresh gets the profile's purchases (subscriptions) from.
 */
public interface SubscriptionsDataSource {

    /** Fetches the purchases from the backend and keeps them; emits them. */
    Single<List<PurchasedData>> fetchPurchasedData();
}
