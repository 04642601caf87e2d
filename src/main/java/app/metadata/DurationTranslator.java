/*
 * Formats the content's start-to-end time range through DateTextUtils, or returns empty when
 * either time is 0.
 */
package app.metadata;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.util.metadata.TokenTranslationMaps;

import app.epg.helpers.DateTextUtils;

public final class DurationTranslator implements TokenTranslationMaps.Translator {

    public static final DurationTranslator INSTANCE = new DurationTranslator();

    @Override
    public Object call(Object item) {
        ContentData contentData = (ContentData) item;

        long startTime = contentData.getStartTime();
        long endTime = contentData.getEndTime();

        if (startTime == 0 || endTime == 0) {
            return "";
        }

        // Start and end are multiplied by 1000 to milliseconds, e.g. a start of 1000 becomes
        // 1000000.
        return DateTextUtils.formatTimeRange(startTime * 1000, endTime * 1000);
    }
}
