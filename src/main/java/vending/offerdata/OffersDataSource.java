package vending.offerdata;

import com.symerex.client.rest.CoreAPI;
import com.symerex.client.rest.data.OfferData;
import com.symerex.client.vending.VendingManager;

import app.playback.resume.CollectionUtils;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.Completable;
import rx.Observable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OffersDataSource implements DataSource2 {

    public final static Logger LOG = LoggerFactory.getLogger(VendingManager.class.getName());

    public final Object lock = new Object();

    /**
     * Stays null until the first parsed offer list is stored.
     */
    public Set<String> skus; // set of all free skus
    /**
     * Replaced wholesale by OffersParser; guard access with lock.
     */
    public Map<String, OfferWrapper> offersById = new HashMap<>();
    public CoreAPI coreApi;


    public OffersDataSource(CoreAPI coreApi) {
        this.coreApi = coreApi;
    }

    /**
     * Fetches the offers the entries name, puts each entry's thumbnail on its offer and stores
     * them (see OffersParser). No entries means no offers: nothing is asked for and the stored
     * offers are cleared.
     */
    public Completable fetchOffers(List<ThumbnailEntry> thumbnails) {
        Set<String> offerIds = new LinkedHashSet<>();
        for (ThumbnailEntry thumbnail : thumbnails) {
            offerIds.add(thumbnail.offerId);
        }
        Observable<OfferData> offers = offerIds.isEmpty() ? Observable.<OfferData>empty()
                : coreApi.getOfferDetails(CollectionUtils.join(offerIds)).flatMap(OffersFromResponse.INSTANCE);
        return offers.map(new ThumbnailMerger(thumbnails))
                .toList()
                .doOnNext(new OffersParser(this))
                .toCompletable();
    }


}
