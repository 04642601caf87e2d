package app.playback;

import app.playback.resume.CollectionUtils;

import j0.j0.b;

/**
 * When the subscription arrives, resolves the channel for this id and hands the subscription on to
 * the lookup callback.
 */
public final class ChannelResponseHandler implements b {
    public final ChannelPlaybackHelper presenter;
    public final String channelId;

    public ChannelResponseHandler(ChannelPlaybackHelper presenter, String channelId) {
        this.presenter = presenter;
        this.channelId = channelId;
    }

    @Override
    public final void call(Object o) {
        ChannelPlaybackHelper presenter = this.presenter;
        String channelId = this.channelId;
        j0.e0_2 subscription = (j0.e0_2) o;
        CollectionUtils.resolveChannel(channelId, presenter.screen, new ChannelLookupCallback(presenter, subscription));
    }
}
