/*
 * Turns one offer-details response into a stream that emits each of its offers separately, for use
 * with flatMap.
 */
package vending.offerdata;

import com.symerex.client.rest.data.OfferData;
import com.symerex.client.rest.data.OfferDetailsResponse;

import rx.Observable;

import rx.functions.Func1;

public final class OffersFromResponse implements Func1<OfferDetailsResponse, Observable<OfferData>> {

    /**
     * The class holds no state, so one shared instance serves every caller.
     */
    public static final OffersFromResponse INSTANCE = new OffersFromResponse();


    @Override
    public Observable<OfferData> call(OfferDetailsResponse response) {
        return Observable.from(response.offers);
    }

}
