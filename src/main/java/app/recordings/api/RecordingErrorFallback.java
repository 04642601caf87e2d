/*
 * Maps a recordings answer to its list of recordings for an Rx stream. A null answer, or one
 * without recordings, becomes a new empty list, so subscribers never get null.
 */
package app.recordings.api;

import com.symerex.client.rest.data.Recording;
import com.symerex.client.rest.data.RecordingsResponse;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Func1;

/**
 * The recordings of a recordings answer; an answer without recordings gives an empty list.
 */
public final class RecordingErrorFallback implements Func1<RecordingsResponse, List<Recording>> {
    public static final RecordingErrorFallback INSTANCE = new RecordingErrorFallback();

    @Override
    public List<Recording> call(RecordingsResponse response) {
        return response != null && response.recording != null ? response.recording : new ArrayList<>();
    }
}
