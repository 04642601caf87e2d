/*
 * Maps a PlaybackSession to an Observable that drives an inline preview of a live channel. It
 * attaches a recently-watched callback for RECENT sessions, builds a media controller from the
 * session token and picks a codec per network from config. It then fills a preview-only
 * PlaybackConfiguration and starts playback once authorization succeeds. Unsubscribing from the
 * result hands the controller to PreviewReleaseAction and cancels any pending authorization.
 */
package app.playback;

import android.app.Activity;
import android.net.Uri;
import android.os.RemoteException;
import android.support.v4.media.session.MediaControllerCompat;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.media.constants.MediaType;
import com.symerex.client.connect.core.media.constants.MediaSessionType;
import com.symerex.client.connect.core.media.params.InlinePlayerInitConfig;
import com.symerex.client.connect.core.media.params.PlaybackConfiguration;

import app.AppModels;
import app.ContentDataSourceFactory;
import app.epg.guide.Channel;
import app.playback.media.PathHelper;
import app.media.session.PlaybackSession;
import app.playback.auth.PlaybackAuthorizer;
import app.playback.internal.ContentPlaybackState;
import rx.android.schedulers.AndroidSchedulers;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Emitter;

public final class PreviewPlayerCall implements rx.functions.Func1 {
    public final PreviewPlaybackController presenter;
    public final MediaSessionType sessionType;
    public final ViewGroup container;
    public final Activity activity;
    public final Channel channel;
    public final SeekBar seekBar;
    public PreviewPlayerCall(PreviewPlaybackController presenter, MediaSessionType type, ViewGroup container, Activity activity, Channel channel, SeekBar seekBar) {
        this.presenter = presenter;
        this.sessionType = type;
        this.container = container;
        this.activity =activity;
        this.channel = channel;
        this.seekBar = seekBar;
    }

    @Override
    public final Object call(Object o1) {
        PreviewPlaybackController presenter = this.presenter;
        MediaSessionType sessionType = this.sessionType;
        ViewGroup container = this.container;
        Activity activity = this.activity;
        Channel channel = this.channel;
        SeekBar seekBar =this.seekBar;
        PlaybackSession session = (PlaybackSession) o1;
        Objects.requireNonNull(presenter);
        // Only RECENT sessions get the callback that fades the card's thumbnail. Other session
        // types add no callback.
        if (sessionType == MediaSessionType.RECENT) {
            RecentlyWatchedCallback callback = new RecentlyWatchedCallback(presenter, container);
            session.callbacks.add(callback);
        }

        MediaControllerCompat mediaController;
        try {
            if (false) {
                throw (RemoteException) null;
            }
            // A RemoteException from building the controller is rethrown as IllegalStateException,
            // so call needs no checked exception.
            mediaController = new MediaControllerCompat(activity, session.getSessionToken());
        } catch (RemoteException e) {
            throw new IllegalStateException(e);
        }

        // The live media path for the channel id is parsed into the Uri that startPlayback later
        // receives.
        Uri uri = Uri.parse(PathHelper.buildMediaPath(MediaType.LIVE, channel.id, -1L));
        ContentData contentData = ContentDataSourceFactory.fromChannel(channel);
        // The config value is treated as a JSON object keyed by channel network. For example, with
        // config {"a":"x"}, network a gives "x". If the text does not parse, or has no key for the
        // network, the whole raw string stays as the preferred codec.
        String preferredCodec = AppModels.getInstance().getString("bigscreen_preview_player_switchgroups");
        try{
            JSONObject jSONObject = new JSONObject(preferredCodec);
            preferredCodec = jSONObject.getString(channel.network);
        }catch (JSONException ex){
            // keeps the unparsed value
        }

        PlaybackConfiguration playbackConfiguration = new PlaybackConfiguration();
        // Audio focus, captions, analytics, ads and resume are all switched off for previews.
        playbackConfiguration.audioFocusEnabled = false;
        playbackConfiguration.captionsEnabled = false;
        playbackConfiguration.analyticsEnabled = false;
        playbackConfiguration.adsEnabled = false;
        playbackConfiguration.resumeEnabled = false;
        playbackConfiguration.preferredCodec = preferredCodec;
        // Hardware or software decoding follows the controller's static flag, as read at the
        // moment this call runs.
        playbackConfiguration.preferredDecoder = PreviewPlaybackController.useHardwareDecoder ? PlaybackConfiguration.PreferredDecoder.HARDWARE : PlaybackConfiguration.PreferredDecoder.SOFTWARE;
        playbackConfiguration.secureDecoderDisabled =  AppModels.getInstance().getConfig("inlineplayer_config", InlinePlayerInitConfig.class).getDisableSecureVideoPath();
        playbackConfiguration.previewMode = true;
        // Playback starts only after authorization succeeds, on the main thread. On
        // failure the error is logged and nothing plays.
        rx.Subscription authSubscription = new PlaybackAuthorizer().authorize(activity, new ContentPlaybackState(contentData), false).observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> session.startPlayback(uri, playbackConfiguration), PreviewErrorLogger.INSTANCE);
        // Authorization is subscribed when this function runs, not when the returned Observable is
        // subscribed. Both doOnUnsubscribe actions run on unsubscribe: one passes the presenter
        // and controller to PreviewReleaseAction, the other unsubscribes the authorization so
        // startPlayback is not reached afterwards. BackpressureMode.NONE passes emissions through
        // without buffering or dropping.
        return rx.Observable.create(new PreviewPlaybackEmitter(presenter, container, seekBar, session, playbackConfiguration, mediaController), Emitter.BackpressureMode.NONE).doOnUnsubscribe( new PreviewReleaseAction(presenter, mediaController)).doOnUnsubscribe(authSubscription::unsubscribe);
    }
}
