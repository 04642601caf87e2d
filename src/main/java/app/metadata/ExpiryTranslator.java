/*
 * Builds the localized recording-expiry text for a content item. It finds the relevant recording,
 * then shows the time of day when it expires today, or a month/day date otherwise, through
 * LocalizedStrings format strings.
 */
package app.metadata;

import com.infinitylink.tv.platform.R;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.recording.RecordingUtils;
import com.symerex.client.connect.core.util.metadata.TokenTranslationMaps;
import com.symerex.client.rest.data.Recording;

import app.localization.LocalizedStrings;
import app.util.TimeUtils;

import java.util.Calendar;
import java.util.Date;

public final class ExpiryTranslator implements TokenTranslationMaps.Translator {

    public static final ExpiryTranslator INSTANCE = new ExpiryTranslator();

    @Override
    public Object call(Object item) {
        ContentData contentData = (ContentData) item;

        String datasourceId = contentData.refType;
        Recording recording;

        // An individual recording uses its own recording. A "shared_ref" item takes the recording
        // with the highest expiry for its shared reference, and anything else uses the recording
        // for its id only if it is complete. The refType check is case-sensitive.
        if (contentData.type.equals(ContentData.Type.INDIVIDUAL_RECORDING)) {
            recording = contentData.recording;
        } else if ("shared_ref".equals(datasourceId)) {
            recording = RecordingUtils.INSTANCE.getHighestExpiryRecordingForSharedContent(contentData.getSharedRefId());
        } else {
            recording = RecordingUtils.INSTANCE.getRecordingIfComplete(contentData.id);
        }

        if (recording == null || recording.expiry_time == 0) {
            return "";
        }

        // expiry_time is in seconds, e.g. 1700000000 becomes 1700000000000 ms; both the Date and
        // the same-day check use this value.
        Date expiryDate = new Date(recording.expiry_time * 1000);

        if (TimeUtils.isSameDay(Calendar.getInstance(),
                TimeUtils.toCalendar(recording.expiry_time * 1000))) {

            String timeOfDay = TimeUtils.formatTimeOfDay(expiryDate, true);
            return LocalizedStrings.getInstance().formatString(
                    R.string.metadata_format_recording_expire_time,
                    timeOfDay);
        } else {
            String dateString = TimeUtils.formatDate("M/d", expiryDate);
            return LocalizedStrings.getInstance().formatString(
                    R.string.metadata_format_recording_expire_date,
                    dateString);
        }
    }
}
