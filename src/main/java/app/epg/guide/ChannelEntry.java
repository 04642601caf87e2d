/*
 * Pairs a channel id with its program list as one guide row; of turns per-channel program batches
 * into such entries for merging into the grid.
 */
package app.epg.guide;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of the guide grid: a channel id and its programs, in start-time order.
 */
public class ChannelEntry {
    public final String channelId;
    public final Channel channel;
    public final List<Program> programs;

    public ChannelEntry(String channelId, Channel channel, List<Program> programs) {
        this.channelId = channelId;
        this.channel = channel;
        this.programs = programs;
    }

    /** One entry per non-empty list of a loaded batch, keyed by the channel of its programs. */
    public static List<ChannelEntry> of(List<List<Program>> programsList) {
        List<ChannelEntry> entries = new ArrayList<>(programsList.size());
        for (List<Program> programs : programsList) {
            if (!programs.isEmpty()) {
                // The channel is null here because batches carry only programs; the id comes from
                // the first program, which is why empty lists are dropped.
                entries.add(new ChannelEntry(programs.get(0).data.channel_id, null, programs));
            }
        }
        return entries;
    }
}
