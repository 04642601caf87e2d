package app.client.lib.feature.tv.guide;

import com.symerex.client.connect.core.datasources.ContentData;

import java.util.Comparator;

/**
 * Orders programs by linked channel number, ascending; one shared instance is used.
 */
public final class ChannelNumberComparator implements Comparator {
    public static final ChannelNumberComparator INSTANCE = new ChannelNumberComparator();

    @Override
    public int compare(Object obj, Object obj2) {
        return Long.compare(((ContentData) obj).programData.linked_channel_number,
                ((ContentData) obj2).programData.linked_channel_number
        );
    }
}
