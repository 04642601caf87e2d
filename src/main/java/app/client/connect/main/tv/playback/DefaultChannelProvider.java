/*
 * Chooses the channel to start when nothing else is queued. It prefers the channel of the media
 * session's current content and falls back to the EPG manager's playable lineup.
 */
package app.client.connect.main.tv.playback;

import com.symerex.client.connect.core.AppManager;

import java.util.List;

import app.epg.guide.Channel;
import app.playback.policy.MediaSessionManager;

/**
 * The channel to play when there is nothing to resume: the channel watched last, else the first
 * playable channel of the lineup.
 */
public final class DefaultChannelProvider {
    private DefaultChannelProvider() {
    }

    public static Channel getDefaultChannel() {
        com.symerex.client.connect.core.datasources.ContentData last =
                MediaSessionManager.getInstance().userExperience.contentData;
        // Content with no channel, such as a recording, falls through to the lineup.
        if (last != null && last.channel != null) {
            return last.channel;
        }
        List<Channel> channels = AppManager.instance.getEpgManager().getPlayableChannels();
        // Returns null when the lineup is missing or empty; callers must handle that.
        return channels == null || channels.isEmpty() ? null : channels.get(0);
    }
}
