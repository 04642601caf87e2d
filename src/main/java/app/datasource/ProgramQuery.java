/*
 * Mutable holder for a program query over a channel list and a time window.
 */
package app.datasource;

import java.util.ArrayList;
import java.util.List;

/**
 * A query for the programs of some channels in a time window: start time and length in seconds.
 */
public class ProgramQuery {
    /**
     * Final and created empty, so callers fill it in place rather than replacing it.
     */
    public final List<String> channelIds = new ArrayList<>();
    public long startTime;
    public long duration;
}
