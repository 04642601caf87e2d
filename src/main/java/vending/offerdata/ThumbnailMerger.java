/*
 * Finds the first thumbnail entry whose offerId matches the offer and copies its thumbnail id,
 * formats and display position onto the offer itself. It returns the same object.
 */
package vending.offerdata;

import com.symerex.client.rest.data.OfferData;

import java.util.List;

import rx.functions.Func1;

public final class ThumbnailMerger implements Func1<OfferData, OfferData> {

    public final List<ThumbnailEntry> thumbnails;


    public ThumbnailMerger(List<ThumbnailEntry> thumbnails) {
        this.thumbnails = thumbnails;
    }


    @Override
    public OfferData call(OfferData offer) {
        for (ThumbnailEntry thumbnail : thumbnails) {
            // offer_id must be non-null. An offer with no matching entry passes through unchanged.
            if (offer.offer_id.equals(thumbnail.offerId)) {
                offer.thumbnail_id = thumbnail.thumbnailId;
                offer.thumbnail_format_list = thumbnail.thumbnailFormats;
                offer.display_position = thumbnail.displayPosition;
                return offer;
            }
        }

        return offer;
    }

}
