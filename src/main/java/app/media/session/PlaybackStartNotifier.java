/*
 * Runs after a new playback has started. For a non-live item it resets the current request when
 * the configuration asks. For live content it selects the item's channel in the session's channel
 * handler, also telling AuthModeHelper for main sessions that are not recordings, and finally adds
 * a timing split.
 */
package app.media.session;

import android.util.TimingLogger;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.media.constants.MediaType;
import com.symerex.client.connect.core.media.constants.MediaSessionType;

import app.epg.guide.Channel;
import app.epg.helpers.AuthModeHelper;
import app.playback.policy.PlaybackItem;

public final class PlaybackStartNotifier implements rx.functions.Action0 {
    public final PlaybackSession session;
    public final TimingLogger timingLogger;


    public PlaybackStartNotifier(PlaybackSession session, TimingLogger timingLogger) {
        this.session = session;
        this.timingLogger = timingLogger;
    }

    @Override
    public final void call() {

        // The new item is not live
        PlaybackItem setupRequest = session.item;
        if (setupRequest != null) {
            // Needs both a non-LIVE media type and resetOnNonLive; a null item skips the reset.
            if (MediaType.LIVE != setupRequest.mediaType && session.configuration.resetOnNonLive) {
                session.requestHolder.getCurrent().reset();
            }
        }

        // Live content: look up its channel
        PlaybackItem item = session.item;
        if (item != null) {
            // Either a LIVE media type or content that reports itself live, so a recording of live
            // content also selects its channel.
            if (MediaType.LIVE == item.mediaType || item.content.isLive()) {
                String channelId = session.item.content.getChannelId();
                Channel channel = AppManager.instance.getEpgManager().getChannelById(channelId);
                // A channel id the EPG does not know selects nothing.
                if (channel != null) {
                    if (session.sessionType == MediaSessionType.MAIN) {
                        // Recordings still select the channel but skip AuthModeHelper.
                        if (session.item.mediaType != MediaType.RECORDING) {
                            AuthModeHelper.onChannelStarted(channel);
                        }
                    }

                    session.channelHandler.select(channel);
                }
            }
        }

        // A null logger skips the split.
        if (timingLogger != null) {
            timingLogger.addSplit("invoke playback start for new playback");
        }
    }
}
