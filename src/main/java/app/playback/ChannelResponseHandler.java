/*
 * Body of an Rx Single. When subscribed, it receives the SingleEmitter and starts a channel lookup
 * through CollectionUtils.resolveChannel, using the captured channel id and the presenter's
 * screen.
 */
package app.playback;

import app.playback.resume.CollectionUtils;

import rx.SingleEmitter;
import rx.functions.Action1;

public final class ChannelResponseHandler implements Action1 {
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
        SingleEmitter subscription = (SingleEmitter) o;
        // Nothing is emitted here. The emitter is handed on to ChannelLookupCallback together with
        // the presenter.
        CollectionUtils.resolveChannel(channelId, presenter.screen, new ChannelLookupCallback(presenter, subscription));
    }
}
