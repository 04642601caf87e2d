/*
 * Takes the merged offer list and publishes it into an OffersDataSource. The offer map and the
 * free-SKU set are first built in fresh local collections. Both references are then swapped under
 * the source's lock, so code holding that lock sees either the old map and set or both new ones,
 * never a mix.
 */
package vending.offerdata;

import com.symerex.client.rest.data.OfferData;

import rx.functions.Action1;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public final class OffersParser implements Action1<List<OfferData>> {

    public final OffersDataSource source;


    public OffersParser(OffersDataSource dataSource) {
        this.source = dataSource;
    }


    @Override
    public void call(List<OfferData> offers) {
        OffersDataSource dataSource = source;
        // Throws NullPointerException before touching any offer when no source was given.
        Objects.requireNonNull(dataSource);

        // Add offers to the map
        HashMap<String, OfferWrapper> map = new HashMap<>();
        Set<String> newSkus = new HashSet<>();
        for (OfferData offer : offers) {
            OfferWrapper offerWrapper = new OfferWrapper(offer);
            // When an offer_id appears more than once, the last one in list order is kept.
            map.put(offerWrapper.offerData.offer_id, offerWrapper);

            // Update list of free SKUs
            if ("free".equalsIgnoreCase(offerWrapper.offerData.offer_type)) {
                if (offerWrapper.offerData.sku != null) {
                    // Only free offers contribute SKUs, and the set merges duplicates across
                    // offers.
                    newSkus.addAll(offerWrapper.offerData.sku);
                }
            }

            OffersDataSource.LOG.debug("OffersDataSource: Got new offer details {}={}",
                    offerWrapper.offerData.offer_type, offer.offer_id);
        }

        // Place the map and free list in the field
        synchronized (dataSource.lock) {
            // Replaces rather than merges: offers missing from this list disappear, and an empty
            // list leaves an empty map and an empty set.
            dataSource.offersById = map;
            dataSource.skus = newSkus;
        }

        OffersDataSource.LOG.info("OffersDataSource: OffersDataSource received and parsed. "
                + "OffersDataSource count: " + dataSource.offersById.size());
    }

}
