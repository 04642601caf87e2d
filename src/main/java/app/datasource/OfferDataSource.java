/*
 * Content source for the offer rows. One catalogue request is flattened into offers, filtered by
 * offer type, wrapped into the profile's purchase view, filtered by purchase state and converted
 * to SERVICE content items. Empty filter lists in the PurchaseRequest mean no filtering.
 */
package app.datasource;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.ContentDataSource;
import com.symerex.client.vending.VendingManager;

import java.util.List;

import rx.Observable;
import vending.offerdata.OfferWrapper;
import vending.offerdata.OffersFromResponse;

/**
 * The offer rows (offers, available_packages, my_packages): the operator's offer catalogue, each
 * offer with the active profile's purchase of it as last refreshed, listed when its purchase state
 * and its type are ones the request names (any state or type when it names none).
 */
public class OfferDataSource extends ContentDataSource<PurchaseRequest> {

    public OfferDataSource() {
        super(Type.OFFER, PurchaseRequest.class);
    }

    @Override
    public boolean supportsPaging() {
        return false;
    }

    @Override
    public boolean requiresAuthentication() {
        return true;
    }

    @Override
    public Observable<ContentData> load(Object request) {
        // These lists are final and created empty in PurchaseRequest, so they are never null here;
        // empty means no filter.
        List<String> states = ((PurchaseRequest) request).statuses;
        List<String> types = ((PurchaseRequest) request).purchaseTypes;
        VendingManager vending = VendingManager.getInstance();
        // Type filtering runs on the raw offer data before wrapping, but state filtering has to
        // wait until vending.offerOf supplies the purchase state.
        return AppManager.appComponent.getMobiRestConnector().getCoreServices().getOfferDetails(null)
                .flatMap(OffersFromResponse.INSTANCE)
                .filter(data -> types.isEmpty() || types.contains(data.offer_type))
                .map(data -> vending.offerOf(new OfferWrapper(data)))
                .filter(offer -> states.isEmpty() || states.contains(offer.getPurchaseState().name()))
                .map(offer -> {
                    // Each kept offer becomes a SERVICE item whose id is the offer_id and whose
                    // refType is "offer", carrying the wrapped offer along.
                    ContentData content = new ContentData();
                    content.id = offer.offerInfo.offerData.offer_id;
                    content.name = offer.offerInfo.offerData.name;
                    content.type = ContentData.Type.SERVICE;
                    content.refType = "offer";
                    content.sourceType = Type.OFFER;
                    content.offer = offer;
                    return content;
                });
    }
}
