/*
 * Result callback for starting a content item on the playback screen. On success it marks the
 * screen as playing, hides the overlay, and then either seeks to the start or plays, as
 * PlaybackPolicy decides. On failure it falls back to playing the item's channel through a new
 * PlaybackSession.
 */
package app.playback;

import app.media.session.PlaybackSession;
import android.support.v4.media.session.MediaControllerCompat;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;

import app.callbacks.ResultCallback;
import app.epg.guide.Channel;
import app.playback.policy.MediaSessionManager;
import app.playback.policy.PlaybackPolicy;
import app.playback.resume.PlaybackScreen;
import app.playback.resume.ResumeCallback;
import app.playback.screen.PlaybackScreenHolder;

public final class PlaybackSessionCallback implements ResultCallback {
    public final PlaybackScreenHolder context;
    public final ContentData content;
    public final MediaControllerCompat mediaController;
    public final ResumeCallback session;

    public PlaybackSessionCallback(PlaybackScreenHolder context, ContentData item, MediaControllerCompat mediaController, ResumeCallback session) {
        this.context = context;
        this.content = item;
        this.mediaController = mediaController;
        this.session = session;
    }

    @Override
    public void onFailure() {
        // The fallback needs the content's programData. The channel is looked up in the EPG by
        // that program's channel id.
        Channel channel = AppManager.instance.getEpgManager().getChannelById(this.content.programData.channel_id);
        rx.Completable playChannel = new PlaybackSession(this.context, this.session).playChannel(channel);
        ChannelPlayedAction onPlayed = ChannelPlayedAction.INSTANCE;
        ResumeCallback session = this.session;
        // Completion goes to the shared ChannelPlayedAction, and errors go to a
        // ChannelPlayErrorAction bound to the same resume callback.
        playChannel.subscribe(onPlayed, new ChannelPlayErrorAction(session));
    }

    @Override
    public void onSuccess() {
        PlaybackScreenHolder screen = this.context;
        ((PlaybackScreen) screen).setPlaying(true);
        ((PlaybackScreen) screen).hideOverlay();
        // Seeks to 0 when the policy says this content should start from the beginning in the
        // current media session. Otherwise play() continues from the controller's current
        // position.
        if (PlaybackPolicy.shouldStartFromBeginning(this.content, MediaSessionManager.getInstance().session)) {
            this.mediaController.getTransportControls().seekTo(0L);
        } else {
            this.mediaController.getTransportControls().play();
        }
    }
}
