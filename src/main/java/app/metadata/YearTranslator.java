/*
 * Resolves the year text of a content item from the first present source. The order is VOD,
 * series, tile, shared reference, then an individual recording's program data, and it returns null
 * when none applies. A stored year string wins where the source is checked for one; otherwise
 * ContentDataSourceFactory.formatYear derives it from original air date and start of availability.
 */
package app.metadata;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.util.metadata.TokenTranslationMaps;

import app.ContentDataSourceFactory;
import app.playback.resume.CollectionUtils;

public final class YearTranslator implements TokenTranslationMaps.Translator {

    public static final YearTranslator INSTANCE = new YearTranslator();

    @Override
    public Object call(Object item) {
        ContentData contentData = (ContentData) item;

        if (contentData.vodData != null) {
            return CollectionUtils.isNotNullOrEmpty(contentData.vodData.year) ?
                    contentData.vodData.year :
                    ContentDataSourceFactory.formatYear(contentData.vodData.original_air_date, contentData.vodData.start_of_availability);
        }

        if (contentData.seriesData != null) {
            // Series data is never checked for a stored year; its year is always derived.
            return ContentDataSourceFactory.formatYear(contentData.seriesData.latest_original_air_date, contentData.seriesData.start_of_availability);
        }

        if (contentData.tile != null) {
            String originalAirDateStr = contentData.tile.original_air_date;
            String startOfAvailabilityStr = contentData.tile.start_of_availability;

            // Tile times are parsed even when tile.year is set. Null or empty becomes 0, and a
            // non-numeric string throws NumberFormatException before the year is considered.
            long originalAirDate = CollectionUtils.isNotNullOrEmpty(originalAirDateStr) ?
                    Long.valueOf(originalAirDateStr) : 0;
            long startOfAvailability = CollectionUtils.isNotNullOrEmpty(startOfAvailabilityStr) ?
                    Long.valueOf(startOfAvailabilityStr) : 0;

            return CollectionUtils.isNotNullOrEmpty(contentData.tile.year) ?
                    contentData.tile.year :
                    ContentDataSourceFactory.formatYear(originalAirDate, startOfAvailability);
        }

        if (contentData.sharedRef != null) {
            return CollectionUtils.isNotNullOrEmpty(contentData.sharedRef.year) ?
                    contentData.sharedRef.year :
                    ContentDataSourceFactory.formatYear(contentData.sharedRef.original_air_date, 0);
        }

        // Program data counts only for individual recordings; other types with program data fall
        // through to null.
        if (contentData.type == ContentData.Type.INDIVIDUAL_RECORDING && contentData.programData != null) {
            return CollectionUtils.isNotNullOrEmpty(contentData.programData.year) ?
                    contentData.programData.year :
                    ContentDataSourceFactory.formatYear(contentData.programData.original_air_date, contentData.programData.start_of_availability);
        }

        return null;
    }
}
