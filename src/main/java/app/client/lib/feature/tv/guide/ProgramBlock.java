/*
 * Holds one time slot of the list: its start and length in seconds, the programs added to it, and
 * a label set once it is labelled.
 */
package app.client.lib.feature.tv.guide;

import com.symerex.client.connect.core.datasources.ContentData;

import java.util.ArrayList;
import java.util.List;

/**
 * A block of the "on now / later" list: the programs starting in one slot (seconds), under a time
 * label.
 */
public class ProgramBlock {
    public final long startSeconds;
    public final int lengthSeconds;
    public final List<ContentData> programs = new ArrayList<>();
    public String timeLabel;

    public ProgramBlock(long startSeconds, int lengthSeconds) {
        this.startSeconds = startSeconds;
        this.lengthSeconds = lengthSeconds;
    }

    public long endSeconds() {
        // Start plus length, so a block at 72000 with length 1800 ends at 73800.
        return startSeconds + lengthSeconds;
    }
}
