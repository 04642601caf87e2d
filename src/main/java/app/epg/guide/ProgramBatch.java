/*
 * Sorts ascending by channel.number. Long.compare avoids the overflow that subtracting two long
 * numbers could produce.
 */
package app.epg.guide;

import app.catchup.ChannelRow;

import java.util.Comparator;

/**
 * Orders the catch-up rows of the loaded chunks by channel number.
 */
public class ProgramBatch implements Comparator<ChannelRow> {
    @Override
    public int compare(ChannelRow first, ChannelRow second) {
        return Long.compare(first.channel.number, second.channel.number);
    }
}
