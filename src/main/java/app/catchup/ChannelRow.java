package app.catchup;

import app.epg.guide.Channel;

/**
 * One catchup row: a channel and the pager that feeds its program adapter.
 */
public class ChannelRow extends w.n.h.c0_2 {
    public final Channel channel;
    public final EpgPager pager;

    public ChannelRow(Channel channel, int index, EpgPager pager) {
        super(pager.adapter);
        this.channel = channel;
        this.pager = pager;
        // Clears the lowest flag bit of the inherited field a.
        this.a = this.a & ~1 | 0;
    }
}
