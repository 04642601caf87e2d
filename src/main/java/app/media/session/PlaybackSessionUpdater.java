/*
 * Receives a pair holding a loaded playback item and its artwork bitmap, and applies them to the
 * playback session. The result is dropped when the request is no longer the session's current
 * catchup. Otherwise the item is stored, and while the session's context is alive it sets up or
 * reuses a visual seek model keyed by the session token, refreshes the playback position while
 * playing and publishes metadata. The optional callback runs last whenever the request is still
 * current, even if the context is gone.
 */
package app.media.session;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.log.event.EventConstants;
import com.symerex.client.connect.core.media.constants.MediaType;
import com.symerex.client.connect.core.media.session.State;
import com.symerex.client.connect.core.recording.RecordingUtils;
import com.symerex.client.rest.data.ProgramData;
import com.symerex.client.rest.data.Recording;
import com.symerex.client.rest.data.VideoOnDemandData;
import com.symerex.visualseek.MobiVisualSeek;
import com.symerex.visualseek.MobiVisualSeekProvider;

import app.AppModels;
import app.ContentDataSourceFactory;
import app.epg.guide.Channel;
import app.playback.policy.PlaybackItem;
import app.media.model.VisualSeekSession;
import app.remotelog.EventTracker;
import app.playback.resume.CollectionUtils;
import thumbnail.ThumbnailListVisualSeek;
import thumbnail.ThumbnailVisualSeek;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

/**
 * Applies a loaded playback item and its artwork to the session,
 * as long as the request still belongs to the current playback session
 */
public final class PlaybackSessionUpdater implements rx.functions.Action1 {

    public final PlaybackSession session;
    public final PlaybackItem mediaModel;
    /**
     * Compared, together with mediaModel, against the session's current catchup to decide whether
     * this result is stale.
     */
    public final PlaybackSession.CatchupRequest contextHolder;
    public final rx.functions.Action0 callback;

    public PlaybackSessionUpdater(
        PlaybackSession session,
        PlaybackItem mediaModel,
        PlaybackSession.CatchupRequest contextHolder,
        rx.functions.Action0 callback) {

        this.session = session;
        this.mediaModel = mediaModel;
        this.contextHolder = contextHolder;
        this.callback = callback;
    }

