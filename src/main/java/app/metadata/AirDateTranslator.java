/*
 * Turns a content item into its air-date text for metadata tokens. It uses the first source
 * present, in the order VOD, series, shared reference, tile, then the item's own timestamp. That
 * source's original air date and start of availability go to
 * ContentDataSourceFactory.formatAirDate.
 */
package app.metadata;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.util.metadata.TokenTranslationMaps;

import app.ContentDataSourceFactory;
import app.playback.resume.CollectionUtils;

public final class AirDateTranslator implements TokenTranslationMaps.Translator {

    public static final AirDateTranslator INSTANCE = new AirDateTranslator();

    @Override
    public Object call(Object item) {
        ContentData contentData = (ContentData) item;

        if (contentData.vodData != null) {
            return ContentDataSourceFactory.formatAirDate(contentData.vodData.original_air_date, contentData.vodData.start_of_availability);
        }

        if (contentData.seriesData != null) {
            return ContentDataSourceFactory.formatAirDate(contentData.seriesData.latest_original_air_date, contentData.seriesData.start_of_availability);
        }

        if (contentData.sharedRef != null) {
            // Only the original air date is used here; start of availability is passed as 0.
            return ContentDataSourceFactory.formatAirDate(contentData.sharedRef.original_air_date, 0);
        }

        if (contentData.tile != null) {
            String originalAirDateStr = contentData.tile.original_air_date;
            String startOfAvailabilityStr = contentData.tile.start_of_availability;

            // Tile times are strings: null or empty becomes 0, and a non-numeric string makes
            // Long.valueOf throw NumberFormatException.
            long originalAirDate = CollectionUtils.isNotNullOrEmpty(originalAirDateStr) ?
                    Long.valueOf(originalAirDateStr) : 0;
            long startOfAvailability = CollectionUtils.isNotNullOrEmpty(startOfAvailabilityStr) ?
                    Long.valueOf(startOfAvailabilityStr) : 0;

            return ContentDataSourceFactory.formatAirDate(originalAirDate, startOfAvailability);
        }

        if (contentData.vodData == null) {
            // With no other source, the timestamp stands in for both times.
            long time = contentData.timestamp;
            return ContentDataSourceFactory.formatAirDate(time, time);
        }

        return null;
    }
}
