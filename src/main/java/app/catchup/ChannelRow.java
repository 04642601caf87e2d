package app.catchup;

import androidx.leanback.widget.ListRow;

import app.epg.guide.Channel;

/**
 * One catchup row: a channel and the pager that feeds its program adapter.
 */
public class ChannelRow extends ListRow {
    public final Channel channel;
    public final EpgPager pager;

    public ChannelRow(Channel channel, int index, EpgPager pager) {
        super(pager.adapter);
        this.channel = channel;
        this.pager = pager;
        // Keeps the row id as it is, but marks the row as identified by its id rather than its header.
        setId(getId());
    }
}
