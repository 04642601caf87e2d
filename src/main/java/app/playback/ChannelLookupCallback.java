/*
 * Bridges a channel lookup into a Single: it resolves the emitter with the channel when one is
 * found and fails it with an IllegalArgumentException when the channel is null, so an unknown id
 * ends the Single in an error.
 */
package app.playback;

import app.epg.guide.Channel;
import rx.SingleEmitter;
import rx.functions.Action1;

/**
 * Completes a channel lookup: the channel found, or an error when there is none.
 */
public final class ChannelLookupCallback implements Action1<Channel> {
    public final ChannelPlaybackHelper presenter;
    public final SingleEmitter emitter;

    public ChannelLookupCallback(ChannelPlaybackHelper presenter, SingleEmitter emitter) {
        this.presenter = presenter;
        this.emitter = emitter;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void call(Channel channel) {
        if (channel != null) {
            emitter.onSuccess(channel);
        } else {
            emitter.onError(new IllegalArgumentException("Unknown channel"));
        }
    }
}
