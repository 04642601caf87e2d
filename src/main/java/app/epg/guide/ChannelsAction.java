/*
 * Maps a channel list emitted for the current region update to a read-only snapshot, logging its
 * size and the manager's region ids.
 */
package app.epg.guide;

import com.symerex.client.connect.core.log.event.EventConstants;

import app.remotelog.EventTracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.functions.Func1;

/**
 * Hands out a channel list sent by the update in flight as a read-only copy.
 */
public final class ChannelsAction implements Func1<List<Channel>, List<Channel>> {
    public final EpgManager owner;

    public ChannelsAction(EpgManager owner) {
        this.owner = owner;
    }

    @Override
    public List<Channel> call(List<Channel> channels) {
        EventTracker.getInstance().log(EpgManager.TAG, EventConstants.LogLevel.VERBOSE, "getChannels() : {} channels from the update of regions {}", channels.size(), owner.regionIds);
        // Copied before wrapping so later changes to the emitted list do not show through, and
        // callers cannot modify the result.
        return Collections.unmodifiableList(new ArrayList<>(channels));
    }
}
