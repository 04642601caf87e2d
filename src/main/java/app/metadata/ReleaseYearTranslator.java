/*
 * Returns the release-year string of a content item from the first present source, in the order
 * VOD, program, shared reference, then tile.
 */
package app.metadata;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.util.metadata.TokenTranslationMaps;

import app.playback.resume.CollectionUtils;

public final class ReleaseYearTranslator implements TokenTranslationMaps.Translator {

    public static final ReleaseYearTranslator INSTANCE = new ReleaseYearTranslator();

    @Override
    public Object call(Object item) {
        ContentData contentData = (ContentData) item;

        if (contentData.vodData != null) {
            // Only the VOD year is turned into empty when missing. The other sources return their
            // year as stored, which may be null, and no source at all gives empty.
            return CollectionUtils.isNotNullOrEmpty(contentData.vodData.year) ? contentData.vodData.year : "";
        }

        if (contentData.programData != null) {
            return contentData.programData.year;
        }

        if (contentData.sharedRef != null) {
            return contentData.sharedRef.year;
        }

        if (contentData.tile != null) {
            return contentData.tile.year;
        }

        return "";
    }
}
