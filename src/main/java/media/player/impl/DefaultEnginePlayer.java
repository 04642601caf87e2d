/*
 * Plays one stream at a time through ExoPlayer and turns ExoPlayer's callbacks into PlayerListener
 * events. The constructor wires track selection, buffering, bandwidth metering, DRM and decoding
 * from the PlayerConfig, and all media and licence requests are sent through OkHttpSource. play
 * builds a media item from the DRM, live and origin values stored by the earlier setters. From
 * then on, ExoPlayer events update the prepared, buffering and seeking flags that decide which
 * listener call fires. Positions go out in live time or counted from the time origin, and seekTo
 * converts them back to ExoPlayer's own position. stop releases everything, and the instance
 * cannot play again.
 */
package media.player.impl;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.drm.DefaultDrmSessionManagerProvider;
import com.google.android.exoplayer2.mediacodec.MediaCodecInfo;
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.id3.BinaryFrame;
import com.google.android.exoplayer2.metadata.id3.Id3Frame;
import com.google.android.exoplayer2.metadata.id3.PrivFrame;
import com.google.android.exoplayer2.metadata.id3.TextInformationFrame;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.text.CueGroup;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.BaseDataSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.MimeTypes;
import com.symerex.client.mediaengine.MediaException;
import com.symerex.client.mediaengine.PlayerBufferingCause;
import com.symerex.client.mediaengine.PlayerState;
import com.symerex.client.mediaengine.VideoView;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.player.base.PlayerView;
import app.player.listener.PlayerListener;
import media.audio.AudioCodec;
import media.audio.AudioTrack;
import media.player.EnginePlayer;
import media.player.PlayerConfig;
import media.stats.EngineStats;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The engine player: an ExoPlayer whose requests go through the configured OkHttp client and
 * whose events are passed to the player listener. It lives on the main thread, where it must be
 * created and called.
 */
public class DefaultEnginePlayer implements EnginePlayer, Player.Listener, BandwidthMeter.EventListener {
    private static final String TAG = "DefaultEnginePlayer";
    private static final long POSITION_INTERVAL_MS = 1000L;

    public final Context context;
    public final PlayerConfig config;
    public final PlayerListener listener;
    /**
     * Main-thread handler that carries both the position reports and the bandwidth callbacks, so
     * they run on the same thread as ExoPlayer's listener events.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final DefaultTrackSelector trackSelector;
    public final DefaultBandwidthMeter bandwidthMeter;
    public final DefaultDrmSessionManagerProvider drmProvider = new DefaultDrmSessionManagerProvider();
    public final ExoPlayer exoPlayer;

    public String currentSku;
    /**
     * Token set through setAccessToken; while it is null, the listener is asked on each play.
     */
    public String accessToken;
    public String drmType;
    public String licenseUrl;
    public String url;
    /**
     * The last VideoView attached, which receives caption cues; attaching a surface-only view
     * leaves it unchanged.
     */
    public VideoView videoView;
    /**
     * prepared is true from the first READY after a play until the next play; buffering records
     * that onBufferingStart was sent without its matching end; seeking lasts from seekTo until the
     * next READY.
     */
    public boolean prepared;
    public boolean buffering;
    public boolean seeking;
    /**
     * Set once by stop; after that, play and seekTo throw, and the other calls do nothing or
     * return 0 or CLOSED.
     */
    public boolean released;
    /**
     * Text languages already reported for the current stream, so each one is reported once per
     * play.
     */
    public final Set<String> textLanguages = new HashSet<>();
    /**
     * The stream is live (see {@link #setLive}); liveWindowStartMs is the live time at its position
     * 0 while the stream does not tell its window's own start.
     */
    public boolean live;
    /**
     * Set by play from the wall clock: now minus the timeshift depth.
     */
    public long liveWindowStartMs;
    /**
     * The time at position 0 of a stream that is not live (see {@link #setTimeOrigin}).
     */
    public long timeOriginMs;

    /**
     * Reports the position once a second and stops rescheduling itself once the player is released
     * or reads as CLOSED; onIsPlayingChanged starts it again.
     */
    private final Runnable positionTask = new Runnable() {
        @Override
        public void run() {
            // the position goes on being told while the stream is loaded, paused too
            if (!released && getState() != PlayerState.CLOSED) {
                listener.onPositionUpdate(DefaultEnginePlayer.this, getPosition());
                handler.postDelayed(this, POSITION_INTERVAL_MS);
            }
        }
    };

