package app.media.session;

import android.util.TimingLogger;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.media.constants.MediaType;
import com.symerex.client.connect.core.media.constants.MediaSessionType;

import app.epg.guide.Channel;
import app.epg.helpers.AuthModeHelper;
import app.playback.policy.PlaybackItem;

/**
 * Runs after the player has started: resets the current request for non-live items and selects the
 * channel for live ones.
 */
public final class PlaybackStartNotifier implements rx.functions.Action0 {
    public final PlaybackSession session;
    public final TimingLogger timingLogger;


    public PlaybackStartNotifier(PlaybackSession session, TimingLogger timingLogger) {
        this.session = session;
        this.timingLogger = timingLogger;
    }

    @Override
    public final void call() {

        final PlaybackSession _this = session;
        final TimingLogger splitLogger = timingLogger;


        // The new item is not live
        MediaType liveMediaType = MediaType.LIVE;
        PlaybackItem setupRequest = _this.item;
        if (setupRequest != null) {
            // Only non-live items trigger a reset, and only when the configuration asks for it.
            if (liveMediaType != setupRequest.mediaType && _this.configuration.resetOnNonLive) {
                _this.requestHolder.getCurrent().reset();
            }
        }

        // Live content: look up its channel
        PlaybackItem item = _this.item;
        if (item != null) {
            // Either a live media type or live content counts as live, so a non-live item whose
            // content is live still selects its channel.
            if (liveMediaType == item.mediaType || item.content.isLive()) {
                String channelId = _this.item.content.getChannelId();
                Channel channel = AppManager.instance.getEpgManager().getChannelById(channelId);
                if (channel != null) {
                    // Channel-start notification is limited to the main session and skipped for
                    // recordings; other session types only select the channel.
                    if (_this.sessionType == MediaSessionType.MAIN) {
                        if (_this.item.mediaType != MediaType.RECORDING) {
                            AuthModeHelper.onChannelStarted(channel);
                        }
                    }

                    // An unknown channel id leaves the channel selection untouched.
                    _this.channelHandler.select(channel);
                }
            }
        }

        // The logger is optional; null means no timing is collected.
        if (splitLogger != null) {
            splitLogger.addSplit("invoke playback start for new playback");
        }
    }
}
