/*
 * Takes a fetched channel list and stores it in the EpgManager only when it is non-empty. It then
 * pushes the list, even a null or empty one, to the manager's channelSubject, so subscribers still
 * see it while the stored lineup stays unchanged.
 */
package app.epg.guide;

import app.playback.resume.CollectionUtils;
import app.remotelog.EventTracker;

import com.symerex.client.connect.core.log.event.EventConstants;

import java.util.List;

public final class ChannelListSender implements rx.functions.Action1 {

    public ChannelListSender(EpgManager owner) {
        this.owner = owner;
    }

    public final EpgManager owner;

    @Override
    public final void call(Object data) {
        final EpgManager epgManager = owner;
        final List<Channel> channels = (List<Channel>) data;
        if (CollectionUtils.isNotEmpty(channels)) {
            epgManager.setChannels(channels);
        }
        EventTracker.getInstance().log(EpgManager.TAG,
                EventConstants.LogLevel.DEBUG,
                "getSyncedChannelsFromAllRegions: sendChannelsToSubscribers");
        // ReplaySubjectResetAction holds the same lock while it completes and replaces
        // channelSubject, so this emission cannot reach a subject that is being swapped.
        synchronized (epgManager.lock) {
            epgManager.channelSubject
                    .onNext(channels);
        }
    }
}
