/*
 * Builds a deferred fetch of the full recording list for the account and active profile. Each call
 * starts a new request against the guide API held by the recording manager, so the caller decides
 * when the network is hit.
 */
package app.client.connect.main.core.recording;

import com.symerex.client.connect.core.recording.RecordingManager;
import com.symerex.client.rest.data.AllRecordingsResponse;

import app.client.connect.main.core.recording.api.RecordingApi;

import java.util.concurrent.Callable;

import rx.Single;

/**
 * The request for the account's recordings and series recording rules of the active profile, made
 * when subscribed to. The type is the category asked for ("movies", "episodes", ...); null asks
 * for every recording.
 */
public final class RecordingsRequest implements Callable<Single<AllRecordingsResponse>> {

    private final String type;

    public RecordingsRequest(String type) {
        this.type = type;
    }

    @Override
    public Single<AllRecordingsResponse> call() {
        RecordingApi api = RecordingManager.api;
        // A null type falls back to the API's default category. That default is "all" unless it
        // has been reassigned.
        String category = type != null ? type : api.recordingFilter;
        // Only the account, profile and category are sent; every other filter is null and the last
        // flag is false.
        return api.guideAPI.getListAllRecording(api.profileManager.getAccountId(),
                api.profileManager.getActiveProfileId(), category, null, null, null, null, null, null, false)
                .toSingle();
    }
}