    public DefaultEnginePlayer(Activity activity, PlayerConfig config, PlayerListener listener) {
        // Only the application context is kept, so the activity itself is not referenced after
        // construction.
        this.context = activity.getApplicationContext();
        this.config = config;
        this.listener = listener;

        trackSelector = new DefaultTrackSelector(context);
        DefaultTrackSelector.Parameters.Builder parameters = trackSelector.buildUponParameters()
                // captions stay off until they are asked for
                .setTrackTypeDisabled(C.TRACK_TYPE_TEXT, true);
        // The value goes through Integer.parseInt, so a non-numeric entry throws
        // NumberFormatException and no player is built.
        String maxBitrate = config.adaptiveOptions != null ? config.adaptiveOptions.get("max_video_bitrate") : null;
        if (maxBitrate != null) {
            parameters.setMaxVideoBitrate(Integer.parseInt(maxBitrate));
        }
        if (config.preferredAudioTrack != null) {
            // Only the preferred track's language is used, not its id or codec.
            parameters.setPreferredAudioLanguage(config.preferredAudioTrack.language);
        }
        trackSelector.setParameters(parameters);

        bandwidthMeter = new DefaultBandwidthMeter.Builder(context).build();
        // Bandwidth samples arrive through the main handler and feed onBandwidthSample.
        bandwidthMeter.addEventListener(handler, this);

        DefaultLoadControl.Builder loadControl = new DefaultLoadControl.Builder();
        String minBuffer = config.playbackOptions != null ? config.playbackOptions.get("min_buffer_ms") : null;
        String maxBuffer = config.playbackOptions != null ? config.playbackOptions.get("max_buffer_ms") : null;
        // Buffer sizes apply only when both are given; the thresholds for starting playback keep
        // ExoPlayer's defaults.
        if (minBuffer != null && maxBuffer != null) {
            loadControl.setBufferDurationsMs(Integer.parseInt(minBuffer), Integer.parseInt(maxBuffer),
                    DefaultLoadControl.DEFAULT_BUFFER_FOR_PLAYBACK_MS,
                    DefaultLoadControl.DEFAULT_BUFFER_FOR_PLAYBACK_AFTER_REBUFFER_MS);
        }
        // E.g. 7200 seconds becomes a back buffer of 7,200,000 ms, kept from keyframes (the true
        // flag).
        if (config.timeshiftSettings != null) {
            // the time-shift window is kept behind the play position
            loadControl.setBackBuffer((int) (config.timeshiftSettings.durationSeconds * 1000L), true);
        }

        // Each data source gets a fresh header map, and the same factory serves media and DRM
        // licence requests, so both send the User-Agent through the configured client.
        DataSource.Factory httpFactory = () -> new OkHttpSource(config.httpClient, requestHeaders());
        drmProvider.setDrmHttpDataSourceFactory(httpFactory);
        DefaultMediaSourceFactory mediaSourceFactory = new DefaultMediaSourceFactory(
                new DefaultDataSource.Factory(context, httpFactory));
        mediaSourceFactory.setDrmSessionManagerProvider(drmProvider);

        // getDecoderInfos is consulted for each MIME type, so the hardware or software preference
        // is read every time a decoder is chosen.
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(context)
                .setMediaCodecSelector(this::getDecoderInfos);

        // ExoPlayer runs on the main looper, so its events arrive on the same thread as the
        // handler's tasks.
        exoPlayer = new ExoPlayer.Builder(context, renderersFactory)
                .setTrackSelector(trackSelector)
                .setLoadControl(loadControl.build())
                .setBandwidthMeter(bandwidthMeter)
                .setMediaSourceFactory(mediaSourceFactory)
                .setLooper(Looper.getMainLooper())
                .build();
        exoPlayer.addListener(this);
    }

