/*
 * Produces a localized date-and-time string for an upcoming start by combining a month/day date
 * and a time of day through metadata_format_date_time. Past, current or unknown starts give empty.
 */
package app.metadata;

import com.infinitylink.tv.platform.R;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.recording.RecordingUtils;
import com.symerex.client.connect.core.util.metadata.TokenTranslationMaps;
import com.symerex.client.rest.data.ProgramData;
import com.symerex.client.util.ServerClock;

import app.localization.LocalizedStrings;
import app.playback.resume.CollectionUtils;
import app.util.TimeUtils;

import java.util.Date;
import java.util.List;

public final class StartDateTranslator implements TokenTranslationMaps.Translator {

    public static final StartDateTranslator INSTANCE = new StartDateTranslator();

    @Override
    public Object call(Object item) {
        ContentData contentData = (ContentData) item;

        long startTime;

        // Shared references take the start of the first entry in their future program list, or 0
        // when that list is empty.
        if ("shared_ref".equalsIgnoreCase(contentData.refType)) {
            List<ProgramData> programDataList = RecordingUtils
                    .INSTANCE
                    .getFutureProgramData(contentData);

            if (CollectionUtils.isNotEmpty(programDataList)) {
                startTime = programDataList.get(0).start_time;
            } else {
                startTime = 0;
            }
        } else {
            startTime = contentData.getStartTime();
        }

        // Both sides are in seconds. For example, a start of 100 with a server clock of 100500 ms
        // compares 100 to 100 and returns empty.
        if (startTime == 0 || startTime <= ServerClock.getInstance().getCurrentTimeMillis() / 1000) {
            return "";
        }

        Date showDate = new Date(startTime * 1000);

        String dateString = TimeUtils.formatDate("M/d", showDate);
        String timeString = TimeUtils.formatTimeOfDay(showDate, true);

        return LocalizedStrings
                .getInstance()
                .formatString(R.string.metadata_format_date_time, dateString, timeString);
    }
}
