/*
 * Compared by content. equals and hashCode use the same three fields, so equal viewports also hash
 * alike.
 */
package app.epg.guide;

import java.util.List;

/**
 * The part of the guide on screen: the channels shown and the time range, in seconds.
 */
public class Viewport {
    public final List<String> channelIds;
    public final long startTime;
    public final long duration;

    public Viewport(List<String> channelIds, long startTime, long duration) {
        this.channelIds = channelIds;
        this.startTime = startTime;
        this.duration = duration;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Viewport)) {
            return false;
        }
        Viewport other = (Viewport) o;
        // Order of channelIds matters: the same channels in another order make a different
        // viewport. channelIds must not be null, or equals and hashCode throw.
        return startTime == other.startTime && duration == other.duration && channelIds.equals(other.channelIds);
    }

    @Override
    public int hashCode() {
        // Folds the three fields with multiplier 31, the same scheme List.hashCode uses for its
        // elements.
        return (channelIds.hashCode() * 31 + Long.hashCode(startTime)) * 31 + Long.hashCode(duration);
    }
}
