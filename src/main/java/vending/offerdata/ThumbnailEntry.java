/*
 * Immutable value: four final fields assigned once. The format list is stored as given, so later
 * changes to the caller's list show through this entry.
 */
package vending.offerdata;

import java.util.List;

/**
 * The thumbnail an offer is shown with: its image id, the image formats and its position among
 * the offers. ThumbnailMerger copies it onto the offer with the same id.
 */
public final class ThumbnailEntry {

    public final String offerId;
    public final String thumbnailId;
    public final List<String> thumbnailFormats;
    public final int displayPosition;

    public ThumbnailEntry(String offerId, String thumbnailId, List<String> thumbnailFormats, int displayPosition) {
        this.offerId = offerId;
        this.thumbnailId = thumbnailId;
        this.thumbnailFormats = thumbnailFormats;
        this.displayPosition = displayPosition;
    }
}
