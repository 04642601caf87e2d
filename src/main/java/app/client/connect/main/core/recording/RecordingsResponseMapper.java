/*
 * Flattens the two-part all-recordings answer into the single response shape that the response
 * handler stores. The result starts as a new RecordingsResponse, and each field is copied over
 * only when its source part and list exist.
 */
package app.client.connect.main.core.recording;

import com.symerex.client.rest.data.AllRecordingsResponse;
import com.symerex.client.rest.data.RecordingsResponse;

import rx.functions.Func1;

/**
 * Puts the two parts of an all-recordings answer into one list: the individual recordings and the
 * usage summary from the recordings part, the series recording rules from the series part. A
 * missing part or list gives an empty list.
 */
public final class RecordingsResponseMapper implements Func1<AllRecordingsResponse, RecordingsResponse> {

    /**
     * The mapper holds no state, so one shared instance serves every stream.
     */
    public static final RecordingsResponseMapper INSTANCE = new RecordingsResponseMapper();

    private RecordingsResponseMapper() {
    }

    @Override
    public RecordingsResponse call(AllRecordingsResponse response) {
        RecordingsResponse result = new RecordingsResponse();
        // A null response yields a fresh RecordingsResponse with nothing copied into it.
        RecordingsResponse recordings = response != null ? response.recordings : null;
        RecordingsResponse series = response != null ? response.seriesRecordings : null;
        if (recordings != null && recordings.recording != null) {
            result.recording = recordings.recording;
        }
        if (series != null && series.series_recording != null) {
            result.series_recording = series.series_recording;
        }
        // The recordings part's summary wins. Otherwise the series part's summary is taken even
        // when it is null, so the result can still carry no summary.
        if (recordings != null && recordings.recording_usage_summary != null) {
            result.recording_usage_summary = recordings.recording_usage_summary;
        } else if (series != null) {
            result.recording_usage_summary = series.recording_usage_summary;
        }
        return result;
    }
}