    /**
     * Hardware decoders come first unless hardware decoding is off; then video is decoded in
     * software, with the configured decoder first.
     */
    public List<MediaCodecInfo> getDecoderInfos(String mimeType, boolean requiresSecureDecoder,
                                                boolean requiresTunnelingDecoder)
            throws com.google.android.exoplayer2.mediacodec.MediaCodecUtil.DecoderQueryException {
        // E.g. with hardware decoding off and software decoders A and B, where B is the configured
        // name, the result is B then A, and hardware decoders are dropped.
        List<MediaCodecInfo> infos = MediaCodecSelector.DEFAULT.getDecoderInfos(mimeType, requiresSecureDecoder,
                requiresTunnelingDecoder);
        // Audio types, and any type while hardware decoding is on, keep the default order.
        if (config.useHardwareDecoder || !MimeTypes.isVideo(mimeType)) {
            return infos;
        }
        List<MediaCodecInfo> software = new ArrayList<>();
        for (MediaCodecInfo info : infos) {
            if (info.softwareOnly) {
                if (info.name.equals(config.softwareVideoDecoder)) {
                    software.add(0, info);
                } else {
                    software.add(info);
                }
            }
        }
        // When no software decoder handles the type, the default list is returned, so the stream
        // can still be decoded.
        return software.isEmpty() ? infos : software;
    }

    public Map<String, String> requestHeaders() {
        // A fresh map on every call; OkHttpSource applies it before each request's own headers,
        // which replace any with the same name.
        Map<String, String> headers = new HashMap<>();
        headers.put("User-Agent", config.settings.getUserAgent());
        return headers;
    }

    public String currentAccessToken() {
        // A token set with setAccessToken takes precedence; otherwise the listener is asked, and
        // may return null.
        return accessToken != null ? accessToken : listener.getAccessToken(this);
    }

    public void log(String message) {
        Log.d(TAG, message);
    }

    // ---- PlaybackInstance ----

    @Override
    public void play(PlayerView view, String url, long startPositionMs, float speed) throws MediaException {
        // A released player cannot be reused; a new instance is needed.
        if (released) {
            throw new MediaException(0L, "player released");
        }
        this.url = url;
        attach(view);
        MediaItem.Builder item = new MediaItem.Builder().setUri(Uri.parse(url));
        java.util.UUID scheme = drmScheme(drmType);
        // DRM applies only with a known scheme and a licence URL. The bearer token is fixed into
        // the licence headers here, so a token changed later only reaches the next play.
        if (scheme != null && licenseUrl != null) {
            Map<String, String> licenseHeaders = new HashMap<>();
            String token = currentAccessToken();
            if (token != null) {
                licenseHeaders.put("Authorization", "Bearer " + token);
            }
            item.setDrmConfiguration(new MediaItem.DrmConfiguration.Builder(scheme)
                    .setLicenseUri(licenseUrl)
                    .setLicenseRequestHeaders(licenseHeaders)
                    .build());
        }
        // Per-stream state is reset so the first READY counts as prepared again and caption
        // languages are reported anew.
        prepared = false;
        buffering = false;
        textLanguages.clear();
        if (live) {
            // the live window reaches back over the channel's timeshift buffer to the live edge;
            // the stream starts at the time asked in it, otherwise at the live edge
            long now = System.currentTimeMillis();
            // E.g. timeshift 3600 s at time T: the window starts at T − 3,600,000. An asked start
            // of T − 600,000 gives position 3,000,000 ms. Any start outside [window start, now),
            // including −1, gives 3,600,000, the live edge. With no timeshift the position is
            // always 0.
            liveWindowStartMs = now - (config.timeshiftSettings != null ? config.timeshiftSettings.durationSeconds * 1000L : 0L);
            startPositionMs = (startPositionMs >= liveWindowStartMs && startPositionMs < now ? startPositionMs : now)
                    - liveWindowStartMs;
        }
        // A live stream always reaches here with a position of 0 or more; for other streams a
        // negative start leaves ExoPlayer's default position.
        if (startPositionMs >= 0) {
            exoPlayer.setMediaItem(item.build(), startPositionMs);
        } else {
            exoPlayer.setMediaItem(item.build());
        }
        // A zero or negative speed plays at normal speed.
        exoPlayer.setPlaybackSpeed(speed > 0 ? speed : 1.0F);
        exoPlayer.prepare();
        exoPlayer.setPlayWhenReady(true);
        log("play " + url + " at " + startPositionMs);
        // onStarted fires as soon as preparation is requested, before any buffering or READY
        // event.
        listener.onStarted(this);
    }

