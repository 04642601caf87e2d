/*
 * Looks up replay options for a live item after its playback begins, driven by media controller
 * callbacks. A metadata change arms playbackStarted; the next PLAYING state disarms it, cancels
 * any earlier lookup and, for a live item with content, builds a Single yielding the replay type
 * while filling an option model's playbackOptions as a side effect. Options come from shared-ref
 * details when the program has a valid shared ref id, and from its recording otherwise. The lookup
 * runs on the io scheduler and delivers on the main thread to ReplayTypeResultAction.
 */
package app.playback.resume;

import android.app.Activity;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.ContentDataSource;
import com.symerex.client.connect.core.featureflags.FeatureFlags;
import com.symerex.client.connect.core.media.constants.MediaType;
import com.symerex.client.connect.core.models.StartOverPlaybackOptionModel;
import com.symerex.client.connect.core.recording.RecordingManager;
import com.symerex.client.connect.core.recording.RecordingUtils;
import com.symerex.client.connect.tv.utils.TvSnackBar;
import com.symerex.client.rest.data.ProgramData;
import com.symerex.client.rest.data.Recording;

import app.ContentDataSourceFactory;
import app.datasource.SharedRefRequest;
import app.ondemand.PlaybackOptionsModel;
import app.options.RecordingReplayMapper;
import app.options.SharedRefOptionsMapper;
import app.playback.control.PlaybackController;
import app.playback.policy.PlaybackItem;

import rx.Observable;
import rx.Single;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import kotlin.collections.EmptyList;

import java.util.List;

/**
 * Looks up the replay options of the live program once its playback starts.
 */
public class StartOverResumer {
    public static final String TAG = "h0";

    public final Activity activity;
    public final PlaybackController playbackController;
    public final TvSnackBar snackBar;
    public final Listener listener;

    /**
     * Set by every metadata change and cleared by the first PLAYING state after it, so each
     * metadata change triggers at most one lookup.
     */
    public boolean playbackStarted = false;
    /**
     * Written by ResumeStateRefreshAction with the controller's isSeekable result when the lookup
     * is subscribed.
     */
    public boolean seekPending;
    public boolean startOverPending;
    /**
     * The current lookup; it is unsubscribed before a new one starts, so only the newest lookup
     * can deliver a result.
     */
    public Subscription subscription;
    public MediaControllerCompat mediaController;
    /**
     * The replay options of the live item, once looked up.
     */
    public StartOverPlaybackOptionModel optionModel;

    public StartOverResumer(Activity activity, PlaybackController playbackController, TvSnackBar snackBar, Listener listener) {
        this.activity = activity;
        this.playbackController = playbackController;
        this.snackBar = snackBar;
        this.listener = listener;
    }

    public final MediaControllerCompat.Callback mediaCallback
            = new MediaControllerCompat.Callback() {
        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            if (playbackStarted && state.getState() == PlaybackStateCompat.STATE_PLAYING) {
                playbackStarted = false;
                if (subscription != null) {
                    subscription.unsubscribe();
                    subscription = null;
                }

                PlaybackItem currentItem = playbackController.currentItem;
                // Items that are not live or have no content still clear the flag but start no
                // lookup.
                if (currentItem != null
                        && currentItem.mediaType == MediaType.LIVE
                        && currentItem.content != null) {
                    final StartOverPlaybackOptionModel optionModel
                            = new StartOverPlaybackOptionModel();
                    final Single single;

                    ContentData currentPlayingProgram = currentItem.content;

                    StartOverPlaybackOptionModel.ReplayType defaultReplayType
                            = StartOverPlaybackOptionModel.ReplayType.NONE;
                    // playbackOptions starts empty, and errors in either fetch path also map to an
                    // empty list, so the model never keeps options from a failed lookup.
                    optionModel.playbackOptions = EmptyList.INSTANCE;
                    ProgramData programData = currentPlayingProgram.programData;
                    if (programData != null) {
                        // With neither flag set the type is NONE and nothing is fetched;
                        // start-over wins when both are set, so both flags true give START_OVER.
                        if (!programData.is_startover_enabled && !programData.is_catchup_enabled) {
                            single = Single.just(defaultReplayType);
                        } else {
                            final StartOverPlaybackOptionModel.ReplayType replayType;
                            if (programData.is_startover_enabled) {
                                replayType = StartOverPlaybackOptionModel.ReplayType.START_OVER;
                            } else {
                                replayType = StartOverPlaybackOptionModel.ReplayType.CATCHUP;
                            }
                            if (ValidationUtils.isValid(programData.shared_ref_id)) {
                                String sharedRefId = programData.shared_ref_id;
                                String seriesId = programData.series_id;
                                Observable sharedRefOptions;
                                if (ValidationUtils.isValid(sharedRefId)) {
                                    // The details fetch is chained after fetchSharedRefOptions
                                    // with andThen, and its emissions go through
                                    // SharedRefOptionsMapper.
                                    SharedRefRequest request = new SharedRefRequest(sharedRefId);
                                    sharedRefOptions = PlaybackOptionsModel.fetchSharedRefOptions(sharedRefId, seriesId)
                                            .andThen(ContentDataSourceFactory
                                                    .getDataSource(ContentDataSource.Type.SHARED_REF_DETAILS)
                                                    .fetch(request));
                                } else {
                                    sharedRefOptions = Observable.empty();
                                }
                                // toSingle fails unless the chain emits exactly one item, and such
                                // a failure reaches ReplayTypeErrorAction rather than the result
                                // action.
                                single = sharedRefOptions
                                        .flatMap(new SharedRefOptionsMapper<>(optionModel, programData))
                                        .onErrorReturn(error -> EmptyList.INSTANCE)
                                        .doOnNext(options -> optionModel.playbackOptions = (List) options)
                                        .map(value -> replayType)
                                        .toSingle();
                            } else {
                                Single choice;
                                // Without the recordings flag the mapper gets a null recording.
                                // With it, a series that has a recording loads this program's
                                // recording from RecordingManager; otherwise the recording is
                                // looked up by program id.
                                if (FeatureFlags.getEnableRecordings()) {
                                    RecordingUtils recordingUtils = RecordingUtils.INSTANCE;
                                    if (recordingUtils.seriesHasRecording(programData.series_id, null)) {
                                        choice = RecordingManager.INSTANCE.loadRecordingForProgram(programData.id);
                                    } else {
                                        Recording recording = recordingUtils.getRecordingByProgram(programData.id);
                                        choice = Single.just(recording);
                                    }
                                } else {
                                    choice = Single.just(null);
                                }
                                single = choice
                                        .flatMap(new RecordingReplayMapper<>(currentPlayingProgram))
                                        .onErrorReturn(error -> EmptyList.INSTANCE)
                                        .doOnSuccess(options -> optionModel.playbackOptions = (List) options)
                                        .map(value -> replayType);
                            }
                        }
                    } else {
                        // Content without program data gets NONE without any fetch.
                        single = Single.just(defaultReplayType);
                    }
                    // doOnSubscribe records seekability when the chain is subscribed, and errors
                    // go to the shared ReplayTypeErrorAction instance.
                    subscription = single
                            .doOnSubscribe(new ResumeStateRefreshAction(StartOverResumer.this))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new ReplayTypeResultAction(StartOverResumer.this, optionModel, currentItem),
                                    ReplayTypeErrorAction.INSTANCE);
                }
            }
        }

        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {
            // Arms the flag checked by onPlaybackStateChanged, so a lookup waits for the next
            // state reporting PLAYING.
            playbackStarted = true;
        }
    };

    public interface Listener {}
}
