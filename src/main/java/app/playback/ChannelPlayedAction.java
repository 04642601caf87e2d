/*
 * Stateless, so one shared INSTANCE serves every use; each call writes one DEBUG event through
 * EventTracker under PlaybackErrorHelper's tag.
 */
package app.playback;

import com.symerex.client.connect.core.log.event.EventConstants;

import app.remotelog.EventTracker;
import rx.functions.Action0;

/**
 * Logs that the fallback channel started.
 */
public final class ChannelPlayedAction implements Action0 {
    public static final ChannelPlayedAction INSTANCE = new ChannelPlayedAction();

    @Override
    public void call() {
        EventTracker.getInstance().log(PlaybackErrorHelper.TAG, EventConstants.LogLevel.DEBUG, "playing the channel instead");
    }
}