    public void attach(PlayerView view) {
        if (view == null) {
            return;
        }
        // A VideoView is preferred so its subtitle view can show cues; a bare surface gets video
        // only and leaves videoView as it was.
        VideoView target = view.getVideoView();
        if (target != null) {
            videoView = target;
            exoPlayer.setVideoSurfaceView(target.getSurfaceView());
        } else {
            Surface surface = view.getSurface();
            if (surface != null) {
                exoPlayer.setVideoSurface(surface);
            }
        }
    }

    public static java.util.UUID drmScheme(String drmType) {
        if (drmType == null) {
            return null;
        }
        // The match ignores case, e.g. "Widevine" maps to the Widevine UUID; null or any other
        // name means no DRM.
        switch (drmType.toLowerCase(java.util.Locale.US)) {
            case "widevine":
                return C.WIDEVINE_UUID;
            case "playready":
                return C.PLAYREADY_UUID;
            case "clearkey":
                return C.CLEARKEY_UUID;
            default:
                return null;
        }
    }

    @Override
    public void setDrm(String drmType, String licenseUrl) {
        // Only stored here; the next play reads them.
        this.drmType = drmType;
        this.licenseUrl = licenseUrl;
    }

    @Override
    public void setLive(boolean live) {
        this.live = live;
    }

    @Override
    public void setTimeOrigin(long originMs) {
        this.timeOriginMs = originMs;
    }

    /**
     * The live time at the live stream's position 0: its window's start once the stream tells it.
     */
    public long liveWindowStart() {
        // Until the timeline reports a window start, the estimate made in play is used; once the
        // window has a start time, that value replaces it.
        Timeline timeline = exoPlayer.getCurrentTimeline();
        long start = timeline.isEmpty() ? C.TIME_UNSET
                : timeline.getWindow(exoPlayer.getCurrentMediaItemIndex(), new Timeline.Window()).windowStartTimeMs;
        return start != C.TIME_UNSET ? start : liveWindowStartMs;
    }

    @Override
    public void setAccessToken(String accessToken) {
        // Replaces the listener's token for later plays' licence requests; null goes back to
        // asking the listener.
        this.accessToken = accessToken;
    }

    @Override
    public void enableClosedCaptions(String language) {
        // Text tracks with an undetermined language are accepted too, so a stream without language
        // tags still shows captions.
        trackSelector.setParameters(trackSelector.buildUponParameters()
                .setTrackTypeDisabled(C.TRACK_TYPE_TEXT, false)
                .setPreferredTextLanguage(language)
                .setSelectUndeterminedTextLanguage(true));
    }

    @Override
    public void disableClosedCaptions() {
        trackSelector.setParameters(trackSelector.buildUponParameters()
                .setTrackTypeDisabled(C.TRACK_TYPE_TEXT, true));
        // Cues already drawn are cleared at once.
        if (videoView != null && videoView.getSubtitleView() != null) {
            videoView.getSubtitleView().setCues(Collections.emptyList());
        }
    }

    @Override
    public void seekTo(long positionMs) throws MediaException {
        if (released) {
            throw new MediaException(0L, "player released");
        }
        // seeking makes the next buffering run report SEEK; it is cleared at the next READY.
        seeking = true;
        // E.g. live with window start W: seekTo(W + 90,000) moves to ExoPlayer position 90,000; a
        // recording with origin O and seekTo(O + 5,000) moves 5 s in.
        exoPlayer.seekTo(positionMs - (live ? liveWindowStart() : timeOriginMs));
    }

    @Override
    public long getPosition() {
        // The reverse of seekTo's conversion; 0 once released.
        return released ? 0L : exoPlayer.getCurrentPosition() + (live ? liveWindowStart() : timeOriginMs);
    }

    @Override
    public void stop() {
        if (released) {
            return;
        }
        // The flag is set first, so a bandwidth callback already queued sees it and returns.
        released = true;
        handler.removeCallbacks(positionTask);
        bandwidthMeter.removeEventListener(this);
        exoPlayer.removeListener(this);
        exoPlayer.stop();
        exoPlayer.release();
        // The listener is told last, after ExoPlayer is released; a second stop does nothing.
        listener.onPlaybackDestroyed(this);
    }

