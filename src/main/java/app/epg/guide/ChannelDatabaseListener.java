/*
 * Logs at verbose level each region lineup the guide database reports as stored, with the count
 * and the owning manager's current region ids.
 */
package app.epg.guide;

import com.symerex.client.connect.core.log.event.EventConstants;

import app.remotelog.EventTracker;

/**
 * Told by the guide database when a region's lineup has been stored.
 */
public class ChannelDatabaseListener {
    /**
     * Read only for its region ids in the log line.
     */
    public final EpgManager owner;

    public ChannelDatabaseListener(EpgManager owner) {
        this.owner = owner;
    }

    public void onChannelsStored(String regionId, int count) {
        EventTracker.getInstance().log(EpgManager.TAG, EventConstants.LogLevel.VERBOSE,
                "stored {} channels of region {}, regions loaded: {}", count, regionId, owner.regionIds);
    }
}
