/*
 * Orders guide entries by linked channel number, lowest first. It is a raw Comparator that casts
 * both arguments to ContentData, so any other element type throws ClassCastException.
 */
package app.client.lib.feature.tv.guide;

import com.symerex.client.connect.core.datasources.ContentData;

import java.util.Comparator;

public final class ChannelNumberComparator implements Comparator {
    public static final ChannelNumberComparator INSTANCE = new ChannelNumberComparator();

    @Override
    public int compare(Object first, Object second) {
        return Long.compare(((ContentData) first).programData.linked_channel_number,
                ((ContentData) second).programData.linked_channel_number
        );
    }
}