    // ---- MediaPlayer ----

    @Override
    public PlayerState getState() {
        if (released) {
            return PlayerState.CLOSED;
        }
        int state = exoPlayer.getPlaybackState();
        // IDLE and ENDED both read as CLOSED, which also stops positionTask; READY and BUFFERING
        // read as PLAY or PAUSED from playWhenReady alone.
        if (state == Player.STATE_IDLE || state == Player.STATE_ENDED) {
            return PlayerState.CLOSED;
        }
        return exoPlayer.getPlayWhenReady() ? PlayerState.PLAY : PlayerState.PAUSED;
    }

    @Override
    public void pause() {
        if (!released) {
            exoPlayer.pause();
        }
    }

    @Override
    public void resume() {
        if (!released) {
            exoPlayer.play();
        }
    }

    @Override
    public void setVolume(float volume) {
        if (!released) {
            exoPlayer.setVolume(volume);
        }
    }

    @Override
    public long getDuration() {
        long duration = released ? C.TIME_UNSET : exoPlayer.getDuration();
        // An unknown duration, or a released player, gives 0.
        return duration == C.TIME_UNSET ? 0L : duration;
    }

    // ---- ExoPlayer events ----

    @Override
    public void onPlaybackStateChanged(int state) {
        // Only the first BUFFERING of a run is reported; the cause is INITIAL before the first
        // READY, SEEK after seekTo, and UNDERRUN otherwise.
        if (state == Player.STATE_BUFFERING) {
            if (!buffering) {
                buffering = true;
                PlayerBufferingCause cause = !prepared ? PlayerBufferingCause.INITIAL
                        : seeking ? PlayerBufferingCause.SEEK : PlayerBufferingCause.UNDERRUN;
                listener.onBufferingStart(this, cause);
            }
        } else {
            // Any other state ends a reported run, including IDLE after an error.
            if (buffering) {
                buffering = false;
                listener.onBufferingEnd(this);
            }
            if (state == Player.STATE_READY) {
                seeking = false;
                if (!prepared) {
                    prepared = true;
                    listener.onPrepared(this);
                }
            } else if (state == Player.STATE_ENDED) {
                listener.onEndOfMediaEvent(this);
            }
        }
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        // Removing the task before posting it keeps a single chain running, and the position is
        // reported at once when playback starts or resumes.
        if (isPlaying) {
            listener.onPlaybackPlaying(this);
            handler.removeCallbacks(positionTask);
            handler.post(positionTask);
        }
    }