    @Override
    public final void call(Object o) {
        // The value must be a kotlin Pair of PlaybackItem and Bitmap; any other type fails the
        // cast with ClassCastException.
        final Pair pair = (Pair) o;
        final PlaybackItem item = (PlaybackItem) pair.getFirst();

        // The stale check comes before any session state is touched. A late result therefore
        // leaves the item, visual seek and metadata unchanged and skips the callback.
        if (!session.isCurrentCatchup(mediaModel, contextHolder)) {
            return;
        }

        final Bitmap mediaArt = (Bitmap) pair.getSecond();
        // catchup holds RECORDING and is used below both as the recording source type and to pick
        // recording metadata.
        MediaType catchup = MediaType.RECORDING;
        final MediaType liveContent = MediaType.LIVE;

        // The item is stored before the context check, so the session keeps it even when the
        // context has been released.
        session.item = item;

        if (session.item != null) {
            if (session.item.mediaType == liveContent) {
                final Channel channel = session.item.content.channel;
                EventTracker.getInstance().log(
                    "MediaSession",
                    EventConstants.LogLevel.VERBOSE,
                    "Stored playback session model for ref id {} media id {} (Channel {} - {})",
                    channel.id,
                    channel.mediaId,
                    channel.number,
                    channel.name
                );
            }
        }

        // If the context has been collected, visual seek, the state refresh and metadata are all
        // skipped, but the callback still runs.
        final Context context = session.contextRef.get();
        if (context != null) {

            // The visual seek model is set up only when the state holder reports ready, and it is
            // keyed by the media session token read here.
            if (session.stateHolder.isReady()) {
                final MediaSessionCompat.Token token = session.mediaSession.getSessionToken();

                // These defaults remain when no case below fills them; with the null pair the url
                // check skips model creation entirely.
                int startTime = 0;
                int tsDuration = -1;
                int normalizedDuration = 0;
                Pair sourceInfo = new Pair<>(null, null);

                final VisualSeekSession vs = new VisualSeekSession(token);
                // There is no default case, so any other media type keeps the defaults.
                switch (item.mediaType) {
                    case VOD:
                        sourceInfo = ContentDataSourceFactory.createSourcePair(MediaType.VOD, item.content, null);
                        normalizedDuration = (int) item.content.duration;
                        break;
                    case RECORDING:
                        Recording recData = item.content.recording;
                        // A malformed recording leaves the defaults, so no visual seek is built
                        // for it.
                        if (RecordingUtils.INSTANCE.isWellFormedRecording(recData)) {
                            sourceInfo = ContentDataSourceFactory.createSourcePair(catchup, null, item.content);
                            // recording times are in seconds
                            long startTimeUtcSecs;
                            long endTimeUtcSecs;
                            // Ongoing recording: the window runs from start_time to the later of
                            // recording_end_time and end_time. For example, 1000, 4000 and 4600
                            // give startTime 1000 and normalizedDuration 3600.
                            if (RecordingUtils.INSTANCE.isOngoing(recData)) {
                                startTimeUtcSecs = recData.start_time;
                                endTimeUtcSecs = Math.max(recData.recording_end_time, recData.end_time);
                            } else {
                                // Finished recording: the actual recording bounds are used, so
                                // 1200 to 4500 gives a duration of 3300 seconds.
                                startTimeUtcSecs = recData.recording_start_time;
                                endTimeUtcSecs = recData.recording_end_time;
                            }
                            startTime = (int) startTimeUtcSecs;
                            normalizedDuration = (int) (endTimeUtcSecs - startTimeUtcSecs);
                        }
                        break;
                    case LIVE:
                        Channel channelData = item.content.channel;
                        Recording recordingData = item.getRecording();
                        // Catchup counts as enabled when channel and program data both exist and
                        // either the channel or the current program enables it. Otherwise
                        // tsDuration stays -1 and no source is set.
                        boolean isLiveCatchupEnabled = channelData != null && item.getProgramData() != null && (channelData.data.is_catchup_enabled || item.getProgramData().is_catchup_enabled);
                        if (isLiveCatchupEnabled) {
                            // The channel's timeshift duration is passed on even if neither inner
                            // branch builds a source.
                            tsDuration = (int) channelData.data.timeshift_duration;
                            // A well-formed recording takes priority over live: the source is
                            // typed RECORDING and built from the content and item.recordingData,
                            // using the recording bounds as the window.
                            if (recordingData != null && RecordingUtils.INSTANCE.isWellFormedRecording(recordingData)) {
                                // live catchup while a recording is available: visual seek for the recording
                                EventTracker.getInstance().log(PlaybackItem.TAG, EventConstants.LogLevel.DEBUG, "Start Recording-based Visual Seek");
                                sourceInfo = ContentDataSourceFactory.createSourcePair(catchup, item.content, item.recordingData);
                                long startTimeUtcSecs = recordingData.recording_start_time;
                                long endTimeUtcSecs = recordingData.recording_end_time;
                                normalizedDuration = (int) (endTimeUtcSecs - startTimeUtcSecs);
                                startTime = (int) startTimeUtcSecs;
                            } else if (item.isLiveAvailable(channelData)) {
                                EventTracker.getInstance().log(PlaybackItem.TAG, EventConstants.LogLevel.DEBUG, "Start Live-based Visual Seek");
                                sourceInfo = ContentDataSourceFactory.createSourcePair(liveContent, item.content, null);
                                ProgramData live = item.schedule.program;
                                startTime = (int) live.start_time;
                                normalizedDuration = (int) live.duration;
                            }
                        }
                }
                // url is null or empty when no branch produced a source.
                String url = (String) sourceInfo.getFirst();
                EventTracker.getInstance().log(PlaybackItem.TAG, EventConstants.LogLevel.DEBUG, "Attempting to build VS model with url: " + url + ", Type:" + ContentDataSourceFactory.visualSeekMediaType + ", TSDuration:" + tsDuration + ", thumbnailFileTemplate:" + ContentDataSourceFactory.thumbnailTemplate);
                final MobiVisualSeekProvider provider = MobiVisualSeekProvider.getInstance();
                final String thumbnailFileTemplate = ContentDataSourceFactory.thumbnailTemplate;
                // The app config flag use_thumbnail_list chooses between the list-based and the
                // single-thumbnail model.
                final boolean isThumbnailList = AppModels.getInstance().getBoolean("use_thumbnail_list");
                final MobiVisualSeekProvider.VS_MEDIA_TYPE mediaType = ContentDataSourceFactory.visualSeekMediaType;
                MobiVisualSeek visualSeek;
                // An empty url leaves any existing model for this token untouched.
                if (!CollectionUtils.isEmpty(url)) {

                    // Reuse the existing visual seek model if url and start time are unchanged
                    if (CollectionUtils.isNotEmpty(provider.visualSeeks) &&
                        provider.visualSeeks.get(token) != null &&
                        provider.visualSeeks.get(token).getUrl().equalsIgnoreCase(url) &&
                        startTime == (provider.visualSeeks.get(token).startTimeMs / 1000L)) {

                        Log.d(MobiVisualSeekProvider.TAG, "Reusing Visual Seek Model. Should only be done for live-catchup switchovers and vice versa");

                    } else {

                        // The previous model for the token is released first. Then a new listener
                        // and model are stored under the same token.
                        provider.release(token);
                        final MobiVisualSeekProvider.Listener listener = provider.new Listener(token);
                        provider.listeners.put(token, listener);
                        // This provider-wide flag is set to match the kind of model built next.
                        provider.useThumbnailList = isThumbnailList;
                        visualSeek =
                            isThumbnailList
                                ? new ThumbnailListVisualSeek(context, vs, sourceInfo, thumbnailFileTemplate, listener, startTime, normalizedDuration, mediaType, tsDuration)
                                : new ThumbnailVisualSeek(context, vs, sourceInfo, thumbnailFileTemplate, listener, startTime, normalizedDuration, mediaType, tsDuration);
                        provider.visualSeeks.put(token, visualSeek);
                    }
                }
            }

            if (session.stateHolder.state == State.PLAYING) {

                PlaybackStateHolder stateHolder = session.stateHolder;
                MediaControllerCompat controller = stateHolder.session.mediaController;
                // The current state is copied field by field, but with the state holder's
                // position, speed 1.0 and the current elapsedRealtime. This lets controllers
                // extrapolate the position from a fresh reference time.
                PlaybackStateCompat currentPlaybackState = controller.getPlaybackState();
                long position = stateHolder.getPosition();

                // refresh the playback state with the current position while playback is running
                MediaSessionCompat mediaSession = stateHolder.session.mediaSession;
                List<PlaybackStateCompat.CustomAction> customActions = new ArrayList<>();
                // getCustomActions may return null, so the actions are collected into a new list
                // before being re-added to the builder.
                List<PlaybackStateCompat.CustomAction> list = currentPlaybackState.getCustomActions();
                if (list != null) {
                    customActions.addAll(list);
                }

                PlaybackStateCompat.Builder stateBuilder = new PlaybackStateCompat.Builder()
                    .setState(currentPlaybackState.getState(), position, 1.0f, SystemClock.elapsedRealtime())
                    .setBufferedPosition(currentPlaybackState.getBufferedPosition())
                    .setActions(currentPlaybackState.getActions())
                    .setErrorMessage(currentPlaybackState.getErrorCode(), currentPlaybackState.getErrorMessage())
                    .setActiveQueueItemId(currentPlaybackState.getActiveQueueItemId())
                    .setExtras(currentPlaybackState.getExtras());
                for (PlaybackStateCompat.CustomAction customAction : customActions) {
                    stateBuilder.addCustomAction(customAction);
                }
                PlaybackStateCompat playbackState = stateBuilder.build();

                mediaSession.setPlaybackState(playbackState);
            }

            // Metadata is published only when the session configuration enables it.
            if (session.configuration.updateMetadata) {
                final MediaSessionCompat mediaSession = session.mediaSession;
                final ContentData contentData = item.content;
                final String title = contentData.name;
                // These defaults remain for a live item without program data: empty media id and
                // description, and duration 0.
                String mediaId = "";
                String description = "";
                long durationMs = 0;
                if (item.mediaType == liveContent) {
                    final ProgramData data = item.getProgramData();
                    if (data != null) {
                        description = data.description;
                        // Program duration is in seconds, so 1800 becomes 1800000 ms.
                        durationMs = data.duration * 1000L;
                        mediaId = contentData.channel.mediaId;
                    }
                } else if (item.mediaType == catchup) {
                    final Recording recording = contentData.recording;
                    description = recording.description;

                    // The recording's time range bounds give the duration; for example, 1000 to
                    // 4600 seconds gives 3600000 ms.
                    final RecordingUtils.TimeRange recordingBounds = RecordingUtils.INSTANCE.getTimeRange(recording);
                    durationMs = (recordingBounds.getEndTime() - recordingBounds.getStartTime()) * 1000L;
                    mediaId = recording.media_id;
                } else {
                    final VideoOnDemandData vod = contentData.vodData;
                    description = vod.description;
                    durationMs = vod.duration * 1000L;
                    mediaId = vod.media_id;
                }

                final MediaMetadataCompat.Builder builder =
                        new MediaMetadataCompat.Builder()
                                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, title)
                                .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_DESCRIPTION, description)
                                .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, durationMs)
                                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, mediaId);
                // Artwork is left out when missing or recycled; the rest of the metadata is still
                // published.
                if (mediaArt != null && !mediaArt.isRecycled()) {
                    builder.putBitmap(MediaMetadataCompat.METADATA_KEY_ART, mediaArt);
                }
                final MediaMetadataCompat metadata = builder.build();
                mediaSession.setMetadata(metadata);
            }
        }

        // The callback runs after all updates, including when the context was gone.
        if (callback != null) {
            callback.call();
        }
    }
}
