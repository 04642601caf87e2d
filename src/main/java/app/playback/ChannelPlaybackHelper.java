/*
 * Keeps the screen holder and wraps each lookup in Single.fromEmitter with a
 * ChannelResponseHandler given this helper and the id, so the lookup starts only when the Single
 * is subscribed.
 */
package app.playback;

import app.epg.guide.Channel;
import app.playback.screen.PlaybackScreenHolder;
import rx.Single;

/**
 * Finds the channel of an id for playback on a screen.
 */
public class ChannelPlaybackHelper {
    public final PlaybackScreenHolder screen;

    public ChannelPlaybackHelper(PlaybackScreenHolder screen) {
        this.screen = screen;
    }

    /**
     * The channel with the id; an unknown id fails the single.
     */
    public Single<Channel> findChannel(String channelId) {
        return Single.fromEmitter(new ChannelResponseHandler(this, channelId));
    }
}
