package app.catchup;

import app.epg.guide.Channel;

import j0.j0.f;

import java.util.Collection;
import java.util.Map;

import rx.schedulers.Schedulers;

/**
 * Turns one channel-to-programs entry into a ChannelRow with its own adapter and pager.
 */
public final class EntryToRowFunc implements f {
    public final ProgramRowAdapter adapter;
    public final ChannelRepository repository;

    @Override
    public final Object call(Object item) {
        ProgramRowAdapter programRowAdapter = this.adapter;
        ChannelRepository chunkRepository = this.repository;
        Map.Entry entry = (Map.Entry) item;
        w.n.h.d adapter = new w.n.h.d(programRowAdapter.timeSource);
        adapter.f(0, (Collection) entry.getValue());
        Channel channel = programRowAdapter.catchupChannels.get(entry.getKey());
        EpgPager pager = new EpgPager(programRowAdapter.context, channel.id, adapter, chunkRepository, programRowAdapter.windowStart, programRowAdapter.listener);
        // A channel with no programs in the first window starts paging older windows at once in
        // the background.
        if (adapter.c() == 0) {
            pager.load().B(Schedulers.io()).z(NoOpAction.INSTANCE, LoadErrorHandler.INSTANCE);
        }
        return new ChannelRow(channel, (int) channel.number, pager);
    }

    public EntryToRowFunc(ProgramRowAdapter adapter, ChannelRepository repository) {
        this.adapter = adapter;
        this.repository = repository;
    }
}
