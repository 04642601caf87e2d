/*
 * Wraps the guide API calls for cloud recordings that the recording manager makes. Most methods
 * pass their arguments straight through and return the guide API's Single. getPrograms converts
 * the program lookup's result to a Single. getCatchupDetails turns its boolean into a cache time.
 * The two ProfileManager fields supply the account and active profile ids that RecordingsRequest
 * sends with the full list request.
 */
package app.client.connect.main.core.recording.api;

import com.symerex.client.connect.core.login.ProfileManager;
import com.symerex.client.rest.GuideAPI;
import com.symerex.client.rest.MobiRestConnector;
import com.symerex.client.rest.data.CancelSeriesRecordingResponse;
import com.symerex.client.rest.data.CreateSeriesRecording;
import com.symerex.client.rest.data.ProgramResponse;
import com.symerex.client.rest.data.Recording;
import com.symerex.client.rest.data.RecordingsResponse;
import com.symerex.client.rest.data.SeriesRecordingResponse;
import com.symerex.client.rest.data.UpdateSeriesRecording;
import com.symerex.platform.guide.dto.RecordingInput;

import rx.Single;

/**
 * The cloud-recording calls the recording manager makes, on the guide API, with the account and
 * profile whose recordings they are.
 */
public class RecordingApi {
    /**
     * Public so that RecordingsRequest can call list endpoints that have no wrapper here.
     */
    public final GuideAPI guideAPI;

    /**
     * Gives the account id of the recording lists' requests.
     */
    public final ProfileManager accountProvider;

    /**
     * Gives the active profile id of the recording lists' requests.
     */
    public final ProfileManager profileManager;

    /**
     * The category of recordings a full list asks for when no other is named.
     */
    public String recordingFilter = "all";

    /**
     * Both ProfileManager fields are set from the one manager passed in, so they always refer to
     * the same object.
     */
    public RecordingApi(GuideAPI guideAPI, ProfileManager profileManager) {
        this.guideAPI = guideAPI;
        this.accountProvider = profileManager;
        this.profileManager = profileManager;
    }

    public Single<SeriesRecordingResponse> createSeriesRecording(CreateSeriesRecording body) {
        // Passed straight through; the body is sent as given.
        return guideAPI.createSeriesRecording(body);
    }

    public Single<SeriesRecordingResponse> updateSeriesRecording(UpdateSeriesRecording body) {
        // Passed straight through, like the create call.
        return guideAPI.updateSeriesRecording(body);
    }

    /**
     * Runs "create", "cancel", "delete" or "update" on one recording.
     */
    public Single<Recording> performRecordingAction(String action, RecordingInput input) {
        // The action name goes to the guide API unchanged, so its spelling must match one the
        // server accepts.
        return guideAPI.performRecordingAction(action, input);
    }

    /**
     * Cancels the series on the channels (comma-separated), or on all of them.
     */
    public Single<CancelSeriesRecordingResponse> cancelSeriesRecording(String seriesId, String channelIds,
                                                                       boolean acrossAllChannels) {
        return guideAPI.cancelSeriesRecording(seriesId, channelIds, acrossAllChannels);
    }

    /**
     * The programs with the ids (comma-separated).
     */
    public Single<ProgramResponse> getPrograms(String programIds) {
        // The program lookup returns a type with toSingle, so it is converted to match the other
        // methods.
        return guideAPI.getProgramByIds(programIds).toSingle();
    }

    /**
     * The catch-up recordings of the programs; a cacheable request may be answered from the HTTP
     * cache.
     */
    public Single<RecordingsResponse> getCatchupDetails(String programIds, boolean cacheable) {
        // A cacheable request sends MobiRestConnector's default cache time; an uncacheable one
        // sends null in its place.
        return guideAPI.getCatchupDetails(cacheable ? MobiRestConnector.CACHE_TIME_DEFAULT : null, programIds);
    }
}
