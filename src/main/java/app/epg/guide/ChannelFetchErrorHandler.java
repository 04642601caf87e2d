/*
 * Logs a failed channel-list fetch for one region as a warning, passing the region and the error
 * to the log template. It then returns a new empty ArrayList, so the caller gets an empty channel
 * list instead of the error.
 */
package app.epg.guide;

import app.remotelog.EventTracker;

import com.symerex.client.connect.core.log.event.EventConstants;

import java.util.ArrayList;

public final class ChannelFetchErrorHandler implements rx.functions.Func1 {

    public ChannelFetchErrorHandler(String region) {
        this.region = region;
    }

    public final String region;

    @Override
    public final Object call(Object error) {
        EventTracker.getInstance().log(EpgManager.TAG,
                EventConstants.LogLevel.WARN,
                "error during fetch ChannelList for region : {} : {}",
                region,
                error);
        return new ArrayList<>();
    }

}
