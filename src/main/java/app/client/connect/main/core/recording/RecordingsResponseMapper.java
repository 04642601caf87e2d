package app.client.connect.main.core.recording;

import com.symerex.client.rest.data.RecordingsResponse;

import java.util.ArrayList;

import rx.functions.Func1;

/**
 * Makes a recordings answer safe to read: missing lists become empty ones, and a missing answer an
 * empty one.
 */
public final class RecordingsResponseMapper implements Func1<RecordingsResponse, RecordingsResponse> {

    public static final RecordingsResponseMapper INSTANCE = new RecordingsResponseMapper();

    private RecordingsResponseMapper() {
    }

    @Override
    public RecordingsResponse call(RecordingsResponse response) {
        RecordingsResponse result = response != null ? response : new RecordingsResponse();
        if (result.recording == null) {
            result.recording = new ArrayList<>();
        }
        if (result.series_recording == null) {
            result.series_recording = new ArrayList<>();
        }
        return result;
    }
}
