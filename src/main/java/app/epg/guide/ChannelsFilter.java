/*
 * Logs at verbose level how many channels were loaded, leaving the list untouched for the rest of
 * the Rx chain.
 */
package app.epg.guide;

import com.symerex.client.connect.core.log.event.EventConstants;

import app.remotelog.EventTracker;

import java.util.List;

import rx.functions.Action1;

/**
 * Logs the size of a freshly loaded channel list.
 */
public final class ChannelsFilter implements Action1<List<Channel>> {
    /**
     * Stateless, so one shared instance serves every chain.
     */
    public static final ChannelsFilter INSTANCE = new ChannelsFilter();

    @Override
    public void call(List<Channel> channels) {
        EventTracker.getInstance().log(EpgManager.TAG, EventConstants.LogLevel.VERBOSE, "getChannels() : loaded {} channels", channels.size());
    }
}
