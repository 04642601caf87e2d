/*
 * Splices newly loaded program batches into existing guide rows in place and reports, per channel
 * id, where and how many programs were swapped, so callers can issue matching range updates on
 * each row.
 */
package app.epg.guide;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Merges newly loaded programs into the guide's rows. For each new entry whose channel has a row,
 * the row's programs overlapping the new programs' time range are replaced by the new ones; the
 * change is reported as the position and the removed and inserted counts.
 */
public final class ChannelDiff {
    private ChannelDiff() {
    }

    public static Map<String, Change> compute(List<ChannelEntry> oldChannels, List<ChannelEntry> newChannels) {
        Map<String, ChannelEntry> rows = new HashMap<>();
        for (ChannelEntry entry : oldChannels) {
            rows.put(entry.channelId, entry);
        }
        Map<String, Change> changes = new HashMap<>();
        for (ChannelEntry loaded : newChannels) {
            ChannelEntry row = rows.get(loaded.channelId);
            // A loaded channel with no row, or an empty batch, is skipped and gets no Change
            // entry.
            if (row == null || loaded.programs.isEmpty()) {
                continue;
            }
            // The batch's time range runs from its first start to its last end, so the batch must
            // already be sorted by start time.
            long start = loaded.programs.get(0).data.start_time;
            long end = loaded.programs.get(loaded.programs.size() - 1).data.end_time;
            List<Program> programs = row.programs;
            int position = 0;
            // Skips row programs that end at or before the batch start; e.g. row 10-11, 11-12,
            // 12-13 and a batch covering 11-13 give position 1.
            while (position < programs.size() && programs.get(position).data.end_time <= start) {
                position++;
            }
            int oldCount = 0;
            // Counts the following programs that start before the batch end; in that example 11-12
            // and 12-13 give oldCount 2.
            while (position + oldCount < programs.size() && programs.get(position + oldCount).data.start_time < end) {
                oldCount++;
            }
            // Clearing the sublist view removes the overlap from the row's own list, and the new
            // programs go in at the same index.
            programs.subList(position, position + oldCount).clear();
            programs.addAll(position, loaded.programs);
            changes.put(loaded.channelId, new Change(position, oldCount, loaded.programs.size()));
        }
        return changes;
    }

    /**
     * One row's change: oldCount programs at position were replaced by newCount programs.
     */
    public static final class Change {
        public final int position;
        public final int oldCount;
        public final int newCount;

        public Change(int position, int oldCount, int newCount) {
            this.position = position;
            this.oldCount = oldCount;
            this.newCount = newCount;
        }
    }
}