    @Override
    public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
        // Changes before the first READY, such as play's own setPlayWhenReady(true), are reported
        // as neither resume nor pause.
        if (!prepared) {
            return;
        }
        if (playWhenReady) {
            listener.onPlaybackResumed(this);
        } else {
            listener.onPlaybackPaused(this);
        }
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        // The underlying cause is preferred when there is one.
        Throwable cause = error.getCause() != null ? error.getCause() : error;
        if (error.errorCode == PlaybackException.ERROR_CODE_BEHIND_LIVE_WINDOW
                || cause instanceof BehindLiveWindowException) {
            // fell out of the live window: go back to the live edge
            listener.onBehindLiveWindow(this);
            // The error leaves ExoPlayer idle, so it must be prepared again; the listener hears
            // onBehindLiveWindow instead of onErrorEvent.
            exoPlayer.seekToDefaultPosition();
            exoPlayer.prepare();
            return;
        }
        listener.onErrorEvent(this, new MediaException(cause, error.getMessage()));
    }

    @Override
    public void onTracksChanged(Tracks tracks) {
        // Every audio track of every group is listed in order; the last one marked selected is
        // reported as current, and the first one if none is.
        ArrayList<AudioTrack> audioTracks = new ArrayList<>();
        AudioTrack selected = null;
        for (Tracks.Group group : tracks.getGroups()) {
            for (int i = 0; i < group.length; i++) {
                Format format = group.getTrackFormat(i);
                if (group.getType() == C.TRACK_TYPE_AUDIO) {
                    AudioTrack track = new AudioTrack(format.id, format.language,
                            AudioCodec.fromMimeType(format.sampleMimeType));
                    audioTracks.add(track);
                    if (group.isTrackSelected(i)) {
                        selected = track;
                    }
                } else if (group.getType() == C.TRACK_TYPE_TEXT) {
                    // Text tracks without a language are reported as "und", and textLanguages
                    // keeps each language to one report per stream.
                    String language = format.language != null ? format.language : "und";
                    if (textLanguages.add(language)) {
                        listener.onTextTrackAvailable(this, language);
                    }
                }
            }
        }
        // A stream without audio tracks sends no audio event.
        if (!audioTracks.isEmpty()) {
            listener.onAudioTracksAvailable(this, audioTracks, selected != null ? selected : audioTracks.get(0));
        }
    }

    @Override
    public void onCues(CueGroup cueGroup) {
        if (videoView != null && videoView.getSubtitleView() != null) {
            // Cues go to the attached VideoView's subtitle view and are dropped when there is
            // none.
            videoView.getSubtitleView().setCues(cueGroup.cues);
        }
    }

    @Override
    public void onMetadata(Metadata metadata) {
        // Each ID3 entry reaches onId3 as an id and bytes: PRIV frames by owner with their private
        // data, binary frames with their raw data, text frames with their value in UTF-8, and
        // other ID3 frames with their toString text. The general Id3Frame test comes last so the
        // specific types match first, and non-ID3 entries are skipped.
        for (int i = 0; i < metadata.length(); i++) {
            Metadata.Entry entry = metadata.get(i);
            if (entry instanceof PrivFrame) {
                PrivFrame frame = (PrivFrame) entry;
                listener.onId3(this, frame.owner, frame.privateData);
            } else if (entry instanceof BinaryFrame) {
                BinaryFrame frame = (BinaryFrame) entry;
                listener.onId3(this, frame.id, frame.data);
            } else if (entry instanceof TextInformationFrame) {
                TextInformationFrame frame = (TextInformationFrame) entry;
                // String.valueOf turns a null value into the text "null".
                listener.onId3(this, frame.id, String.valueOf(frame.value).getBytes(StandardCharsets.UTF_8));
            } else if (entry instanceof Id3Frame) {
                Id3Frame frame = (Id3Frame) entry;
                listener.onId3(this, frame.id, frame.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    @Override
    public void onBandwidthSample(int elapsedMs, long bytesTransferred, long bitrateEstimate) {
        if (released) {
            return;
        }
        // A new stats object per sample carries the bandwidth estimate; the bitrate falls back to
        // the peak bitrate, which can itself be Format.NO_VALUE.
        EngineStats stats = new EngineStats();
        stats.bandwidth = bitrateEstimate;
        Format video = exoPlayer.getVideoFormat();
        if (video != null) {
            stats.bitrate = video.bitrate != Format.NO_VALUE ? video.bitrate : video.peakBitrate;
            // E.g. a 1920x1080 format at 5,000,000 bps gives "1920x1080@5000000".
            stats.variantName = video.width + "x" + video.height + "@" + stats.bitrate;
            stats.playlistId = video.id;
        }
        listener.onMediaStats(this, stats);
    }

    /**
     * Reads media over HTTP with the engine's OkHttp client.
     */
    static final class OkHttpSource extends BaseDataSource {
        private final OkHttpClient client;
        private final Map<String, String> headers;
        private Uri uri;
        private Response response;
        private InputStream stream;
        private long bytesRemaining;
        private boolean opened;

        OkHttpSource(OkHttpClient client, Map<String, String> headers) {
            // true marks this as a network source for its transfer listeners.
            super(true);
            this.client = client;
            this.headers = headers;
        }

        @Override
        public long open(DataSpec dataSpec) throws IOException {
            uri = dataSpec.uri;
            // transferInitializing comes before the request and transferStarted only after a
            // successful response, pairing with transferEnded in close.
            transferInitializing(dataSpec);
            Request.Builder request = new Request.Builder().url(dataSpec.uri.toString());
            for (Map.Entry<String, String> header : headers.entrySet()) {
                request.header(header.getKey(), header.getValue());
            }
            // Per-request headers, such as a licence request's, are applied after the defaults and
            // replace any with the same name.
            for (Map.Entry<String, String> header : dataSpec.httpRequestHeaders.entrySet()) {
                request.header(header.getKey(), header.getValue());
            }
            // E.g. position 1000 and length 500 send "bytes=1000-1499", position 1000 with unknown
            // length sends "bytes=1000-", and a whole-resource read sends no Range.
            if (dataSpec.position != 0 || dataSpec.length != C.LENGTH_UNSET) {
                String range = "bytes=" + dataSpec.position + "-";
                if (dataSpec.length != C.LENGTH_UNSET) {
                    range += dataSpec.position + dataSpec.length - 1;
                }
                request.header("Range", range);
            }
            // A POST sends the spec's body, or an empty body when it has none, with no content
            // type.
            if (dataSpec.httpMethod == DataSpec.HTTP_METHOD_POST) {
                byte[] body = dataSpec.httpBody != null ? dataSpec.httpBody : new byte[0];
                request.post(RequestBody.create(body, null));
            }
            try {
                response = client.newCall(request.build()).execute();
            } catch (IOException e) {
                throw HttpDataSource.HttpDataSourceException.createForIOException(e, dataSpec,
                        HttpDataSource.HttpDataSourceException.TYPE_OPEN);
            }
            ResponseBody body = response.body();
            // For a non-success status, or no body, the body is read fully for the exception and
            // the response closed; ExoPlayer then gets the status, headers and body.
            if (!response.isSuccessful() || body == null) {
                int code = response.code();
                String message = response.message();
                Map<String, List<String>> responseHeaders = response.headers().toMultimap();
                byte[] errorBody = body != null ? body.bytes() : new byte[0];
                closeResponse();
                throw new HttpDataSource.InvalidResponseCodeException(code, message, null, responseHeaders,
                        dataSpec, errorBody);
            }
            stream = body.byteStream();
            // a server that ignores the range sends the whole resource
            long skip = response.code() == 200 && dataSpec.position != 0 ? dataSpec.position : 0;
            // A requested length is used as is; otherwise the content length minus the skipped
            // prefix, or unset when the server gives none. E.g. a 200 answer for position 1000
            // with 5000 bytes leaves 4000 after skipping 1000.
            if (dataSpec.length != C.LENGTH_UNSET) {
                bytesRemaining = dataSpec.length;
            } else {
                long contentLength = body.contentLength();
                bytesRemaining = contentLength != -1 ? contentLength - skip : C.LENGTH_UNSET;
            }
            // skip can return fewer bytes than asked, so it loops; a zero or negative result ends
            // the loop early.
            while (skip > 0) {
                long skipped = stream.skip(skip);
                if (skipped <= 0) {
                    break;
                }
                skip -= skipped;
            }
            opened = true;
            transferStarted(dataSpec);
            // The length still to read, or C.LENGTH_UNSET when unknown.
            return bytesRemaining;
        }

        @Override
        public int read(byte[] buffer, int offset, int length) throws IOException {
            if (length == 0) {
                return 0;
            }
            if (bytesRemaining == 0) {
                return C.RESULT_END_OF_INPUT;
            }
            // With a known length, reads are capped at what remains, so nothing past the requested
            // range is delivered; an unknown length reads until the stream ends.
            int toRead = bytesRemaining == C.LENGTH_UNSET ? length : (int) Math.min(length, bytesRemaining);
            int read = stream.read(buffer, offset, toRead);
            // End of stream ends the input even when bytesRemaining expected more.
            if (read == -1) {
                return C.RESULT_END_OF_INPUT;
            }
            if (bytesRemaining != C.LENGTH_UNSET) {
                bytesRemaining -= read;
            }
            // Reports the bytes to the source's transfer listeners.
            bytesTransferred(read);
            return read;
        }

        @Override
        public Uri getUri() {
            return uri;
        }

        @Override
        public Map<String, List<String>> getResponseHeaders() {
            // Empty before open and after close.
            return response != null ? response.headers().toMultimap() : Collections.emptyMap();
        }

        @Override
        public void close() {
            // transferEnded fires only after an open that completed.
            if (opened) {
                opened = false;
                transferEnded();
            }
            // The response is closed in every case, even when open failed.
            closeResponse();
        }

        private void closeResponse() {
            if (response != null) {
                response.close();
                response = null;
            }
            stream = null;
        }
    }
}
